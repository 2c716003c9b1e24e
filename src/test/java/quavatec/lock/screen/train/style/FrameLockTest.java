/*
 * Robolectric tests for the lock style chooser, the frame screen and the image cropper, run
 * through the real activities. The style rows set the slide or frame flag and start
 * SlideLockWithFrameSetActivity. The frame screen picks a gallery photo, sends it to
 * CropImageActivity, stores the cropped file and shows it inside the tapped frame, and Done stores
 * the lock and the blur radius. Results are passed between screens by hand: pickPhoto answers the
 * gallery request and returns the crop intent, and runCrop runs the cropper and feeds its result
 * back to the frame screen. The expected framed bitmap is rebuilt with the same ThemeImageProvider
 * and BitmapHelper calls and compared with the one shown.
 */
package quavatec.lock.screen.train.style;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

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
import java.io.IOException;
import java.io.OutputStream;

import quavatec.lock.screen.train.ImageCropper.CropImage;
import quavatec.lock.screen.train.ImageCropper.CropImageActivity;
import quavatec.lock.screen.train.ImageCropper.CropImageView;
import quavatec.lock.screen.train.MitUtils.encryptedassets.ThemeImageProvider;
import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.activity.LockerStyleActivity;
import quavatec.lock.screen.train.activity.SlideLockWithFrameSetActivity;
import quavatec.lock.screen.train.utils.BitmapHelper;
import quavatec.lock.screen.train.utils.BitmapLoader;
import quavatec.lock.screen.train.utils.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lock style, the frame screen and the crop flow, run through the real screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FrameLockTest {
    /**
     * The application context, taken once for each test instance.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void styleRowsSetTheirFlagsAndOpenTheFrameScreen() {
        LockerStyleActivity style = Robolectric.buildActivity(LockerStyleActivity.class).setup().get();
        // The frame row sets the frame flag and clears the slide flag.
        style.findViewById(R.id.rel_FrameLockScreen).performClick();
        assertTrue(flag("prf_is_set_frame_lock"));
        assertFalse(flag("prf_is_set_slide_lock"));
        assertEquals(SlideLockWithFrameSetActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The default row flips both flags back but opens the same frame screen.
        style.findViewById(R.id.rel_DefaultLockScreen).performClick();
        assertTrue(flag("prf_is_set_slide_lock"));
        assertFalse(flag("prf_is_set_frame_lock"));
        assertEquals(SlideLockWithFrameSetActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void pickedAndCroppedPhotoIsFramedByTheTappedFrame() throws IOException {
        SlideLockWithFrameSetActivity screen = openFrameScreen();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rellayout_PhotoFrame).getVisibility());
        // Passing true means the cropper must stay open, and runCrop then presses its Crop button.
        runCrop(screen, pickPhoto(screen, picture()), true);
        String path = PrefUtils.getString(ctx, "prf_selected_uri", null);
        // The stored path must point to an existing file under the app files directory, not to the
        // picked cache file.
        assertTrue(path.startsWith(ctx.getFilesDir().getPath()) && new File(path).isFile());
        assertTrue(flag("prf_is_set_uri"));

        tapFrame(screen, 2);
        assertEquals(2, PrefUtils.getInt(ctx, "prf_selected_frame_position", 0));
        // sameAs compares size, config and pixels. The shown mask image must equal the bitmap
        // built from the stored photo and frame 2.
        assertTrue(framed(path, 2).sameAs(shownPhoto(screen)));
    }

    @Test
    public void cropAfterAFrameTapIsFramedWithThatFrame() throws IOException {
        SlideLockWithFrameSetActivity screen = openFrameScreen();
        runCrop(screen, pickPhoto(screen, picture()), true);
        tapFrame(screen, 2);
        // A second crop after frame 2 was tapped must also come out framed with 2, so the frame
        // choice carries over to new photos.
        runCrop(screen, pickPhoto(screen, picture()), true);
        assertTrue(framed(PrefUtils.getString(ctx, "prf_selected_uri", null), 2).sameAs(shownPhoto(screen)));
    }

    @Test
    public void frameTapBeforeAnyPhotoAsksForOne() {
        SlideLockWithFrameSetActivity screen = openFrameScreen();
        tapFrame(screen, 1);
        assertEquals("Please first choose photo from the gallery", ShadowToast.getTextOfLatestToast());
        // The default of 0 comes back, which shows that no frame position was stored.
        assertEquals(0, PrefUtils.getInt(ctx, "prf_selected_frame_position", 0));
    }

    @Test
    public void unreadablePictureAnswers204AndTheScreenSaysSo() throws IOException {
        SlideLockWithFrameSetActivity screen = openFrameScreen();
        // The file holds bytes that no image decoder reads as a picture.
        File junk = File.createTempFile("junk", ".jpg", ctx.getCacheDir());
        OutputStream out = new FileOutputStream(junk);
        out.write("not a picture".getBytes());
        out.close();
        // Passing false means the cropper must finish during setup. runCrop returns the result
        // code it left.
        assertEquals(CropImage.RESULT_ERROR, runCrop(screen, pickPhoto(screen, junk), false));
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
        assertNull(PrefUtils.getString(ctx, "prf_selected_uri", null));
    }

    @Test
    public void cancelledCropChangesNothing() throws IOException {
        SlideLockWithFrameSetActivity screen = openFrameScreen();
        Intent crop = pickPhoto(screen, picture());
        // The cropper is built here rather than through runCrop, so its cancel button can be
        // pressed before the answer is passed back.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropper.findViewById(R.id.btn_crop_cancel).performClick();
        // The cancelled result is still handed to the frame screen, which must then store nothing.
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());
        assertFalse(flag("prf_is_set_uri"));
    }

    @Test
    public void doneStoresTheLockAndTheBlurRadius() {
        SlideLockWithFrameSetActivity screen = openFrameScreen();
        SeekBar blur = (SeekBar) screen.findViewById(R.id.seekbar_blur);
        blur.setProgress(10);
        // setProgress does not call onStopTrackingTouch, so the test calls it to end the drag as a
        // user would.
        shadowOf(blur).getOnSeekBarChangeListener().onStopTrackingTouch(blur);
        screen.findViewById(R.id.btn_Done).performClick();
        assertTrue(flag("prf_is_set_lock"));
        assertEquals(10, PrefUtils.getInt(ctx, "prf_set_frame_blur_radius", 0));
        assertTrue(screen.isFinishing());
        assertEquals("Set Slidelock Successfully", ShadowToast.getTextOfLatestToast());
    }

    /** The frame keeps the asked ratio inside the picture, and a drag moves what is cropped. */
    @Test
    public void cropFrameKeepsItsRatioAndMovesWithTheFinger() throws IOException {
        // A plain Activity serves as the caller, so the CropImage builder has something to start
        // the cropper from for a result.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A 13 by 13 ratio with the ratio fixed asks for a square crop frame.
        CropImage.activity(Uri.fromFile(picture())).setGuidelines(CropImageView.GuidelinesMode.ON)
                .setAspectRatio(13, 13).setFixAspectRatio(true).start(caller);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(203, started.requestCode);

        // With no drag, the 200 by 100 picture gives a 100 by 100 crop, and pixel (10, 50) is red,
        // so the frame starts in the left half.
        Bitmap before = crop(started.intent, 0);
        assertEquals(100, before.getWidth());
        assertEquals(100, before.getHeight());
        assertEquals(Color.RED, near(before.getPixel(10, 50)));
        // After a 400 px drag the same pixel is blue, so the frame has moved into the right half.
        assertEquals(Color.BLUE, near(crop(started.intent, 400).getPixel(10, 50)));
    }

    private Bitmap crop(Intent intent, float dragX) {
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        View view = cropper.findViewById(R.id.cropImageView);
        long t = SystemClock.uptimeMillis();
        // The touch goes down at (100, 100) in view coordinates and moves by dragX. No up event is
        // sent before the crop is taken.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100 + dragX, 100, 0));
        cropper.findViewById(R.id.btn_crop).performClick();
        // getActivityResult unpacks the cropper's result intent, and the crop is read back from
        // the file its URI names.
        Uri uri = CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getUri();
        return BitmapFactory.decodeFile(uri.getPath());
    }

    private static int near(int pixel) {
        // A pixel is snapped to pure red or blue when its channels are close, so small colour
        // shifts from scaling or re-encoding do not fail. For example, 0xFFF01010 has red 240 >
        // 200 and blue 16 < 60, giving RED. Other pixels come back unchanged, so a failure shows
        // their real value.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60 ? Color.RED
                : Color.blue(pixel) > 200 && Color.red(pixel) < 60 ? Color.BLUE : pixel;
    }

    private boolean flag(String key) {
        return PrefUtils.getBoolean(ctx, key, false);
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private SlideLockWithFrameSetActivity openFrameScreen() {
        // The frame screen is opened through the style screen's frame row, so it gets the same
        // intent and flags as when a user opens it.
        LockerStyleActivity style = Robolectric.buildActivity(LockerStyleActivity.class).setup().get();
        style.findViewById(R.id.rel_FrameLockScreen).performClick();
        return Robolectric.buildActivity(SlideLockWithFrameSetActivity.class, nextStarted()).setup().get();
    }

    /** A 200x100 picture, left half red and right half blue. */
    private File picture() throws IOException {
        // The picture is wider than it is high, so a square crop fits wholly in either colour
        // half.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // The right half, from x = 100 to 200, is blue over the red background.
        canvas.drawRect(100, 0, 200, 100, blue);
        File file = File.createTempFile("picture", ".png", ctx.getCacheDir());
        OutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Taps the photo area, answers the gallery pick with the file and returns the crop request. */
    private Intent pickPhoto(SlideLockWithFrameSetActivity screen, File file) {
        screen.findViewById(R.id.rellayout_PhotoFrame).performClick();
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(1002, pick.requestCode);
        // Answering the pick must make the frame screen start the cropper for a result, which is
        // read next.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        return crop.intent;
    }

    /** Runs the crop screen (tapping Crop when it stays open) and hands its answer back. */
    private int runCrop(SlideLockWithFrameSetActivity screen, Intent crop, boolean opens) {
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // When opens is false, the cropper must already be finishing after setup, as it is with
        // the unreadable file.
        assertEquals(opens, !cropper.isFinishing());
        if (opens) {
            cropper.findViewById(R.id.btn_crop).performClick();
        }
        ShadowActivity result = shadowOf(cropper);
        // The cropper's code and intent are passed to the frame screen, as the system would
        // deliver them.
        shadowOf(screen).receiveResult(crop, result.getResultCode(), result.getResultIntent());
        return result.getResultCode();
    }

    private void tapFrame(SlideLockWithFrameSetActivity screen, int position) {
        // Idling lets the frame RecyclerView bind its holders before one is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView frames = (RecyclerView) screen.findViewById(R.id.theme_recyclerview);
        frames.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.mask_thumbnail).performClick();
    }

    private Bitmap framed(String path, int frame) {
        // The expected image is built with the same provider and helper calls, so the comparison
        // tests what the screen shows, not how it is drawn.
        ThemeImageProvider themes = new ThemeImageProvider(ctx);
        return BitmapHelper.createFramedBitmap(BitmapLoader.loadBitmap(Uri.parse(path)),
                themes.getFrameMaskBitmap(frame), themes.getFrameBitmap(frame));
    }

    private static Bitmap shownPhoto(SlideLockWithFrameSetActivity screen) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageview_Mask)).getDrawable()).getBitmap();
    }
}
