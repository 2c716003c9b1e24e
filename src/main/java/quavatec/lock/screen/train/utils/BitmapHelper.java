/*
 * Builds bitmaps from stored settings: getBackgroundBitmap picks the lock background from
 * PrefUtils keys and optionally blurs it with BitmapBlur, while the static helpers cut a photo to
 * a mask's shape and lay a frame over it. Both static helpers return a new bitmap of the photo's
 * size, or null as soon as any input is null.
 */
package quavatec.lock.screen.train.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;

import quavatec.lock.screen.train.MitUtils.encryptedassets.ThemeImageProvider;
import quavatec.lock.screen.train.R;

/**
 * The lock background as the user set it, and the photo shapes of the keys and frames.
 */
public class BitmapHelper {

    Context context;

    public BitmapHelper(Context context) {
        this.context = context;
    }

    /**
     * Chooses the background as SlideLockWithFrameSetActivity.loadBackground does (gallery,
     * colour, theme position, else R.drawable.bg) and blurs it with the radius saved there.
     */
    public Bitmap getBackgroundBitmap() {
        Bitmap background;
        // The flags are checked in this order, so a gallery image wins even when a colour or theme
        // flag is also set.
        if (PrefUtils.getBoolean(context, "prf_is_set_gallery", false)) {
            // An empty or unreadable stored path makes this null, and null is then returned
            // unchanged because the blur step is skipped.
            background = BitmapLoader.loadBitmap(Uri.parse(
                    PrefUtils.getString(context, "prf_selected_gallery_img_uri", "")));
        } else if (PrefUtils.getBoolean(context, "prf_is_set_bgcolor", false)) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // A colour background is a solid bitmap the size of the display.
            background = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
            background.eraseColor(PrefUtils.getInt(context, "prf_background_img_color", 0));
        } else if (PrefUtils.getBoolean(context, "prf_is_set_background", false)) {
            background = new ThemeImageProvider(context).getBackground(
                    PrefUtils.getInt(context, "prf_background_img_position", 0));
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes the bundled image at one eighth of its width and height.
            options.inSampleSize = 8;
            background = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg, options);
        }
        int blurRadius = PrefUtils.getInt(context, "prf_set_frame_blur_radius", 0);
        if (background != null && blurRadius > 0) {
            // The image is reduced to a longest side of 200 px before blurring, so for larger
            // sources one stored radius blurs equally whatever their size.
            background = BitmapBlur.with(context).scale(200.0F).radius(blurRadius).blur(background);
        }
        return background;
    }

    /**
     * Keeps the photo only where the mask, stretched to the photo's size, is opaque.
     */
    public static Bitmap applyMask(Bitmap photo, Bitmap mask) {
        if (photo == null || mask == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(photo, 0, 0, null);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // DST_IN keeps the photo already drawn and scales its alpha by the mask's, so transparent
        // mask pixels clear the photo there.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, null, new Rect(0, 0, photo.getWidth(), photo.getHeight()), paint);
        return result;
    }

    /**
     * Masks the photo with frameMask, then draws the frame over it at the photo's size.
     */
    public static Bitmap createFramedBitmap(Bitmap photo, Bitmap frameMask, Bitmap frame) {
        Bitmap result = applyMask(photo, frameMask);
        if (result == null || frame == null) {
            return null;
        }
        // The frame is drawn in the default mode over the masked photo, stretched to the photo's
        // size.
        new Canvas(result).drawBitmap(frame, null, new Rect(0, 0, result.getWidth(), result.getHeight()),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
