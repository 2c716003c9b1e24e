/*
 * Confirms the photo PIN entered on the previous screen and, on a match, makes photo PIN the
 * active lock style in preferences, with interstitial ads shown when the screen is left. The
 * keypad, bitmaps and dots work as in PhotoPasscodeActivity, but the check runs at the end of
 * onClick: once the buffer holds four digits it is compared with the stored
 * "prf_set_photo_pin_code" value. Before the views are built, onCreate sets up StartApp, advances
 * a splash counter and starts loading an AdMob interstitial. Leaving through Cancel, Back or a
 * match calls showInterstitialAd, which picks AdMob, a StartApp ad or a rewarded video from
 * counters kept in RewardPrefs.
 */
package quavatec.lock.screen.train.activity.photopasscode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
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
import quavatec.lock.screen.train.utils.BitmapLoader;

public class PhotoPasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    TableLayout padTableLayout;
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
    Bitmap pressedBitmap;
    Bitmap normalBitmap;
    int pressedPinShape;
    int normalPinShape;
    BitmapHelper bitmapHelper;
    ThemeImageProvider shapeProvider;
    /**
     * Set to this in onCreate and passed as context to the ad SDKs and RewardPrefs; it must be
     * assigned before StartAppSDK.init and the other ad calls read it.
     */
    Activity activity;
    /**
     * Built in onCreate before loadInterstitialAd, which hands it to loadAd.
     */
    AdRequest adRequest;
    /**
     * Created only when R.bool.isAdVisible is true; showInterstitialAd checks the same flag before
     * using it, so the two checks must stay the same.
     */
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;
    public static final int PIN_LENGTH = 4;
    private ImageView oneButton, twoButton, threeButton, fourButton,
            fiveButton, sixButton, sevenButton,
            eightButton, nineButton, zeroButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pass_code_confirm);
        activity = this;
        // Sets up StartApp with this activity and turns its splash off before startAppAd is built
        // from the same activity.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // Runs once each time this screen is created, before any ad is shown.
        updateAdCounter();
        adRequest = new AdRequest.Builder().build();
        // Starts the AdMob load now so the ad may be ready when the user leaves; until it reports
        // loaded, showInterstitialAd falls back to StartApp.
        loadInterstitialAd();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        bitmapHelper = new BitmapHelper(this);
        shapeProvider = new ThemeImageProvider(this);
        initViews();
        // Must follow initViews, since it draws into the buttons, background and dots that
        // initViews looks up.
        loadPinImages();
    }

    private void initViews() {
        pinInput = (EditText) findViewById(R.id.edt_PhotoPinConfirmPass);
        // Gone from the layout, so digits reach the buffer only through the keypad's onClick
        // appends.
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

        backgroundImage = (ImageView) findViewById(R.id.img_PinLockSet_Background);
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

        // No touch listener here, because onTouch casts its view to ImageView and these are
        // TextViews.
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void loadPinImages() {

        backgroundImage.setImageBitmap(bitmapHelper.getBackgroundBitmap());

        // Reads the same shape indexes and image URIs as the entry screen, so both screens show
        // identical buttons.
        normalPinShape = PrefUtils.getInt(getApplicationContext(), "prf_sel_normal_pin_img_shape_position", 0);
        normalBitmap
                = BitmapHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(PrefUtils.getString(getApplicationContext(), "prf_selected_uri_normal_pin", ""))), shapeProvider.getPatternMaskBitmap(normalPinShape));
        setButtonImages(normalBitmap);

        pressedPinShape = PrefUtils.getInt(getApplicationContext(), "prf_sel_pressed_pin_img_shape_position", 0);
        pressedBitmap
                = BitmapHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(PrefUtils.getString(getApplicationContext(), "prf_selected_uri_pressed_pin", ""))), shapeProvider.getPatternMaskBitmap(pressedPinShape));

        // Empties the buffer and dots before the watcher is attached.
        clearPin();

        watchPinInput();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_button:
                // Each digit case appends only while fewer than four digits are held; the check
                // after the switch then sees the new length.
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
                // The ad is requested before finish; on the StartApp path the ad is shown later,
                // when its load callback runs.
                showInterstitialAd();
                finish();
                break;
            case R.id.txt_Clear:
                clearPin();
                break;
        }
        // Runs after every tap, Clear and Cancel included; after Clear the length is 0, so only
        // the dot update runs and nothing is compared.
        try {
            updatePinDots(pinInput.getText().length());
            if (pinInput.getText().length() == PIN_LENGTH) {
                // Only digits are ever appended, so ignoring case works the same as an exact
                // match; for example stored "4821" and typed "4821" pass, while "4820" goes to the
                // else branch.
                if (PrefUtils.getString(getApplicationContext(), "prf_set_photo_pin_code", "").equalsIgnoreCase(pinInput.getText().toString())) {
                    // Marks a PIN as set, turns photo PIN on and switches off the six other
                    // lock-style flags written below, so photo PIN is the only one of these styles
                    // left on.
                    PrefUtils.setBoolean(getApplicationContext(), "prf_set_pin", true);
                    PrefUtils.setBoolean(getApplicationContext(), "prf_pin_lock_photo", true);
                    PrefUtils.setBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                    PrefUtils.setBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                    PrefUtils.setBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                    PrefUtils.setBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                    PrefUtils.setBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                    PrefUtils.setBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                    // The ad, finish and toast follow only after all flags are saved.
                    showInterstitialAd();
                    finish();
                    Toast.makeText(getApplicationContext(), "Set Passcode Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    // On a mismatch the buffer and dots are emptied and the pad shakes; the stored
                    // PIN is kept, so the user can try again right away.
                    clearPin();
                    pinInput.setText("");
                    shakePad();
                }
            }
        }catch (Exception e){
            // Any exception while checking or saving is printed, and the tap has no further
            // effect.
            e.printStackTrace();
        }
    }

    /**
     * All three callbacks are empty; the PIN check is driven from onClick rather than from text
     * changes.
     */
    private void watchPinInput() {
        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The cast relies on onTouch being registered only on the ten ImageView digit buttons.
        ImageView button = (ImageView) v;

        // Masking strips the pointer-index bits; only down and up change the image.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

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
        // handling still runs and delivers the click.
        return super.onTouchEvent(event);
    }

    /**
     * Plays R.anim.shake on the whole keypad table as the visible sign of a mismatch.
     */
    public void shakePad() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        padTableLayout.startAnimation(shake);
    }

    private void setButtonImages(Bitmap bitmap) {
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
     * Only turns on the dot for the given rank, relying on one digit per tap; ranks outside 1 to
     * 4, such as 0 after a clear, change nothing.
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
     * Empties the dots first and then the buffer; the attached watcher does nothing with the
     * resulting change.
     */
    public void clearPin() {
        pinRound1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinInput.setText("");
    }

    @Override
    public void onBackPressed() {
        // The ad request and finish run after the default back handling.
        super.onBackPressed();
        showInterstitialAd();
        finish();
    }

    /**
     * The listener is set after loadAd and both of its callbacks are empty, so a load result is
     * seen only through isLoaded in showInterstitialAd.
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
     * Acts only while the MitSplash count is under 10; showInterstitialAd zeroes it whenever AdMob
     * shows and raises it by one per StartApp ad. The splash counter then grows by one per screen
     * opening and wraps to 0 on the call where it already equals gridMax; for example, at gridMax
     * minus 1 it becomes gridMax, and the next opening resets it to 0.
     */
    private void updateAdCounter() {
        if (RewardPrefs.getMitSplash(activity) < 10) {
            if (RewardPrefs.getSplash(activity) == RewardPrefs.gridMax) {
                RewardPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                RewardPrefs.setSplash(activity, RewardPrefs.getSplash(activity) + 1);
            }
        }
    }

    // Shows the AdMob interstitial if loaded, otherwise falls back to StartApp ads.
    public void showInterstitialAd() {
        // Does nothing when ads are hidden, which is also when interstitialAd was never created. A
        // loaded AdMob ad is always shown and zeroes MitSplash, while RewardG counts those shows
        // and wraps to 0 on the call where it already equals rewardMax. Otherwise the Reward
        // counter decides: at splashMax a rewarded video is tried, else a StartApp ad.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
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
                if (RewardPrefs.getReward(activity) == RewardPrefs.splashMax) {
                    showRewardedVideo();
                } else {
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            // Showing and counting happen only in this callback, so a failed
                            // StartApp load changes no counter.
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
     * Uses a new StartAppAd for each call, separate from startAppAd, and its completion listener
     * does nothing. Reward goes back to 0 only when the video is received, so a failed load leaves
     * it at splashMax, and the next fallback tries a video again.
     */
    private void showRewardedVideo() {
        final StartAppAd rewardAd = new StartAppAd(activity);
        rewardAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });
        rewardAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardAd.showAd();
                RewardPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {

            }
        });
    }
}
