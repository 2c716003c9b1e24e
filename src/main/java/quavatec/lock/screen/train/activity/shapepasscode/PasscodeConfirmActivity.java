/*
 * Asks for the passcode a second time and, when it matches the value stored by PasscodeActivity,
 * marks the shape PIN lock as active in preferences; it also shows ads when leaving. The keypad,
 * hidden field, dots and watcher work as in the first screen, but at four characters the watcher
 * compares instead of saving. A match writes the lock flags, shows an ad, finishes and toasts; a
 * mismatch clears the entry and shakes the keypad. onCreate initialises the StartApp SDK, advances
 * a splash counter and starts loading a Google interstitial, so one may be ready when showAd runs
 * on success, Cancel or Back. showAd uses that interstitial when it has loaded; otherwise it shows
 * a StartApp ad or, periodically, a StartApp rewarded video, keeping counters in RewardPrefs.
 */
package quavatec.lock.screen.train.activity.shapepasscode;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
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

public class PasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Same four-digit limit as the first screen; the comparison runs only once the field reaches
     * it.
     */
    public static final int PIN_LENGTH = 4;//pin length is 4
    private static final String TAG = "PinLockFragment_";
    //[Begin] Variable
    EditText passField;
    TableLayout padTable;
    TextView clearButton;
    TextView cancelButton;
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
     * Set to this in onCreate before any ad call, because the SDK init, the counters and both ad
     * objects take it as their context.
     */
    Activity activity;
    AdRequest adRequest;
    /**
     * Created only when the isAdVisible resource is true; showAd checks the same flag before
     * touching it.
     */
    InterstitialAd interstitialAd;
    /**
     * StartApp ad used for the non-rewarded fallback in showAd; rewarded videos use a separate
     * instance.
     */
    StartAppAd startAppAd;

    /**
     * Ad setup runs before the views are bound, and adRequest must be built before
     * loadInterstitialAd, which passes it to loadAd. The view setup that follows mirrors the first
     * screen: bindViews, then styleButtons, which clears the entry before adding the watcher.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code_confirm);
        activity = this;
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        incrementAdCounters();
        adRequest = new AdRequest.Builder().build();
        loadInterstitialAd();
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
     * Same wiring as the first screen, except that the background view id belongs to the confirm
     * layout.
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
        backgroundView = (ImageView) findViewById(R.id.img_PinLockConfirm_Background);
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
     * Same as the first screen: the shape index comes from preferences with default 0, one
     * drawable request per button, then clearPin before addPinWatcher.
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
        // Digit taps append the button label only while the field is under four characters; the
        // fourth append triggers the watcher's comparison.
        switch (v.getId()) {
            case R.id.one_button:
                if (passField.getText().length() < PasscodeConfirmActivity.PIN_LENGTH)
                    passField.append(oneButton.getText());
                break;
            case R.id.two_button:
                if (passField.getText().length() < PasscodeConfirmActivity.PIN_LENGTH)
                    passField.append(twoButton.getText());
                break;
            case R.id.three_button:
                if (passField.getText().length() < PasscodeConfirmActivity.PIN_LENGTH)
                    passField.append(threeButton.getText());
                break;
            case R.id.four_button:
                if (passField.getText().length() < PasscodeConfirmActivity.PIN_LENGTH)
                    passField.append(fourButton.getText());
                break;
            case R.id.five_button:
                if (passField.getText().length() < PasscodeConfirmActivity.PIN_LENGTH)
                    passField.append(fiveButton.getText());
                break;
            case R.id.six_button:
                if (passField.getText().length() < PasscodeConfirmActivity.PIN_LENGTH)
                    passField.append(sixButton.getText());
                break;
            case R.id.seven_button:
                if (passField.getText().length() < PasscodeConfirmActivity.PIN_LENGTH)
                    passField.append(sevenButton.getText());
                break;
            case R.id.eight_button:
                if (passField.getText().length() < PasscodeConfirmActivity.PIN_LENGTH)
                    passField.append(eightButton.getText());
                break;
            case R.id.nine_button:
                if (passField.getText().length() < PasscodeConfirmActivity.PIN_LENGTH)
                    passField.append(nineButton.getText());
                break;
            case R.id.zero_button:
                if (passField.getText().length() < PasscodeConfirmActivity.PIN_LENGTH)
                    passField.append(zeroButton.getText());
                break;
            // Cancel tries to show an ad before finishing and leaves all lock flags and the stored
            // first entry unchanged.
            case R.id.txt_Cancel:
                showAd();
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
                    updatePinDots(passField.getText().length());
                    // Example: the first screen saved 1234. Typing 1, 2, 3, 4 here matches and
                    // sets the flags, while 1, 2, 3, 5 clears the field and shakes the keypad so
                    // the user can retry without leaving.
                    if (passField.getText().length() == PasscodeConfirmActivity.PIN_LENGTH) {
                        // Reads the entry that the first screen saved under the same key.
                        String pin = PrefUtils.getString(getApplicationContext(), "prf_set_pin_code", "");
                        if (pin.equalsIgnoreCase(passField.getText().toString())) {
                            // Marks a PIN as set and the shape PIN lock as the chosen kind, and
                            // turns off the other lock-type flags written below.
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_pin", true);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_regular_pin_lock", true);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_is_set_shape_pin_lock", true);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_is_set_button_pin_lock", false);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
                            // The ad is requested before finish(). The Toast uses the application
                            // context, so it still appears after this activity finishes.
                            showAd();
                            finish();
                            Toast.makeText(getApplicationContext(), "Set passcode successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            // clearPin empties the field, which re-enters this method with length
                            // 0; that nested pass fills no dot and skips the comparison.
                            clearPin();
                            passField.setText("");
                            // Shakes the whole keypad table as the mismatch signal; the stored
                            // first entry stays, so the next four digits are compared against it
                            // again.
                            shakePadTable();
                        }
                    }
                } catch (Exception ex) {
                    // Exceptions from the comparison, the preference writes or the ad calls are
                    // logged and dropped, leaving the screen open.
                    Log.e(TAG, "" + ex);
                }
            }
        });
    }

    /**
     * Fills only the dot for the current length, since earlier dots were filled by earlier taps;
     * length 0 after a clear changes nothing.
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

    public void clearPin() {
        pinRound1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound4.setBackgroundResource(R.drawable.pin_code_round_empty);
        passField.setText("");
    }

    /**
     * Loads the shake animation resource and plays it on the keypad table.
     */
    public void shakePadTable() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        padTable.startAnimation(shake);
    }

    /**
     * After the default back handling, shows an ad if one is available, then finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showAd();
        finish();
    }

    /**
     * Runs only when the isAdVisible resource is true. Loading is asynchronous: if it has not
     * finished when showAd runs, isLoaded is false and the StartApp path is used instead. Both
     * listener callbacks do nothing.
     */
    private void loadInterstitialAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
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

    /**
     * Runs once per onCreate. While MitSplash is below 10, Splash steps up by one per visit and
     * wraps to 0 on the visit after it reaches gridMax; if gridMax were 3 it would run 0, 1, 2, 3,
     * 0. At 10 or more, Splash is left as is. MitSplash rises only when a StartApp ad is received
     * in showAd and resets to 0 whenever the Google interstitial is shown.
     */
    private void incrementAdCounters() {
        if (RewardPrefs.getMitSplash(activity) < 10) {
            if (RewardPrefs.getSplash(activity) == RewardPrefs.gridMax) {
                RewardPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                RewardPrefs.setSplash(activity, RewardPrefs.getSplash(activity) + 1);
            }
        }
    }

    /**
     * Does nothing unless the isAdVisible resource is true. A loaded Google interstitial is always
     * chosen first; otherwise the Reward count decides between a rewarded video, when it equals
     * splashMax, and a plain StartApp ad.
     */
    public void showAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            // Both branches show the interstitial and reset MitSplash. They differ only in
            // RewardG, which rises by one per show and returns to 0 on the show after it reaches
            // rewardMax; with rewardMax 2 it would run 0, 1, 2, 0.
            if (interstitialAd.isLoaded()) {
                if (RewardPrefs.getRewardG(activity) == RewardPrefs.rewardMax) {
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, RewardPrefs.getRewardG(activity) + 1);
                }
            } else {
                // Reward counts received StartApp ads. When it reaches splashMax, the next call
                // loads a rewarded video instead, and only a received video resets it to 0. If the
                // video fails to load, the count stays at splashMax and the next call tries a
                // video again.
                if (RewardPrefs.getReward(activity) == RewardPrefs.splashMax) {
                    showRewardedVideo();
                } else {
                    // Loading is asynchronous and the caller finishes right after. These counters
                    // therefore change only when onReceiveAd runs, which can be after this activity
                    // has finished.
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            // Each received ad moves Reward one step toward splashMax and
                            // MitSplash one step toward the limit of 10 checked in
                            // incrementAdCounters.
                            startAppAd.showAd();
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
    }

    /**
     * Uses a fresh local StartAppAd rather than the field and loads it in rewarded-video mode. The
     * completion listener does nothing, so the Reward reset happens when the video is received,
     * not when it is watched to the end.
     */
    private void showRewardedVideo() {
        final StartAppAd startAppAd = new StartAppAd(activity);
        startAppAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });
        startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                startAppAd.showAd();
                RewardPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }
}
