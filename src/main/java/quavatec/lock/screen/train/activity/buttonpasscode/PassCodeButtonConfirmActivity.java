/*
 * Confirms a four-digit button PIN against the one saved by PassCodeButtonActivity and, on a
 * match, makes the button PIN lock the active lock type. The keypad, hidden buffer field and dots
 * work as on the first screen: onClick appends labels, and the TextWatcher redraws dots and checks
 * the fourth digit. A match writes a set of lock-type booleans through PrefUtils and finishes. A
 * mismatch clears the entry and shakes the keypad so the user can retry. Around this, the screen
 * loads an AdMob interstitial and StartApp ads at creation and shows one on exit through
 * showAdOnExit, whose choice of ad depends on counters kept in RewardPrefs across launches.
 */
package quavatec.lock.screen.train.activity.buttonpasscode;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import quavatec.lock.screen.train.MitUtils.RewardPrefs;
import quavatec.lock.screen.train.MitUtils.encryptedassets.ThemeImageProvider;
import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.utils.BitmapHelper;
import quavatec.lock.screen.train.utils.PrefUtils;

/**
 * Serves as the single click listener for the digit keys and the Clear and Cancel labels.
 */
public class PassCodeButtonConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Buffer length at which the comparison runs; it must match the first screen's PIN_LENGTH, or
     * the stored PIN can never be matched.
     */
    public static final int PIN_LENGTH = 4;
    TableLayout passcodeTable;
    EditText passField;
    TextView clearText;
    TextView cancelText;
    ImageView pinRound1;
    ImageView pinRound2;
    ImageView pinRound3;
    ImageView pinRound4;
    ImageView backgroundImage;

    int screenWidth, screenHeight;
    BitmapHelper backgroundHelper;
    ThemeImageProvider buttonBackground;
    /**
     * Holds this activity as the context passed to ads, RewardPrefs and PrefUtils.
     */
    Activity activity;
    private TextView nineButton;
    private TextView zeroButton;

    private TextView oneButton;
    private TextView twoButton;
    private TextView threeButton;
    private TextView fourButton;
    private TextView fiveButton;
    private TextView sixButton;


    private TextView sevenButton;
    private TextView eightButton;

    /**
     * interstitialAd is created only when R.bool.isAdVisible is true and otherwise stays null;
     * showAdOnExit checks the same flag before touching it.
     */
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code_button_confirm);

        activity = PassCodeButtonConfirmActivity.this;

        // The StartApp SDK is initialised before any StartAppAd is created or updateAdCounter
        // runs.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);

        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // The launch counter is updated once per creation of this screen, before any ad is
        // requested.
        updateAdCounter();
        // adRequest must be built before loadInterstitialAd, which passes it to loadAd.
        adRequest = new AdRequest.Builder().build();
        loadInterstitialAd();
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        backgroundHelper = new BitmapHelper(activity);
        buttonBackground = new ThemeImageProvider(activity);

        findViews();
        setupViews();
    }

    private void findViews() {
        passField = (EditText) findViewById(R.id.edt_pass);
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
        // Uses this screen's own background view id, unlike the first screen's.
        backgroundImage = (ImageView) findViewById(R.id.img_PinLockConfirm_Background);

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
        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());

        // Reads the same style preference as the first screen, so both keypads look alike.
        int position = PrefUtils.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0);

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

        applyPinLockStyle(PrefUtils.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0));
        clearPin();
        attachTextWatcher();
    }

    private void applyPinLockStyle(int position) {
        switch (position) {
            case 6:
                setButtonTextColorBlack();
                break;
        }
    }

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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.one_button:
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
            // Cancel shows an exit ad and leaves; no lock preferences are written.
            case R.id.txt_Cancel:
                showAdOnExit();
                finish();
                break;
            case R.id.txt_Clear:
                clearPin();
                break;
        }
    }


    /**
     * afterTextChanged also fires for the clear on a mismatch, with length 0, which updatePinDots
     * ignores.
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
                    // Dots are redrawn before the length check, so the fourth dot is filled even
                    // when the entry then fails.
                    updatePinDots(passField.getText().length());
                    if (passField.getText().length() == PIN_LENGTH) {

                        // The confirmation must match the PIN stored on the previous screen
                        if (PrefUtils.getString(getApplicationContext(), "prf_set_pin_code", "").equalsIgnoreCase(passField.getText().toString())) {

                            // Marks that a PIN has been set.
                            PrefUtils.setBoolean(activity, "prf_set_pin", true);

                            // Make the button PIN lock the only active lock type
                            PrefUtils.setBoolean(activity, "prf_set_regular_pin_lock", true);
                            // Enables the button PIN lock and turns off every other lock-type flag
                            // in the same write sequence, so only one lock type stays active.
                            PrefUtils.setBoolean(activity, "prf_is_set_button_pin_lock", true);
                            PrefUtils.setBoolean(activity, "prf_is_set_shape_pin_lock", false);
                            PrefUtils.setBoolean(activity, "prf_set_photo_pattern_lock", false);
                            PrefUtils.setBoolean(activity, "prf_set_round_shape_pin_lock", false);
                            PrefUtils.setBoolean(activity, "prf_set_polygon_shape_pin_lock", false);
                            PrefUtils.setBoolean(activity, "prf_set_shape_pattern_lock", false);
                            PrefUtils.setBoolean(activity, "prf_set_button_pattern_lock", false);

                            // Also clears the flag for the photo variant of the PIN lock.
                            PrefUtils.setBoolean(activity, "prf_pin_lock_photo", false);


                            // The exit ad is started before finish; ad callbacks may arrive after
                            // the activity has finished.
                            showAdOnExit();

                            finish();
                            // The toast uses the application context, so it still shows after
                            // finish.
                            Toast.makeText(getApplicationContext(), "Set Passcode Successfully", Toast.LENGTH_SHORT).show();


                        } else {

                            // On mismatch the stored PIN is kept and only this entry is discarded,
                            // so the user can retry the confirmation without going back.
                            clearPin();
                            passField.setText("");
                            // Shakes the keypad as the only failure cue; no attempt limit is kept.
                            shakePinTable();


                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills only the dot for the current length; earlier dots stay filled from previous calls, and
     * none are emptied here.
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
     * Empties all dots and then the buffer; the buffer reset re-enters the watcher with length 0.
     */
    public void clearPin() {
        pinRound1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound4.setBackgroundResource(R.drawable.pin_code_round_empty);
        passField.setText("");
    }

    /**
     * Plays the shake animation on the keypad table, leaving the dots and buffer untouched.
     */
    public void shakePinTable() {
        Animation animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
        passcodeTable.startAnimation(animShake);
    }

    /**
     * Back shows an exit ad like Cancel and leaves without setting the lock.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showAdOnExit();
        finish();
    }

    /**
     * Starts loading one interstitial at creation so it may be ready by the time showAdOnExit
     * checks isLoaded.
     */
    private void loadInterstitialAd() {

        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            // The listener is attached after loadAd; both of its callbacks are empty, so readiness
            // is seen only via isLoaded.
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }
            });
        }
    }

    // Counts launches and disables the StartApp splash until the limit is reached
    private void updateAdCounter() {
        // The counter logic runs only while MitSplash is below 10; showAdOnExit resets MitSplash
        // to 0 whenever an interstitial is shown and raises it by one for each StartApp exit ad.
        if (RewardPrefs.getMitSplash(activity) < 10) {
            // When the Splash counter reaches gridMax it wraps to 0; on every other launch the
            // splash is disabled and the counter advances.
            if (RewardPrefs.getSplash(activity) == RewardPrefs.gridMax) {
                RewardPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();

                RewardPrefs.setSplash(activity, RewardPrefs.getSplash(activity) + 1);
            }
        }
    }

    // Shows the AdMob interstitial if loaded, otherwise falls back to StartApp ads
    public void showAdOnExit() {

        // With ads turned off in resources, exit shows nothing and no counter changes.
        if (getResources().getBoolean(R.bool.isAdVisible)) {

            // The interstitial takes priority whenever it finished loading; StartApp ads are used
            // only as a fallback.
            if (interstitialAd.isLoaded()) {
                // RewardG counts interstitials shown: at rewardMax it resets to 0, otherwise it
                // goes up by one; MitSplash resets to 0 in both branches.
                if (RewardPrefs.getRewardG(activity) == RewardPrefs.rewardMax) {
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, RewardPrefs.getRewardG(activity) + 1);
                }

            } else if (RewardPrefs.getReward(activity) == RewardPrefs.splashMax) {
                // When the Reward counter equals splashMax, a rewarded video is shown instead of a
                // plain StartApp ad, and that path resets Reward to 0.
                showRewardedAd();

            } else {
                // The StartApp ad is loaded on demand and shown only from the receive callback; if
                // loading fails, nothing is shown and no counter moves.
                startAppAd.loadAd(new AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ad) {
                        startAppAd.showAd();
                        // Each StartApp exit ad raises Reward toward splashMax and MitSplash
                        // toward the limit of 10 checked in updateAdCounter.
                        RewardPrefs.setReward(activity, RewardPrefs.getReward(activity) + 1);
                        RewardPrefs.setMitSplash(activity, RewardPrefs.getMitSplash(activity) + 1);
                    }

                    @Override
                    public void onFailedToReceiveAd(Ad ad) {
                    }
                });
            }
        }
    }

    /**
     * Loads a StartApp rewarded video and shows it once received; the completion callback does
     * nothing.
     */
    private void showRewardedAd() {

        // A separate StartAppAd is created for the video rather than reusing startAppAd.
        final StartAppAd rewardedAd = new StartAppAd(activity);
        rewardedAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });

        rewardedAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO,
                new AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ad) {
                        rewardedAd.showAd();
                        // Reward goes back to 0 only when the video actually arrives; on failure
                        // it stays at splashMax, so the next exit tries the video again.
                        RewardPrefs.setReward(activity, 0);
                    }

                    @Override
                    public void onFailedToReceiveAd(Ad ad) {
                    }
                });
    }
}
