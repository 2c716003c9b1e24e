/*
 * Draws a bitmap scaled to fit and centred in the view, dims everything outside a crop frame, and
 * moves that frame with one-finger drags. The frame is kept in bitmap pixels; onDraw and
 * onTouchEvent convert between view and bitmap pixels with the same scale() factor, and
 * getCroppedImage cuts the frame out of the full bitmap. setImage has to come first, because
 * getCroppedImage and scale read the bitmap, which is null until then.
 */
package quavatec.lock.screen.train.ImageCropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted to the view with a crop frame over it. The frame keeps the requested
 * ratio and is dragged with one finger; it never leaves the picture.
 */
public class CropImageView extends View {

    public enum GuidelinesMode { ON }

    private Bitmap bitmap;
    // The frame in the bitmap's own pixels, so the crop does not depend on the view's size.
    private final RectF frame = new RectF();
    private boolean guidelines;
    /**
     * Last finger position in view pixels. Each move is measured from it, and it is updated after
     * every move.
     */
    private float lastX, lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With a fixed ratio the frame is the largest rectangle of that ratio in the picture, centred;
     * otherwise it is the whole picture.
     */
    public void setImage(Bitmap bitmap, int ratioX, int ratioY, boolean fixRatio, GuidelinesMode mode) {
        this.bitmap = bitmap;
        this.guidelines = mode == GuidelinesMode.ON;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        if (fixRatio && ratioX > 0 && ratioY > 0) {
            // For a 2048 by 1536 bitmap at 1:1, fit = min(2048, 1536) = 1536. That gives a 1536
            // square, which the offset shifts right by 256 to centre it.
            float fit = Math.min(w / ratioX, h / ratioY);
            frame.set(0, 0, fit * ratioX, fit * ratioY);
            frame.offset((w - frame.width()) / 2, (h - frame.height()) / 2);
        } else {
            frame.set(0, 0, w, h);
        }
        invalidate();
    }

    public Bitmap getCroppedImage() {
        int left = Math.round(frame.left), top = Math.round(frame.top);
        // Rounding can push the frame one pixel past the bitmap edge, so the size is capped at
        // what remains from left. Math.max(1, ...) keeps createBitmap from getting a zero size,
        // which it rejects.
        int width = Math.min(Math.round(frame.width()), bitmap.getWidth() - left);
        int height = Math.min(Math.round(frame.height()), bitmap.getHeight() - top);
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
    }

    /**
     * Fit-inside scale: taking the smaller ratio keeps the whole picture visible. A 1080 by 1920
     * view with a 2048 by 1536 bitmap gives min(0.527, 1.25) = 0.527.
     */
    private float scale() {
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        float scale = scale();
        // Centring offsets: with the numbers above, dx is 0 and dy is about (1920 - 810) / 2 =
        // 555.
        float dx = (getWidth() - bitmap.getWidth() * scale) / 2;
        float dy = (getHeight() - bitmap.getHeight() * scale) / 2;
        canvas.save();
        canvas.translate(dx, dy);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();

        RectF f = new RectF(dx + frame.left * scale, dy + frame.top * scale,
                dx + frame.right * scale, dy + frame.bottom * scale);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // Dims four bands around the frame. Top and bottom span the full width, while left and
        // right cover only the frame's height, so no area is darkened twice.
        canvas.drawRect(0, 0, getWidth(), f.top, paint);
        canvas.drawRect(0, f.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, f.top, f.left, f.bottom, paint);
        canvas.drawRect(f.right, f.top, getWidth(), f.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        if (guidelines) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(f.left + f.width() * i / 3, f.top, f.left + f.width() * i / 3, f.bottom, paint);
                canvas.drawLine(f.left, f.top + f.height() * i / 3, f.right, f.top + f.height() * i / 3, paint);
            }
        }
        paint.setStrokeWidth(4);
        canvas.drawRect(f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            // Returning true on down is what makes the view receive the move events that follow.
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float scale = scale();
                // Finger movement is divided by the scale to turn view pixels into bitmap pixels.
                // It is then clamped so the frame never crosses the bitmap edge: a frame from 256
                // to 1792 in a 2048-wide bitmap can move between -256 and +256.
                float moveX = (event.getX() - lastX) / scale;
                float moveY = (event.getY() - lastY) / scale;
                moveX = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, moveX));
                moveY = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, moveY));
                frame.offset(moveX, moveY);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
