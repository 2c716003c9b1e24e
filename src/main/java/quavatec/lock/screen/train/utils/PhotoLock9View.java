/*
 * Draws each pattern node as one of two photos loaded once in the constructor, the stored normal
 * and pressed images cut by BitmapHelper.applyMask to the stored mask shapes. A later change to
 * those settings shows only in a newly created view.
 */
package quavatec.lock.screen.train.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;

import quavatec.lock.screen.train.MitUtils.encryptedassets.ThemeImageProvider;

/**
 * Photo pattern pad: each node shows the normal photo, and the pressed photo once joined, each cut
 * to the shape chosen on PatternLockImageSetActivity. A node whose photo is missing is a plain
 * dot. The pattern logic and PhotoLock9View.PatternCallback come from Pattern9View.
 */
public class PhotoLock9View extends Pattern9View {

    private final Bitmap normalBitmap, pressedBitmap;
    private final Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF nodeRect = new RectF();

    public PhotoLock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        ThemeImageProvider shapeLoader = new ThemeImageProvider(context);
        normalBitmap = loadNodeBitmap(context, shapeLoader, "prf_selected_uri_normal", "prf_sel_pattern_normal_img_shape_position");
        pressedBitmap = loadNodeBitmap(context, shapeLoader, "prf_selected_uri_pressed", "prf_sel_pattern_pressed_img_shape_position");
    }

    private static Bitmap loadNodeBitmap(Context context, ThemeImageProvider shapeLoader, String uriKey, String shapeKey) {
        // A missing or unreadable photo or mask makes applyMask return null, and that state is
        // then drawn as a dot.
        Bitmap photo = BitmapLoader.loadBitmap(Uri.parse(PrefUtils.getString(context, uriKey, "")));
        // The shape position defaults to 0 when none was stored.
        return BitmapHelper.applyMask(photo, shapeLoader.getPatternMaskBitmap(PrefUtils.getInt(context, shapeKey, 0)));
    }

    @Override
    protected void drawNode(Canvas canvas, float cx, float cy, float radius, boolean selected) {
        Bitmap photo = selected ? pressedBitmap : normalBitmap;
        if (photo == null) {
            dotPaint.setColor(selected ? 0xFFFF9800 : 0xFFFFFFFF);
            // The fallback dot is half the node radius, coloured by whether the node is joined.
            canvas.drawCircle(cx, cy, radius / 2, dotPaint);
            return;
        }
        nodeRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The masked photo is stretched into the node's square of side 2 * radius, whatever its
        // own size.
        canvas.drawBitmap(photo, null, nodeRect, photoPaint);
    }
}
