/*
 * Shows ten digit buttons over a background picture, each laid over an optional masked photo, and
 * collects a four-digit PIN in a hidden EditText. onCreate finds the views, then setupPinViews
 * builds the photo layer and the button layer, both placed by addAtDigitPosition from per-digit
 * margin tables. onClick appends the tapped digit and fills the matching dot. Once four digits are
 * in, it hands over to the confirm screen and finishes.
 */
package quavatec.lock.screen.train.activity.polygonpasscode;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.MitUtils.encryptedassets.ThemeImageProvider;
import quavatec.lock.screen.train.utils.AppConstants;
import quavatec.lock.screen.train.utils.BitmapHelper;
import quavatec.lock.screen.train.utils.BitmapLoader;
import quavatec.lock.screen.train.utils.PrefUtils;

/**
 * First step of setting the polygon PIN: four digits on the polygon pad are stored as the pending
 * code that the lock screen checks, and handed to PolygonPasscodeConfirmActivity for re-entry.
 */
public class PolygonPasscodeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Also sizes pinDots; onClick relies on the two matching when it picks a dot by length.
     */
    public static final int PIN_LENGTH = 4;
    RelativeLayout pinLayout;
    EditText pinInput;
    ImageView[] pinDots = new ImageView[PIN_LENGTH];
    /**
     * Width in physical pixels, used by addAtDigitPosition to pick a margin table or to scale one.
     */
    int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_polygon_passcode);
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        pinLayout = (RelativeLayout) findViewById(R.id.rel_circle_pin_lock);
        pinInput = (EditText) findViewById(R.id.edt_circle_pin_code);
        // The EditText serves only as a hidden buffer for the digits typed so far; its length
        // decides which dot fills.
        pinInput.setVisibility(View.GONE);
        pinDots[0] = (ImageView) findViewById(R.id.pin_code_round1);
        pinDots[1] = (ImageView) findViewById(R.id.pin_code_round2);
        pinDots[2] = (ImageView) findViewById(R.id.pin_code_round3);
        pinDots[3] = (ImageView) findViewById(R.id.pin_code_round4);
        findViewById(R.id.txt_Clear).setOnClickListener(this);
        findViewById(R.id.txt_Cancel).setOnClickListener(this);
        ((ImageView) findViewById(R.id.img_PolygonPinLock_Background))
                .setImageBitmap(new BitmapHelper(this).getBackgroundBitmap());
        setupPinViews();
    }

    /**
     * Photo views are added before the digit buttons, so each button is drawn over the photo at
     * the same place. A button's view id is its digit.
     */
    private void setupPinViews() {
        ThemeImageProvider themeProvider = new ThemeImageProvider(this);
        // The shape index defaults to 0 when none was saved. The same index selects the mask, the
        // digit frames and the hover drawable.
        int shapePosition = PrefUtils.getInt(getApplicationContext(), "prf_selected_polygonpinlock_shape_position", 0);
        // Photo paths are optional: a shorter array or a null entry leaves that digit's photo view
        // empty. The view is still added, so the photo layer always has ten views.
        String[] uriPaths = loadStringArray("POLYGON_URI_PATH_ARRAY", getApplicationContext());
        for (int i = 0; i < 10; i++) {
            ImageView photoView = new ImageView(this);
            if (i < uriPaths.length && uriPaths[i] != null) {
                photoView.setImageBitmap(BitmapHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(uriPaths[i])),
                        themeProvider.getHeartMaskBitmap(shapePosition)));
            }
            addAtDigitPosition(photoView, i);
        }
        ArrayList<Bitmap> digitBitmaps = themeProvider.getFrameBitmaps(shapePosition);
        for (int i = 0; i < 10; i++) {
            ImageView button = new ImageView(this);
            // The frame list is read at indexes 0 to 9, one bitmap per digit.
            button.setImageBitmap(digitBitmaps.get(i));
            button.setBackground(themeProvider.getShapeHoverDrawable(shapePosition));
            // With ids 0 to 9, these buttons reach onClick's last branch, which appends the id as
            // the digit. Clear and Cancel are matched by their resource ids before that branch.
            button.setId(i);
            button.setOnClickListener(this);
            addAtDigitPosition(button, i);
        }
    }

    /**
     * Size and margins come from the tables for screens exactly 540, 720 or 1080 pixels wide, and
     * from the 720 one scaled to the screen for any other width, as on the confirm screen and the
     * lock screen.
     */
    private void addAtDigitPosition(ImageView view, int digit) {
        RelativeLayout.LayoutParams params = null;
        if (screenWidth == 720) {
            params = new RelativeLayout.LayoutParams(135, 135);
            params.setMargins(AppConstants.POLYGON_LEFT_720[digit], AppConstants.POLYGON_TOP_720[digit], 0, 0);
        }
        if (screenWidth == 1080) {
            params = new RelativeLayout.LayoutParams(210, 210);
            params.setMargins(AppConstants.POLYGON_LEFT_1080[digit], AppConstants.POLYGON_TOP_1080[digit], 0, 0);
        }
        if (screenWidth == 540) {
            params = new RelativeLayout.LayoutParams(75, 75);
            params.setMargins(AppConstants.POLYGON_LEFT_540[digit], AppConstants.POLYGON_TOP_540[digit], 0, 0);
        }
        if (params == null) {
            // Multiplying before dividing keeps integer precision. A 1440-wide screen gives 1440 *
            // 135 / 720 = 270 pixels and doubles each 720 margin; a 480-wide one gives 90 pixels
            // and two thirds of each margin.
            params = new RelativeLayout.LayoutParams(screenWidth * 135 / 720, screenWidth * 135 / 720);
            params.setMargins(screenWidth * AppConstants.POLYGON_LEFT_720[digit] / 720, screenWidth * AppConstants.POLYGON_TOP_720[digit] / 720, 0, 0);
        }
        view.setLayoutParams(params);
        pinLayout.addView(view);
    }

    public String[] loadStringArray(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        // Arrays are stored in the "preferencename" file as a key_size count plus one key_i entry
        // per element. With no saved count, the result is an empty array.
        int size = prefs.getInt(key + "_size", 0);
        String[] array = new String[size];
        for (int i = 0; i < size; i++) {
            array[i] = prefs.getString(key + "_" + i, null);
        }
        return array;
    }

    public void clearPin() {
        for (ImageView dot : pinDots) {
            dot.setBackgroundResource(R.drawable.pin_code_round_empty);
        }
        // Clearing the text resets the length, so the next digit fills the first dot again.
        pinInput.setText("");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txt_Clear) {
            clearPin();
        } else if (view.getId() == R.id.txt_Cancel) {
            finish();
        } else if (pinInput.getText().length() < PIN_LENGTH) {
            pinInput.append(String.valueOf(view.getId()));
            // Length minus one is the dot for the digit just added: the first digit makes the
            // length 1 and fills dot 0.
            pinDots[pinInput.getText().length() - 1].setBackgroundResource(R.drawable.pin_code_round_full);
            // At four digits the PIN is stored for the lock screen and passed in the "CirclePin"
            // extra, which the confirm screen compares against.
            if (pinInput.getText().length() == PIN_LENGTH) {
                String pin = pinInput.getText().toString();
                PrefUtils.setString(getApplicationContext(), "prf_set_polygon_pin_code", pin);
                startActivity(new Intent(this, PolygonPasscodeConfirmActivity.class).putExtra("CirclePin", pin));
                finish();
            }
        }
    }
}
