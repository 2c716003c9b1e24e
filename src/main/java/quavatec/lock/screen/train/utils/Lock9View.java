/*
 * Draws each pattern node as a white ring with a dot at its centre, the dot growing and changing
 * colour once the node is joined.
 */
package quavatec.lock.screen.train.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Shape pattern pad: each node is a ring with a small dot, filled in once joined. The pattern
 * logic and Lock9View.PatternCallback come from Pattern9View.
 */
public class Lock9View extends Pattern9View {

    private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawNode(Canvas canvas, float cx, float cy, float radius, boolean selected) {
        nodePaint.setStyle(Paint.Style.STROKE);
        nodePaint.setStrokeWidth(radius / 6);
        nodePaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, cy, radius, nodePaint);
        nodePaint.setStyle(Paint.Style.FILL);
        nodePaint.setColor(selected ? 0xFF29B6F6 : 0xFFFFFFFF);
        // A joined node's dot spans three quarters of the radius, an unjoined one a quarter; the
        // ring is stroked first, so the dot lies over it.
        canvas.drawCircle(cx, cy, selected ? radius * 0.75f : radius / 4, nodePaint);
    }
}
