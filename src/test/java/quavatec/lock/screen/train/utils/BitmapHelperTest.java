package quavatec.lock.screen.train.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /** Left half black, right half white. */
    private static Bitmap halves(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        new Canvas(bitmap).drawRect(0, 0, width / 2, height, paint);
        return bitmap;
    }

    private String savePng(Bitmap bitmap) throws Exception {
        File file = tmp.newFile();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    @Test
    public void backgroundIsGalleryThenColourThenThemeThenDrawable() throws Exception {
        BitmapHelper helper = new BitmapHelper(context);
        Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        PrefUtils.setString(context, "prf_selected_gallery_img_uri", savePng(photo));
        PrefUtils.setInt(context, "prf_background_img_color", Color.BLUE);
        PrefUtils.setBoolean(context, "prf_is_set_gallery", true);
        PrefUtils.setBoolean(context, "prf_is_set_bgcolor", true);
        PrefUtils.setBoolean(context, "prf_is_set_background", true);

        Bitmap background = helper.getBackgroundBitmap();
        assertEquals(30, background.getWidth());
        assertEquals(Color.RED, background.getPixel(5, 5));

        PrefUtils.setBoolean(context, "prf_is_set_gallery", false);
        background = helper.getBackgroundBitmap();
        assertEquals(context.getResources().getDisplayMetrics().widthPixels, background.getWidth());
        assertEquals(Color.BLUE, background.getPixel(0, 0));

        // Theme position 0 is the encrypted asset background/bg1.jpg; a position with no asset gives null.
        PrefUtils.setBoolean(context, "prf_is_set_bgcolor", false);
        background = helper.getBackgroundBitmap();
        assertEquals(180, background.getWidth());
        assertEquals(320, background.getHeight());
        PrefUtils.setInt(context, "prf_background_img_position", 5);
        PrefUtils.setInt(context, "prf_set_frame_blur_radius", 4);
        assertNull(helper.getBackgroundBitmap());

        PrefUtils.setBoolean(context, "prf_is_set_background", false);
        PrefUtils.setInt(context, "prf_set_frame_blur_radius", 0);
        background = helper.getBackgroundBitmap();
        assertEquals(0xFF263238, background.getPixel(0, 0));
    }

    @Test
    public void backgroundIsBlurredWithSavedRadiusAndInputStaysSharp() throws Exception {
        BitmapHelper helper = new BitmapHelper(context);
        PrefUtils.setString(context, "prf_selected_gallery_img_uri", savePng(halves(40, 40)));
        PrefUtils.setBoolean(context, "prf_is_set_gallery", true);
        assertEquals(Color.BLACK, helper.getBackgroundBitmap().getPixel(19, 20));

        PrefUtils.setInt(context, "prf_set_frame_blur_radius", 3);
        Bitmap blurred = helper.getBackgroundBitmap();
        assertEquals(40, blurred.getWidth());
        int edge = Color.red(blurred.getPixel(19, 20));
        assertTrue("edge " + edge, edge > 40 && edge < 200);
        assertEquals(Color.BLACK, blurred.getPixel(0, 20));
        assertEquals(Color.WHITE, blurred.getPixel(39, 20));

        // Larger than scale: blurred at 200 px wide, returned at its own size.
        Bitmap wide = halves(400, 40);
        Bitmap wideBlurred = BitmapBlur.with(context).scale(200.0F).radius(3).blur(wide);
        assertNotSame(wide, wideBlurred);
        assertEquals(400, wideBlurred.getWidth());
        assertEquals(40, wideBlurred.getHeight());
        int wideEdge = Color.red(wideBlurred.getPixel(199, 20));
        assertTrue("edge " + wideEdge, wideEdge > 40 && wideEdge < 200);
        assertEquals(Color.BLACK, wide.getPixel(199, 20));
    }

    @Test
    public void maskCutsThePhotoAndTheFrameIsDrawnOverIt() {
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Paint paint = new Paint();
        // Half the photo's size: left half opaque, right half transparent.
        Bitmap mask = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        paint.setColor(Color.WHITE);
        new Canvas(mask).drawRect(0, 0, 10, 20, paint);
        // Opaque top band, transparent elsewhere.
        Bitmap frame = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        paint.setColor(Color.BLUE);
        new Canvas(frame).drawRect(0, 0, 20, 3, paint);

        Bitmap masked = BitmapHelper.applyMask(photo, mask);
        assertEquals(40, masked.getWidth());
        assertEquals(Color.RED, masked.getPixel(5, 30));
        assertEquals(0, Color.alpha(masked.getPixel(35, 30)));
        assertEquals(Color.RED, photo.getPixel(35, 30));

        Bitmap framed = BitmapHelper.createFramedBitmap(photo, mask, frame);
        assertEquals(Color.BLUE, framed.getPixel(35, 1));
        assertEquals(Color.BLUE, framed.getPixel(5, 1));
        assertEquals(Color.RED, framed.getPixel(5, 30));
        assertEquals(0, Color.alpha(framed.getPixel(35, 30)));

        assertNull(BitmapHelper.applyMask(null, mask));
        assertNull(BitmapHelper.createFramedBitmap(null, mask, frame));
    }
}
