/*
 * Takes a second four-digit entry on the same photo-and-button pad and compares it with the PIN
 * that RoundPasscodeActivity stored in preferences. A match marks the round shape PIN lock as the
 * active lock type, clears the flags of the other lock types, then shows an ad and closes. A
 * mismatch empties the entry and asks again. Ads come from an AdMob interstitial when one has
 * loaded, and otherwise from StartApp, where counters in RewardPrefs decide between a plain ad and
 * a rewarded video. onCreate sets up both ad SDKs before building the pad, and showAd runs on
 * success, cancel and back.
 */
package quavatec.lock.screen.train.activity.roundpasscode;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;

import java.util.ArrayList;

import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.MitUtils.RewardPrefs;
import quavatec.lock.screen.train.MitUtils.encryptedassets.ThemeImageProvider;
import quavatec.lock.screen.train.utils.AppConstants;
import quavatec.lock.screen.train.utils.BitmapHelper;
import quavatec.lock.screen.train.utils.BitmapLoader;
import quavatec.lock.screen.train.utils.PrefUtils;

public class RoundPasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout roundPinLayout;
    EditText pinEditText;
    TextView clearButton;
    TextView cancelButton;
    ImageView[] pinDotViews = new ImageView[10];

    public static final int PIN_LENGTH = 4;

    ImageView pinDot1, pinDot2, pinDot3, pinDot4;
    /**
     * shapePosition picks the theme images, and screenWidth picks the margin table, exactly as on
     * the first entry screen, so both pads line up.
     */
    int shapePosition, screenWidth, screenHeight;

    ImageView backgroundImage;
    BitmapHelper backgroundHelper;
    ThemeImageProvider shapeStyles;


    ImageView[] numberButtons = new ImageView[10];
    String pinCode;
    /**
     * This activity itself, used as the Context for the ad objects, the views and RewardPrefs.
     */
    Activity activity;
    AdRequest adRequest;
    /**
     * Created only when R.bool.isAdVisible is true. showAd checks the same flag before it uses
     * this field.
     */
    InterstitialAd interstitialAd;
    /**
     * Reused for the plain StartApp fallback in showAd. Each rewarded video gets a new StartAppAd
     * instead.
     */
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_round_pass_code_confirm);
        activity = RoundPasscodeConfirmActivity.this;


        //Init startapp sdk
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // Advances the StartApp splash counters once each time this screen is created.
        // updateAdCounter describes the rule.
        updateAdCounter();

        //loading AdMob
        adRequest = new AdRequest.Builder().build();
        // Loads with the adRequest built just above, so that line must come first. When ads are
        // turned off the method returns early and no interstitial exists.
        loadInterstitial();


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;


        backgroundHelper = new BitmapHelper(activity);
        shapeStyles = new ThemeImageProvider(activity);


        // initViews must come first, because setupPinLock adds views to roundPinLayout and its
        // handlers use the dots and the EditText.
        initViews();
        setupPinLock();


    }


    private void initViews() {
        roundPinLayout = (RelativeLayout) findViewById(R.id.rel_round_pin_confirm);
        pinEditText = (EditText) findViewById(R.id.edt_round_pin_code);
        pinEditText.setVisibility(View.GONE);

        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);
        pinDot1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinDot2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinDot3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinDot4 = (ImageView) findViewById(R.id.pin_code_round4);
        backgroundImage = (ImageView) findViewById(R.id.img_RoundPinLock_Background);


        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);


    }

    private void setupPinLock() {

        //background image
        Bitmap backgroundBitmap = backgroundHelper.getBackgroundBitmap();
        backgroundImage.setImageBitmap(backgroundBitmap);

        // Set selected patten shape
        shapePosition = PrefUtils.getInt(getApplicationContext(), "prf_selected_roundpinlock_shape_position", 0);


        pinCode = getIntent().getStringExtra("Pin");

        // Photo views behind the buttons
        for (int i = 0; i < pinDotViews.length; i++) {
            pinDotViews[i] = new ImageView(activity);
            pinDotViews[i].setId(i);
            pinDotViews[i].setTag(i);
            // Widths of exactly 720, 1080 or 540 pixels have their own table. Other widths scale
            // the 720 one.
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
                // Multiplying before dividing keeps integer precision. At 1440 pixels the side is
                // 1440*135/720 = 270, and every margin doubles.
                layoutParams.setMargins(screenWidth * AppConstants.ROUND_LEFT_720[i] / 720, screenWidth * AppConstants.ROUND_TOP_720[i] / 720, 0, 0);
                pinDotViews[i].setLayoutParams(layoutParams);
            }
            // Tiles go in before the buttons, so each same-sized button added later draws over its
            // tile.
            roundPinLayout.addView(pinDotViews[i]);


        }


        String[] uriPathArray = readStringArray("URI_PATH_ARRAY", getApplicationContext());

        // An empty array means no stored photos, so every tile stays blank. A null item blanks
        // only its own tile.
        if (uriPathArray.length > 0) {
            for (int i = 0; i < uriPathArray.length; i++) {
                if (uriPathArray[i] == null)
                    pinDotViews[i].setImageBitmap(null);
                else {

                    // The photo at URI i is cut to the selected shape's mask and placed on tile i.
                    Bitmap bitmap = BitmapHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(uriPathArray[i])),
                            shapeStyles.getHeartMaskBitmap(shapePosition));
                    pinDotViews[i].setImageBitmap(bitmap);
                }
            }
        }


        //for buttons
        for (int i = 0; i < numberButtons.length; i++) {
            numberButtons[i] = new ImageView(activity);
            // The frame list must hold at least ten bitmaps, because entry i becomes button i's
            // face.
            ArrayList<Bitmap> frameBitmaps = shapeStyles.getFrameBitmaps(shapePosition);
            numberButtons[i].setImageBitmap(frameBitmaps.get(i));


            numberButtons[i].setBackground(shapeStyles.getShapeHoverDrawable(shapePosition));


            // The view ID equals the digit, and the click switch below relies on that.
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

            numberButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case 0:
                            // The guard caps the entry at PIN_LENGTH, so extra taps on a full
                            // entry append nothing.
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
                    // Only the dot for the current length is filled. For example, the second digit
                    // fills dot 2 and leaves dot 1 as it was.
                    updatePinDots(pinEditText.getText().length());

                    // On the fourth digit the entry is compared with the PIN the first screen
                    // saved under prf_set_round_pin_code. An absent value reads as empty and
                    // cannot equal four digits.
                    if (pinEditText.getText().length() == PIN_LENGTH) {

                        String temppass = PrefUtils.getString(getApplicationContext(), "prf_set_round_pin_code", "");

                        // The entry holds only digits, so ignoring case gives the same result as
                        // an exact comparison.
                        if (temppass.equalsIgnoreCase(pinEditText.getText().toString())) {
                            // Marks a PIN as set and writes the round shape flag true. The six
                            // other lock type flags written below are set false, so among these
                            // only the round shape lock is on.
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_pin", true);

                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", true);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
                            // The ad is requested before finish. The toast below uses the
                            // application context, which stays valid after this activity has
                            // finished.
                            showAd();
                            finish();

                            Toast.makeText(getApplicationContext(), "Set Passcode Successfully", Toast.LENGTH_SHORT).show();


                        } else {
                            // A mismatch empties the buffer and all four dots. The stored PIN is
                            // kept, so the retry is checked against the same value.
                            clearPin();
                            pinEditText.setText("");
                            Toast.makeText(getApplicationContext(), "Passcode not matched. Try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }


            });
        }


    }


    /**
     * Reads an array stored as a key_size count plus one key_<index> string per item in the
     * preferencename file. A missing size gives an empty array, and a missing item stays null.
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
     * Fills only the dot for the given length. Lengths 0 or above 4 change nothing, and clearPin
     * empties the dots.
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
     * Resets all four dots and the buffer, so the next tap starts again at dot 1.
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
        switch (v.getId()) {
            case R.id.txt_Clear:
                clearPin();
                break;

            // Nothing is written to preferences here, so the earlier lock settings stay as they
            // were. An ad is still shown on the way out.
            case R.id.txt_Cancel:
                pinEditText.setText("");
                showAd();
                finish();

                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving with back also goes through showAd.
        showAd();
        finish();
    }

    /*Interstitial ad(AdMob)*/
    private void loadInterstitial() {
        // Ads can be switched off with the isAdVisible boolean resource, and then no interstitial
        // is created.
        boolean isAdVisible = getResources().getBoolean(R.bool.isAdVisible);
        if (!isAdVisible)
            return;

        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));

        // Loading runs in the background. showAd shows the interstitial only once isLoaded reports
        // true, and both listener callbacks below do nothing.
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

        });
    }

    /*Update startApp ad counters*/
    private void updateAdCounter() {
        // Counting runs only while MitSplash is below 10. MitSplash rises with each StartApp ad
        // shown and resets to 0 with each interstitial, so ten StartApp ads in a row with no
        // interstitial stop this counter.
        int mitSplashCount = RewardPrefs.getMitSplash(activity);

        if (mitSplashCount < 10) {
            int splashCount = RewardPrefs.getSplash(activity);

            // Splash runs 0, 1, and on up to gridMax, one step per call. The call after it reaches
            // gridMax sets it back to 0.
            if (splashCount == RewardPrefs.gridMax) {
                RewardPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                splashCount += 1;
                RewardPrefs.setSplash(activity, splashCount);
            }
        }
    }

    /*Show ads Manager*/
    public void showAd() {
        // Reads the same resource as loadInterstitial, so interstitialAd exists whenever this
        // branch is taken.
        boolean isAdVisible = activity.getResources().getBoolean(R.bool.isAdVisible);
        if (isAdVisible) {
            // A loaded interstitial takes priority over StartApp.
            if (interstitialAd.isLoaded()) {
                // RewardG counts the interstitials shown. Both branches show the ad and zero
                // MitSplash. The count grows by one per show and returns to 0 on the show after it
                // has reached rewardMax.
                if (RewardPrefs.getRewardG(activity) == RewardPrefs.rewardMax) {
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    RewardPrefs.setMitSplash(activity, 0);
                    int rewardGCount = RewardPrefs.getRewardG(activity);
                    rewardGCount += 1;
                    RewardPrefs.setRewardG(activity, rewardGCount);
                }
            } else {
                // Without a loaded interstitial, the Reward counter decides. At splashMax a
                // rewarded video is tried instead of the plain StartApp ad.
                if (RewardPrefs.getReward(activity) == RewardPrefs.splashMax) {
                    showRewardedAd();
                } else {
                    // Each time onReceiveAd runs, both the Reward and MitSplash counters
                    // advance, moving Reward toward splashMax.
                    startAppAd.loadAd(new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {

                            // The ad is shown only once it has been received, and only then do the
                            // counters move.
                            startAppAd.showAd();
                            int rewardCount = RewardPrefs.getReward(activity);
                            RewardPrefs.setReward(activity, rewardCount + 1);
                            int mitSplashCount = RewardPrefs.getMitSplash(activity);
                            RewardPrefs.setMitSplash(activity, mitSplashCount + 1);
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
     * Uses a fresh StartAppAd on each call. Its onReceiveAd resets Reward to 0, so the count toward
     * splashMax starts again.
     */
    private void showRewardedAd() {
        final StartAppAd rewardAd = new StartAppAd(activity);
        // The completion callback does nothing. Reward is reset when the video is received, not
        // when it ends.
        rewardAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });
        // If the video fails to load, Reward stays at splashMax. Each later showAd without a
        // loaded interstitial then tries the rewarded video again.
        rewardAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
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
