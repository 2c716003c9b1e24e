/*
 * Lets the user choose between two lock screen styles, each saved as a pair of PrefUtils flags. It
 * shows a native ad when R.bool.isAdVisible is true. Both choices open
 * SlideLockWithFrameSetActivity, and this screen is not finished, so back returns to it.
 */
package quavatec.lock.screen.train.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.utils.PrefUtils;

public class LockerStyleActivity extends AppCompatActivity implements View.OnClickListener
{
    ImageView backButton;
    RelativeLayout defaultLockLayout;
    RelativeLayout frameLockLayout;

    NativeExpressAdView adView;
    AdRequest adRequest;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_locker_style);

        activity=this;
        // Built once and used by loadAd, so it must exist before loadAd runs.
        adRequest=new AdRequest.Builder().build();

        initViews();
        loadAd();
    }

    private void initViews()
    {
        adView=(NativeExpressAdView) findViewById(R.id.native_adsview);

        defaultLockLayout=(RelativeLayout)findViewById(R.id.rel_DefaultLockScreen);
        frameLockLayout=(RelativeLayout)findViewById(R.id.rel_FrameLockScreen);
        backButton=(ImageView)findViewById(R.id.btn_back);

        backButton.setOnClickListener(this);
        defaultLockLayout.setOnClickListener(this);
        frameLockLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_back:
                // Only finishes; unlike DateTimeSetActivity, no interstitial is shown on leaving.
                finish();
                break;

            case R.id.rel_DefaultLockScreen:
                // Both rows write the two flags as opposite values, so after either tap exactly
                // one of them is true. The frame row below does the reverse.
                PrefUtils.setBoolean(getApplicationContext(),"prf_is_set_slide_lock",true);
                PrefUtils.setBoolean(getApplicationContext(),"prf_is_set_frame_lock",false);
                startActivity(new Intent(getApplicationContext(),SlideLockWithFrameSetActivity.class));
                break;

            case R.id.rel_FrameLockScreen:

                PrefUtils.setBoolean(getApplicationContext(),"prf_is_set_frame_lock",true);
                PrefUtils.setBoolean(getApplicationContext(),"prf_is_set_slide_lock",false);
                startActivity(new Intent(getApplicationContext(),SlideLockWithFrameSetActivity.class));
                break;

        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    /**
     * Without isAdVisible nothing is requested. The view is set to GONE when loading fails, so it
     * takes no layout space, and to VISIBLE when an ad loads.
     */
    private void loadAd ()
    {
        if (getResources().getBoolean(R.bool.isAdVisible))
        {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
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
        }
    }
}
