/*
 * Collects the first entry of a four-digit button PIN and then hands off to the confirmation
 * screen. onCreate sets up the window, then findViews binds the keypad, dots and hidden text
 * field, and setupViews styles the keypad and attaches the watcher. onClick appends a key's label
 * to the hidden EditText. Every change to that field is handled by the TextWatcher, which redraws
 * the dots. When the length reaches PIN_LENGTH, the watcher saves the text under
 * "prf_set_pin_code", starts PassCodeButtonConfirmActivity and finishes, so the confirm screen
 * relies on that preference having been written first.
 */
package quavatec.lock.screen.train.activity.buttonpasscode;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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

/**
 * Acts as the single click listener for all ten digit keys and the Clear and Cancel labels,
 * dispatching on the view id in onClick.
 */
public class PassCodeButtonActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Caps the digits onClick will append and is the length at which the watcher saves and moves
     * on; updatePinDots and clearPin handle exactly four dots, so changing this also needs more
     * dot views.
     */
    public static final int PIN_LENGTH = 4;
    TableLayout passcodeTable;
    /**
     * The hidden field acts as the PIN buffer: its text is the digits typed so far, and its
     * TextWatcher drives every dot update and the hand-off.
     */
    EditText passField;
    TextView clearText;
    TextView cancelText;
    /**
     * pinRound1 to pinRound4 show progress; dot n is filled when the buffer reaches length n and
     * emptied only by clearPin.
     */
    ImageView pinRound1;
    ImageView pinRound2;
    ImageView pinRound3;
    ImageView pinRound4;
    ImageView backgroundImage;

    int screenWidth, screenHeight;
    BitmapHelper backgroundHelper;
    /**
     * Supplies the themed key drawable for the saved button-style position.
     */
    ThemeImageProvider buttonBackground;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_code_button);
        // Hides the status bar so the keypad uses the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        backgroundHelper = new BitmapHelper(this);
        buttonBackground = new ThemeImageProvider(PassCodeButtonActivity.this);

        // findViews must run before setupViews, because setupViews dereferences the views it
        // binds.
        findViews();
        setupViews();
    }

    private void findViews() {
        passField = (EditText) findViewById(R.id.edt_pass);
        // The field stays in the layout only as a text buffer; the user never types into it
        // directly.
        passField.setVisibility(View.GONE);
        passcodeTable = (TableLayout) findViewById(R.id.activity_login_pad_table_layout);
        clearText = (TextView) findViewById(R.id.txt_Clear);
        cancelText = (TextView) findViewById(R.id.txt_Cancel);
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
        backgroundImage = (ImageView) findViewById(R.id.img_PinLockSet_Background);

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
        clearText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    private void setupViews() {
        // Uses the same background bitmap as the rest of the lock screens, taken from
        // BitmapHelper.
        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());

        // Style position 0 is the default when no button style has been saved.
        int position = PrefUtils.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0);

        // getButtonDrawable is called once per key rather than reusing one result, so each key
        // gets its own drawable instance from the provider.
        oneButton.setBackground(buttonBackground.getButtonDrawable(position));
        twoButton.setBackground(buttonBackground.getButtonDrawable(position));
        threeButton.setBackground(buttonBackground.getButtonDrawable(position));
        fourButton.setBackground(buttonBackground.getButtonDrawable(position));
        fiveButton.setBackground(buttonBackground.getButtonDrawable(position));
        sixButton.setBackground(buttonBackground.getButtonDrawable(position));
        sevenButton.setBackground(buttonBackground.getButtonDrawable(position));
        eightButton.setBackground(buttonBackground.getButtonDrawable(position));
        nineButton.setBackground(buttonBackground.getButtonDrawable(position));
        zeroButton.setBackground(buttonBackground.getButtonDrawable(position));

        // Only style position 6 changes the key text colour; every other position keeps the
        // layout's colour.
        applyPinLockStyle(PrefUtils.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0));
        // clearPin runs before the watcher is attached, so emptying the field here triggers no
        // watcher call.
        clearPin();
        attachTextWatcher();
    }

    /**
     * Adjusts the digit text colour for styles whose key art needs it; positions other than 6 fall
     * through with no change.
     */
    private void applyPinLockStyle(int position) {
        switch (position) {
            case 6:
                setButtonTextColorBlack();
                break;
        }
    }

    /**
     * Sets only the ten digit keys to black; Clear and Cancel keep their layout colour.
     */
    private void setButtonTextColorBlack() {
        oneButton.setTextColor(Color.BLACK);
        twoButton.setTextColor(Color.BLACK);
        threeButton.setTextColor(Color.BLACK);
        fourButton.setTextColor(Color.BLACK);
        fiveButton.setTextColor(Color.BLACK);
        sixButton.setTextColor(Color.BLACK);
        sevenButton.setTextColor(Color.BLACK);
        eightButton.setTextColor(Color.BLACK);
        nineButton.setTextColor(Color.BLACK);
        zeroButton.setTextColor(Color.BLACK);
    }

    /**
     * Digit keys append their own visible label, so the stored PIN is whatever text the layout
     * puts on each key.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.one_button:
                // The length check stops a fifth digit; for example, with "1234" already typed,
                // another press is ignored.
                if (passField.getText().length() < PIN_LENGTH)
                    passField.append(oneButton.getText());
                break;
            case R.id.two_button:
                if (passField.getText().length() < PIN_LENGTH)
                    passField.append(twoButton.getText());
                break;
            case R.id.three_button:
                if (passField.getText().length() < PIN_LENGTH)
                    passField.append(threeButton.getText());
                break;
            case R.id.four_button:
                if (passField.getText().length() < PIN_LENGTH)
                    passField.append(fourButton.getText());
                break;
            case R.id.five_button:
                if (passField.getText().length() < PIN_LENGTH)
                    passField.append(fiveButton.getText());
                break;
            case R.id.six_button:
                if (passField.getText().length() < PIN_LENGTH)
                    passField.append(sixButton.getText());
                break;
            case R.id.seven_button:
                if (passField.getText().length() < PIN_LENGTH)
                    passField.append(sevenButton.getText());
                break;
            case R.id.eight_button:
                if (passField.getText().length() < PIN_LENGTH)
                    passField.append(eightButton.getText());
                break;
            case R.id.nine_button:
                if (passField.getText().length() < PIN_LENGTH)
                    passField.append(nineButton.getText());
                break;
            case R.id.zero_button:
                if (passField.getText().length() < PIN_LENGTH)
                    passField.append(zeroButton.getText());
                break;
            // Cancel leaves without saving anything; the preference is written only once the
            // fourth digit arrives.
            case R.id.txt_Cancel:
                finish();
                break;
            // Clear empties all four dots and the buffer, so the user starts the PIN again from
            // the first digit.
            case R.id.txt_Clear:
                clearPin();
                break;
        }
    }


    /**
     * All PIN logic lives in afterTextChanged, which fires for appends and for clearPin's
     * setText("").
     */
    private void attachTextWatcher() {

        passField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                try {
                    // With length 0 after a clear, updatePinDots changes nothing; the dots were
                    // already emptied by clearPin.
                    updatePinDots(passField.getText().length());

                    // Once the full PIN is entered, store it and ask for confirmation
                    if (passField.getText().length() == PIN_LENGTH) {

                        // Stores the candidate PIN as plain text for the confirm screen to compare
                        // against; it is not yet marked as the active lock.
                        PrefUtils.setString(getApplicationContext(), "prf_set_pin_code", passField.getText().toString());
                        Intent intent = new Intent(getApplicationContext(), PassCodeButtonConfirmActivity.class);
                        startActivity(intent);
                        // Finishing here removes this screen, so Back from the confirm screen does
                        // not return to the first entry.
                        finish();
                    }
                } catch (Exception e) {
                    // Any exception in the watcher is only printed, leaving the screen as it was.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills only the dot for the new length and leaves the others untouched; for example, going
     * from 2 to 3 digits fills pinRound3, while pinRound1 and pinRound2 stay filled from earlier
     * calls.
     */
    public void updatePinDots(int pinLength) {
        if (pinLength == 1)
            pinRound1.setBackgroundResource(R.drawable.pin_code_round_full);
        else if (pinLength == 2)
            pinRound2.setBackgroundResource(R.drawable.pin_code_round_full);
        else if (pinLength == 3)
            pinRound3.setBackgroundResource(R.drawable.pin_code_round_full);
        else if (pinLength == 4)
            pinRound4.setBackgroundResource(R.drawable.pin_code_round_full);

    }

    /**
     * Resets the dots first, then the buffer; the setText("") fires the watcher with length 0,
     * which adds no dots.
     */
    public void clearPin() {
        pinRound1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound4.setBackgroundResource(R.drawable.pin_code_round_empty);
        passField.setText("");
    }

    /**
     * Back leaves the flow like Cancel, without saving a PIN.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
