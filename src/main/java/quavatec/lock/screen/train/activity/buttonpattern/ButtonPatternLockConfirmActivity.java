/*
 * Second step of setting a button pattern lock: the user redraws the pattern that
 * ButtonPatternSetActivity passed in the STR_PATTERN extra. A match, ignoring case, saves the
 * pattern, turns the button-pattern lock on and the other lock types off in preferences, shows an
 * ad and closes; a mismatch only shows a toast. onCreate updates a launch counter and, when the
 * isAdVisible resource is true, requests an interstitial; showAd later picks between that
 * interstitial, a StartApp ad and a rewarded video using counters kept in RewardPrefs.
 */
package quavatec.lock.screen.train.activity.buttonpattern;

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
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import quavatec.lock.screen.train.MitUtils.RewardPrefs;
import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.utils.Button9LockView;
import quavatec.lock.screen.train.utils.BitmapHelper;
import quavatec.lock.screen.train.utils.PrefUtils;

public class ButtonPatternLockConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    TextView resetPatternText;

    ImageView backButton;
    ImageView backgroundImage;
    Button9LockView patternLockView;

    int screenWidth, screenHeight;
    Activity activity;
    String pattern;

    BitmapHelper backgroundHelper;
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    StartAppAd adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_button_pattern_lock_confirm);
        activity = ButtonPatternLockConfirmActivity.this;

        // StartApp is initialised and its splash turned off before the StartAppAd used by showAd
        // is created.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        adHelper = new StartAppAd(activity);

        updateAdCounter();
        // adRequest must be built before loadInterstitialAd, which passes it to loadAd.
        adRequest = new AdRequest.Builder().build();
        loadInterstitialAd();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        backgroundHelper = new BitmapHelper(this);

        // Views are bound before setupPatternLock, which sets the background and callback on them.
        findViews();
        setupPatternLock();
    }

    private void findViews() {
        backgroundImage = (ImageView) findViewById(R.id.img_ButtonPatternLockSet_Background);
        backButton = (ImageView) findViewById(R.id.btn_back);
        resetPatternText = (TextView) findViewById(R.id.txt_ButtonResetPattern);
        patternLockView = (Button9LockView) findViewById(R.id.lock_9_view);

        resetPatternText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupPatternLock() {
        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());
        try {
            // Static flag in PrefUtils, set each time this screen prepares its lock view, whether
            // or not the pattern is later confirmed.
            PrefUtils.patternLockActive = true;
            // Pattern drawn on the previous screen; the comparison below depends on it, so this
            // screen expects to be started with that extra.
            pattern = getIntent().getStringExtra("STR_PATTERN");
            patternLockView.setCallBack(new Button9LockView.ButtonPatternCallback() {
                @Override
                public void onPatternComplete(String str) {
                    if (pattern.equalsIgnoreCase(str)) {
                        // Marks a lock as set and selects the button pattern as the lock type; the
                        // six calls after it clear every other lock-type flag so only one type
                        // stays on.
                        PrefUtils.setBoolean(getApplicationContext(), "prf_set_pin", true);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_set_button_pattern_lock", true);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                        PrefUtils.setBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
                        PrefUtils.setString(getApplicationContext(), "prf_button_pattern_style", str);

                        // The ad is requested before finish, and the success toast uses the
                        // application context, so it can still appear after this screen closes.
                        showAd();

                        finish();
                        Toast.makeText(getApplicationContext(), "Set pattern " + "successfully ", Toast.LENGTH_SHORT).show();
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
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_back:
                showAd();
                finish();
                break;

            case R.id.txt_ButtonResetPattern:
                // Reset goes back to the first step without showing an ad, dropping the pattern
                // held here.
                Intent intent = new Intent(getApplicationContext(), ButtonPatternSetActivity.class);
                startActivity(intent);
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
        // Nothing is created when isAdVisible is false, so interstitialAd stays null; showAd
        // checks the same flag before touching it.
        if (getResources().getBoolean(R.bool.isAdVisible)) {

            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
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
    }

    /**
     * Counts launches up to RewardPrefs.gridMax, then wraps back to 0. With a limit of 3, the
     * count runs 1, 2, 3, 0, 1. Nothing changes once the shown count reaches 10.
     */
    private void updateAdCounter() {

        // Counting only happens while MitSplash is below 10; showAd sets MitSplash to 0 after an
        // interstitial and raises it after a StartApp ad.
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
     * Picks one ad per call: the interstitial if loaded, otherwise a rewarded video when the
     * Reward counter equals splashMax, otherwise a StartApp ad. For example, with splashMax of 2
     * and Reward at 0, two calls without an interstitial each show a StartApp ad (Reward 0 to 1,
     * then 1 to 2) and the third requests a rewarded video, which sets Reward back to 0 once it
     * loads.
     */
    public void showAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {

            if (interstitialAd.isLoaded()) {
                int interstialCount = RewardPrefs.getRewardG(activity);
                // At the limit the counter resets to 0 instead of increasing, so it cycles from 0
                // up to rewardMax.
                if (interstialCount == RewardPrefs.rewardMax) {
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    // Each interstitial sets MitSplash to 0, which lets updateAdCounter count
                    // again on later launches.
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, ++interstialCount);
                }

            } else {
                // show reward video here as interstial ad is not loaded
                int rewardVideoCounter = RewardPrefs.getReward(activity);

                if (rewardVideoCounter == RewardPrefs.splashMax) {
                    showRewardedAd();
                } else {
                    adHelper.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {

                            adHelper.showAd();
                            // Counters move only when an ad is actually received; a failed load
                            // leaves them unchanged, so the next call tries the same kind of ad.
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
     * Requests a rewarded video and shows it when it loads; Reward is reset only on success, so
     * after a failed load Reward stays at splashMax and the next showAd call tries the video
     * again.
     */
    private void showRewardedAd() {
        final StartAppAd rewardedAd = new StartAppAd(activity);
        rewardedAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });
        rewardedAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {

            @Override
            public void onReceiveAd(Ad ad) {
                rewardedAd.showAd();
                RewardPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {

            }
        });
    }
}
