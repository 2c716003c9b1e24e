/*
 * Blurs by shrinking the image, averaging the packed ARGB pixels over a sliding box window twice
 * along rows and twice along columns, then stretching the result back; scale and radius are only
 * stored by the builder calls and read by blur.
 */
package quavatec.lock.screen.train.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Box blur on the pixels, in plain Java. scale is the longest side, in pixels, that the image is
 * reduced to before blurring (0 keeps its size); radius is the box radius at that size. blur
 * returns a new bitmap of the input's size and leaves the input as it is.
 */
public class BitmapBlur {

    private float scale;
    private int radius;

    public static BitmapBlur with(Context context) {
        return new BitmapBlur();
    }

    public BitmapBlur scale(float scale) {
        this.scale = scale;
        return this;
    }

    public BitmapBlur radius(int radius) {
        this.radius = radius;
        return this;
    }

    public Bitmap blur(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Only shrinks: a 1080x1920 source with scale 200 gets factor 200 / 1920 ≈ 0.104 and is
        // blurred at 113x200, while a 150x100 source keeps factor 1.
        float factor = scale > 0 ? Math.min(1f, scale / Math.max(width, height)) : 1f;
        int w = Math.max(1, Math.round(width * factor));
        int h = Math.max(1, Math.round(height * factor));
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // Two box passes each way come close to a gaussian blur.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, w, h, true);
            boxBlur(pixels, w, h, false);
        }
        Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        // Only a shrunk copy is stretched back, so the output always has the source's width and
        // height.
        return (w == width && h == height) ? blurred : Bitmap.createScaledBitmap(blurred, width, height, true);
    }

    private void boxBlur(int[] pixels, int width, int height, boolean horizontal) {
        int length = horizontal ? width : height;
        int lines = horizontal ? height : width;
        // start is the line's first index in the row-major array and step the gap between
        // neighbours: 1 along a row, width down a column.
        int step = horizontal ? 1 : width;
        int div = 2 * radius + 1;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int start = horizontal ? l * width : l;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[start + i * step];
            }
            int[] sum = new int[4];
            // Clamping counts the first pixel radius + 1 times, so edges average with themselves
            // rather than with black.
            for (int i = -radius; i <= radius; i++) {
                add(sum, line[clamp(i, length)], 1);
            }
            for (int i = 0; i < length; i++) {
                // With radius 2 (div 5), output i is the mean of line[i-2..i+2]; the window then
                // slides by adding the entering pixel and removing the leaving one.
                pixels[start + i * step] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
                add(sum, line[clamp(i + radius + 1, length)], 1);
                add(sum, line[clamp(i - radius, length)], -1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        // The unsigned shift keeps alpha in 0 to 255; a signed shift would make any alpha above
        // 127 negative.
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * (color >> 16 & 0xff);
        sum[2] += sign * (color >> 8 & 0xff);
        sum[3] += sign * (color & 0xff);
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
