/*
 * Draws each pattern node as a filled rounded square of side 2 * radius with a white outline, the
 * fill colour depending on whether the node is joined.
 */
package quavatec.lock.screen.train.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Button pattern pad: each node is a round-cornered button that lights up once joined. The
 * pattern logic comes from Pattern9View.
 */
public class Button9LockView extends Pattern9View {

    /**
     * Adds nothing to PatternCallback; an implementation is passed to setCallBack like any other
     * callback.
     */
    public interface ButtonPatternCallback extends PatternCallback {
    }

    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF buttonRect = new RectF();

    public Button9LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawNode(Canvas canvas, float cx, float cy, float radius, boolean selected) {
        buttonRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // One Paint is reused, so style, colour and width are set before each of the two draws;
        // the fill goes first so the outline stays on top.
        buttonPaint.setStyle(Paint.Style.FILL);
        buttonPaint.setColor(selected ? 0xFFFF9800 : 0xFF455A64);
        canvas.drawRoundRect(buttonRect, radius / 3, radius / 3, buttonPaint);
        buttonPaint.setStyle(Paint.Style.STROKE);
        buttonPaint.setStrokeWidth(radius / 8);
        buttonPaint.setColor(0xFFFFFFFF);
        canvas.drawRoundRect(buttonRect, radius / 3, radius / 3, buttonPaint);
    }
}
