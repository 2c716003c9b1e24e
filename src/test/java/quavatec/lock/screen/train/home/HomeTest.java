/*
 * Robolectric tests of the home screen, the settings list, the lock switch, the ads grid and
 * dialogs, and the share, rate and exit actions. Each test starts a local GridAdsServer and points
 * the gridads.server property at it, so the app's ad requests and its click and install reports
 * reach it and the tests can read its counters. Started intents are read back from the activity's
 * shadow one at a time, and asynchronous work is awaited by idling the main looper.
 */
package quavatec.lock.screen.train.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gridads.GridAdsServer;
import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.activity.DateTimeSetActivity;
import quavatec.lock.screen.train.activity.ForgetPwdRecoveryActivity;
import quavatec.lock.screen.train.activity.LockerStyleActivity;
import quavatec.lock.screen.train.activity.MainActivity;
import quavatec.lock.screen.train.activity.NameStyleActivity;
import quavatec.lock.screen.train.activity.SettingActivity;
import quavatec.lock.screen.train.activity.buttonpasscode.PassCodeButtonSetActivity;
import quavatec.lock.screen.train.activity.buttonpattern.ButtonPatternSetActivity;
import quavatec.lock.screen.train.activity.photopasscode.PhotoPasscodeSetActivity;
import quavatec.lock.screen.train.activity.photopattern.PatternLockImageSetActivity;
import quavatec.lock.screen.train.activity.polygonpasscode.PolygonPasscodeActivity;
import quavatec.lock.screen.train.activity.roundpasscode.RoundPasscodeActivity;
import quavatec.lock.screen.train.activity.shapepasscode.PasscodeShapeSetActivity;
import quavatec.lock.screen.train.activity.shapepattern.PatternLockSetActivity;
import quavatec.lock.screen.train.MitUtils.AdsGridServiceUtils.AltGridAdsLoader;
import quavatec.lock.screen.train.MitUtils.AdsGridServiceUtils.GridAppItem;
import quavatec.lock.screen.train.utils.AppConstants;
import quavatec.lock.screen.train.utils.PrefUtils;
import quavatec.lock.screen.train.utils.ServiceStateUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, recovery answer, settings and the grid ads, against the grid-ads stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static final String PKG = "quavatec.lock.screen.train";
    private GridAdsServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = new GridAdsServer(0);
        // The property is set before any activity starts, so the first ad request already goes to
        // this server.
        System.setProperty("gridads.server", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Clearing the property and stopping the server keeps later tests from reaching a server
        // that is gone.
        System.clearProperty("gridads.server");
        server.stop();
    }

    private MainActivity startHome() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Class<?> nextStarted(Activity activity) {
        // Each call removes one intent from the shadow's record, so repeated calls walk through
        // everything started; null means none is left.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : classOf(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // An unknown class fails the test with the cause attached.
            throw new AssertionError(e);
        }
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the offline case changes anything: with no active network the app sees no
        // connection, while passing true keeps the default network.
        if (!online) shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Idles the main looper, where Volley delivers, until the condition holds. */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // At most 200 rounds of idling plus 25 ms sleeps, about five seconds, before the final
        // check fails with "timed out".
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("timed out", done.call());
    }

    private GridView filledGrid(MainActivity home) throws Exception {
        final GridView grid = (GridView) home.findViewById(R.id.ads_gridview);
        // The grid counts as filled once an adapter is set; the tests then read items from that
        // adapter.
        idleUntil(() -> grid.getAdapter() != null);
        return grid;
    }

    @Test
    public void startOpensRecoveryFirstThenSettingsOnceAnAnswerIsSaved() {
        // With the storage permission already granted, Start goes on without asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity home = startHome();
        home.findViewById(R.id.btn_Start).performClick();
        // Started last, so returned first: the overlay permission page for this app.
        Intent overlay = shadowOf(home).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + PKG, overlay.getDataString());
        // The recovery screen comes next because no recovery answer is stored yet.
        assertEquals(ForgetPwdRecoveryActivity.class, nextStarted(home));

        ForgetPwdRecoveryActivity recovery = Robolectric.buildActivity(ForgetPwdRecoveryActivity.class).setup().get();
        ((EditText) recovery.findViewById(R.id.edt_password)).setText("blue");
        // The saved answer lands in the default preferences that home also reads, which is what
        // changes Start's target below.
        recovery.findViewById(R.id.btn_recover).performClick();
        assertEquals(SettingActivity.class, nextStarted(recovery));
        assertTrue(recovery.isFinishing());
        assertEquals("blue", PrefUtils.getString(app, "prf_set_forget_password", ""));

        home.findViewById(R.id.btn_Start).performClick();
        // Discards the overlay intent, again returned first, so the next intent can be checked.
        shadowOf(home).getNextStartedActivity();
        // With an answer stored, Start now skips recovery and opens settings.
        assertEquals(SettingActivity.class, nextStarted(home));
    }

    @Test
    public void eachSettingsEntryOpensItsScreen() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int[] ids = {R.id.txt_LockerStyle, R.id.txt_NameStyle, R.id.txt_DateTime, R.id.txt_ShapePasscode,
                R.id.txt_ButtonPasscode, R.id.txt_PhotoPasscode, R.id.txt_RoundPasscode, R.id.txt_PolygonPasscode,
                R.id.txt_ShapePattern, R.id.txt_ButtonPattern, R.id.txt_PhotoPattern};
        Class<?>[] screens = {LockerStyleActivity.class, NameStyleActivity.class, DateTimeSetActivity.class,
                PasscodeShapeSetActivity.class, PassCodeButtonSetActivity.class, PhotoPasscodeSetActivity.class,
                RoundPasscodeActivity.class, PolygonPasscodeActivity.class, PatternLockSetActivity.class,
                ButtonPatternSetActivity.class, PatternLockImageSetActivity.class};
        // ids and screens are parallel arrays: entry i must open screens[i], and the null check
        // proves the click started nothing else.
        for (int i = 0; i < ids.length; i++) {
            settings.findViewById(ids[i]).performClick();
            assertEquals(screens[i], nextStarted(settings));
            assertNull(nextStarted(settings));
        }
    }

    @Test
    public void lockSwitchWritesIsLockBothWaysAndShowsTheStoredState() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchCompat lockSwitch = (SwitchCompat) settings.findViewById(R.id.switch_Lock);
        // The switch starts off because ISLOCK reads false until it is set.
        assertFalse(lockSwitch.isChecked());
        lockSwitch.performClick();
        assertTrue(ServiceStateUtils.getBoolean("ISLOCK"));

        // A new activity must show the stored state, which proves the switch reads ISLOCK rather
        // than keeping its own.
        SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchCompat reopenedSwitch = (SwitchCompat) reopened.findViewById(R.id.switch_Lock);
        assertTrue(reopenedSwitch.isChecked());
        reopenedSwitch.performClick();
        assertFalse(ServiceStateUtils.getBoolean("ISLOCK"));
    }

    @Test
    public void gridFillsFromTheServerAndATapReportsTheClickAndOpensTheStorePage() throws Exception {
        MainActivity home = startHome();
        GridView grid = filledGrid(home);
        assertEquals(android.view.View.VISIBLE, grid.getVisibility());
        // The count and the name checked here must match the list GridAdsServer serves.
        assertEquals(4, grid.getAdapter().getCount());
        TextView name = (TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.txt_grid_appname);
        assertEquals("Daily Notes", name.getText().toString());

        // Clicks position 1 with id 1, the same item whose name was checked above.
        grid.performItemClick(null, 1, 1);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=com.example.dailynotes", store.getDataString());
        // The click report is sent asynchronously, so the test waits until the server records it;
        // the key joins the reporting and the clicked package with " -> ".
        idleUntil(() -> server.clicks.containsKey(PKG + " -> com.example.dailynotes"));
        // A count of 1 shows that one tap sends one report.
        assertEquals(1, (int) server.clicks.get(PKG + " -> com.example.dailynotes"));
    }

    @Test
    public void onlyTheFirstStartReportsTheInstall() throws Exception {
        filledGrid(startHome());
        // Two starts in one test, yet the server must count a single install report for the
        // package.
        filledGrid(startHome());
        idleUntil(() -> server.downloads.containsKey(PKG));
        assertEquals(1, (int) server.downloads.get(PKG));
    }

    @Test
    public void aSecondLoadDeliversTheListOnceNotAppended() throws Exception {
        AltGridAdsLoader loader = new AltGridAdsLoader(startHome());
        final List<List<GridAppItem>> delivered = new ArrayList<>();
        // Each delivery is copied, so a later change to the loader's list cannot alter what was
        // recorded.
        loader.setListener(items -> delivered.add(new ArrayList<>(items)));
        // Creating the loader starts the first load by itself, before loadAds is called.
        idleUntil(() -> delivered.size() == 1);
        loader.loadAds();
        idleUntil(() -> delivered.size() == 2);
        // Equal sizes show the second load replaced the list; appending would have doubled it.
        assertEquals(delivered.get(0).size(), delivered.get(1).size());
    }

    @Test
    public void hotAppsDialogListsThePublishedAppsAndATapOpensTheStorePage() throws Exception {
        MainActivity home = startHome();
        // The ads are loaded before the dialog opens, since the dialog's count is compared with
        // GridAppItem.getItems().
        filledGrid(home);
        home.findViewById(R.id.btn_hotapp).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridView grid = (GridView) dialog.findViewById(R.id.grid_trending_ads);
        assertEquals(GridAppItem.getItems().size(), grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals("market://details?id=" + GridAppItem.getItems().get(0).getPackageName(),
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratePrivacyAndMoreAppsOpenTheirPagesOnline() {
        MainActivity home = startHome();
        // The device is online by default, so each button starts its page; each intent is taken at
        // once so the next check sees the next one.
        home.findViewById(R.id.btn_Rate_US).performClick();
        assertEquals("market://details?id=" + PKG, shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.btn_Privacy_Policy).performClick();
        assertEquals(home.getString(R.string.privacy_url), shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.btn_More_App).performClick();
        assertEquals(home.getString(R.string.home_more_apps_uri), shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratePrivacyAndMoreAppsOnlyToastOffline() {
        setOnline(false);
        MainActivity home = startHome();
        for (int id : new int[]{R.id.btn_Rate_US, R.id.btn_Privacy_Policy, R.id.btn_More_App}) {
            // Resetting before each click makes the toast checked the one this click showed.
            ShadowToast.reset();
            home.findViewById(id).performClick();
            assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
            // No page may open while offline.
            assertNull(shadowOf(home).getNextStartedActivity());
        }
    }

    @Test
    public void shareOpensAChooserWithTheShareMessage() {
        MainActivity home = startHome();
        home.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent, which carries the share text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppConstants.SHARE_MESSAGE, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backAndExitShowTheExitDialogWhoseExitFinishesAndCancelStays() {
        MainActivity home = startHome();
        // Back and the exit button both open an exit dialog; only its exit button finishes home,
        // while cancel just closes it.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_dlg_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.findViewById(R.id.btn_Exit_App).performClick();
        Dialog exitDialog = ShadowDialog.getLatestDialog();
        assertTrue(exitDialog.isShowing());
        exitDialog.findViewById(R.id.btn_dlg_exit).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void deniedPermissionKeepsHomeAndAGrantAfterTheRequestMovesOn() {
        MainActivity home = startHome();
        home.findViewById(R.id.btn_Start).performClick();
        // Without a grant, Start requests READ_EXTERNAL_STORAGE instead of moving on.
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        // Drops any intents the click started, so the checks below see only what the results
        // start.
        shadowOf(home).clearNextStartedActivities();
        // Results are fed straight into the activity with request code 200; a denial starts
        // nothing, while a later grant continues as Start would and opens recovery.
        home.onRequestPermissionsResult(200, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(home).getNextStartedActivity());
        home.onRequestPermissionsResult(200, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ForgetPwdRecoveryActivity.class, nextStarted(home));
    }

    @Test
    public void dateTimeDefaultsOnOnceAndAnOffStays() {
        startHome();
        // The first start switches the date and time display on.
        assertTrue(PrefUtils.getBoolean(app, "prf_is_set_datetime", false));
        PrefUtils.setBoolean(app, "prf_is_set_datetime", false);
        // A second start must not turn it back on once it has been turned off.
        startHome();
        assertFalse(PrefUtils.getBoolean(app, "prf_is_set_datetime", true));
    }
}
