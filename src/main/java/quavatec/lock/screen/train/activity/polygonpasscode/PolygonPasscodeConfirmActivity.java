/*
 * Confirms a four-digit passcode, passed in from an earlier screen, by having the user tap it
 * again on ten shape-framed buttons laid over a background image. setupPinViews builds two stacked
 * sets of ten views at the same positions: masked photos loaded from saved URIs underneath, and
 * clickable frame images on top. While fewer than four digits are entered, each tap appends its
 * digit to a hidden EditText and fills the matching indicator dot; at four digits the entry is
 * compared with the "CirclePin" intent extra. A match writes preference flags that select this
 * lock type, then shows an ad and finishes, while a mismatch resets the dots and the input. Cancel
 * and back also pass through showAd, whose RewardPrefs counters updateAdCounter also advances once
 * per creation.
 */
package quavatec.lock.screen.train.activity.polygonpasscode;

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
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.MitUtils.RewardPrefs;
import quavatec.lock.screen.train.MitUtils.encryptedassets.ThemeImageProvider;
import quavatec.lock.screen.train.utils.AppConstants;
import quavatec.lock.screen.train.utils.BitmapHelper;
import quavatec.lock.screen.train.utils.BitmapLoader;
import quavatec.lock.screen.train.utils.PrefUtils;

public class PolygonPasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String logTag = "CirclePinLockActivity_";
    /**
     * Number of digits that ends input and triggers the comparison; updateDots and the four
     * pinRound dot views are built around exactly four.
     */
    public static final int PIN_LENGTH = 4;
    int screenHeight;
    int screenWidth;
    EditText pinInput;
    RelativeLayout pinLayout;
    /**
     * Clickable frame buttons indexed by digit; each one's id and tag are set to its index, so the
     * click handler's switch on the view id yields the digit pressed.
     */
    ImageView[] pinButtons = new ImageView[10];
    /**
     * Photo views placed at the same positions as pinButtons and added to the layout first, so
     * each photo sits under its button.
     */
    ImageView[] shapeViews = new ImageView[10];
    ImageView backgroundView;
    BitmapHelper bitmapHelper;
    TextView clearButton;
    TextView cancelButton;
    /**
     * Passcode to be matched, read from the "CirclePin" intent extra in setupPinViews.
     */
    String circlePin;
    Activity activity;
    /**
     * Index of the chosen shape, read from preferences with a default of 0; it picks the mask,
     * frame bitmaps and hover drawable from themeProvider.
     */
    int shapePosition;
    StartAppAd startAd;
    ImageView pinRound1;
    ImageView pinRound2;
    ImageView pinRound3;
    ImageView pinRound4;

    ThemeImageProvider themeProvider;
    InterstitialAd interstitialAd;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_polygon_passcode_confirm);
        activity = this;
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAd = new StartAppAd(activity);
        // Runs once per creation, so the splash counter advances each time this screen opens,
        // ahead of any showAd call.
        updateAdCounter();
        // The request must exist before loadInterstitial, which passes it to loadAd.
        adRequest = new AdRequest.Builder().build();
        loadInterstitial();
        // Screen size is read before setupPinViews, which picks the button size and margin table
        // by the exact pixel width.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        this.bitmapHelper = new BitmapHelper(this);
        this.themeProvider = new ThemeImageProvider(this);
        // bindViews must run first: setupPinViews uses pinLayout, backgroundView, pinInput and the
        // dot views it finds.
        bindViews();
        setupPinViews();
    }

    private void bindViews() {
        pinLayout = (RelativeLayout) findViewById(R.id.rel_circle_pin_confirm);
        pinInput = (EditText) findViewById(R.id.edt_circle_pin_code);
        // The EditText is never shown; it only buffers the typed digits, and its length drives the
        // dots and the match check.
        pinInput.setVisibility(View.GONE);
        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);
        backgroundView = (ImageView) findViewById(R.id.img_PolygonPinLock_Background);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        pinRound1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinRound2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinRound3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinRound4 = (ImageView) findViewById(R.id.pin_code_round4);
    }

    private void setupPinViews() {
        backgroundView.setImageBitmap(this.bitmapHelper.getBackgroundBitmap());
        this.shapePosition = PrefUtils.getInt(getApplicationContext(), "prf_selected_polygonpinlock_shape_position", 0);
        // Compared with equalsIgnoreCase once four digits are entered.
        circlePin = getIntent().getStringExtra("CirclePin");
        // Button positions are defined for 540, 720 and 1080 px wide screens; others scale 720.
        for (int i = 0; i < shapeViews.length; i++) {
            shapeViews[i] = new ImageView(this);
            shapeViews[i].setId(i);
            shapeViews[i].setTag(i);
            if (screenWidth == 720) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(135, 135);
                params.setMargins(AppConstants.POLYGON_LEFT_720[i], AppConstants.POLYGON_TOP_720[i], 0, 0);
                shapeViews[i].setLayoutParams(params);
            }
            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(210, 210);
                params.setMargins(AppConstants.POLYGON_LEFT_1080[i], AppConstants.POLYGON_TOP_1080[i], 0, 0);
                shapeViews[i].setLayoutParams(params);
            }
            if (screenWidth == 540) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(75, 75);
                params.setMargins(AppConstants.POLYGON_LEFT_540[i], AppConstants.POLYGON_TOP_540[i], 0, 0);
                shapeViews[i].setLayoutParams(params);
            }
            if (screenWidth != 720 && screenWidth != 1080 && screenWidth != 540) {
                // Any other width takes the 720 layout, scaled to the screen.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth * 135 / 720, screenWidth * 135 / 720);
                // Margins are multiplied before dividing to limit integer truncation; on a 600 px
                // wide screen the size is 600*135/720 = 112 (112.5 truncated), and a hypothetical
                // left margin of 100 becomes 83.
                params.setMargins(screenWidth * AppConstants.POLYGON_LEFT_720[i] / 720, screenWidth * AppConstants.POLYGON_TOP_720[i] / 720, 0, 0);
                shapeViews[i].setLayoutParams(params);
            }
            // Children added later draw above earlier ones in a RelativeLayout, so adding every
            // photo before any button keeps the frames on top.
            pinLayout.addView(shapeViews[i]);
        }
        // Yields an empty array when no size was saved, which skips the photo loop and leaves
        // every photo slot blank.
        String[] uriPaths = loadStringArray("POLYGON_URI_PATH_ARRAY", getApplicationContext());

        if (uriPaths.length > 0) {
            for (int i = 0; i < uriPaths.length; i++) {
                // A missing entry leaves that digit's slot with no photo rather than failing the
                // URI parse.
                if (uriPaths[i] == null) {
                    shapeViews[i].setImageBitmap(null);
                } else {
                    // Loads the saved image from its URI and cuts it to the selected shape's mask,
                    // so the photo shows through the frame above it.
                    Bitmap shape=BitmapHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(uriPaths[i])), this.themeProvider.getHeartMaskBitmap(this.shapePosition));
                    shapeViews[i].setImageBitmap(shape);
                }
            }
        }
        for (int i = 0; i < pinButtons.length; i++) {
            pinButtons[i] = new ImageView(this);
            // Fetched again on each pass; get(i) needs the list to hold at least ten bitmaps, one
            // frame per digit.
            ArrayList<Bitmap> passcodeViewsBitmaps = themeProvider.getFrameBitmaps(this.shapePosition);
            pinButtons[i].setImageBitmap(passcodeViewsBitmaps.get(i));
            // The hover drawable sits behind the frame bitmap as the button's background.
            pinButtons[i].setBackground(this.themeProvider.getShapeHoverDrawable(this.shapePosition));
            // The id doubles as the digit: the listener below switches on view.getId() from 0 to
            // 9.
            pinButtons[i].setId(i);
            pinButtons[i].setTag(i);
            pinButtons[i].setClickable(true);
            if (screenWidth == 720) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(135, 135);
                params.setMargins(AppConstants.POLYGON_LEFT_720[i], AppConstants.POLYGON_TOP_720[i], 0, 0);
                pinButtons[i].setLayoutParams(params);
            }
            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(210, 210);
                params.setMargins(AppConstants.POLYGON_LEFT_1080[i], AppConstants.POLYGON_TOP_1080[i], 0, 0);
                pinButtons[i].setLayoutParams(params);
            }
            if (screenWidth == 540) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(75, 75);
                params.setMargins(AppConstants.POLYGON_LEFT_540[i], AppConstants.POLYGON_TOP_540[i], 0, 0);
                pinButtons[i].setLayoutParams(params);
            }
            if (screenWidth != 720 && screenWidth != 1080 && screenWidth != 540) {
                // Any other width takes the 720 layout, scaled to the screen.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth * 135 / 720, screenWidth * 135 / 720);
                params.setMargins(screenWidth * AppConstants.POLYGON_LEFT_720[i] / 720, screenWidth * AppConstants.POLYGON_TOP_720[i] / 720, 0, 0);
                pinButtons[i].setLayoutParams(params);
            }
            pinLayout.addView(pinButtons[i]);
            pinButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each case appends its digit only while fewer than PIN_LENGTH are entered;
                    // the fourth digit always ends in either finish or a reset below, so the cap
                    // mostly guards repeated taps.
                    switch (view.getId()) {
                        case 0:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("0");
                            }
                            break;
                        case 1:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("1");
                            }
                            break;
                        case 2:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("2");
                            }
                            break;
                        case 3:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("3");
                            }
                            break;
                        case 4:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("4");
                            }
                            break;
                        case 5:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("5");
                            }
                            break;
                        case 6:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("6");
                            }
                            break;
                        case 7:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("7");
                            }
                            break;
                        case 8:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("8");
                            }
                            break;
                        case 9:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("9");
                            }
                            break;
                    }
                    // Passes the new length, e.g. 3 after a third digit, which fills only the
                    // third dot; earlier dots stay filled from previous taps.
                    updateDots(pinInput.getText().length());
                    if (pinInput.getText().length() == PIN_LENGTH) {
                        // Both strings hold digits only, so the case-insensitive compare acts as
                        // an exact match; entering 1234 against a CirclePin of 1234 takes this
                        // branch.
                        if (circlePin.equalsIgnoreCase(pinInput.getText().toString())) {
                            // Marks a pin as set and this polygon lock as chosen, and sets every
                            // other lock-type flag listed here to false.
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_pin", true);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", true);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                            PrefUtils.setBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
                            showAd();
                            finish();
                            Toast.makeText(getApplicationContext(), "Set Passcode Successfully", Toast.LENGTH_SHORT).show();
                            // Returning skips the mismatch handling below once the passcode has
                            // matched.
                            return;
                        }
                        // On a mismatch all four dots go back to empty and the buffer is cleared,
                        // so the next tap starts a fresh four-digit entry.
                        clearPin();
                        pinInput.setText("");
                        Toast.makeText(getApplicationContext(), "Passcode not matched. Try again", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Reads an array saved as a count under key + "_size" and items under key + "_0", key + "_1"
     * and so on, from the "preferencename" file; with a stored size of 2 it reads two items, any
     * missing item comes back null, and a missing size gives an empty array.
     */
    public String[] loadStringArray(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        int size = prefs.getInt(key + "_size", 0);
        String[] array = new String[size];
        for (int i = 0; i < size; i++) {
            array[i] = prefs.getString(key + "_" + i, null);
        }
        return array;
    }

    /**
     * Fills only the dot whose position equals the length, so earlier dots must already be filled
     * from earlier calls; 0 or any length above 4 changes nothing, and emptying the dots is left
     * to clearPin.
     */
    public void updateDots(int length) {
        if (length == 1) {
            pinRound1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 2) {
            pinRound2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 3) {
            pinRound3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 4) {
            pinRound4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }


    /**
     * Resets all four dots to the empty drawable and empties the hidden buffer; it is used both by
     * the Clear button and after a mismatch.
     */
    public void clearPin() {
        pinRound1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinInput.setText("");
    }

    @Override
    public void onClick(View view) {
        // Handles only the Clear and Cancel text views; digit buttons have their own listener.
        // Clear stays on this screen, while Cancel shows an ad and closes it.
        switch (view.getId()) {
            case R.id.txt_Cancel:
                showAd();
                finish();
                return;
            case R.id.txt_Clear:
                clearPin();
                return;
            default:
                return;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back leaves the same way as Cancel, showing an ad on the way out.
        showAd();
        finish();
    }

    private void loadInterstitial() {
        // interstitialAd is created only when isAdVisible is true; showAd checks the same flag
        // before using it, so the field is never read while unset.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            // Both callbacks are empty; readiness is checked later through isLoaded in showAd.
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
     * Works only while MitSplash is below 10: the Splash counter rises by one per call and goes
     * back to 0 on the call after it reaches gridMax. Once MitSplash reaches 10 the counter
     * freezes until showAd's interstitial path resets MitSplash.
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

    /**
     * Order of preference is a loaded interstitial, then a rewarded video once the Reward count
     * reaches splashMax, then a StartApp ad. Only the interstitial path resets getMitSplash
     * to 0, which reopens the gate in updateAdCounter.
     */
    public void showAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // RewardG cycles: when it equals rewardMax it is reset to 0 before showing;
                // otherwise it is raised by one after showing. With a hypothetical rewardMax of 3
                // it would go 0, 1, 2, 3, then back to 0.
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
                showRewardedVideo();
            } else {
                // StartApp fallback when no interstitial is ready and the rewarded-video count has
                // not been reached; counters change only after an ad arrives, so a failed load
                // leaves them as they were.
                startAd.loadAd(new AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ad) {
                        startAd.showAd();
                        // Reward climbs toward splashMax, which switches later calls to the
                        // rewarded video, while MitSplash climbs toward the limit of 10 checked in
                        // updateAdCounter.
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
     * Uses a fresh StartAppAd in rewarded-video mode, separate from startAd; the completion
     * callback does nothing, so the reward counter is reset as soon as the video is received, not
     * when it has been watched.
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
                // Reset only on a received video; after a failed load Reward stays at
                // splashMax, so the next showAd tries the video again.
                RewardPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }
}
