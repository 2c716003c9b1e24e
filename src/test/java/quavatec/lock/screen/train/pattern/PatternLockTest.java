/*
 * Robolectric tests that run the shape, button and photo pattern-lock setups through their real
 * screens. Each test draws a pattern on the set screen's lock_9_view and opens the confirm screen
 * from the intent that the set screen started. It then draws the same pattern again and checks the
 * shared preferences. setUp turns every lock-kind flag on before each test, so assertStored can
 * prove that the confirm screen turned off every kind except its own. The helpers start activities
 * and idle the main looper, send touch drags over node centres, and answer gallery and crop
 * requests with a small generated PNG. draw reads the view's width and height, so it only works on
 * a view that has been laid out.
 */
package quavatec.lock.screen.train.pattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import quavatec.lock.screen.train.ImageCropper.CropImageActivity;
import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.activity.buttonpattern.ButtonPatternLockConfirmActivity;
import quavatec.lock.screen.train.activity.buttonpattern.ButtonPatternSetActivity;
import quavatec.lock.screen.train.activity.photopattern.PatternLockImageSetActivity;
import quavatec.lock.screen.train.activity.photopattern.PhotoPatternConfirmActivity;
import quavatec.lock.screen.train.activity.photopattern.PhotoPatternLockActivity;
import quavatec.lock.screen.train.activity.shapepattern.PatternLockConfirmActivity;
import quavatec.lock.screen.train.activity.shapepattern.PatternLockSetActivity;
import quavatec.lock.screen.train.utils.Lock9View;
import quavatec.lock.screen.train.utils.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {

    /**
     * These are the seven lock-kind preference keys. setUp turns each one on, and assertStored
     * expects only the confirmed kind to stay on.
     */
    private static final String[] LOCK_FLAGS = {"prf_set_shape_pattern_lock", "prf_set_button_pattern_lock",
            "prf_set_photo_pattern_lock", "prf_set_regular_pin_lock", "prf_set_round_shape_pin_lock",
            "prf_set_polygon_shape_pin_lock", "prf_pin_lock_photo"};

    /**
     * The application context from Robolectric, fetched again in setUp before every test.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        for (String flag : LOCK_FLAGS) {
            // Every flag starts true, so a flag found false afterwards was actively turned off by
            // the confirm screen, not merely never set.
            PrefUtils.setBoolean(context, flag, true);
        }
    }

    // ---- one test a kind: draw, confirm, stored for the lock screen ----

    @Test
    public void shapePatternIsDrawnConfirmedAndStored() {
        // start runs the full activity setup and idles the looper, so the node view has a size
        // before draw computes touch points from it.
        Activity set = start(PatternLockSetActivity.class, null);
        // The nodes 1, 2, 3, 6, 9 trace the top row and then the right column. The next started
        // intent must carry them as the string "12369".
        Intent confirm = drawAndGetNext(set, 1, 2, 3, 6, 9);
        assertEquals(PatternLockConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("12369", confirm.getStringExtra("STR_PATTERN"));
        // The set screen finishes once it has handed the pattern on, so Back does not return to
        // it.
        assertTrue(set.isFinishing());

        // The confirm screen is built from the captured intent, so it reads the STR_PATTERN extra
        // as the pattern to match.
        Activity confirmScreen = start(PatternLockConfirmActivity.class, confirm);
        draw(confirmScreen.findViewById(R.id.lock_9_view), 1, 2, 3, 6, 9);
        // The expected toast text includes its trailing space, so the comparison is exact.
        assertStored(confirmScreen, "prf_shape_pattern_style", "prf_set_shape_pattern_lock", "12369", "Set Pattern Successfully ");
    }

    @Test
    public void buttonPatternIsDrawnConfirmedAndStored() {
        Activity set = start(ButtonPatternSetActivity.class, null);
        // This stroke runs diagonally from bottom-left to top-right and then left along the top
        // row, giving "7532".
        Intent confirm = drawAndGetNext(set, 7, 5, 3, 2);
        assertEquals(ButtonPatternLockConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("7532", confirm.getStringExtra("STR_PATTERN"));

        Activity confirmScreen = start(ButtonPatternLockConfirmActivity.class, confirm);
        draw(confirmScreen.findViewById(R.id.lock_9_view), 7, 5, 3, 2);
        assertStored(confirmScreen, "prf_button_pattern_style", "prf_set_button_pattern_lock", "7532", "Set pattern successfully ");
    }

    @Test
    public void photoPatternNeedsBothPhotosThenIsDrawnConfirmedAndStored() throws Exception {
        Activity images = start(PatternLockImageSetActivity.class, null);
        // Pressing Done with no photo chosen only shows a toast.
        images.findViewById(R.id.btn_done).performClick();
        assertEquals("Please select both photos", ShadowToast.getTextOfLatestToast());
        pickPhoto(images, R.id.img_Normal, Color.RED);
        images.findViewById(R.id.btn_done).performClick();
        // With one photo, Done still starts nothing. Only the absence of a started screen is
        // checked, not the toast.
        assertNull(shadowOf(images).getNextStartedActivity());
        pickPhoto(images, R.id.img_Pressed, Color.BLUE);
        images.findViewById(R.id.btn_done).performClick();
        // Only when both slots are filled does Done start the photo pattern drawing screen.
        Intent draw = shadowOf(images).getNextStartedActivity();
        assertEquals(PhotoPatternLockActivity.class.getName(), draw.getComponent().getClassName());

        // The drawing screen is built from Done's intent, so any extras it carries reach it as
        // they would in the app.
        Activity set = start(PhotoPatternLockActivity.class, draw);
        Intent confirm = drawAndGetNext(set, 5, 4, 1, 2);
        assertEquals(PhotoPatternConfirmActivity.class.getName(), confirm.getComponent().getClassName());

        Activity confirmScreen = start(PhotoPatternConfirmActivity.class, confirm);
        draw(confirmScreen.findViewById(R.id.lock_9_view), 5, 4, 1, 2);
        assertStored(confirmScreen, "prf_photo_pattern_style", "prf_set_photo_pattern_lock", "5412", "Set pattern successfully ");
    }

    // ---- the rules these rest on ----

    @Test
    public void patternOfFewerThanFourNodesIsRefused() {
        Activity set = start(PatternLockSetActivity.class, null);
        // Three nodes are one short of the minimum of four.
        draw(set.findViewById(R.id.lock_9_view), 1, 2, 3);
        assertEquals("Please select 4 digit ", ShadowToast.getTextOfLatestToast());
        // A refused pattern starts no screen and leaves the set screen open, so the user can try
        // again.
        assertNull(shadowOf(set).getNextStartedActivity());
        assertFalse(set.isFinishing());
    }

    @Test
    public void confirmRefusesAnotherPatternAndResetStartsOver() {
        // The confirm screen is opened directly with an expected pattern of "1234", without going
        // through a set screen.
        Intent expected = new Intent(context, ButtonPatternLockConfirmActivity.class).putExtra("STR_PATTERN", "1234");
        Activity confirmScreen = start(ButtonPatternLockConfirmActivity.class, expected);
        // The stroke 1, 2, 3, 6 shares the first three nodes but differs in the last one, so
        // matching only a prefix would not pass.
        draw(confirmScreen.findViewById(R.id.lock_9_view), 1, 2, 3, 6);
        assertEquals("Pattern not matched. Try again", ShadowToast.getTextOfLatestToast());
        assertFalse(confirmScreen.isFinishing());
        // The empty default comes back, which shows that the key was never written on a mismatch.
        assertEquals("", PrefUtils.getString(context, "prf_button_pattern_style", ""));

        // Reset returns the user to the button set screen and finishes the confirm screen.
        confirmScreen.findViewById(R.id.txt_ButtonResetPattern).performClick();
        Intent next = shadowOf(confirmScreen).getNextStartedActivity();
        assertEquals(ButtonPatternSetActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(confirmScreen.isFinishing());
    }

    @Test
    public void nodesAreReportedInDrawnOrderEachOnceAndEachStrokeAnew() {
        // A standalone view laid out at 300 by 300 has cells of 100 px. Node 5 then sits at (150,
        // 150) and node 9 at (250, 250).
        Lock9View view = new Lock9View(context, null);
        view.layout(0, 0, 300, 300);
        final List<String> patterns = new ArrayList<>();
        view.setCallBack(new Lock9View.PatternCallback() {
            @Override
            public void onPatternComplete(String pattern) {
                patterns.add(pattern);
            }
        });
        // A one-element array lets the anonymous listener record the click.
        final boolean[] clicked = {false};
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = true;
            }
        });
        // This stroke revisits 8, 9 and 7. The view must report "9875": first visits in order,
        // with repeats dropped.
        draw(view, 9, 8, 7, 8, 9, 5, 7);
        assertTrue("touch down clicks, so the lock screen can stop paging", clicked[0]);
        // A second stroke begins with a fresh ACTION_DOWN. "35" shows that nothing from the first
        // stroke carries over.
        draw(view, 3, 5);
        assertEquals("in drawn order, each node once", "9875", patterns.get(0));
        assertEquals("35", patterns.get(1));
    }

    @Test
    public void shapeTappedBeforeThePhotoIsSavedWithIt() throws Exception {
        Activity images = start(PatternLockImageSetActivity.class, null);
        images.findViewById(R.id.btn_NormalShapeEdit).performClick();
        // Idling lets the shape RecyclerView, shown by the edit button, bind its view holders
        // before one is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView shapes = images.findViewById(R.id.shapeNormal_recyclerview);
        // Tapping the shape at position 2 before any photo exists only shows a toast, but the
        // tapped position is kept.
        shapes.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.shapeNormal_thumbnail).performClick();
        assertEquals("Please first choose photo from the gallery", ShadowToast.getTextOfLatestToast());
        pickPhoto(images, R.id.img_Normal, Color.GREEN);
        // The default of 0 differs from 2, so this shows that the earlier tap was saved once the
        // photo arrived.
        assertEquals(2, PrefUtils.getInt(context, "prf_sel_pattern_normal_img_shape_position", 0));
    }

    // ---- helpers ----

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start, resume and visible. The idle then runs
        // work those steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent drawAndGetNext(Activity activity, int... nodes) {
        draw(activity.findViewById(R.id.lock_9_view), nodes);
        // getNextStartedActivity removes the intent from the recorded list, and returns null if
        // the screen started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Drags over the given nodes (1 to 9, row by row), touching each node's centre. */
    private static void draw(View view, int... nodes) {
        // cell is one third of the shorter side, so the grid stays square in a non-square view. A
        // 300 by 300 view gives a cell of 100.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long downTime = SystemClock.uptimeMillis();
        for (int i = 0; i < nodes.length; i++) {
            // For node 6, the column (5 % 3) - 1 = 1 gives x = 150 + 100 = 250. The row (5 / 3) -
            // 1 = 0 gives y = 150.
            float x = view.getWidth() / 2f + ((nodes[i] - 1) % 3 - 1) * cell;
            float y = view.getHeight() / 2f + ((nodes[i] - 1) / 3 - 1) * cell;
            // The first node is sent as a down event and the rest as moves. All share downTime, so
            // the view sees one gesture.
            touch(view, downTime, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
            if (i == nodes.length - 1) {
                // The up event at the last node ends the stroke, which is when the callback
                // receives the pattern.
                touch(view, downTime, MotionEvent.ACTION_UP, x, y);
            }
        }
        // Idling runs anything the callback posted, such as toasts or started screens, before the
        // test asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // obtain takes the event from a shared pool, so it is returned once it has been
        // dispatched.
        event.recycle();
    }

    /** Answers the gallery pick and the crop with a small photo file, as those screens would. */
    private void pickPhoto(Activity activity, int slotId, int color) throws Exception {
        activity.findViewById(slotId).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Tapping the slot starts the gallery pick. Its intent is removed from the list here so
        // that receiveResult can answer it.
        Intent pick = shadow.getNextStartedActivity();
        // A 40 by 40 solid PNG in the cache directory answers both the pick and the crop.
        File photo = File.createTempFile("photo", ".png", context.getCacheDir());
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answering the pick must make the screen start the cropper, which is checked next.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    private void assertStored(Activity confirmScreen, String patternKey, String kindFlag, String pattern, String toast) {
        assertEquals(pattern, PrefUtils.getString(context, patternKey, ""));
        assertTrue(PrefUtils.getBoolean(context, "prf_set_pin", false));
        for (String flag : LOCK_FLAGS) {
            // Only kindFlag is expected to be true. The default passed is the opposite of the
            // expectation, so a missing key also fails: kindFlag gets default false, and every
            // other flag gets default true.
            assertEquals(flag, flag.equals(kindFlag), PrefUtils.getBoolean(context, flag, !flag.equals(kindFlag)));
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(confirmScreen.isFinishing());
    }
}
