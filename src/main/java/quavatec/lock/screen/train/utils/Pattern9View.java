/*
 * Tracks one finger on a centred 3x3 grid: onTouchEvent collects the node indices 0 to 8 it
 * crosses into joinedNodes, onDraw draws the joined path, the line to the finger and every node
 * through the subclass's drawNode, and release turns the indices into the pattern string. The grid
 * geometry is only set once onSizeChanged has run at layout.
 */
package quavatec.lock.screen.train.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The 3x3 pattern pad shared by Lock9View, Button9LockView and PhotoLock9View. The finger joins
 * the nodes it crosses, each node once, and the line follows the finger. On release the callback
 * gets one character per joined node ("1" to "9", row by row) in the order they were joined.
 * Subclasses only draw the nodes. Touch down also performs a click, so a click listener hears
 * when drawing starts.
 */
public abstract class Pattern9View extends View {

    public interface PatternCallback {
        void onPatternComplete(String pattern);
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<Integer> joinedNodes = new ArrayList<>();
    private PatternCallback callBack;
    private float cellSize, gridLeft, gridTop, fingerX, fingerY;

    public Pattern9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(0xCCFFFFFF);
    }

    public void setCallBack(PatternCallback callBack) {
        this.callBack = callBack;
    }

    /** Draws one node centred on (cx, cy); selected once the finger has joined it. */
    protected abstract void drawNode(Canvas canvas, float cx, float cy, float radius, boolean selected);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The grid is a square on the shorter side, centred along the longer: at 720x900 cells are
        // 240 px, gridLeft is 0 and gridTop is (900 - 720) / 2 = 90.
        cellSize = Math.min(w, h) / 3f;
        gridLeft = (w - 3 * cellSize) / 2;
        gridTop = (h - 3 * cellSize) / 2;
        linePaint.setStrokeWidth(cellSize / 12);
    }

    private float centerX(int node) {
        // Nodes count row by row, so node 5 is column 2, row 1: with 240 px cells and gridTop 90
        // its centre is (600, 450).
        return gridLeft + (node % 3 + 0.5f) * cellSize;
    }

    private float centerY(int node) {
        return gridTop + (node / 3 + 0.5f) * cellSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 1; i < joinedNodes.size(); i++) {
            int from = joinedNodes.get(i - 1), to = joinedNodes.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), linePaint);
        }
        if (!joinedNodes.isEmpty()) {
            int last = joinedNodes.get(joinedNodes.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, linePaint);
        }
        for (int node = 0; node < 9; node++) {
            // Nodes are drawn after the lines so they cover the line ends; their radius is 0.3 of
            // a cell, 72 px at 240 px cells.
            drawNode(canvas, centerX(node), centerY(node), cellSize * 0.3f, joinedNodes.contains(node));
        }
    }

    // Joins the node whose hit circle holds the point, unless it is already joined.
    private void joinNodeAt(float x, float y) {
        // A hit radius of 0.4 cell keeps the circles of neighbouring centres, one cell apart, from
        // overlapping, so one point joins at most one node.
        float hitRadius = cellSize * 0.4f;
        for (int node = 0; node < 9; node++) {
            float dx = x - centerX(node), dy = y - centerY(node);
            if (dx * dx + dy * dy <= hitRadius * hitRadius && !joinedNodes.contains(node)) {
                joinedNodes.add(node);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every press starts a fresh pattern, dropping anything left from an earlier one.
                joinedNodes.clear();
                performClick();
                joinNodeAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Samples batched into this move event are checked too, so a fast swipe still
                // joins nodes that only those samples crossed.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    joinNodeAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                joinNodeAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_UP:
                StringBuilder pattern = new StringBuilder();
                // Indices become digits: nodes 0, 4 and 8 joined in that order give "159".
                for (int node : joinedNodes) {
                    pattern.append(node + 1);
                }
                joinedNodes.clear();
                // A release that joined no node, or a view with no callback set, reports nothing.
                if (pattern.length() > 0 && callBack != null) {
                    callBack.onPatternComplete(pattern.toString());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                joinedNodes.clear();
                break;
        }
        // Every event redraws, so the trailing line follows the finger and disappears once the
        // list is cleared.
        invalidate();
        return true;
    }
}
