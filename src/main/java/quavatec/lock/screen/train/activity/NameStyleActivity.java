/*
 * Lets the user set the lock screen's display name, font and name color, each saved through
 * PrefUtils under its own preference key. The name dialog is prefilled from the saved value; the
 * font dialog lists AppConstants.FONT_NAMES; the color picker starts from the saved color and
 * refreshes the preview swatch on OK. onCreate also initializes StartApp, advances the RewardPrefs
 * counters and loads AdMob native and interstitial ads with one shared AdRequest. Both exits, the
 * back arrow and the system back key, call showBackAd before finishing. showBackAd picks an
 * interstitial, a StartApp ad or a rewarded video based on those counters.
 */
package quavatec.lock.screen.train.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;

import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.adapter.FontListAdapter;
import quavatec.lock.screen.train.MitUtils.RewardPrefs;
import quavatec.lock.screen.train.utils.AppConstants;
import quavatec.lock.screen.train.utils.PrefUtils;

public class NameStyleActivity extends AppCompatActivity implements View.OnClickListener {

    Activity activity;
    RelativeLayout nameContainer, fontStyleContainer, colorContainer;
    ImageView colorPreview;
    TextView nameText;
    ImageView backButton;
    /**
     * Built once in onCreate and reused by both the native view and the interstitial in loadAds.
     */
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    NativeExpressAdView nativeAdView;
    /**
     * Created in onCreate and used by showBackAd's fallback; showRewardedAd creates its own
     * separate instance.
     */
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lock_screen_name_style);
        activity = NameStyleActivity.this;
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // Advances the splash counters on each creation of this activity, before any ad is
        // requested.
        updateAdCounter();
        adRequest = new AdRequest
                .Builder()
                .build();
        // initViews must run before loadAds, because loadAds uses nativeAdView, which is looked up
        // in initViews.
        initViews();
        loadAds();
    }

    private void initViews() {
        nativeAdView = (NativeExpressAdView) findViewById(R.id.native_adsview);
        nameContainer = (RelativeLayout) findViewById(R.id.rel_SetName);
        fontStyleContainer = (RelativeLayout) findViewById(R.id.rel_SetNameFontStyle);
        colorContainer = (RelativeLayout) findViewById(R.id.rel_SetNameColor);
        colorPreview = (ImageView) findViewById(R.id.img_SelNameColor);
        nameText = (TextView) findViewById(R.id.txt_SetName);
        backButton = (ImageView) findViewById(R.id.btn_back);

        nameText.setOnClickListener(this);
        fontStyleContainer.setOnClickListener(this);
        colorContainer.setOnClickListener(this);
        backButton.setOnClickListener(this);
        loadSavedName();
        // Runs on every open, so a first visit with no stored color saves white before the swatch
        // is painted.
        applyColorPreview();
    }

    private void loadSavedName() {
        String savedName = PrefUtils.getString(getApplicationContext(),
                "prf_set_dis_lock_name", "");

        // An empty stored name only changes the display; the preference stays empty.
        if (savedName.length() != 0) {
            nameText.setText(savedName);
        } else
            nameText.setText("Slide To Unlock");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // The back arrow follows the same ad path as the system back key, then closes the
                // screen.
                showBackAd();
                finish();
                break;
            case R.id.txt_SetName:
                showNameDialog();
                break;
            case R.id.rel_SetNameFontStyle:
                showFontDialog();
                break;

            case R.id.rel_SetNameColor:
                showColorDialog();
                break;

            default:
                break;
        }
    }

    public void showNameDialog() {
        try {
            final Dialog dialog = new Dialog(NameStyleActivity.this,
                    R.style.ThemeOverlay_AppCompat_Dialog_Alert);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_user_name);
            final EditText nameInput = (EditText) dialog.findViewById(R.id.edt_displayName);
            TextView okButton = (TextView) dialog.findViewById(R.id.dialogbtnok);
            TextView cancelButton = (TextView) dialog.findViewById(R.id.dialogbtncan);
            String savedName = PrefUtils.getString(getApplicationContext(),
                    "prf_set_dis_lock_name", "");

            if (savedName.length() != 0) {
                // When no name is saved, the field is prefilled with the default text, so pressing
                // OK without editing stores "Slide To Unlock" as a real saved name.
                nameInput.setText(savedName);
            } else
                nameInput.setText("Slide To Unlock");

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String displayNameVal = nameInput.getText().toString();

                    // Empty input clears the saved name, and nameText shows the default at once,
                    // as it does on the next load.
                    if (displayNameVal.length() != 0) {
                        PrefUtils.setString(getApplicationContext(),
                                "prf_set_dis_lock_name", displayNameVal);

                        nameText.setText(displayNameVal);
                        Toast.makeText(getApplicationContext(),
                                "Set Name Successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        PrefUtils.setString(getApplicationContext(),
                                "prf_set_dis_lock_name", "");
                        nameText.setText("Slide To Unlock");
                    }
                    // Dismissed in both branches, so the dialog closes whether the name was saved
                    // or cleared.
                    dialog.dismiss();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFontDialog() {
        try {
            final Dialog dialog = new Dialog(NameStyleActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_name_sel_font);
            ListView fontList = (ListView) dialog.findViewById(R.id.lvNameFont);
            // The adapter and the click handler both read FONT_NAMES, which keeps row positions
            // and stored font names aligned.
            fontList.setAdapter(new FontListAdapter(this, AppConstants.FONT_NAMES));
            fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes FONT_NAMES, the same array that backs the list, so the
                    // saved font matches the tapped row. The font is only stored here, not applied
                    // to nameText.
                    PrefUtils.setString(getApplicationContext(),
                            "prf_set_name_font_style", AppConstants.FONT_NAMES[position]);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showColorDialog() {
        try {
            com.flask.colorpicker.builder.ColorPickerDialogBuilder.with(this)
                    .setTitle("Choose color")
                    .initialColor(PrefUtils.getInt(getApplicationContext(),
                            "prf_set_name_color", 0))
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .showAlphaSlider(false)
                    .setOnColorSelectedListener(new com.flask.colorpicker.OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {
                        }
                    })
                    .setPositiveButton("OK", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            // Only OK saves a color; Cancel and dismissing the dialog leave the
                            // preference and the swatch unchanged.
                            PrefUtils.setInt(getApplicationContext(),
                                    "prf_set_name_color", selectedColor);
                            applyColorPreview();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .build()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyColorPreview() {
        try {
            // A stored 0 counts as unset and is replaced by Color.WHITE, so after this runs the
            // saved color is never 0.
            if (PrefUtils.getInt(getApplicationContext(),
                    "prf_set_name_color", 0) == 0) {
                PrefUtils.setInt(getApplicationContext(), "prf_set_name_color", Color.WHITE);
            }

            // Reads the preference again after the possible write, so the swatch shows white
            // rather than 0 on the first run.
            colorPreview.setBackgroundColor(PrefUtils.getInt(getApplicationContext(), "prf_set_name_color", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; showBackAd and finish follow it.
        super.onBackPressed();
        showBackAd();
        finish();
    }

    private void loadAds() {
        // The isAdVisible resource gates all ad work. When it is false, interstitialAd stays null,
        // and showBackAd checks the same flag before touching it.
        boolean isAdVisible = getResources().getBoolean(R.bool.isAdVisible);
        if (isAdVisible) {
            // The listener hides the native view when loading fails and shows it once an ad
            // arrives.
            nativeAdView.loadAd(adRequest);
            nativeAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    nativeAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    nativeAdView.setVisibility(View.VISIBLE);
                }
            });
            // prepare the interstitial ad
            interstitialAd = new InterstitialAd(activity);
            // The interstitial's ad unit id comes from the INTERSTIAL_ID string resource, and it
            // loads with the shared adRequest.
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

    private void updateAdCounter() {
        // Acts only while MitSplash is below 10. Splash then counts up by one per call and wraps
        // to 0 once it equals gridMax; with a gridMax of 3, successive calls give 1, 2, 3, 0. At
        // 10 or more, Splash is left as it is.
        if (RewardPrefs.getMitSplash(activity) < 10) if (RewardPrefs.getSplash(activity) == RewardPrefs.gridMax) {
            RewardPrefs.setSplash(activity, 0);
        } else {
            StartAppAd.disableSplash();
            RewardPrefs.setSplash(activity, RewardPrefs.getSplash(activity) + 1);
        }
    }

    public void showBackAd() {
        boolean isAdVisible = getResources().getBoolean(R.bool.isAdVisible);
        if (isAdVisible) {
            //if interstitial is loaded, show ad
            if (interstitialAd.isLoaded()) {
                // RewardG counts interstitial shows. Both branches show the ad and reset MitSplash
                // to 0; at rewardMax the count wraps to 0, otherwise it grows by one. With
                // rewardMax 2, RewardG goes 1, 2, 0.
                if (RewardPrefs.getRewardG(activity) == RewardPrefs.rewardMax) {
                    // Resetting MitSplash to 0 lets updateAdCounter advance Splash again on the
                    // next create.
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, 0);
                    interstitialAd.show();
                } else {

                    interstitialAd.show();
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, RewardPrefs.getRewardG(activity) + 1);
                }

            } else  {
                // Fallback when no interstitial is ready. At splashMax the rewarded ad is tried;
                // otherwise Reward and MitSplash grow only inside onReceiveAd, so they are
                // unchanged unless that callback runs.
                if (RewardPrefs.getReward(activity) == RewardPrefs.splashMax) {
                    showRewardedAd();
                } else {
                    // load a StartApp ad and show it once received
                    startAppAd.loadAd(new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
                        @Override
                        public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad mAds) {
                            startAppAd.showAd();
                            // Each received StartApp ad moves Reward one step toward splashMax and
                            // adds one to MitSplash; once MitSplash reaches 10, updateAdCounter
                            // stops changing Splash until an interstitial resets it.
                            RewardPrefs.setReward(activity, RewardPrefs.getReward(activity) + 1);
                            RewardPrefs.setMitSplash(activity, RewardPrefs.getMitSplash(activity) + 1);
                        }

                        @Override
                        public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                        }
                    });
                }
            }
        }

    }

    //start app rewarded ads loading main method
    private void showRewardedAd() {
        // A new instance per call. Reward returns to 0 only in onReceiveAd, so until then Reward
        // stays at splashMax and each back press takes this path again.
        final StartAppAd rewardedAd = new StartAppAd(activity);
        rewardedAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });
        rewardedAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad mAds) {
                // Setting Reward to 0 starts the fallback count over, so showBackAd returns to
                // plain StartApp ads until Reward again equals splashMax.
                rewardedAd.showAd();
                RewardPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
            }
        });
    }

}
