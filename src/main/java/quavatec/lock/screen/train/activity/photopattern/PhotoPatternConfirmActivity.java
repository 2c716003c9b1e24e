/*
 * Second step of setting the photo pattern: it takes the first drawing from the "STR_PATTERN"
 * extra and asks the user to draw it again. On a case-insensitive match it sets the lock-type
 * flags so that only the photo pattern lock is on, stores the pattern, may show an ad and closes;
 * on a mismatch it shows a toast and waits. Ads rotate between an interstitial and StartApp ads,
 * using counters kept in RewardPrefs. The counters go up when the screen opens and when an ad is
 * shown on the way out.
 */
package quavatec.lock.screen.train.activity.photopattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

import quavatec.lock.screen.train.MitUtils.RewardPrefs;
import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.utils.BitmapHelper;
import quavatec.lock.screen.train.utils.PhotoLock9View;
import quavatec.lock.screen.train.utils.PrefUtils;

public class PhotoPatternConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    PhotoLock9View patternView;
    ImageView backButton, backgroundView;
    BitmapHelper bitmapUtils;
    TextView resetPatternText;
    /**
     * The first drawing, passed in by PhotoPatternLockActivity.
     */
    String expectedPattern;
    int screenWidth, screenHeight;
    Activity activity;
    StartAppAd startAppAd;

    InterstitialAd interstitialAd;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pattern_confirm);
        activity = this;

        // The SDK is set up before the StartAppAd below is built from the same activity.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        incrementAdCounter();

        // Built before loadInterstitialAd, which passes this request to loadAd.
        adRequest = new AdRequest.Builder().build();
        loadInterstitialAd();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        bitmapUtils = new BitmapHelper(activity);
        findViews();
        setupPatternView();
    }

    private void findViews() {

        backgroundView = (ImageView) findViewById(R.id.img_PhotoPatternLockSet_Background);
        backButton = (ImageView) findViewById(R.id.btn_back);
        resetPatternText = (TextView) findViewById(R.id.txt_PhotoResetPattern);

        patternView = (PhotoLock9View) findViewById(R.id.lock_9_view);

        resetPatternText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupPatternView() {

        backgroundView.setImageBitmap(bitmapUtils.getBackgroundBitmap());

        try {

            PrefUtils.patternLockActive = true;

            expectedPattern = getIntent().getStringExtra("STR_PATTERN");

            patternView.setCallBack(new PhotoLock9View.PatternCallback() {
                @Override
                public void onPatternComplete(String pattern) {
                    // Matching ignores case, so two strings that differ only in letter case count
                    // as the same pattern.
                    if (expectedPattern.equalsIgnoreCase(pattern)) {

                        // Make the photo pattern the only active lock type
                        PrefUtils.setBoolean(getApplicationContext(), "prf_set_pin", true);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", true);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_is_set_shape_pin_lock", false);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_is_set_button_pin_lock", false);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_pin_lock_photo", false);

                        // Stored under the key for the photo pattern, next to the flags above that
                        // make it the active lock.
                        PrefUtils.setString(getApplicationContext(), "prf_photo_pattern_style", pattern);

                        showAdIfNeeded();
                        finish();

                        Toast.makeText(getApplicationContext(), "Set pattern successfully ", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(getApplicationContext(), "Pattern not matched. Try again", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_back:
                showAdIfNeeded();
                finish();
                break;

            case R.id.txt_PhotoResetPattern:
                // Starts the first step again with a fresh drawing, and this confirm screen
                // closes.
                startActivity(new Intent(getApplicationContext(), PhotoPatternLockActivity.class));
                finish();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showAdIfNeeded();
        finish();
    }

    private void loadInterstitialAd() {
        // When isAdVisible is false, interstitialAd stays null; showAdIfNeeded checks the same
        // flag first, so it never reaches isLoaded on a null field.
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
     * While MitSplash is below 10, Splash steps up by one on each opening and goes back to 0 once
     * it equals gridMax, so it cycles 0, 1, …, gridMax, 0.
     */
    private void incrementAdCounter() {
        if (RewardPrefs.getMitSplash(activity) < 10) {
            if (RewardPrefs.getSplash(activity) == RewardPrefs.gridMax) {
                RewardPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                RewardPrefs.setSplash(activity, RewardPrefs.getSplash(activity) + 1);
            }
        }
    }

    // Shows the interstitial if loaded, otherwise a StartApp ad, switching to a rewarded video by stored counters
    public void showAdIfNeeded() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // Both branches show the interstitial and reset MitSplash; they differ only in
                // RewardG, which counts up on each show and goes back to 0 when it reaches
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
                // Once Reward equals splashMax, the rewarded path is taken. Reward and MitSplash
                // are raised only inside the listener passed to startAppAd.loadAd, and Reward returns
                // to 0 only in showRewardedAd's listener.
                if (RewardPrefs.getReward(activity) == RewardPrefs.splashMax) {
                    showRewardedAd();
                } else {
                    startAppAd.loadAd(new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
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

    private void showRewardedAd() {
        // A separate StartAppAd from the field, used only for the rewarded video.
        final StartAppAd startAppAd = new StartAppAd(activity);
        startAppAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });
        startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                startAppAd.showAd();
                // Setting Reward back to 0 makes the next showAdIfNeeded without an interstitial
                // use a normal StartApp ad again.
                RewardPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }
}
