/*
 * Drives the lock screen service under Robolectric the way the app launches it, then checks each
 * unlock path against the preference keys a set-up screen would have written. Each test writes
 * preferences first and then calls start, which builds the service, delivers one start command and
 * drains the main looper, so the overlay exists before any assertion. Overlays are found by
 * looking through the shadow window manager's views. An unlock is proven by two things together:
 * the overlay is gone and the service stopped itself with the START_ID it was started with.
 */
package quavatec.lock.screen.train.lock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.activity.PermissionActivity;
import quavatec.lock.screen.train.adapter.CustomViewPager;
import quavatec.lock.screen.train.serviceUtils.NewLockscreenViewService;
import quavatec.lock.screen.train.utils.AppConstants;
import quavatec.lock.screen.train.utils.OverlayPrefs;
import quavatec.lock.screen.train.utils.PrefUtils;
import quavatec.lock.screen.train.utils.ServiceStateUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock screen service as the app starts it: screen-off broadcast, overlay added to the window
 * manager, each way to unlock with the code stored under the keys its set-up screen writes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockScreenServiceTest {
    /**
     * The id passed to every first start command; assertUnlocked expects stopSelf to echo it back,
     * so a later start with START_ID + 1 would fail that check.
     */
    private static final int START_ID = 7;
    private Application app;
    /**
     * Set by start and reused by tests that send a second start command or destroy the service.
     */
    private ServiceController<NewLockscreenViewService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Overlay drawing is allowed by default, so start adds the overlay without opening the
        // permission screen; permission tests switch this off themselves.
        ShadowSettings.setCanDrawOverlays(true);
        // init must come before setBoolean, which writes to the store init sets up.
        ServiceStateUtils.init(app);
        // The master switch the service and the screen-off handling read; with it off nothing is
        // shown.
        ServiceStateUtils.setBoolean("ISLOCK", true);
    }

    // ---- helpers ----

    private static void idle() {
        // Runs the queued main-thread work, such as posted view updates and broadcasts, so
        // assertions see the settled state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The lock views in the window manager; an activity's window is there too.
    private List<View> overlays() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = new ArrayList<>();
        for (View view : wm.getViews()) {
            // Only the lock layout contains the pager, so this skips the window of an activity
            // such as the permission screen.
            if (view.findViewById(R.id.pager) != null) {
                views.add(view);
            }
        }
        return views;
    }

    private View overlay() {
        List<View> views = overlays();
        // Null rather than an exception, so tests can assert that no overlay is present.
        return views.isEmpty() ? null : views.get(0);
    }

    private View start(Intent intent) {
        // create and then startCommand follow the order the system uses; the start id is the one
        // stopSelf is later compared with.
        service = Robolectric.buildService(NewLockscreenViewService.class, intent).create().startCommand(0, START_ID);
        idle();
        return overlay();
    }

    private View start() {
        // A null intent matches a start that carries no extras.
        return start(null);
    }

    private void assertUnlocked() {
        // Both checks together: removing the view without stopping the service, or the other way
        // round, fails here.
        assertNull(overlay());
        // Robolectric records the id given to stopSelf(int), so a stop tied to a later start id
        // does not count as this start's unlock.
        assertEquals(START_ID, shadowOf(service.get()).getStopSelfId());
    }

    private void bool(String key) {
        PrefUtils.setBoolean(app, key, true);
    }

    private void str(String key, String value) {
        PrefUtils.setString(app, key, value);
    }

    // A code lock as every confirm screen leaves it: "prf_set_pin" on and the kind's own flag.
    private void codeLock(String kindFlag) {
        // Every code lock needs the shared "prf_set_pin" flag plus one kind flag; either alone
        // does not describe a code lock the set-up screens leave behind.
        bool("prf_set_pin");
        bool(kindFlag);
    }

    private String photoFile(String name, int color) throws Exception {
        // A small solid-colour bitmap saved as a real PNG, so the service decodes an actual file
        // from the stored path.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static void tap(View root, int... ids) {
        for (int id : ids) {
            // Clicks in argument order, so the order of ids is the order of digits entered.
            root.findViewById(id).performClick();
        }
    }

    // Round and polygon digits are made in code with ids 0-9, behind each a photo view of the same id.
    private static void tapDigits(ViewGroup pad, String code) {
        for (char c : code.toCharArray()) {
            for (int i = 0; i < pad.getChildCount(); i++) {
                View child = pad.getChildAt(i);
                // Each digit id appears twice, once on the key and once on its photo view;
                // hasOnClickListeners keeps only the key. For "36", the char '3' gives id 3 and
                // then '6' gives id 6.
                if (child.getId() == c - '0' && child.hasOnClickListeners()) {
                    child.performClick();
                }
            }
        }
    }

    private static int dotRes(View root, int id) {
        // Gets the drawable resource a dot's background came from, so empty and full dots can be
        // told apart by resource id.
        return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
    }

    // Drags a finger over the 3x3 nodes (1-9, row by row) of a pattern view.
    private static void draw(View pad, int... nodes) {
        // The grid is a square sized to the shorter side. A 600 x 900 pad gives a cell of 200.
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        // The square is centred in the pad. For 600 x 900 this gives left 0 and top 150, so node 5
        // lands at x 300 and y 450.
        float left = (pad.getWidth() - 3 * cell) / 2, top = (pad.getHeight() - 3 * cell) / 2;
        long t = SystemClock.uptimeMillis();
        // Runs one step more than there are nodes, so the finger can lift after the last node.
        for (int i = 0; i <= nodes.length; i++) {
            // On the extra final step the index is clamped, so the UP event lands on the last node
            // again.
            int node = nodes[Math.min(i, nodes.length - 1)] - 1;
            // DOWN on the first node, MOVE on each one after it, UP repeating the last. Event
            // times step by 10 ms, so they always increase.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == nodes.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action,
                    left + (node % 3 + 0.5f) * cell, top + (node / 3 + 0.5f) * cell, 0));
        }
    }

    // The permission screen the service opened returns, the overlay permission granted or not.
    private void permissionScreenReturns(boolean granted) {
        // Builds the activity from the exact intent the service started, including its extras and
        // flags.
        Activity screen = Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The permission state is set before the result arrives, because the screen reads it when
        // the result comes back.
        ShadowSettings.setCanDrawOverlays(granted);
        // The result code is always CANCELED, and the granted case still adds the overlay, so only
        // the permission state decides.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
    }

    // ---- the start ----

    @Test
    public void screenOffWithLockOnStartsServiceThatAddsTheOverlay() {
        // With ISLOCK on, screen-off should lead to a start request for the lock service; the test
        // only sees that request and starts the service by hand.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NewLockscreenViewService.class.getName(), started.getComponent().getClassName());

        View lock = start(started);
        assertNotNull(lock);
        assertTrue(lock.isAttachedToWindow());
        CustomViewPager pager = (CustomViewPager) lock.findViewById(R.id.pager);
        // The overlay opens on page 1, the slide screen; page 0 is the page that unlocks or asks
        // for the code.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void lockSwitchedOffShowsNothing() {
        // The service is created and started as usual, but must add no overlay.
        ServiceStateUtils.setBoolean("ISLOCK", false);
        assertNull(start());
    }

    @Test
    public void repeatedStartReplacesTheOverlay() {
        View first = start();
        // A second start arrives while the first overlay is still up, as happens on a second
        // screen-off.
        service.startCommand(0, START_ID + 1);
        idle();
        assertEquals(1, overlays().size());
        // Exactly one overlay remains, and it is a new view, so the old one was removed rather
        // than left behind.
        assertNotEquals(first, overlay());
    }

    @Test
    public void withoutPermissionThePermissionScreenOpensAndTheOverlayFollowsItsReturn() {
        ShadowSettings.setCanDrawOverlays(false);
        assertNull(start());
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), asked.getComponent().getClassName());
        // A service is not an activity, so Android needs the new-task flag to start an activity
        // from it.
        assertTrue((asked.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Activity screen = Robolectric.buildActivity(PermissionActivity.class, asked).setup().get();
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The settings screen is opened for this package only, through a "package:" URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        idle();
        // Nothing is drawn while the permission is still missing.
        assertNull(overlay());

        ShadowSettings.setCanDrawOverlays(true);
        // Granting before the result is delivered is what makes the returning screen add the
        // overlay.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(screen.isFinishing());
        // A granted return is recorded in OverlayPrefs as well as adding the overlay.
        assertTrue(OverlayPrefs.getInstance(app).isOverlayAllowed());
        assertNotNull(overlay());
        assertEquals(1, overlays().size());
    }

    @Test
    public void deniedPermissionAddsNoOverlay() {
        ShadowSettings.setCanDrawOverlays(false);
        start();
        permissionScreenReturns(false);
        assertNull(overlay());
    }

    @Test
    public void secondStartWhileAskingPermissionAddsOneOverlayOnGrant() {
        ShadowSettings.setCanDrawOverlays(false);
        start();
        // A second start while the question is still open must not lead to a second overlay once
        // permission is granted.
        service.startCommand(0, START_ID + 1);
        idle();
        permissionScreenReturns(true);
        assertEquals(1, overlays().size());
    }

    @Test
    public void overlayWindowShowsOverTheKeyguardAndTakesTheKeyboard() {
        OverlayPrefs.getInstance(app).setOverlayAllowed(false); // granted at install, no permission screen
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) start().getLayoutParams();
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD) != 0);
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);
        // FLAG_NOT_FOCUSABLE must be off, or the recovery-answer field could not take keyboard
        // input.
        assertEquals(0, params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    // ---- the slide screen ----

    @Test
    public void slideScreenShowsClockNameAndFramedPhoto() throws Exception {
        // Clock on, with its colour, the owner's name with colour and font, and a photo path:
        // everything the slide page reads.
        bool("prf_is_set_datetime");
        PrefUtils.setInt(app, "prf_set_color_code", Color.YELLOW);
        str("prf_set_dis_lock_name", "Anna");
        PrefUtils.setInt(app, "prf_set_name_color", Color.RED);
        str("prf_set_name_font_style", AppConstants.FONT_NAMES[1]);
        str("prf_selected_uri", photoFile("slide.png", Color.BLUE));
        View lock = start();

        TextView time = (TextView) lock.findViewById(R.id.txtview_time);
        TextView date = (TextView) lock.findViewById(R.id.txtview_date);
        // Accepts both one- and two-digit hours, such as 9:05 or 21:05, with or without AM/PM
        // around them.
        assertTrue(time.getText().toString().matches(".*\\d\\d?:\\d\\d.*"));
        assertTrue(date.getText().length() > 0);
        assertEquals(Color.YELLOW, time.getCurrentTextColor());
        TextView name = (TextView) lock.findViewById(R.id.txt_Shimmer);
        assertEquals("Anna", name.getText().toString());
        assertEquals(Color.RED, name.getCurrentTextColor());
        ImageView photo = (ImageView) lock.findViewById(R.id.imageview_service_mask);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertNotNull(photo.getDrawable());

        // The minute tick rewrites the clock.
        time.setText("");
        // Clearing the text first proves the tick handler wrote it again rather than the old value
        // staying.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertTrue(time.getText().length() > 0);
    }

    @Test
    public void repeatedStartKeepsOneClockReceiverAndDestroyReleasesIt() {
        bool("prf_is_set_datetime");
        start();
        service.startCommand(0, START_ID + 1);
        idle();
        Intent tick = new Intent(Intent.ACTION_TIME_TICK);
        // After two starts the tick has one receiver, so each start swaps the receiver rather than
        // adding another.
        assertEquals(1, shadowOf(app).getReceiversForIntent(tick).size());
        // Destroy must unregister it, or the tick would keep reaching a dead service.
        service.destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(tick).isEmpty());
    }

    @Test
    public void slideLockOrNoPhotoHidesThePhotoAndClockOffLeavesItEmpty() throws Exception {
        // The slide-lock flag hides the photo even though a valid photo path is stored.
        bool("prf_is_set_slide_lock");
        str("prf_selected_uri", photoFile("slide.png", Color.BLUE));
        View lock = start();
        assertEquals(View.GONE, lock.findViewById(R.id.imageview_service_mask).getVisibility());
        // prf_is_set_datetime is not set here, so the clock is left with no text.
        assertEquals("", ((TextView) lock.findViewById(R.id.txtview_time)).getText().toString());
    }

    // ---- unlock paths ----

    @Test
    public void noCodeSwipeToEmptyPageUnlocksAndStops() {
        // No code flags are set, so page 0 holds no passcode and reaching it counts as an unlock.
        View lock = start();
        ((CustomViewPager) lock.findViewById(R.id.pager)).setCurrentItem(0);
        // The page change is handled through the looper, so idling is needed before checking the
        // unlock.
        idle();
        assertUnlocked();
    }

    @Test
    public void withCodeSwipeOnlyShowsThePasscodePage() {
        // Same swipe as the test above, but a code lock makes page 0 show the code pad instead of
        // unlocking.
        codeLock("prf_set_regular_pin_lock");
        str("prf_set_pin_code", "1234");
        View lock = start();
        ((CustomViewPager) lock.findViewById(R.id.pager)).setCurrentItem(0);
        idle();
        assertNotNull(overlay());
        // Regular PIN shows the main pad; the pattern layout stays hidden.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.rel_main_layout).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.rel_PatternLock).getVisibility());
    }

    @Test
    public void regularPinUnlocksWithStoredCodeAndAWrongOneClearsTheDots() {
        codeLock("prf_set_regular_pin_lock");
        str("prf_set_pin_code", "1234");
        View lock = start();

        // Two digits fill dots 1 and 2; dot 2 being full shows digits are counted in order.
        tap(lock, R.id.one_button, R.id.two_button);
        assertEquals(R.drawable.pin_code_round_full, dotRes(lock, R.id.pin_code_round2));
        // Delete empties the whole entry, which is why the first dot, not only the second, reads
        // empty afterwards.
        tap(lock, R.id.login_access_code_delete);
        assertEquals(R.drawable.pin_code_round_empty, dotRes(lock, R.id.pin_code_round1));

        // A fourth digit triggers the check straight away. 1235 does not match 1234, so the lock
        // stays and the entry is reset.
        tap(lock, R.id.one_button, R.id.two_button, R.id.three_button, R.id.five_button);
        assertNotNull(overlay());
        assertEquals(R.drawable.pin_code_round_empty, dotRes(lock, R.id.pin_code_round4));
        // The hidden field holding the digits is emptied too, so the next try starts from no
        // digits.
        assertEquals("", ((EditText) lock.findViewById(R.id.edt_pass)).getText().toString());

        tap(lock, R.id.one_button, R.id.two_button, R.id.three_button, R.id.four_button);
        assertUnlocked();
    }

    @Test
    public void shapeKeyPinWearsTheChosenShapeAndUnlocks() {
        codeLock("prf_set_regular_pin_lock");
        bool("prf_is_set_shape_pin_lock");
        // The shape position picks which key background is used; it only has to differ from the
        // default lock_key.
        PrefUtils.setInt(app, "prf_selected_pinlock_shape_position", 2);
        str("prf_set_pin_code", "9070");
        View lock = start();
        TextView key = (TextView) lock.findViewById(R.id.nine_button);
        // A different background resource proves the shape setting was applied.
        assertNotEquals(R.drawable.lock_key, shadowOf(key.getBackground()).getCreatedFromResId());
        tap(lock, R.id.nine_button, R.id.zero_button, R.id.seven_button, R.id.zero_button);
        assertUnlocked();
    }

    @Test
    public void buttonKeyPinAtPositionSixHasBlackDigitsAndUnlocks() {
        codeLock("prf_set_regular_pin_lock");
        bool("prf_is_set_button_pin_lock");
        // Position 6 is the button style with black digit text.
        PrefUtils.setInt(app, "prf_selected_pinlock_button_position", 6);
        str("prf_set_pin_code", "5555");
        View lock = start();
        assertEquals(Color.BLACK, ((TextView) lock.findViewById(R.id.five_button)).getCurrentTextColor());
        tap(lock, R.id.five_button, R.id.five_button, R.id.five_button, R.id.five_button);
        assertUnlocked();
    }

    @Test
    public void photoPinShowsThePhotoKeysAndUnlocks() throws Exception {
        codeLock("prf_pin_lock_photo");
        str("prf_selected_uri_normal_pin", photoFile("normal.png", Color.GREEN));
        str("prf_selected_uri_pressed_pin", photoFile("pressed.png", Color.MAGENTA));
        // Photo PIN keeps its own code key, apart from prf_set_pin_code.
        str("prf_set_photo_pin_code", "2580");
        View lock = start();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.rel_photoPinLock).getVisibility());
        assertNotNull(((ImageView) lock.findViewById(R.id.two_button_img)).getDrawable());

        // 2581 against the stored 2580 fails, and the dots go back to empty.
        tap(lock, R.id.two_button_img, R.id.five_button_img, R.id.eight_button_img, R.id.one_button_img);
        assertNotNull(overlay());
        assertEquals(R.drawable.pin_code_round_empty, dotRes(lock, R.id.photo_pin_code_round4));

        tap(lock, R.id.two_button_img, R.id.five_button_img, R.id.eight_button_img, R.id.zero_button_img);
        assertUnlocked();
    }

    @Test
    public void roundPinLaysOutTenDigitsAndUnlocks() {
        codeLock("prf_set_round_shape_pin_lock");
        str("prf_set_round_pin_code", "3690");
        View lock = start();
        RelativeLayout pad = (RelativeLayout) lock.findViewById(R.id.rel_round_Pinlayout);
        View three = pad.findViewWithTag(3);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) three.getLayoutParams();
        // At w360dp-xhdpi the screen is 720 px wide, so the 720 table applies with no scaling.
        assertEquals(135, params.width);
        // The left margin is taken straight from the 720 table at the key's index.
        assertEquals(AppConstants.ROUND_LEFT_720[3], params.leftMargin);

        // 3691 differs from 3690 only in the last digit, so only a full four-digit entry is
        // checked.
        tapDigits(pad, "3691");
        assertNotNull(overlay());
        assertEquals(R.drawable.pin_code_round_empty, dotRes(lock, R.id.round_pin_code_round4));
        tapDigits(pad, "3690");
        assertUnlocked();
    }

    // At a width outside the 540/720/1080 tables (800 px here) the ten digit keys still sit apart.
    private void assertKeysSpread(String kindFlag, int padId) {
        codeLock(kindFlag);
        ViewGroup pad = (ViewGroup) start().findViewById(padId);
        Set<String> places = new HashSet<>();
        for (int i = 0; i < pad.getChildCount(); i++) {
            View key = pad.getChildAt(i);
            if (key.hasOnClickListeners()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) key.getLayoutParams();
                // The width scales as 135 * screen px / 720, so an 800 px screen gives 150.
                assertEquals(800 * 135 / 720, params.width);
                places.add(params.leftMargin + "," + params.topMargin);
            }
        }
        // Ten distinct positions mean no two keys were placed on top of each other.
        assertEquals(10, places.size());
    }

    @Test
    @Config(qualifiers = "w400dp-h711dp-xhdpi")
    public void roundPadAtAnUntabledWidthSpreadsTheKeys() {
        assertKeysSpread("prf_set_round_shape_pin_lock", R.id.rel_round_Pinlayout);
    }

    @Test
    @Config(qualifiers = "w400dp-h711dp-xhdpi")
    public void polygonPadAtAnUntabledWidthSpreadsTheKeys() {
        assertKeysSpread("prf_set_polygon_shape_pin_lock", R.id.rel_polygon_Pinlayout);
    }

    @Test
    public void polygonPinUnlocks() {
        codeLock("prf_set_polygon_shape_pin_lock");
        str("prf_set_polygon_pin_code", "1479");
        View lock = start();
        ViewGroup pad = (ViewGroup) lock.findViewById(R.id.rel_polygon_Pinlayout);
        tapDigits(pad, "1478");
        assertNotNull(overlay());
        tapDigits(pad, "1479");
        assertUnlocked();
    }

    private void patternUnlocks(String kindFlag, String styleKey, int padId, int statusId) {
        codeLock(kindFlag);
        // The style key holds the pattern as the node numbers 1-9 counted row by row. "1235" is
        // the top row and then the centre.
        str(styleKey, "1235");
        View lock = start();
        View pad = lock.findViewById(padId);
        TextView status = (TextView) lock.findViewById(statusId);

        // A three-node pattern that does not match shows the error text and leaves the lock in
        // place.
        draw(pad, 1, 4, 7);
        assertNotNull(overlay());
        assertEquals("Wrong Pattern", status.getText().toString());
        // Advancing the clock 2000 ms runs the delayed reset, which clears the error message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("", status.getText().toString());

        // Top row then centre, matching the stored "1235".
        draw(pad, 1, 2, 3, 5);
        assertUnlocked();
    }

    @Test
    public void shapePatternUnlocks() {
        patternUnlocks("prf_set_shape_pattern_lock", "prf_shape_pattern_style", R.id.lock_9_view, R.id.txtViewShapeWPattern);
    }

    @Test
    public void buttonPatternUnlocks() {
        patternUnlocks("prf_set_button_pattern_lock", "prf_button_pattern_style", R.id.buttonlock_9_view, R.id.txtViewButtonWPattern);
    }

    @Test
    public void photoPatternUnlocks() {
        patternUnlocks("prf_set_photo_pattern_lock", "prf_photo_pattern_style", R.id.Photolock_9_view, R.id.txtViewPhotoWPattern);
    }

    @Test
    public void recoveryAnswerUnlocksIgnoringCase() {
        codeLock("prf_set_shape_pattern_lock");
        str("prf_shape_pattern_style", "1235");
        // The answer is stored with a capital letter, and the typed answer below is lower case.
        str("prf_set_forget_password", "Blue");
        View lock = start();
        assertEquals(View.GONE, lock.findViewById(R.id.rel_forgetpwd).getVisibility());
        tap(lock, R.id.txt_shapepatt_forget_pwd);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.rel_forgetpwd).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.rel_PatternLock).getVisibility());

        ((EditText) lock.findViewById(R.id.edt_password)).setText("blue");
        // "blue" matches "Blue", so the answer check ignores case.
        tap(lock, R.id.btn_confirm);
        assertUnlocked();
    }

    @Test
    public void emptyStoredAnswerNeverUnlocks() {
        codeLock("prf_set_regular_pin_lock");
        str("prf_set_pin_code", "1234");
        View lock = start();
        // No answer is stored, and confirming with the empty field must not match an empty answer.
        tap(lock, R.id.forget_password, R.id.btn_confirm);
        ((EditText) lock.findViewById(R.id.edt_password)).setText("x");
        tap(lock, R.id.btn_confirm);
        assertNotNull(overlay());
        // The stop id is still 0, unlike the START_ID an unlock records, so the service never
        // stopped itself.
        assertEquals(0, shadowOf(service.get()).getStopSelfId());
    }
}
