/*
 * Serves as the app's fullscreen home screen and routes each tap to the matching action. bindViews
 * attaches the seven buttons to onClick. The Start button asks for runtime permissions through the
 * superclass and, on Android M and later, for the draw-over-apps permission. When
 * onPermissionsGranted receives PERMISSIONS_REQUEST_CODE, it opens the password recovery screen if
 * no recovery value is stored, and the settings screen otherwise. Two ad loaders are built with
 * this activity, which implements both listener interfaces; onAdsLoaded2 fills the ad grid and
 * sends a tapped item's package to the store.
 */
package quavatec.lock.screen.train.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import quavatec.lock.screen.train.MitUtils.AdsGridServiceUtils.GridAdapter;
import quavatec.lock.screen.train.MitUtils.AdsGridServiceUtils.GridAdsLoader;
import quavatec.lock.screen.train.MitUtils.AdsGridServiceUtils.AltGridAdsLoader;
import quavatec.lock.screen.train.MitUtils.AdsGridServiceUtils.GridAppItem;
import quavatec.lock.screen.train.MitUtils.AdsGridServiceUtils.OnBackAdsDialog;
import quavatec.lock.screen.train.MitUtils.AdsGridServiceUtils.TrendingAdsDialog;
import quavatec.lock.screen.train.MitUtils.AdsNavigator;
import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.utils.ConnectivityReceiver;
import quavatec.lock.screen.train.utils.AppConstants;
import quavatec.lock.screen.train.utils.PrefUtils;

/**
 * Acts as the click listener for every button and as the listener for both ad loaders, so each
 * loader result arrives through one of the two onAdsLoaded callbacks below.
 */
public class MainActivity extends RuntimePermissionsActivity implements View.OnClickListener, GridAdsLoader.AdsLoadedListener, AltGridAdsLoader.AltAdsLoadedListener {
    /**
     * Holds this instance so that anonymous listeners, toasts and helper calls can pass the
     * activity as their context.
     */
    Activity activity;
    ImageView startButton, rateUsButton, hotAppButton,hotAppIcon;
    LinearLayout shareButton;
    LinearLayout privacyPolicyButton;
    LinearLayout moreAppsButton;
    LinearLayout exitAppButton;
    /**
     * Both dialogs are created in onCreate; the null checks before show() guard against a tap that
     * arrives before that.
     */
    TrendingAdsDialog hotAppHandler;
    OnBackAdsDialog exitHandler;
    GridView adsGridView;
    /**
     * Used only from the grid item click handler, which reports the tapped package before opening
     * its store page.
     */
    GridAdsLoader adsItemHandler;
    AltGridAdsLoader adsLoader;
    /**
     * Keeps the list from onAdsLoaded; the grid is built from the separate list passed to
     * onAdsLoaded2.
     */
    ArrayList<GridAppItem> adsList;
    /**
     * Links startActivityForResult in requestOverlayPermission to the request-code check in
     * onActivityResult.
     */
    public static final int OVERLAY_REQUEST_CODE = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flags are set before setContentView, so the first layout pass already
        // runs without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        activity = MainActivity.this;
        // onAdsLoaded2 dereferences adsGridView, so views are bound before any loader is created.
        bindViews();

        initDateTimePreference();
        adsItemHandler = new GridAdsLoader(activity);
        exitHandler = new OnBackAdsDialog(activity);
        // Both loaders receive this activity, which implements AdsLoadedListener and
        // AltAdsLoadedListener.
        adsLoader = new AltGridAdsLoader(this);
        hotAppHandler = new TrendingAdsDialog(this);
    }

    @Override
    public void onPermissionsGranted(final int requestCode) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE:
                // An empty default means the recovery value was never saved. For example, with ""
                // stored, the recovery activity opens, and with any non-empty text the settings
                // activity opens.
                String passwordVal = PrefUtils.getString(getApplicationContext(), "prf_set_forget_password", "");
                if (passwordVal.length() == 0) {
                    Intent mIntent = new Intent(getApplicationContext(), ForgetPwdRecoveryActivity.class);
                    startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(getApplicationContext(), SettingActivity.class);
                    startActivity(mIntent);
                }
                break;
        }
    }

    @Override
    public void onPermissionsDenied(final int requestCode) {
    }

    /**
     * Every lookup assumes the id exists in activity_main; a missing view would make the matching
     * setOnClickListener call throw.
     */
    private void bindViews() {
        startButton = (ImageView) findViewById(R.id.btn_Start);
        adsGridView = (GridView) findViewById(R.id.ads_gridview);
        hotAppButton = (ImageView) findViewById(R.id.btn_hotapp);
        rateUsButton = (ImageView) findViewById(R.id.btn_Rate_US);
        shareButton = (LinearLayout) findViewById(R.id.btn_share);
        privacyPolicyButton = (LinearLayout) findViewById(R.id.btn_Privacy_Policy);
        moreAppsButton = (LinearLayout) findViewById(R.id.btn_More_App);
        exitAppButton = (LinearLayout) findViewById(R.id.btn_Exit_App);

        startButton.setOnClickListener(this);
        rateUsButton.setOnClickListener(this);
        hotAppButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        privacyPolicyButton.setOnClickListener(this);
        moreAppsButton.setOnClickListener(this);
        exitAppButton.setOnClickListener(this);
    }

    /**
     * Writes true only while the flag was never written, so an OFF set in DateTimeSetActivity stays.
     */
    private void initDateTimePreference() {
        if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).contains("prf_is_set_datetime")) {
            PrefUtils.setBoolean(getApplicationContext(),
                    "prf_is_set_datetime", true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Start:
                // Both requests start back to back. The overlay settings screen opens without
                // waiting for the outcome of the runtime permission request, and only when the
                // overlay permission is not yet granted.
                requestAppPermissions();
                requestOverlayPermission();
                break;
            case R.id.btn_Rate_US:
                // Rate, privacy policy and more apps each check ConnectivityReceiver.isConnected
                // first; when offline they show a toast and launch nothing.
                if (ConnectivityReceiver.isConnected()) {
                    AdsNavigator.rateApp(activity);
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_hotapp:
                if (hotAppHandler != null) hotAppHandler.show();
                break;
            case R.id.btn_share:
                // The plain-text share intent goes through a chooser so the user picks the target
                // app; the catch logs a failed launch instead of crashing.
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/*");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, AppConstants.SHARE_MESSAGE);
                try {
                    startActivity(Intent.createChooser(shareIntent, "Share App"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_Privacy_Policy:
                if (ConnectivityReceiver.isConnected()) {
                    String url = getString(R.string.privacy_url);
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_More_App:
                if (ConnectivityReceiver.isConnected()) {
                    AdsNavigator.openMoreApps(activity);
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_Exit_App:
                if (exitHandler != null) exitHandler.show();
                break;
        }
    }

    public void requestOverlayPermission() {
        // Settings.canDrawOverlays exists only from API 23, so older versions skip the check and
        // request nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                // The package: URI points the system settings screen at this app's own overlay
                // toggle.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, OVERLAY_REQUEST_CODE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OVERLAY_REQUEST_CODE) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key never closes the activity directly;
        // leaving goes through the exit dialog.
        if (exitHandler != null) exitHandler.show();
    }

    @Override
    public void onAdsLoaded(ArrayList<GridAppItem> ads) {
        this.adsList = ads;
    }

    @Override
    public void onAdsLoaded2(final ArrayList<GridAppItem> items) {
        // A null list leaves the grid as the layout defined it; a non-null list makes the grid
        // visible and fills it.
        if (items != null) {
            adsGridView.setVisibility(View.VISIBLE);
            GridAdapter gridAdapter = new GridAdapter(activity, R.layout.ads_griditem, items);
            adsGridView.setAdapter(gridAdapter);
            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes items, the same list that backs the GridAdapter, so the
                    // reported and opened package match the tapped cell.
                    String pack = items.get(position).getPackageName();
                    adsItemHandler.reportClick(pack);
                    AdsNavigator.openAppInStore(activity, pack);
                }
            });
        }
    }
}
