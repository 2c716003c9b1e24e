/*
 * Second step of setting a shape pattern: it checks a pattern drawn on Lock9View against the one
 * passed by PatternLockSetActivity in the STR_PATTERN extra. On a case-insensitive match it turns
 * on the pin and shape-pattern flags, turns off the other lock-style flags, stores the pattern
 * under prf_shape_pattern_style, and then shows an ad and finishes. onCreate starts StartApp,
 * updates the ad counters and begins loading an AdMob interstitial before building the views, so
 * showAd can use the interstitial when the user leaves. showAd uses the loaded interstitial if
 * there is one, otherwise a StartApp ad or a rewarded video, and counts each kind in RewardPrefs.
 */
package quavatec.lock.screen.train.activity.shapepattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;

import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.MitUtils.RewardPrefs;
import quavatec.lock.screen.train.utils.BitmapHelper;
import quavatec.lock.screen.train.utils.Lock9View;
import quavatec.lock.screen.train.utils.PrefUtils;

public class PatternLockConfirmActivity extends Activity implements View.OnClickListener {
    private static final String logTag = "ConfirmPatternActivity_";

    ImageView backButton;
    TextView resetPatternText;
    Lock9View patternView;
    ImageView backgroundImage;

    int screenHeight;
    int screenWidth;

    /**
     * Pattern drawn in the first step, read from the STR_PATTERN extra.
     */
    String expectedPattern;
    BitmapHelper backgroundHelper;

    Activity activity;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pattern_lock_confirm);
        activity = this;
        // The SDK is initialised here before the StartAppAd instance is created.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // The counters are updated once each time this screen is created.
        updateAdCounters();
        // loadInterstitialAd reuses this single AdRequest, so it has to be built first.
        adRequest = new AdRequest.Builder().build();
        loadInterstitialAd();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        backgroundHelper = new BitmapHelper(this);

        initViews();
        setupPatternView();
    }


    private void initViews() {
        backgroundImage = (ImageView) findViewById(R.id.img_PatternLockSet_Background);
        backButton = (ImageView) findViewById(R.id.btn_back);
        resetPatternText = (TextView) findViewById(R.id.txt_ResetPattern);
        patternView = (Lock9View) findViewById(R.id.lock_9_view);


        resetPatternText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupPatternView() {
        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());
        try {
            // Sets the static PrefUtils.patternLockActive flag before the callback is attached.
            PrefUtils.patternLockActive = true;
            expectedPattern = getIntent().getStringExtra("STR_PATTERN");
            patternView.setCallBack(new Lock9View.PatternCallback() {

                @Override
                public void onPatternComplete(String pattern) {

                    // The comparison ignores case; on a mismatch expectedPattern is kept, so the
                    // user can try again without going back to the first step.
                    if (expectedPattern.equalsIgnoreCase(pattern)) {

                        // Among the flags written here, only prf_set_pin and
                        // prf_set_shape_pattern_lock are set to true; each of the other lock
                        // styles is set to false.
                        PrefUtils.setBoolean(getApplicationContext(), "prf_set_pin", true);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", true);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);

                        PrefUtils.setBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_pin_lock_photo", false);

                        PrefUtils.setString(getApplicationContext(), "prf_shape_pattern_style", pattern);
                        // The ad is requested before finish(). A StartApp ad is loaded
                        // asynchronously and only shown in its callback.
                        showAd();
                        finish();
                        Toast.makeText(getApplicationContext(), "Set Pattern Successfully ", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Pattern not matched. Try again", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                showAd();
                finish();
                break;
            case R.id.txt_ResetPattern:
                // Reset returns to the first step and finishes this screen, so no confirm screen
                // is left in the back stack.
                startActivity(new Intent(getApplicationContext(), PatternLockSetActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showAd();
        finish();
    }
    private void loadInterstitialAd() {

        // This resource flag controls all ad work. When it is false, interstitialAd is never
        // created and showAd returns without doing anything, because it checks the same flag.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            // The listener is attached after loadAd is called, and both of its callbacks only call
            // the superclass.
            interstitialAd.loadAd(adRequest);

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }
            });
        }
    }
    // Cycles the splash counter while fewer than 10 StartApp ads were shown since the last interstitial
    private void updateAdCounters() {
        if (RewardPrefs.getMitSplash(activity) < 10) {
            // Each call increases the splash counter by one, and the call after it equals
            // RewardPrefs.gridMax resets it to 0.
            if (RewardPrefs.getSplash(activity) == RewardPrefs.gridMax) {
                RewardPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                RewardPrefs.setSplash(activity, RewardPrefs.getSplash(activity) + 1);
            }
        }
    }
    // Shows the loaded interstitial, otherwise falls back to a StartApp ad or a rewarded video
    public void showAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // Both branches show the interstitial and reset MitSplash to 0. RewardG counts
                // interstitials shown and goes back to 0 on the show after it has reached
                // rewardMax.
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


                // When the StartApp count in Reward equals splashMax, a rewarded video is tried
                // instead, and Reward is reset to 0 once that video loads.
                if (RewardPrefs.getReward(activity) == RewardPrefs.splashMax) {
                    showRewardedAd();
                } else {

                    // The StartApp ad is loaded on demand, and the counters only go up when an ad
                    // is received and shown. A failed load changes nothing.
                    startAppAd.loadAd(new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            RewardPrefs.setReward(activity, RewardPrefs.getReward(activity) + 1);

                            // MitSplash counts StartApp ads shown since the last interstitial;
                            // updateAdCounters compares it with 10 and an interstitial show resets
                            // it.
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
    private void showRewardedAd() {
        // Uses a separate StartAppAd instance from startAppAd, and its video-completed callback
        // does nothing.
        final StartAppAd rewardedVideo = new StartAppAd(activity);
        rewardedVideo.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });
        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardedVideo.showAd();
                // Reward is reset only when a video is actually received, so after a failed load
                // the next showAd tries a rewarded video again.
                RewardPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {

            }

        });
    }
}
