/*
 * Holds the fixed values the screens share: the share text, the font asset paths, the frame
 * thumbnails and the key positions of the round and pentagon passcode pads.
 */
package quavatec.lock.screen.train.utils;

import quavatec.lock.screen.train.R;

public class AppConstants {

    /**
     * The text that the share button puts into the share intent inside the chooser.
     */
    public static final String SHARE_MESSAGE = "Try this lock screen app: "
            + "https://play.google.com/store/apps/details?id=quavatec.lock.screen.train";

    // Asset paths for Typeface.createFromAsset; the first is the default font.
    public static final String[] FONT_NAMES = {"fonts/DejaVuSans-ExtraLight.ttf", "fonts/DejaVuSansMono.ttf",
            "fonts/DejaVuSerif.ttf"};

    // One thumbnail per frame; position n shows assets frame/frame{n+1}.png and framemask{n+1}.png.
    public static final Integer[] FRAME_THUMBNAILS = {R.drawable.frame_thumb1, R.drawable.frame_thumb2,
            R.drawable.frame_thumb3, R.drawable.frame_thumb4};

    // Left/top pixel margins of the keys, indexed by digit, in a screen-wide RelativeLayout: ROUND_*
    // place them on a ring, POLYGON_* on a pentagon (corners and side middles), 1 at the top and
    // clockwise to 0. Keys are 135, 210 (200 on the lock screen's ring) and 75 px square.
    public static final int[] ROUND_LEFT_720 = {115, 292, 470, 580, 580, 470, 293, 115, 5, 5};
    /**
     * With the lefts above and 135 px keys, the 720 ring spans x from 5 to 715 and is centred at
     * (5 + 715) / 2 = 360; these tops run from 22 down to 627 + 135 = 762.
     */
    public static final int[] ROUND_TOP_720 = {80, 22, 80, 231, 418, 569, 627, 569, 418, 231};
    public static final int[] ROUND_LEFT_1080 = {168, 435, 702, 866, 866, 702, 435, 168, 4, 4};
    public static final int[] ROUND_TOP_1080 = {119, 32, 119, 345, 626, 853, 939, 853, 626, 345};
    public static final int[] ROUND_LEFT_540 = {99, 232, 366, 448, 448, 366, 232, 99, 17, 17};
    public static final int[] ROUND_TOP_540 = {59, 16, 59, 173, 313, 426, 470, 426, 313, 173};

    /**
     * Odd digits keep their ring positions and form the pentagon's five corners; each even digit
     * moves onto the middle of a side, e.g. digit 6 rises from top 627 to 569, level with 5 and 7.
     */
    public static final int[] POLYGON_LEFT_720 = {149, 292, 436, 580, 525, 470, 293, 115, 60, 5};
    public static final int[] POLYGON_TOP_720 = {126, 22, 126, 231, 400, 569, 569, 569, 400, 231};
    public static final int[] POLYGON_LEFT_1080 = {219, 435, 651, 866, 784, 702, 435, 168, 86, 4};
    public static final int[] POLYGON_TOP_1080 = {189, 32, 189, 345, 599, 853, 853, 853, 599, 345};
    public static final int[] POLYGON_LEFT_540 = {125, 232, 340, 448, 407, 366, 232, 99, 58, 17};
    public static final int[] POLYGON_TOP_540 = {94, 16, 94, 173, 299, 426, 426, 426, 300, 173};
}
