/*
 * Settings screen for the lock screen's date and time: a switch stores "prf_is_set_datetime", a
 * font dialog stores a font name and a colour picker stores a colour int, all through PrefUtils.
 * onCreate builds the shared AdRequest before loadAds uses it, and binds views in initViews before
 * initLockSwitch reads them. Leaving by the back button or the back key calls showAd. showAd picks
 * between an AdMob interstitial, a StartApp ad and a StartApp rewarded video, using counters kept
 * in RewardPrefs.
 */
package quavatec.lock.screen.train.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;

import quavatec.lock.screen.train.MitUtils.RewardPrefs;
import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.adapter.FontListAdapter;
import quavatec.lock.screen.train.utils.AppConstants;
import quavatec.lock.screen.train.utils.PrefUtils;

public class DateTimeSetActivity extends AppCompatActivity implements View.OnClickListener
{
    private TextView statusText;
    private SwitchCompat lockSwitch = null;

    ImageView colorPreview;
    ImageView backButton;
    RelativeLayout colorLayout;
    RelativeLayout fontLayout;

    NativeExpressAdView adView;
    AdRequest adRequest;
    Activity activity;
    InterstitialAd interstitialAd;
    /**
     * Created in onCreate and reused by showAd for the StartApp fallback; rewarded videos use a
     * separate instance.
     */
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_date_time_theme_set);

        activity=this;

        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();

        startAppAd = new StartAppAd(activity);

        // Touches only RewardPrefs, so it can run before the layout's views are bound.
        updateAdCounter();

        adRequest=new AdRequest.Builder().build();

        initViews();
        initLockSwitch();

        loadAds();
    }

    /**
     * Must run before initLockSwitch, which reads lockSwitch, statusText and colorPreview found
     * here.
     */
    public void initViews()
    {
        adView=(NativeExpressAdView)findViewById(R.id.native_adsview);

        fontLayout=(RelativeLayout)findViewById(R.id.rel_DateTimeFont);
        lockSwitch = (SwitchCompat) findViewById(R.id.switch_LockDateTime);
        statusText = (TextView) findViewById(R.id.txt_DateTimeLockStatus);

        colorLayout=(RelativeLayout) findViewById(R.id.rel_SetColor);
        colorPreview=(ImageView)findViewById(R.id.img_SelColor);

        backButton=(ImageView) findViewById(R.id.btn_back);

        fontLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    public void initLockSwitch()
    {

        // The switch is set before its listener is attached below, so restoring the saved state
        // does not write it back.
        if (PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_datetime", false))
        {

            lockSwitch.setChecked(true);
            statusText.setText("Current Status : ON");
        }
        else
        {
            lockSwitch.setChecked(false);
            statusText.setText("Current Status : OFF");
        }


        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {

                    PrefUtils.setBoolean(getApplicationContext(), "prf_is_set_datetime", true);
                    statusText.setText("Current Status : ON");
                }
                else {
                    PrefUtils.setBoolean(getApplicationContext(), "prf_is_set_datetime", false);
                    statusText.setText("Current Status : OFF");

                }

            }
        });
        // On first run these write the defaults: white for the colour and the first entry of
        // FONT_NAMES for the font.
        updateColorPreview();
        ensureDefaultFont();
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_back:
                showAd();
                finish();
                break;

            case R.id.rel_DateTimeFont:
                showFontDialog();
                break;

            case R.id.rel_SetColor:
               openColorPicker();
                break;

        }
    }

    /**
     * Lists AppConstants.FONT_NAMES through FontListAdapter. A tap saves the chosen name and
     * closes the dialog. An exception during setup is printed, and the dialog is then not shown.
     */
    private void showFontDialog()
    {
        try
        {
            final Dialog dialog = new Dialog(this);

            /** Hide the dialog title bar */
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_sel_font);
            ListView fontListView = (ListView) dialog.findViewById(R.id.lvFont);
            FontListAdapter adapter = new FontListAdapter(this, AppConstants.FONT_NAMES);
            fontListView.setAdapter(adapter);
            fontListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Stores the font name, not the index. The position is only valid if the
                    // adapter lists AppConstants.FONT_NAMES in the same order.
                    PrefUtils.setString(getApplicationContext(),"prf_set_date_font_name",AppConstants.FONT_NAMES[position]);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void openColorPicker()
    {
        try
        {
            // The picker starts from the saved colour. Only the OK button saves, so choosing a
            // colour without OK, or pressing Cancel, leaves the stored value unchanged.
            ColorPickerDialogBuilder.with(this)
                    .setTitle("Choose color")
                    .initialColor(PrefUtils.getInt(getApplicationContext(),"prf_set_color_code",0))
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .showAlphaSlider(false)
                    .setOnColorSelectedListener(new com.flask.colorpicker.OnColorSelectedListener()
                    {
                        @Override
                        public void onColorSelected(int selectedColor)
                        {

                        }
                    })
                    .setPositiveButton("OK", new com.flask.colorpicker.builder.ColorPickerClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors)
                        {
                            PrefUtils.setInt(getApplicationContext(),"prf_set_color_code",selectedColor);
                            updateColorPreview();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .build()
                    .show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A stored 0 counts as unset and is replaced by Color.WHITE before the swatch is painted, so
     * on first run the preview shows white rather than colour 0.
     */
    public void updateColorPreview()
    {
        try
        {
            if(PrefUtils.getInt(getApplicationContext(),"prf_set_color_code",0)==0)
            {
                PrefUtils.setInt(getApplicationContext(),"prf_set_color_code",Color.WHITE);

            }
            colorPreview.setBackgroundColor(PrefUtils.getInt(getApplicationContext(),"prf_set_color_code",0));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // onResume also follows onCreate, so both defaults are checked twice on first start. Each
        // check writes only when its value is unset.
        updateColorPreview();
        ensureDefaultFont();
    }

    /**
     * An empty string counts as unset. The first entry of AppConstants.FONT_NAMES becomes the
     * default, so the array must not be empty.
     */
    private void ensureDefaultFont()
    {
        try {
            if (PrefUtils.getString(getApplicationContext(), "prf_set_date_font_name", "").equals(""))
                PrefUtils.setString(getApplicationContext(), "prf_set_date_font_name", AppConstants.FONT_NAMES[0]);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // showAd reads interstitialAd only when isAdVisible is true, the same condition under
        // which loadAds creates it.
        showAd();
        finish();
    }


    /**
     * When isAdVisible is false, nothing loads and interstitialAd stays null. The native ad view
     * is hidden after a failed load and shown after a successful one. The interstitial is only
     * loaded here; showAd shows it later.
     */
    private void loadAds ()
    {
        if (getResources().getBoolean(R.bool.isAdVisible))
        {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener()
            {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    adView.setVisibility(View.VISIBLE);
                }
            });
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener()
            {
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
     * Moves the splash counter only while RewardPrefs.getMitSplash is below 10. The counter steps
     * by one per screen start and wraps to 0 after reaching RewardPrefs.gridMax, so with a gridMax
     * of 3 it runs 0, 1, 2, 3, 0. MitSplash is reset by each interstitial shown in showAd and
     * raised by each StartApp ad shown there.
     */
    private void updateAdCounter() {
        if(RewardPrefs.getMitSplash(activity)<10){

            if(RewardPrefs.getSplash(activity)==RewardPrefs.gridMax)
            {
                RewardPrefs.setSplash(activity,0);
            }
            else
            {
                StartAppAd.disableSplash();
                RewardPrefs.setSplash(activity,RewardPrefs.getSplash(activity)+1);
            }
        }
    }

    /**
     * If the interstitial is loaded, it is shown and MitSplash returns to 0. RewardG counts these
     * shows and wraps to 0 once it has reached RewardPrefs.rewardMax. Otherwise, when Reward
     * equals RewardPrefs.splashMax, a rewarded video is tried. Below that, a StartApp ad is loaded
     * and, once received, shown, raising Reward and MitSplash by one. Nothing is shown if the
     * interstitial is not ready and the StartApp load fails.
     */
    public void showAd()
    {
        if (getResources().getBoolean(R.bool.isAdVisible))
        {
            if (interstitialAd.isLoaded())
            {
                if (RewardPrefs.getRewardG(activity)==RewardPrefs.rewardMax)
                {
                    RewardPrefs.setMitSplash(activity,0);
                    RewardPrefs.setRewardG(activity,0);

                    interstitialAd.show();
                }
                else
                {
                    interstitialAd.show();
                    RewardPrefs.setMitSplash(activity,0);
                    RewardPrefs.setRewardG(activity,RewardPrefs.getRewardG(activity)+1);
                }

            }
            else
            {
                if (RewardPrefs.getReward(activity)==RewardPrefs.splashMax)
                {
                    showRewardedAd();
                }
                else
                {
                    startAppAd.loadAd(new com.startapp.android.publish.adsCommon.adListeners.AdEventListener()
                    {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            RewardPrefs.setReward(activity,RewardPrefs.getReward(activity)+1);
                            RewardPrefs.setMitSplash(activity,RewardPrefs.getMitSplash(activity)+1);
                        }

                        @Override
                        public void onFailedToReceiveAd(Ad ad)
                        {

                        }
                    });
                }
            }
        }
    }

    /**
     * Reward returns to 0 only when a video is received. If loading fails, the counter stays at
     * splashMax, so the next showAd tries a video again. A fresh StartAppAd is made on each call,
     * and the completion callback does nothing.
     */
    private void showRewardedAd()
    {
        final StartAppAd rewardedAd = new StartAppAd(activity);
        rewardedAd.setVideoListener(new VideoListener()
        {
            @Override
            public void onVideoCompleted() {
            }
        });

        rewardedAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new com.startapp.android.publish.adsCommon.adListeners.AdEventListener()
        {
            @Override
            public void onReceiveAd(Ad ad)
            {
                rewardedAd.showAd();
                RewardPrefs.setReward(activity,0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }
}
