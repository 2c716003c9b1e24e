/*
 * Collects the first entry of a four-digit passcode on a keypad whose digit buttons use the user's
 * saved shape, then hands off to PasscodeConfirmActivity. onCreate binds the views, then
 * styleButtons resets the dots and attaches a text watcher to a hidden EditText that holds the
 * digits. Each digit tap appends that button's label to the hidden field. The watcher fills one
 * dot per change and, at four characters, stores them in preferences under prf_set_pin_code,
 * starts the confirm screen and finishes. Clear empties the field and dots; Cancel and Back close
 * the screen without saving.
 */
package quavatec.lock.screen.train.activity.shapepasscode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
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

public class PasscodeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Upper bound for the hidden field: onClick appends only while the length is below it, and the
     * watcher saves and moves on when the length equals it, so keypad input never pushes the field
     * past four characters.
     */
    public static final int PIN_LENGTH = 4;//pin length is 4
    private static final String TAG = "PinLockFragment_";
    //[Begin] Variable
    EditText passField;
    TableLayout padTable;
    TextView clearButton;
    TextView cancelButton;
    /**
     * Four indicator dots, one per digit position; updatePinDots fills them and clearPin empties
     * them.
     */
    ImageView pinRound1;
    ImageView pinRound2;
    ImageView pinRound3;
    ImageView pinRound4;
    ImageView backgroundView;
    int screenWidth;
    int screenHeight;
    BitmapHelper backgroundHelper;
    ThemeImageProvider shapeProvider;
    //[End] Variable
    private TextView oneButton;
    private TextView twoButton;
    private TextView threeButton;
    private TextView fourButton;
    private TextView fiveButton;
    private TextView sixButton;
    private TextView sevenButton;
    private TextView eightButton;
    private TextView nineButton;
    private TextView zeroButton;

    /**
     * Full-screen flags are set before setContentView. The helpers are built before styleButtons,
     * which reads the background bitmap and shape drawables from them. bindViews must run first so
     * the view fields that styleButtons uses are not null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code);
        //[Start] Get screen resolution
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        //[Stop] Get screen resolution
        backgroundHelper = new BitmapHelper(this);
        shapeProvider = new ThemeImageProvider(this);
        bindViews();
        styleButtons();
    }
    /**
     * Looks up every keypad view by id and routes all twelve buttons (ten digits, Clear, Cancel)
     * to this activity's onClick, which tells them apart by view id.
     */
    private void bindViews() {
        passField = (EditText) findViewById(R.id.edt_pass);
        passField.setVisibility(View.GONE);
        padTable = (TableLayout) findViewById(R.id.activity_login_pad_table_layout);
        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);
        oneButton = (TextView) findViewById(R.id.one_button);
        twoButton = (TextView) findViewById(R.id.two_button);
        threeButton = (TextView) findViewById(R.id.three_button);
        fourButton = (TextView) findViewById(R.id.four_button);
        fiveButton = (TextView) findViewById(R.id.five_button);
        sixButton = (TextView) findViewById(R.id.six_button);
        sevenButton = (TextView) findViewById(R.id.seven_button);
        eightButton = (TextView) findViewById(R.id.eight_button);
        nineButton = (TextView) findViewById(R.id.nine_button);
        zeroButton = (TextView) findViewById(R.id.zero_button);
        pinRound1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinRound2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinRound3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinRound4 = (ImageView) findViewById(R.id.pin_code_round4);
        backgroundView = (ImageView) findViewById(R.id.img_PinLockSet_Background);
        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        fourButton.setOnClickListener(this);
        fiveButton.setOnClickListener(this);
        sixButton.setOnClickListener(this);
        sevenButton.setOnClickListener(this);
        eightButton.setOnClickListener(this);
        nineButton.setOnClickListener(this);
        zeroButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Reads the saved shape index, defaulting to 0 when none is stored, and requests a drawable
     * for each button with one call per button. It then resets the dots and field before attaching
     * the watcher, so this first clear does not reach the watcher.
     */
    private void styleButtons() {
        backgroundView.setImageBitmap(backgroundHelper.getBackgroundBitmap());
        int shape_position = PrefUtils.getInt(getApplicationContext(), "prf_selected_pinlock_shape_position", 0);
        oneButton.setBackground(shapeProvider.getShapeDrawable(shape_position));
        twoButton.setBackground(shapeProvider.getShapeDrawable(shape_position));
        threeButton.setBackground(shapeProvider.getShapeDrawable(shape_position));
        fourButton.setBackground(shapeProvider.getShapeDrawable(shape_position));
        fiveButton.setBackground(shapeProvider.getShapeDrawable(shape_position));
        sixButton.setBackground(shapeProvider.getShapeDrawable(shape_position));
        sevenButton.setBackground(shapeProvider.getShapeDrawable(shape_position));
        eightButton.setBackground(shapeProvider.getShapeDrawable(shape_position));
        nineButton.setBackground(shapeProvider.getShapeDrawable(shape_position));
        zeroButton.setBackground(shapeProvider.getShapeDrawable(shape_position));
        clearPin();
        addPinWatcher();
    }

    @Override
    public void onClick(View v) {
        // Digit cases append the tapped button's own label, so the saved PIN is whatever text the
        // layout gives the buttons. A tap at four characters is ignored, and each append fires the
        // watcher.
        switch (v.getId()) {
            case R.id.one_button:
                if (passField.getText().length() < PasscodeActivity.PIN_LENGTH)
                    passField.append(oneButton.getText());
                break;
            case R.id.two_button:
                if (passField.getText().length() < PasscodeActivity.PIN_LENGTH)
                    passField.append(twoButton.getText());
                break;
            case R.id.three_button:
                if (passField.getText().length() < PasscodeActivity.PIN_LENGTH)
                    passField.append(threeButton.getText());
                break;
            case R.id.four_button:
                if (passField.getText().length() < PasscodeActivity.PIN_LENGTH)
                    passField.append(fourButton.getText());
                break;
            case R.id.five_button:
                if (passField.getText().length() < PasscodeActivity.PIN_LENGTH)
                    passField.append(fiveButton.getText());
                break;
            case R.id.six_button:
                if (passField.getText().length() < PasscodeActivity.PIN_LENGTH)
                    passField.append(sixButton.getText());
                break;
            case R.id.seven_button:
                if (passField.getText().length() < PasscodeActivity.PIN_LENGTH)
                    passField.append(sevenButton.getText());
                break;
            case R.id.eight_button:
                if (passField.getText().length() < PasscodeActivity.PIN_LENGTH)
                    passField.append(eightButton.getText());
                break;
            case R.id.nine_button:
                if (passField.getText().length() < PasscodeActivity.PIN_LENGTH)
                    passField.append(nineButton.getText());
                break;
            case R.id.zero_button:
                if (passField.getText().length() < PasscodeActivity.PIN_LENGTH)
                    passField.append(zeroButton.getText());
                break;
            // Cancel closes without writing to preferences; only a full four-digit entry is saved.
            case R.id.txt_Cancel:
                finish();
                break;
            case R.id.txt_Clear:
                clearPin();
                break;
        }
    }

    private void addPinWatcher() {
        passField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Example: the third tap makes the length 3, so pinRound3 is filled; pinRound1
                    // and pinRound2 were filled by the first two taps. A clear gives length 0,
                    // which fills nothing.
                    updatePinDots(passField.getText().length());
                    // At four characters the entry is saved under the key that
                    // PasscodeConfirmActivity reads back, then the confirm screen opens and this
                    // one finishes, so Back from the confirm screen does not return here.
                    if (passField.getText().length() == PasscodeActivity.PIN_LENGTH) {
                        PrefUtils.setString(getApplicationContext(), "prf_set_pin_code", passField.getText().toString());
                        final Intent intent = new Intent(getApplicationContext(), PasscodeConfirmActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception ex) {
                    // Any exception from saving or starting the confirm screen is logged and
                    // dropped, leaving the entered digits in place.
                    Log.e(TAG, "" + ex);
                }
            }
        });
    }

    /**
     * Fills only the dot that matches the new length and leaves the others as they are, so it
     * relies on digits arriving one at a time from an empty field; lengths outside 1 to 4 change
     * nothing.
     */
    public void updatePinDots(int PinLength) {
        if (PinLength == 1) {
            pinRound1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (PinLength == 2) {
            pinRound2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (PinLength == 3) {
            pinRound3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (PinLength == 4) {
            pinRound4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Resets all four dots before emptying the field; once the watcher is attached, the setText
     * call fires it with length 0, which changes no dot.
     */
    public void clearPin() {
        pinRound1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound4.setBackgroundResource(R.drawable.pin_code_round_empty);
        passField.setText("");
    }

    /**
     * Runs the default back handling, then finish(), so the screen closes without saving a partial
     * entry.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
