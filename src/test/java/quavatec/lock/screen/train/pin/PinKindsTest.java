/*
 * Robolectric tests that run the five PIN setups through their real screens: shape keys, button
 * keys, photo keys, round pad and polygon pad. Each test picks a style or photos, enters a PIN,
 * enters it again on the confirm screen, then checks the stored code and lock flags in the default
 * SharedPreferences. next chains the screens by building each one from the intent the previous
 * screen started, so extras pass along as they do in the app. setAllKindsOn turns every kind flag
 * on first, so assertOnlyKindOn can see which flags the confirm screen cleared. Further tests
 * cover a wrong PIN on confirm, pad scaling on a wider screen, the polygon layout and Clear key,
 * menu visibility, and a shape tapped before its photo.
 */
package quavatec.lock.screen.train.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import quavatec.lock.screen.train.ImageCropper.CropImageActivity;
import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.activity.buttonpasscode.PassCodeButtonActivity;
import quavatec.lock.screen.train.activity.buttonpasscode.PassCodeButtonConfirmActivity;
import quavatec.lock.screen.train.activity.buttonpasscode.PassCodeButtonSetActivity;
import quavatec.lock.screen.train.activity.photopasscode.PhotoPasscodeActivity;
import quavatec.lock.screen.train.activity.photopasscode.PhotoPasscodeConfirmActivity;
import quavatec.lock.screen.train.activity.photopasscode.PhotoPasscodeSetActivity;
import quavatec.lock.screen.train.activity.polygonpasscode.PolygonPasscodeActivity;
import quavatec.lock.screen.train.activity.polygonpasscode.PolygonPasscodeConfirmActivity;
import quavatec.lock.screen.train.activity.roundpasscode.RoundPasscodeActivity;
import quavatec.lock.screen.train.activity.roundpasscode.RoundPasscodeConfirmActivity;
import quavatec.lock.screen.train.activity.shapepasscode.PasscodeActivity;
import quavatec.lock.screen.train.activity.shapepasscode.PasscodeConfirmActivity;
import quavatec.lock.screen.train.activity.shapepasscode.PasscodeShapeSetActivity;
import quavatec.lock.screen.train.utils.AppConstants;

/**
 * The five PIN kinds on a 720 px wide screen: style, PIN, the same PIN again, and the lock flags
 * that the lock screen reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PinKindsTest {

    /** The flag of each lock kind; exactly one is on once a kind is confirmed. */
    private static final String[] KIND_FLAGS = {"prf_set_regular_pin_lock", "prf_pin_lock_photo",
            "prf_set_round_shape_pin_lock", "prf_set_polygon_shape_pin_lock", "prf_set_photo_pattern_lock",
            "prf_set_shape_pattern_lock", "prf_set_button_pattern_lock"};
    /**
     * The key ids are indexed by digit, so KEYS[d] is the button for digit d. tapKeys relies on
     * this order.
     */
    private static final int[] KEYS = {R.id.zero_button, R.id.one_button, R.id.two_button, R.id.three_button,
            R.id.four_button, R.id.five_button, R.id.six_button, R.id.seven_button, R.id.eight_button,
            R.id.nine_button};

    /**
     * All assertions read the app's default preferences, so the screens must write to that same
     * store for the checks to see them.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * idleFor advances the looper clock by the given seconds and runs every post that falls due in
     * that span, including delayed ones.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // One second of idling lets delayed start-up work finish before the test touches any view.
        idle(1);
        return activity;
    }

    /** Opens the screen that `from` started, checking that it is `screen`. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // If the previous screen started nothing, the intent is null and this throws. It fails if
        // a different screen was started.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    private static void tapKeys(Activity screen, String pin) {
        for (char digit : pin.toCharArray()) {
            // digit - '0' turns the character into 0 to 9. Any other character would index outside
            // KEYS.
            screen.findViewById(KEYS[digit - '0']).performClick();
        }
    }

    /** Round and polygon pads: the code adds ten photo views, then the ten digit keys. */
    private static void tapPad(Activity screen, int padId, String pin) {
        ViewGroup pad = screen.findViewById(padId);
        for (char digit : pin.toCharArray()) {
            // Child 10 + digit skips the ten photo views, so the digit '4' taps child 14.
            pad.getChildAt(10 + digit - '0').performClick();
        }
    }

    private static void tapStyle(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        // Scrolling first lets the holder at that position be bound.
        // findViewHolderForAdapterPosition returns null for a position with no bound holder.
        list.scrollToPosition(position);
        idle(1);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A lock of every kind was on before, so each flag the confirm screen leaves on is seen. */
    private static void setAllKindsOn() {
        SharedPreferences.Editor editor = prefs().edit();
        for (String flag : KIND_FLAGS) {
            editor.putBoolean(flag, true);
        }
        // The shape and button sub-flags are also set true, so the tests can see which one the
        // confirm screen turns false. commit writes at once, so screens started next read these
        // values.
        editor.putBoolean("prf_is_set_shape_pin_lock", true).putBoolean("prf_is_set_button_pin_lock", true).commit();
    }

    /**
     * on holds the one kind flag expected true, followed by pairs of an extra key and its expected
     * value as a string.
     */
    private static void assertOnlyKindOn(Activity confirm, String toast, String... on) {
        assertTrue(confirm.isFinishing());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("prf_set_pin", false));
        for (String flag : KIND_FLAGS) {
            // With a default of false, a key that was removed counts as off.
            assertEquals(flag, flag.equals(on[0]), prefs().getBoolean(flag, false));
        }
        for (int i = 1; i < on.length; i += 2) {
            // For on = {"prf_set_regular_pin_lock", "prf_is_set_shape_pin_lock", "true",
            // "prf_is_set_button_pin_lock", "false"}, i = 1 expects the shape flag true and i = 3
            // expects the button flag false.
            assertEquals(on[i], Boolean.parseBoolean(on[i + 1]), prefs().getBoolean(on[i], false));
        }
    }

    @Test
    public void shapeKeys() {
        setAllKindsOn();
        PasscodeShapeSetActivity set = start(PasscodeShapeSetActivity.class, null);
        // Edit opens the style list, and the idle lets its RecyclerView bind before the tap.
        set.findViewById(R.id.btn_PinLockShapeEdit).performClick();
        idle(1);
        tapStyle(set, R.id.shape_recyclerview, 3);
        // The style position is stored as soon as it is tapped, before Done is pressed.
        assertEquals(3, prefs().getInt("prf_selected_pinlock_shape_position", 0));
        set.findViewById(R.id.btn_PinLockShapeDone).performClick();

        PasscodeActivity entry = next(set, PasscodeActivity.class);
        // The code is saved on the entry screen, before any confirmation, and the confirm screen
        // is started from here.
        tapKeys(entry, "2580");
        assertEquals("2580", prefs().getString("prf_set_pin_code", ""));
        PasscodeConfirmActivity confirm = next(entry, PasscodeConfirmActivity.class);
        tapKeys(confirm, "2580");
        // Shape keys leave the regular PIN flag on, set the shape sub-flag true and set the button
        // sub-flag false.
        assertOnlyKindOn(confirm, "Set passcode successfully", "prf_set_regular_pin_lock",
                "prf_is_set_shape_pin_lock", "true", "prf_is_set_button_pin_lock", "false");
    }

    @Test
    public void buttonKeys() {
        setAllKindsOn();
        PassCodeButtonSetActivity set = start(PassCodeButtonSetActivity.class, null);
        set.findViewById(R.id.btn_PinLockShapeEdit).performClick();
        idle(1);
        tapStyle(set, R.id.shape_recyclerview, 6);
        // Three more seconds pass before the colour check, so work the style tap posts with a
        // delay has run.
        idle(3);
        assertEquals(6, prefs().getInt("prf_selected_pinlock_button_position", 0));
        // Style 6 gives black digit text on the set screen. The entry screen below must show the
        // same colour.
        assertEquals(Color.BLACK, ((TextView) set.findViewById(R.id.one_button)).getCurrentTextColor());
        set.findViewById(R.id.btn_PinLockShapeDone).performClick();

        PassCodeButtonActivity entry = next(set, PassCodeButtonActivity.class);
        assertEquals(Color.BLACK, ((TextView) entry.findViewById(R.id.zero_button)).getCurrentTextColor());
        tapKeys(entry, "1397");
        assertEquals("1397", prefs().getString("prf_set_pin_code", ""));
        PassCodeButtonConfirmActivity confirm = next(entry, PassCodeButtonConfirmActivity.class);
        tapKeys(confirm, "1397");
        assertOnlyKindOn(confirm, "Set Passcode Successfully", "prf_set_regular_pin_lock",
                "prf_is_set_button_pin_lock", "true", "prf_is_set_shape_pin_lock", "false");
    }

    @Test
    public void photoKeys() throws Exception {
        setAllKindsOn();
        PhotoPasscodeSetActivity set = start(PhotoPasscodeSetActivity.class, null);
        // Done with no photo only shows a toast.
        set.findViewById(R.id.btn_PhotoPinDone).performClick();
        assertEquals("Please select both photos", ShadowToast.getTextOfLatestToast());
        choosePhoto(set, R.id.img_NormalPin, "normal.png");
        set.findViewById(R.id.btn_PhotoPinDone).performClick();
        // With one photo, Done still starts nothing.
        assertNull(shadowOf(set).getNextStartedActivity());
        choosePhoto(set, R.id.img_PressedPin, "pressed.png");
        set.findViewById(R.id.btn_PhotoPinDone).performClick();

        PhotoPasscodeActivity entry = next(set, PhotoPasscodeActivity.class);
        // The code is kept as a string, so its leading zeros survive.
        tapKeys(entry, "0007");
        // Photo keys store their code under a key of their own, apart from prf_set_pin_code.
        assertEquals("0007", prefs().getString("prf_set_photo_pin_code", ""));
        PhotoPasscodeConfirmActivity confirm = next(entry, PhotoPasscodeConfirmActivity.class);
        tapKeys(confirm, "0007");
        // Only the photo PIN flag may stay on. Photo keys check no sub-flag pairs.
        assertOnlyKindOn(confirm, "Set Passcode Successfully", "prf_pin_lock_photo");
    }

    @Test
    public void roundKeys() {
        setAllKindsOn();
        // The round pad has no style screen, so the test starts on the entry screen itself.
        RoundPasscodeActivity entry = start(RoundPasscodeActivity.class, null);
        tapPad(entry, R.id.rel_round_pin_lock, "4826");
        assertEquals("4826", prefs().getString("prf_set_round_pin_code", ""));
        RoundPasscodeConfirmActivity confirm = next(entry, RoundPasscodeConfirmActivity.class);
        tapPad(confirm, R.id.rel_round_pin_confirm, "4826");
        assertOnlyKindOn(confirm, "Set Passcode Successfully", "prf_set_round_shape_pin_lock");
    }

    @Test
    public void polygonKeys() {
        setAllKindsOn();
        PolygonPasscodeActivity entry = start(PolygonPasscodeActivity.class, null);
        tapPad(entry, R.id.rel_circle_pin_lock, "9153");
        assertEquals("9153", prefs().getString("prf_set_polygon_pin_code", ""));
        PolygonPasscodeConfirmActivity confirm = next(entry, PolygonPasscodeConfirmActivity.class);
        tapPad(confirm, R.id.rel_circle_pin_confirm, "9153");
        assertOnlyKindOn(confirm, "Set Passcode Successfully", "prf_set_polygon_shape_pin_lock");
    }

    @Test
    public void aDifferentPinOnConfirmIsRefused() {
        // Each of the confirm screens below, except polygon, is preset with the expected code
        // "1234". The polygon confirm screen gets it from the CirclePin extra instead.
        prefs().edit().putString("prf_set_pin_code", "1234").putString("prf_set_photo_pin_code", "1234")
                .putString("prf_set_round_pin_code", "1234").commit();
        // Text and photo keys: the entry is cleared and the pad shakes.
        Class<?>[] shaking = {PasscodeConfirmActivity.class, PassCodeButtonConfirmActivity.class,
                PhotoPasscodeConfirmActivity.class};
        // The entry ids line up by index with shaking. Shape and button confirm share the edt_pass
        // id.
        int[] entries = {R.id.edt_pass, R.id.edt_pass, R.id.edt_PhotoPinConfirmPass};
        for (int i = 0; i < shaking.length; i++) {
            // asSubclass narrows Class<?> so that it meets the bound that start requires.
            Activity confirm = start(shaking[i].asSubclass(Activity.class), null);
            tapKeys(confirm, "4321");
            assertFalse(confirm.isFinishing());
            // A length of 0 means the wrong entry was cleared.
            assertEquals(0, ((TextView) confirm.findViewById(entries[i])).length());
            // A non-null animation on the pad table shows that the shake was applied.
            assertNotNull(confirm.findViewById(R.id.activity_login_pad_table_layout).getAnimation());
        }
        // Round and polygon keys: the entry is cleared with a toast.
        Activity round = start(RoundPasscodeConfirmActivity.class, null);
        Activity polygon = start(PolygonPasscodeConfirmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PolygonPasscodeConfirmActivity.class).putExtra("CirclePin", "1234"));
        int[][] pads = {{R.id.rel_round_pin_confirm, R.id.edt_round_pin_code}, {R.id.rel_circle_pin_confirm, R.id.edt_circle_pin_code}};
        Activity[] screens = {round, polygon};
        for (int i = 0; i < screens.length; i++) {
            // Resetting the toasts makes the latest-toast check see this screen's toast rather
            // than the previous screen's.
            ShadowToast.reset();
            tapPad(screens[i], pads[i][0], "4321");
            assertFalse(screens[i].isFinishing());
            assertEquals(0, ((TextView) screens[i].findViewById(pads[i][1])).length());
            assertEquals("Passcode not matched. Try again", ShadowToast.getTextOfLatestToast());
        }
        // This test never turned prf_set_pin on, so false shows that no mismatch set it.
        assertFalse(prefs().getBoolean("prf_set_pin", false));
    }

    @Test
    @Config(qualifiers = "w400dp-h711dp-xhdpi")
    public void padsOnAnotherWidthScaleThe720Layout() {
        Intent polygonConfirm = new Intent(RuntimeEnvironment.getApplication(), PolygonPasscodeConfirmActivity.class)
                .putExtra("CirclePin", "1234");
        Activity[] screens = {start(RoundPasscodeActivity.class, null), start(RoundPasscodeConfirmActivity.class, null),
                start(PolygonPasscodeActivity.class, null), start(PolygonPasscodeConfirmActivity.class, polygonConfirm)};
        int[] pads = {R.id.rel_round_pin_lock, R.id.rel_round_pin_confirm, R.id.rel_circle_pin_lock, R.id.rel_circle_pin_confirm};
        // These are the expected top margins of each digit's slot on the 720 px layout, one table
        // per pad shape.
        int[][] tops = {AppConstants.ROUND_TOP_720, AppConstants.ROUND_TOP_720, AppConstants.POLYGON_TOP_720, AppConstants.POLYGON_TOP_720};
        for (int i = 0; i < screens.length; i++) {
            ViewGroup pad = screens[i].findViewById(pads[i]);
            // Each pad has 20 children: ten photo views and then ten keys. child % 10 maps both
            // views of a digit to the same top offset.
            for (int child = 0; child < 20; child++) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pad.getChildAt(child).getLayoutParams();
                // At 400dp xhdpi the screen is 800 px wide, so sizes scale by 800/720. The width
                // is 800 * 135 / 720 = 150. Multiplying before dividing keeps the integer result
                // exact.
                assertEquals(800 * 135 / 720, params.width);
                assertEquals(800 * tops[i][child % 10] / 720, params.topMargin);
            }
        }
    }

    @Test
    public void polygonPadLaysOutKeysAndClears() {
        // This test runs at the class default of 720 px, so the margins must match the 720 tables
        // unscaled.
        PolygonPasscodeActivity entry = start(PolygonPasscodeActivity.class, null);
        ViewGroup pad = entry.findViewById(R.id.rel_circle_pin_lock);
        assertEquals(20, pad.getChildCount());
        for (int digit = 0; digit < 10; digit++) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pad.getChildAt(10 + digit).getLayoutParams();
            assertEquals(135, params.width);
            assertEquals(AppConstants.POLYGON_LEFT_720[digit], params.leftMargin);
            assertEquals(AppConstants.POLYGON_TOP_720[digit], params.topMargin);
        }
        // Tapping "12", then Clear, then "3456" must store only "3456". This shows that Clear
        // empties the entry.
        tapPad(entry, R.id.rel_circle_pin_lock, "12");
        entry.findViewById(R.id.txt_Clear).performClick();
        tapPad(entry, R.id.rel_circle_pin_lock, "3456");
        assertEquals("3456", prefs().getString("prf_set_polygon_pin_code", ""));
    }

    @Test
    public void setUpScreensStartOnTheirMenu() {
        PasscodeShapeSetActivity shape = start(PasscodeShapeSetActivity.class, null);
        PassCodeButtonSetActivity button = start(PassCodeButtonSetActivity.class, null);
        for (Activity set : new Activity[]{shape, button}) {
            assertEquals(View.VISIBLE, set.findViewById(R.id.layout_menu).getVisibility());
            assertEquals(View.GONE, set.findViewById(R.id.layout_PinLockShape).getVisibility());
            // Edit hides the menu and Back shows it again, for both screens.
            set.findViewById(R.id.btn_PinLockShapeEdit).performClick();
            assertEquals(View.GONE, set.findViewById(R.id.layout_menu).getVisibility());
            set.findViewById(R.id.btn_back_shape).performClick();
            assertEquals(View.VISIBLE, set.findViewById(R.id.layout_menu).getVisibility());
        }
        PhotoPasscodeSetActivity photo = start(PhotoPasscodeSetActivity.class, null);
        // The photo set screen opens on its menu, with both shape panels hidden.
        assertEquals(View.VISIBLE, photo.findViewById(R.id.layout_pin_menu).getVisibility());
        assertEquals(View.GONE, photo.findViewById(R.id.layout_NormalPinShape).getVisibility());
        assertEquals(View.GONE, photo.findViewById(R.id.layout_PressedPinShape).getVisibility());
    }

    @Test
    public void photoShapeTappedBeforeThePhotoIsTheOneSaved() throws Exception {
        PhotoPasscodeSetActivity set = start(PhotoPasscodeSetActivity.class, null);
        set.findViewById(R.id.btn_PressedPinShapeEdit).performClick();
        idle(1);
        // Tapping pressed shape 4 before any photo only shows a toast, but the tapped position is
        // kept.
        tapStyle(set, R.id.shapePressedPin_recyclerview, 4);
        assertEquals("Please first choose photo from the gallery", ShadowToast.getTextOfLatestToast());
        choosePhoto(set, R.id.img_PressedPin, "pressed.png");
        // Position 4 from the earlier tap is saved once the photo is chosen.
        assertEquals(4, prefs().getInt("prf_sel_pressed_pin_img_shape_position", 0));
        assertNotNull(prefs().getString("prf_selected_uri_pressed_pin", null));
        set.findViewById(R.id.btn_NormalPinShapeEdit).performClick();
        idle(1);
        tapStyle(set, R.id.shapeNormalPin_recyclerview, 3);
        choosePhoto(set, R.id.img_NormalPin, "normal.png");
        // The normal slot behaves the same way, with position 3.
        assertEquals(3, prefs().getInt("prf_sel_normal_pin_img_shape_position", 0));
    }

    /** Taps a photo slot, then answers the gallery pick and the crop as those screens do. */
    private static void choosePhoto(Activity set, int slotId, String name) throws Exception {
        // The file name is fixed, so the file is overwritten each time the same slot is filled.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        set.findViewById(slotId).performClick();
        ShadowActivity shadow = shadowOf(set);
        // getNextStartedActivityForResult removes the entry from a for-result list. That list is
        // separate from the one getNextStartedActivity reads.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(1002, pick.requestCode);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The same file URI is returned as the cropped image.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Draining the plain started list means a later next() sees the screen started by Done,
        // not the pick or the crop.
        while (shadow.getNextStartedActivity() != null) {
            // the pick and the crop are also in the list of started screens
        }
    }
}
