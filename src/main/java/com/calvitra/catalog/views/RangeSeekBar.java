/*
 * Draws a track with two round thumbs and maps touches to whole-number values between absoluteMin
 * and absoluteMax. valueToX and xToValue convert between values and pixels across the width less
 * one thumb radius at each end; drawing uses the first and touch handling the second. ACTION_DOWN
 * picks a thumb into pressedThumb. moveThumb then clamps that thumb between the bar's bound and
 * the other thumb, redraws and notifies the listener. T must be a Number, since the setters cast
 * to it.
 */
package com.calvitra.catalog.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal bar with two thumbs that pick a whole-number range between the values given to
 * setRangeValues (T is a Number type; values are reported as Integer). The labels set by the
 * caller are drawn under the thumbs. The listener hears each move while dragging (when
 * notifyWhileDragging is on) with inDrag true, and the release with inDrag false.
 */
public class RangeSeekBar<T> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onValuesChanged(RangeSeekBar<T> bar, T minValue, T maxValue, boolean inDrag);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp, used for the thumb radius, stroke width, text size and gap.
     */
    private final float density;
    /**
     * With absoluteMin not above absoluteMax, the setters and moveThumb keep absoluteMin <=
     * selectedMin <= selectedMax <= absoluteMax.
     */
    private int absoluteMin = 0;
    private int absoluteMax = 100;
    private int selectedMin = 0;
    private int selectedMax = 100;
    private String minLabel = "";
    private String maxLabel = "";
    /**
     * While false, the listener hears only the release.
     */
    private boolean notifyWhileDragging = false;
    private OnRangeSeekBarChangeListener<T> listener;
    /**
     * 0 when no thumb is held, -1 for the minimum thumb and 1 for the maximum thumb.
     */
    private int pressedThumb = 0;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
    }

    /**
     * Resets both thumbs to the full range, so the selected values must be set after this call.
     */
    public void setRangeValues(T min, T max) {
        absoluteMin = ((Number) min).intValue();
        absoluteMax = ((Number) max).intValue();
        selectedMin = absoluteMin;
        selectedMax = absoluteMax;
        invalidate();
    }

    public void setSelectedMinValue(T value) {
        // Clamped between the lower bound and the other thumb: with range 0..100 and selectedMax
        // 80, 90 becomes 80 and -5 becomes 0.
        selectedMin = Math.max(absoluteMin, Math.min(((Number) value).intValue(), selectedMax));
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        selectedMax = Math.min(absoluteMax, Math.max(((Number) value).intValue(), selectedMin));
        invalidate();
    }

    public void setMinLabel(String label) {
        minLabel = label;
    }

    public void setMaxLabel(String label) {
        maxLabel = label;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    private float thumbRadius() {
        return 10 * density;
    }

    /**
     * At density 1 a width of 220 px gives radius 10 and span 200; on range 0..100, value 25 maps
     * to 10 + 50 = 60. An empty range puts every value at the left end.
     */
    private float valueToX(int value) {
        float span = getWidth() - 2 * thumbRadius();
        int range = absoluteMax - absoluteMin;
        return thumbRadius() + (range == 0 ? 0 : span * (value - absoluteMin) / range);
    }

    private int xToValue(float x) {
        float span = getWidth() - 2 * thumbRadius();
        // A zero or negative span, as before layout, gives absoluteMin.
        float fraction = span <= 0 ? 0 : (x - thumbRadius()) / span;
        // Clamping pins touches past either end to the bounds; rounding then picks the nearest
        // whole value: x 61 gives fraction 0.255, so 25.5 rounds to 26.
        fraction = Math.max(0, Math.min(1, fraction));
        return absoluteMin + Math.round(fraction * (absoluteMax - absoluteMin));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is one thumb diameter, one line of label text and an 8 dp gap; width follows the
        // parent's spec.
        int height = (int) (2 * thumbRadius() + paint.getTextSize() + 8 * density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = thumbRadius();
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.LTGRAY);
        // Track and selected segment run along the thumbs' centre line, one radius from the top.
        canvas.drawLine(thumbRadius(), y, getWidth() - thumbRadius(), y, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(minX, y, maxX, y, paint);
        canvas.drawCircle(minX, y, thumbRadius(), paint);
        canvas.drawCircle(maxX, y, thumbRadius(), paint);
        float textY = 2 * thumbRadius() + paint.getTextSize();
        // The minimum label starts at the left edge of its thumb and the maximum label ends at the
        // right edge of its thumb; both stop at x 0.
        canvas.drawText(minLabel, Math.max(0, minX - thumbRadius()), textY, paint);
        canvas.drawText(maxLabel, Math.max(0, maxX + thumbRadius() - paint.measureText(maxLabel)), textY, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int value = xToValue(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; on a tie the one that can move toward the touch.
                float toMin = Math.abs(event.getX() - valueToX(selectedMin));
                float toMax = Math.abs(event.getX() - valueToX(selectedMax));
                // With both thumbs at 50, a touch left of them takes the minimum thumb and one to
                // the right the maximum thumb.
                pressedThumb = toMin < toMax || (toMin == toMax && value < selectedMin) ? -1 : 1;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(value, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(value, true);
                return true;
            case MotionEvent.ACTION_UP:
                // The release always reports the final values with inDrag false; ACTION_CANCEL
                // reports nothing.
                moveThumb(value, false);
                pressedThumb = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = 0;
                return true;
        }
        return super.onTouchEvent(event);
    }

    @SuppressWarnings("unchecked")
    private void moveThumb(int value, boolean inDrag) {
        // Moves after a release or cancel are ignored.
        if (pressedThumb == 0) {
            return;
        }
        if (pressedThumb < 0) {
            selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax));
        } else {
            selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin));
        }
        invalidate();
        if (listener != null && (!inDrag || notifyWhileDragging)) {
            // Values are boxed as Integer and cast to T unchecked, so the listener receives
            // Integer objects.
            listener.onValuesChanged(this, (T) Integer.valueOf(selectedMin), (T) Integer.valueOf(selectedMax), inDrag);
        }
    }
}
