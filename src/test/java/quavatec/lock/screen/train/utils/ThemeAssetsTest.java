package quavatec.lock.screen.train.utils;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import quavatec.lock.screen.train.MitUtils.encryptedassets.ThemeImageProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Every encrypted image the screens read, at the positions they offer, decodes with the
 * stand-in key; positions past them give null.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeAssetsTest {

    @Test
    public void everyThemeImageTheScreensReadDecodes() {
        ThemeImageProvider provider = new ThemeImageProvider(RuntimeEnvironment.getApplication());
        assertNotNull(provider.getBackground(0));
        for (int i = 0; i < AppConstants.FRAME_THUMBNAILS.length; i++) {
            assertNotNull("frame " + i, provider.getFrameBitmap(i));
            assertNotNull("framemask " + i, provider.getFrameMaskBitmap(i));
        }
        for (int i = 0; i < 21; i++) {
            assertNotNull("button " + i, provider.getButtonBitmap(i));
            assertNotNull("buttonhover " + i, provider.getButtonHoverBitmap(i));
        }
        for (int i = 0; i < 10; i++) {
            assertNotNull("shape " + i, provider.getShapeBitmap(i));
            assertNotNull("shapehover " + i, provider.getShapeHoverBitmap(i));
            assertNotNull("patternmask " + i, provider.getPatternMaskBitmap(i));
        }
        for (int i = 0; i < 9; i++) {
            assertNotNull("heartmask " + i, provider.getHeartMaskBitmap(i));
            StateListDrawable hover = provider.getShapeHoverDrawable(i);
            hover.setState(new int[]{android.R.attr.state_pressed});
            assertNotNull("shapehover " + i, ((BitmapDrawable) hover.getCurrent()).getBitmap());
            ArrayList<Bitmap> digits = provider.getFrameBitmaps(i);
            assertEquals(10, digits.size());
            for (int d = 0; d < 10; d++) {
                assertNotNull("digit " + d + " of " + i, digits.get(d));
            }
        }
        assertNull(provider.getBackground(1));
        assertNull(provider.getFrameBitmap(AppConstants.FRAME_THUMBNAILS.length));
        for (String font : AppConstants.FONT_NAMES) {
            assertNotNull(font, Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(), font));
        }
    }
}
