/*
 * Decodes the Uri it was started with and hands the bitmap, with the frame options from the
 * intent, to CropImageView. Cancel answers RESULT_CANCELED; Crop asks the view for the framed
 * pixels and saves them. If decoding fails, the activity answers RESULT_ERROR and finishes inside
 * onCreate, before the view ever gets a picture.
 */
package quavatec.lock.screen.train.ImageCropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import quavatec.lock.screen.train.R;

/**
 * The crop screen started by CropImage.ActivityBuilder.start. Crop writes the framed part to a
 * new JPEG file in the app's cache folder and returns its Uri; an unreadable picture or a failed
 * write returns CropImage.RESULT_ERROR.
 */
public class CropImageActivity extends AppCompatActivity implements View.OnClickListener {

    // Longest side the picture is decoded at; larger gallery photos are sampled down.
    private static final int MAX_SIDE = 2048;

    CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        findViewById(R.id.btn_crop).setOnClickListener(this);
        findViewById(R.id.btn_crop_cancel).setOnClickListener(this);

        // Null covers both a stream that can't be opened and data BitmapFactory can't parse;
        // either way nothing is shown.
        Bitmap bitmap = decode(getIntent().getData());
        if (bitmap == null) {
            setResult(CropImage.RESULT_ERROR);
            finish();
            return;
        }
        Intent intent = getIntent();
        cropImageView.setImage(bitmap, intent.getIntExtra(CropImage.EXTRA_RATIO_X, 1),
                intent.getIntExtra(CropImage.EXTRA_RATIO_Y, 1),
                intent.getBooleanExtra(CropImage.EXTRA_FIX_RATIO, false),
                intent.getBooleanExtra(CropImage.EXTRA_GUIDELINES, false) ? CropImageView.GuidelinesMode.ON : null);
    }

    /**
     * Makes two passes over the same Uri: the first only measures, and the second decodes at a
     * power-of-two sample size. The stream is opened again because the first decode consumes it.
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // Doubles inSampleSize until the longer side fits. A 5000 by 3000 photo gives 5000 >
            // 2048, then 2500 > 2048, then 1250, so inSampleSize is 4 and the bitmap comes out
            // about 1250 by 750. When the bounds pass fails, outWidth and outHeight are -1, the
            // loop is skipped and the second decode returns null.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_crop_cancel) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            // createTempFile adds a unique part after the "cropped" prefix, so earlier crops stay
            // intact and CropPathUtils can reuse the file name.
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            OutputStream out = new FileOutputStream(file);
            cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (IOException e) {
            e.printStackTrace();
            setResult(CropImage.RESULT_ERROR);
        }
        finish();
    }
}
