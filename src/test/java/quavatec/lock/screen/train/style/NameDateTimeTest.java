package quavatec.lock.screen.train.style;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import quavatec.lock.screen.train.MitUtils.RewardPrefs;
import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.activity.DateTimeSetActivity;
import quavatec.lock.screen.train.activity.NameStyleActivity;
import quavatec.lock.screen.train.activity.SlideLockWithFrameSetActivity;
import quavatec.lock.screen.train.utils.AppConstants;
import quavatec.lock.screen.train.utils.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The name and date/time screens, and the back-ad counters of the style screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NameDateTimeTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void nameDialogStoresTheNameAndClearsItWhenEmpty() {
        NameStyleActivity screen = Robolectric.buildActivity(NameStyleActivity.class).setup().get();
        TextView name = (TextView) screen.findViewById(R.id.txt_SetName);
        assertEquals("Slide To Unlock", name.getText().toString());
        enterName(screen, "Alice");
        assertEquals("Alice", PrefUtils.getString(ctx, "prf_set_dis_lock_name", null));
        assertEquals("Alice", name.getText().toString());

        enterName(screen, "");
        assertEquals("", PrefUtils.getString(ctx, "prf_set_dis_lock_name", null));
        assertEquals("Slide To Unlock", name.getText().toString());
    }

    @Test
    public void nameFontListStoresTheTappedFont() {
        NameStyleActivity screen = Robolectric.buildActivity(NameStyleActivity.class).setup().get();
        assertEquals(AppConstants.FONT_NAMES[1], chooseFont(screen, R.id.rel_SetNameFontStyle, R.id.lvNameFont, 1));
        assertEquals(AppConstants.FONT_NAMES[1], PrefUtils.getString(ctx, "prf_set_name_font_style", null));
    }

    @Test
    public void nameColourIsStoredOnOk() {
        NameStyleActivity screen = Robolectric.buildActivity(NameStyleActivity.class).setup().get();
        assertEquals(Color.WHITE, PrefUtils.getInt(ctx, "prf_set_name_color", 0));
        int colour = pickColour(screen, R.id.rel_SetNameColor);
        assertEquals(colour, PrefUtils.getInt(ctx, "prf_set_name_color", 0));
        assertEquals(colour, ((ColorDrawable) screen.findViewById(R.id.img_SelNameColor).getBackground()).getColor());
    }

    @Test
    public void dateTimeSwitchStoresOnAndOff() {
        DateTimeSetActivity screen = Robolectric.buildActivity(DateTimeSetActivity.class).setup().get();
        SwitchCompat toggle = (SwitchCompat) screen.findViewById(R.id.switch_LockDateTime);
        TextView status = (TextView) screen.findViewById(R.id.txt_DateTimeLockStatus);
        assertEquals("Current Status : OFF", status.getText().toString());
        toggle.performClick();
        assertTrue(PrefUtils.getBoolean(ctx, "prf_is_set_datetime", false));
        assertEquals("Current Status : ON", status.getText().toString());
        toggle.performClick();
        assertFalse(PrefUtils.getBoolean(ctx, "prf_is_set_datetime", true));
        assertEquals("Current Status : OFF", status.getText().toString());
    }

    @Test
    public void dateTimeFontDefaultsToTheFirstAndStoresTheTappedOne() {
        DateTimeSetActivity screen = Robolectric.buildActivity(DateTimeSetActivity.class).setup().get();
        assertEquals(AppConstants.FONT_NAMES[0], PrefUtils.getString(ctx, "prf_set_date_font_name", null));
        chooseFont(screen, R.id.rel_DateTimeFont, R.id.lvFont, 2);
        assertEquals(AppConstants.FONT_NAMES[2], PrefUtils.getString(ctx, "prf_set_date_font_name", null));
    }

    @Test
    public void dateTimeColourIsStoredOnOk() {
        DateTimeSetActivity screen = Robolectric.buildActivity(DateTimeSetActivity.class).setup().get();
        int colour = pickColour(screen, R.id.rel_SetColor);
        assertEquals(colour, PrefUtils.getInt(ctx, "prf_set_color_code", 0));
        assertEquals(colour, ((ColorDrawable) screen.findViewById(R.id.img_SelColor).getBackground()).getColor());
    }

    /** Opening counts Splash (wrapping at gridMax); Back shows the loaded interstitial, counts RewardG, resets MitSplash. */
    @Test
    public void backAdMovesTheCounters() {
        Class<?>[] screens = {NameStyleActivity.class, DateTimeSetActivity.class, SlideLockWithFrameSetActivity.class};
        for (Class<?> type : screens) {
            counters(4, 1, RewardPrefs.gridMax, 0);
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) type).setup().get();
            assertEquals(type.getSimpleName(), 0, RewardPrefs.getSplash(ctx));
            screen.onBackPressed();
            assertEquals(type.getSimpleName(), 2, RewardPrefs.getRewardG(ctx));
            assertEquals(type.getSimpleName(), 0, RewardPrefs.getMitSplash(ctx));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void splashCountsOnlyWhileMitSplashIsBelowTen() {
        counters(9, 0, 1, 0);
        Robolectric.buildActivity(NameStyleActivity.class).setup();
        assertEquals(2, RewardPrefs.getSplash(ctx));
        counters(10, 0, 1, 0);
        Robolectric.buildActivity(NameStyleActivity.class).setup();
        assertEquals(1, RewardPrefs.getSplash(ctx));
    }

    @Test
    public void interstitialCountWrapsAtRewardMax() {
        counters(3, RewardPrefs.rewardMax, 0, 0);
        Robolectric.buildActivity(NameStyleActivity.class).setup().get().showBackAd();
        assertEquals(0, RewardPrefs.getRewardG(ctx));
        assertEquals(0, RewardPrefs.getMitSplash(ctx));
    }

    /** With no interstitial left, a StartApp ad is shown: Reward and MitSplash count up once it arrives. */
    @Test
    public void withoutInterstitialStartAppAdCountsRewardAndMitSplash() {
        counters(0, 0, 0, 1);
        NameStyleActivity screen = Robolectric.buildActivity(NameStyleActivity.class).setup().get();
        screen.showBackAd();
        screen.showBackAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, RewardPrefs.getReward(ctx));
        assertEquals(1, RewardPrefs.getMitSplash(ctx));
    }

    @Test
    public void rewardAtSplashMaxShowsRewardedVideoAndResetsIt() {
        counters(0, 0, 0, RewardPrefs.splashMax);
        NameStyleActivity screen = Robolectric.buildActivity(NameStyleActivity.class).setup().get();
        screen.showBackAd();
        screen.showBackAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, RewardPrefs.getReward(ctx));
        assertEquals(0, RewardPrefs.getMitSplash(ctx));
    }

    private void counters(int mitSplash, int rewardG, int splash, int reward) {
        RewardPrefs.setMitSplash(ctx, mitSplash);
        RewardPrefs.setRewardG(ctx, rewardG);
        RewardPrefs.setSplash(ctx, splash);
        RewardPrefs.setReward(ctx, reward);
    }

    private void enterName(Activity screen, String text) {
        screen.findViewById(R.id.txt_SetName).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_displayName)).setText(text);
        dialog.findViewById(R.id.dialogbtnok).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Opens the font list, checks the row shows that font's name, taps it; returns the row's font. */
    private String chooseFont(Activity screen, int row, int listId, int position) {
        screen.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(listId);
        String font = (String) list.getAdapter().getItem(position);
        TextView item = (TextView) list.getAdapter().getView(position, null, list);
        assertTrue(font.contains(item.getText().toString()));
        list.performItemClick(item, position, position);
        assertFalse(dialog.isShowing());
        return font;
    }

    /** Opens the picker, touches the wheel away from the start colour and presses OK. */
    private int pickColour(Activity screen, int row) {
        screen.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ColorPickerView wheel = find(dialog.getWindow().getDecorView());
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() * 0.8f, y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        int colour = wheel.getSelectedColor();
        assertNotEquals(Color.WHITE, colour);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return colour;
    }

    private static ColorPickerView find(View view) {
        if (view instanceof ColorPickerView) {
            return (ColorPickerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ColorPickerView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
