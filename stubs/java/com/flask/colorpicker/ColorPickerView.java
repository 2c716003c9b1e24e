package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the colour picker library's view (not served here), written from its callers:
 * a wheel of colour dots, hue by angle and saturation by distance from the centre, in `density`
 * rings; a touch selects the colour under the finger.
 */
public class ColorPickerView extends View {

    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final WHEEL_TYPE wheelType;
    private final int density;
    private final OnColorSelectedListener listener;
    private int selectedColor;

    public ColorPickerView(Context context, int initialColor, WHEEL_TYPE wheelType, int density,
                           OnColorSelectedListener listener) {
        super(context);
        this.selectedColor = initialColor | 0xFF000000;
        this.wheelType = wheelType;
        this.density = Math.max(2, density);
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f * 0.9f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, step = radius() / density;
        for (int ring = 0; ring < density; ring++) {
            float r = ring * step;
            int dots = Math.max(1, ring * 6);
            float size = wheelType == WHEEL_TYPE.FLOWER ? step * (0.25f + 0.25f * ring / density) : step * 0.4f;
            for (int i = 0; i < dots; i++) {
                double angle = 2 * Math.PI * i / dots;
                paint.setColor(Color.HSVToColor(new float[]{(float) Math.toDegrees(angle), ring / (density - 1f), 1f}));
                canvas.drawCircle(cx + r * (float) Math.cos(angle), cy + r * (float) Math.sin(angle), size, paint);
            }
        }
        float[] hsv = new float[3];
        Color.colorToHSV(selectedColor, hsv);
        double a = Math.toRadians(hsv[0]);
        float r = hsv[1] * (density - 1) * step;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(step * 0.15f);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(cx + r * (float) Math.cos(a), cy + r * (float) Math.sin(a), step * 0.5f, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        float saturation = Math.min(1f, (float) Math.hypot(dx, dy) / (radius() * (density - 1) / density));
        selectedColor = Color.HSVToColor(new float[]{hue, saturation, 1f});
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onColorSelected(selectedColor);
        }
        return true;
    }
}
