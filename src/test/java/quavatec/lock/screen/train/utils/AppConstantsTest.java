package quavatec.lock.screen.train.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The round and polygon pads place ten square keys by these margins in a screen-wide layout:
 * every key must lie on screen and no two may overlap.
 */
public class AppConstantsTest {

    private static void assertPad(String name, int[] left, int[] top, int size, int width) {
        assertEquals(name, 10, left.length);
        assertEquals(name, 10, top.length);
        for (int i = 0; i < 10; i++) {
            assertTrue(name + " key " + i + " off screen", left[i] >= 0 && top[i] >= 0 && left[i] + size <= width);
            for (int j = i + 1; j < 10; j++) {
                boolean apart = Math.abs(left[i] - left[j]) >= size || Math.abs(top[i] - top[j]) >= size;
                assertTrue(name + " keys " + i + " and " + j + " overlap", apart);
            }
        }
    }

    @Test
    public void padKeysStayOnScreenAndApart() {
        assertPad("ROUND_540", AppConstants.ROUND_LEFT_540, AppConstants.ROUND_TOP_540, 75, 540);
        assertPad("ROUND_720", AppConstants.ROUND_LEFT_720, AppConstants.ROUND_TOP_720, 135, 720);
        assertPad("ROUND_1080", AppConstants.ROUND_LEFT_1080, AppConstants.ROUND_TOP_1080, 210, 1080);
        assertPad("POLYGON_540", AppConstants.POLYGON_LEFT_540, AppConstants.POLYGON_TOP_540, 75, 540);
        assertPad("POLYGON_720", AppConstants.POLYGON_LEFT_720, AppConstants.POLYGON_TOP_720, 135, 720);
        assertPad("POLYGON_1080", AppConstants.POLYGON_LEFT_1080, AppConstants.POLYGON_TOP_1080, 210, 1080);
    }
}
