/*
 * Lets the user pick a new four-digit photo PIN on a keypad whose digit buttons show images the
 * user chose, masked to a shape. onCreate builds the bitmap helpers, then wires the views and then
 * loads the images. loadPinImages must run after initViews, because it draws into the buttons and
 * attaches the text watcher to the hidden EditText. Each digit click appends to that hidden field,
 * and the watcher fills one dot per digit. At the fourth digit the watcher stores the PIN in
 * preferences, starts PhotoPasscodeConfirmActivity and finishes this screen, while touch events
 * swap each button between its normal and pressed bitmap.
 */
package quavatec.lock.screen.train.activity.photopasscode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import quavatec.lock.screen.train.MitUtils.encryptedassets.ThemeImageProvider;
import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.utils.BitmapHelper;
import quavatec.lock.screen.train.utils.PrefUtils;
import quavatec.lock.screen.train.utils.BitmapLoader;

/**
 * One instance listens for both clicks and touches on every digit button, so a single tap swaps
 * the image in onTouch and records the digit in onClick.
 */
public class PhotoPasscodeActivity extends AppCompatActivity implements View.OnClickListener,View.OnTouchListener {

    TableLayout padTableLayout;
    /**
     * Hidden buffer that holds the digits typed so far; its text length drives both the dots and
     * the hand-off, so every digit must arrive through append on it.
     */
    EditText pinInput;
    TextView clearButton;
    TextView cancelButton;
    ImageView pinRound1;
    ImageView pinRound2;
    ImageView pinRound3;
    ImageView pinRound4;
    ImageView backgroundImage;
    int screenWidth;
    int screenHeight;
    /**
     * Built once in loadPinImages and shared by all ten buttons; onTouch shows it on press and
     * normalBitmap on release.
     */
    Bitmap pressedBitmap;
    Bitmap normalBitmap;
    int pressedPinShape;
    int normalPinShape;
    BitmapHelper bitmapHelper;
    ThemeImageProvider shapeProvider;
    private static final String TAG = "PinLockFragment_";
    /**
     * Caps the buffer in onClick and is the length at which the watcher saves the PIN;
     * updatePinDots has only four dot views, so a larger value would need more dots.
     */
    public static final int PIN_LENGTH = 4;
    private ImageView oneButton,twoButton,threeButton,fourButton,
            fiveButton,sixButton,sevenButton,
            eightButton,nineButton,zeroButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pass_code);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Both helpers take the activity as context and must exist before loadPinImages, which
        // reads the background and mask bitmaps from them.
        bitmapHelper=new BitmapHelper(this);
        shapeProvider = new ThemeImageProvider(this);
        initViews();
        loadPinImages();
    }
    private void initViews() {
        pinInput = ( EditText) findViewById(R.id.edt_PhotoPinPass);
        // Gone from the layout, so no keyboard edits it and digits come only from the keypad's
        // onClick appends.
        pinInput.setVisibility(View.GONE);

        padTableLayout = (TableLayout) findViewById(R.id.activity_login_pad_table_layout);

        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);

        oneButton = (ImageView) findViewById(R.id.one_button);
        twoButton = (ImageView) findViewById(R.id.two_button);
        threeButton = (ImageView) findViewById(R.id.three_button);
        fourButton = (ImageView) findViewById(R.id.four_button);
        fiveButton = (ImageView) findViewById(R.id.five_button);
        sixButton = (ImageView) findViewById(R.id.six_button);
        sevenButton = (ImageView) findViewById(R.id.seven_button);
        eightButton = (ImageView) findViewById(R.id.eight_button);
        nineButton = (ImageView) findViewById(R.id.nine_button);
        zeroButton = (ImageView) findViewById(R.id.zero_button);

        pinRound1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinRound2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinRound3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinRound4 = (ImageView) findViewById(R.id.pin_code_round4);

        backgroundImage=(ImageView)findViewById(R.id.img_PinLockSet_Background);
        oneButton.setOnClickListener(this);
        oneButton.setOnTouchListener(this);
        twoButton.setOnClickListener(this);
        twoButton.setOnTouchListener(this);
        threeButton.setOnClickListener(this);
        threeButton.setOnTouchListener(this);
        fourButton.setOnClickListener(this);
        fourButton.setOnTouchListener(this);
        fiveButton.setOnClickListener(this);
        fiveButton.setOnTouchListener(this);
        sixButton.setOnClickListener(this);
        sixButton.setOnTouchListener(this);
        sevenButton.setOnClickListener(this);
        sevenButton.setOnTouchListener(this);
        eightButton.setOnClickListener(this);
        eightButton.setOnTouchListener(this);
        nineButton.setOnClickListener(this);
        nineButton.setOnTouchListener(this);
        zeroButton.setOnClickListener(this);
        zeroButton.setOnTouchListener(this);

        // Clear and Cancel get no touch listener; onTouch casts its view to ImageView, and these
        // are TextViews.
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
    private void loadPinImages() {

        backgroundImage.setImageBitmap(bitmapHelper.getBackgroundBitmap());

        // The saved shape index picks a mask from shapeProvider and the saved URI picks the source
        // image; applyMask combines the two into one bitmap for all buttons, with shape 0 when no
        // index is stored.
        normalPinShape=PrefUtils.getInt(getApplicationContext(),"prf_sel_normal_pin_img_shape_position",0);
        normalBitmap
                = BitmapHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(PrefUtils.getString(getApplicationContext(),"prf_selected_uri_normal_pin",""))),shapeProvider.getPatternMaskBitmap(normalPinShape));
        setButtonImages(normalBitmap);

        pressedPinShape=PrefUtils.getInt(getApplicationContext(),"prf_sel_pressed_pin_img_shape_position",0);
        // The pressed image is only built here; onTouch shows it later on ACTION_DOWN.
        pressedBitmap
                = BitmapHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(PrefUtils.getString(getApplicationContext(),"prf_selected_uri_pressed_pin",""))),shapeProvider.getPatternMaskBitmap(pressedPinShape));

        // Runs before watchPinInput, so emptying the text here does not reach the watcher.
        clearPin();

        watchPinInput();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_button:
                // Every digit case appends only while fewer than PIN_LENGTH digits are held, so
                // extra taps are ignored; for example buffer "123" plus a tap on 4 becomes "1234",
                // which triggers the watcher's hand-off.
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append("1");
                }
                break;
            case R.id.two_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append("2");
                }
                break;
            case R.id.three_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append("3");
                }
                break;
            case R.id.four_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append("4");
                }
                break;
            case R.id.five_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append("5");
                }
                break;
            case R.id.six_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append("6");
                }
                break;
            case R.id.seven_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append("7");
                }
                break;
            case R.id.eight_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append("8");
                }
                break;
            case R.id.nine_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append("9");
                }
                break;
            case R.id.zero_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append("0");
                }
                break;
            case R.id.txt_Cancel:
                // Leaves without saving anything; preferences are written only once four digits
                // are entered.
                finish();
                break;
            case R.id.txt_Clear:
                clearPin();
                break;
        }
    }
    private void watchPinInput() {
        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable)
            {
                try {
                    // Fills the dot that matches the new length; after a clear the length is 0 and
                    // no dot changes, since clearPin has already emptied them all.
                    updatePinDots(pinInput.getText().length());
                    if (pinInput.getText().length() == PIN_LENGTH)
                    {
                        // Saves the unconfirmed PIN under the key PhotoPasscodeConfirmActivity
                        // compares against, then replaces this screen with that one.
                        PrefUtils.setString(getApplicationContext(),"prf_set_photo_pin_code",pinInput.getText().toString());
                        Intent confirm = new Intent(getApplicationContext(), PhotoPasscodeConfirmActivity.class);
                        startActivity(confirm);
                        finish();
                    }
                }
                catch (Exception e)
                {
                    // A failure during saving or hand-off is only logged, and the four digits stay
                    // in the buffer.
                    Log.e(TAG, ""+e);
                }
            }

        });

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The cast relies on onTouch being registered only on the ten ImageView digit buttons.
        ImageView button = (ImageView)v;

        // Masking strips the pointer-index bits so the plain action is compared; actions other
        // than down and up, such as ACTION_MOVE, leave the image as it is.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {

            case MotionEvent.ACTION_DOWN:

                button.setImageBitmap(pressedBitmap);
                button.invalidate();

                break;

            case MotionEvent.ACTION_UP:

                button.setImageBitmap(normalBitmap);
                button.invalidate();

                break;
        }

        // Returns the activity's own onTouchEvent result; when that is false the button's own
        // touch handling still runs, and that is what delivers the click to onClick.
        return super.onTouchEvent(event);
    }
    
    /**
     * Called only at load time with the normal bitmap; per-button changes after that come from
     * onTouch.
     */
    private void setButtonImages(Bitmap bitmap)
    {
        oneButton.setImageBitmap(bitmap);
        twoButton.setImageBitmap(bitmap);
        threeButton.setImageBitmap(bitmap);
        fourButton.setImageBitmap(bitmap);
        fiveButton.setImageBitmap(bitmap);
        sixButton.setImageBitmap(bitmap);
        sevenButton.setImageBitmap(bitmap);
        eightButton.setImageBitmap(bitmap);
        nineButton.setImageBitmap(bitmap);
        zeroButton.setImageBitmap(bitmap);
    }
    /**
     * Only turns on the dot for the given rank and never empties one, relying on digits arriving
     * one at a time; ranks outside 1 to 4 change nothing. Example: length 3 fills pinRound3, and
     * dots 1 and 2 were filled by the earlier calls.
     */
    public void updatePinDots(int rank) {
        if (rank == 1)
            pinRound1.setBackgroundResource(R.drawable.pin_code_round_full);
        else if (rank == 2)
            pinRound2.setBackgroundResource(R.drawable.pin_code_round_full);
        else if (rank == 3)
            pinRound3.setBackgroundResource(R.drawable.pin_code_round_full);
        else if (rank == PIN_LENGTH)
            pinRound4.setBackgroundResource(R.drawable.pin_code_round_full);
    }
    /**
     * Empties all four dots and then the buffer; once the watcher is attached, the setText calls
     * it with length 0.
     */
    public void clearPin() {
        pinRound1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinInput.setText("");
    }
}
