/*
 * Collects the first entry of a four-digit PIN on a full-screen pad of ten image buttons laid over
 * ten optional photo tiles. onCreate reads the screen size and builds the bitmap helpers.
 * initViews then binds the layout views, and setupPinLock creates and places the tiles and
 * buttons. Each button tap appends its digit to a hidden EditText that holds the whole entry, and
 * updatePinDots fills one of four indicator dots. At the fourth digit the PIN is saved to
 * preferences and passed to RoundPasscodeConfirmActivity, and this screen finishes.
 */
package quavatec.lock.screen.train.activity.roundpasscode;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.MitUtils.encryptedassets.ThemeImageProvider;
import quavatec.lock.screen.train.utils.AppConstants;
import quavatec.lock.screen.train.utils.BitmapHelper;
import quavatec.lock.screen.train.utils.BitmapLoader;
import quavatec.lock.screen.train.utils.PrefUtils;

public class RoundPasscodeActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout roundPinLayout;
    EditText pinEditText;
    TextView clearButton;
    TextView cancelButton;
    /**
     * One photo tile per digit. Tile i gets view ID i and the same size and margins as number
     * button i.
     */
    ImageView[] pinDotViews = new ImageView[10];

    /**
     * Number of digits in an entry. Taps beyond it are ignored, and reaching it ends this screen.
     */
    public static final int PIN_LENGTH = 4;

    ImageView pinDot1, pinDot2, pinDot3, pinDot4;

    /**
     * Index of the chosen shape style, read from preferences in setupPinLock. It selects the mask,
     * the frame bitmaps and the background drawable taken from ThemeImageProvider.
     */
    int shapePosition;
    /**
     * Screen width in pixels. It picks which margin table places the tiles and buttons.
     */
    int screenWidth;
    int screenHeight;

    ImageView backgroundImage;
    BitmapHelper backgroundHelper;
    ThemeImageProvider shapeStyles;

    /**
     * Digit buttons. Each button's view ID equals its digit, and the shared click switch relies on
     * that.
     */
    ImageView[] numberButtons = new ImageView[10];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_round_pass_code);


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        Log.e("TAG", "Width :" + screenWidth + "Height :" + screenHeight);


        backgroundHelper = new BitmapHelper(this);
        shapeStyles = new ThemeImageProvider(this);


        // initViews must run first. setupPinLock adds views to roundPinLayout, and its click
        // handlers use the dot and EditText fields that initViews binds.
        initViews();
        setupPinLock();


    }

    private void initViews() {
        roundPinLayout = (RelativeLayout) findViewById(R.id.rel_round_pin_lock);
        pinEditText = (EditText) findViewById(R.id.edt_round_pin_code);
        // The EditText stays hidden and serves only as the buffer for typed digits. Its length
        // drives both the dots and the completion check.
        pinEditText.setVisibility(View.GONE);

        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);
        pinDot1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinDot2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinDot3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinDot4 = (ImageView) findViewById(R.id.pin_code_round4);

        backgroundImage = (ImageView) findViewById(R.id.img_RoundPinLock_Background);

        // Clear and cancel share the activity's onClick, which tells them apart by resource ID.
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void setupPinLock() {

        //background image
        Bitmap backgroundBitmap = backgroundHelper.getBackgroundBitmap();
        backgroundImage.setImageBitmap(backgroundBitmap);

        // Set selected patten shape
        shapePosition = PrefUtils.getInt(getApplicationContext(), "prf_selected_roundpinlock_shape_position", 0);

        // Photo views behind the buttons
        for (int i = 0; i < pinDotViews.length; i++) {
            pinDotViews[i] = new ImageView(this);
            pinDotViews[i].setId(i);
            pinDotViews[i].setTag(i);
            // Widths of exactly 720, 1080 or 540 pixels get their size and margins from the
            // AppConstants tables, indexed by digit; any other width scales the 720 ones.
            if (screenWidth == 720) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(135, 135);
                layoutParams.setMargins(AppConstants.ROUND_LEFT_720[i], AppConstants.ROUND_TOP_720[i], 0, 0);
                pinDotViews[i].setLayoutParams(layoutParams);
            }

            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(210, 210);
                layoutParams.setMargins(AppConstants.ROUND_LEFT_1080[i], AppConstants.ROUND_TOP_1080[i], 0, 0);
                pinDotViews[i].setLayoutParams(layoutParams);
            }

            if (screenWidth == 540) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(75, 75);
                layoutParams.setMargins(AppConstants.ROUND_LEFT_540[i], AppConstants.ROUND_TOP_540[i], 0, 0);
                pinDotViews[i].setLayoutParams(layoutParams);
            }
            if (screenWidth != 720 && screenWidth != 1080 && screenWidth != 540) {
                // Any other width takes the 720 layout, scaled to the screen.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth * 135 / 720, screenWidth * 135 / 720);
                // Multiplying before dividing keeps integer precision. At 800 pixels the side is
                // 800*135/720 = 150, and each margin grows by the same 800/720 ratio.
                layoutParams.setMargins(screenWidth * AppConstants.ROUND_LEFT_720[i] / 720, screenWidth * AppConstants.ROUND_TOP_720[i] / 720, 0, 0);
                pinDotViews[i].setLayoutParams(layoutParams);
            }
            // Tiles are added before the buttons. Each button is added later with the same size
            // and margins, so it draws over its tile.
            roundPinLayout.addView(pinDotViews[i]);

        }

        //get saved photo uris
        String[] uriPathArray = readStringArray("URI_PATH_ARRAY", getApplicationContext());

        // readStringArray returns an empty array when no size was stored, and then no tile gets a
        // photo. A null entry leaves that tile blank.
        if (uriPathArray.length > 0) {
            for (int i = 0; i < uriPathArray.length; i++) {
                if (uriPathArray[i] == null)
                    pinDotViews[i].setImageBitmap(null);
                else {
                    // Each stored URI is decoded and cut to the selected shape's mask before it is
                    // shown on the tile with the same index.
                    Bitmap bitmap = BitmapHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(uriPathArray[i])),
                            shapeStyles.getHeartMaskBitmap(shapePosition));


                    pinDotViews[i].setImageBitmap(bitmap);
                }
            }
        }


        //for buttons
        for (int i = 0; i < numberButtons.length; i++) {
            numberButtons[i] = new ImageView(this);
            // The frame list is fetched again for every button. Entry i becomes button i's face,
            // so the list needs at least ten entries.
            ArrayList<Bitmap> frameBitmaps = shapeStyles.getFrameBitmaps(shapePosition);
            numberButtons[i].setImageBitmap(frameBitmaps.get(i));


            numberButtons[i].setBackground(shapeStyles.getShapeHoverDrawable(shapePosition));


            // The view ID is the digit itself, and the click switch below turns it back into the
            // character it appends.
            numberButtons[i].setId(i);
            numberButtons[i].setTag(i);
            numberButtons[i].setClickable(true);

            if (screenWidth == 720) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(135, 135);
                layoutParams.setMargins(AppConstants.ROUND_LEFT_720[i], AppConstants.ROUND_TOP_720[i], 0, 0);
                numberButtons[i].setLayoutParams(layoutParams);
            }

            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(210, 210);
                layoutParams.setMargins(AppConstants.ROUND_LEFT_1080[i], AppConstants.ROUND_TOP_1080[i], 0, 0);
                numberButtons[i].setLayoutParams(layoutParams);
            }

            if (screenWidth == 540) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(75, 75);
                layoutParams.setMargins(AppConstants.ROUND_LEFT_540[i], AppConstants.ROUND_TOP_540[i], 0, 0);
                numberButtons[i].setLayoutParams(layoutParams);
            }
            if (screenWidth != 720 && screenWidth != 1080 && screenWidth != 540) {
                // Any other width takes the 720 layout, scaled to the screen.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth * 135 / 720, screenWidth * 135 / 720);
                layoutParams.setMargins(screenWidth * AppConstants.ROUND_LEFT_720[i] / 720, screenWidth * AppConstants.ROUND_TOP_720[i] / 720, 0, 0);
                numberButtons[i].setLayoutParams(layoutParams);
            }


            roundPinLayout.addView(numberButtons[i]);

            // Each button gets its own listener, but all of them run the same code and tell digits
            // apart only by v.getId().
            numberButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case 0:
                            // The length guard caps the entry at PIN_LENGTH, so a tap on a full
                            // entry appends nothing.
                            if (pinEditText.getText().length() < PIN_LENGTH)
                                pinEditText.append("0");
                            break;
                        case 1:
                            if (pinEditText.getText().length() < PIN_LENGTH)
                                pinEditText.append("1");
                            break;
                        case 2:
                            if (pinEditText.getText().length() < PIN_LENGTH)
                                pinEditText.append("2");
                            break;
                        case 3:
                            if (pinEditText.getText().length() < PIN_LENGTH)
                                pinEditText.append("3");
                            break;
                        case 4:
                            if (pinEditText.getText().length() < PIN_LENGTH)
                                pinEditText.append("4");
                            break;
                        case 5:
                            if (pinEditText.getText().length() < PIN_LENGTH)
                                pinEditText.append("5");
                            break;
                        case 6:
                            if (pinEditText.getText().length() < PIN_LENGTH)
                                pinEditText.append("6");
                            break;
                        case 7:
                            if (pinEditText.getText().length() < PIN_LENGTH)
                                pinEditText.append("7");
                            break;
                        case 8:
                            if (pinEditText.getText().length() < PIN_LENGTH)
                                pinEditText.append("8");
                            break;
                        case 9:
                            if (pinEditText.getText().length() < PIN_LENGTH)
                                pinEditText.append("9");
                            break;


                    }
                    // Runs after every tap. For example, the third accepted digit gives length 3
                    // and fills only dot 3.
                    updatePinDots(pinEditText.getText().length());

                    // On the fourth digit the entry is stored under prf_set_round_pin_code before
                    // the confirm screen starts. The confirm screen checks its input against that
                    // stored value.
                    if (pinEditText.getText().length() == PIN_LENGTH) {


                        PrefUtils.setString(getApplicationContext(), "prf_set_round_pin_code", pinEditText.getText().toString());
                        Intent mIntent = new Intent(getApplicationContext(), RoundPasscodeConfirmActivity.class);
                        mIntent.putExtra("Pin", pinEditText.getText().toString());
                        startActivity(mIntent);
                        // This screen is finished here, so backing out of the confirm screen does
                        // not return to it.
                        finish();


                    }

                }
            });

        }


    }


    /**
     * Reads an array stored as a key_size count plus one key_<index> string per item in the
     * preferencename file. For URI_PATH_ARRAY with size 2 it reads URI_PATH_ARRAY_0 and
     * URI_PATH_ARRAY_1. A missing size gives an empty array, and a missing item stays null.
     */
    public String[] readStringArray(String key, Context context) {
        SharedPreferences pLocalPrefs = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        int itemCount = pLocalPrefs.getInt(key + "_size", 0);
        String[] value = new String[itemCount];
        for (int i = 0; i < itemCount; i++) {
            value[i] = pLocalPrefs.getString(key + "_" + i, null);


        }
        return value;
    }

    /**
     * Fills only the dot for the given length and leaves the others as they are, so dots fill one
     * per call in order. A length of 0 or above 4 changes nothing, and emptying the dots is left
     * to clearPin.
     */
    public void updatePinDots(int length) {
        if (length == 1) {
            pinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 2) {
            pinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 3) {
            pinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 4) {
            pinDot4.setBackgroundResource(R.drawable.pin_code_round_full);


        }
    }

    /**
     * Resets all four dots to the empty drawable and empties the buffer, so the next tap starts a
     * fresh entry at dot 1.
     */
    public void clearPin() {
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinEditText.setText("");
    }

    @Override
    public void onClick(View v) {
        // Handles only the clear and cancel labels, since the digit buttons have their own
        // listeners.
        switch (v.getId()) {
            case R.id.txt_Clear:
                clearPin();
                break;

            case R.id.txt_Cancel:
                // Cancel drops the partial entry and closes the screen. Nothing is stored before
                // four digits, so no preference changes.
                pinEditText.setText("");
                finish();

                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


}
