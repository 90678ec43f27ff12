/*
 * Lets a ScaleGestureDetector zoom a private matrix, and one-finger moves pan it while zoomed in.
 * Each event goes to the detector first. The gestured flag then records whether the touch was a
 * pinch or a pan past the slop, and if so the final ACTION_UP reaches the superclass as a cancel
 * so no click fires. scale is the total zoom over the fitted image, kept within 1..MAX_SCALE.
 */
package com.calvitra.catalog.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image that zooms with a pinch (up to 4x) and pans with one finger while zoomed. Taps still reach
 * the click listener.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * 1 means the image is shown fit-center with no zoom matrix applied.
     */
    private float scale = 1f;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private boolean gestured;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped to the limits: at scale 3 a factor of 2 gives 4, so the matrix is scaled
                // by 4/3 about the focus.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                if (getScaleType() != ScaleType.MATRIX) {
                    // Zoom starts from the fitted image as drawn.
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                zoomMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                scale = target;
                // Back at 1 the view returns to FIT_CENTER, and the next pinch reseeds zoomMatrix
                // from the fitted matrix.
                if (scale == 1f) {
                    setScaleType(ScaleType.FIT_CENTER);
                } else {
                    setImageMatrix(zoomMatrix);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            gestured = false;
            downX = event.getX();
            downY = event.getY();
        }
        if (scaleDetector.isInProgress() || event.getPointerCount() > 1) {
            gestured = true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && scale > 1f) {
            // lastX and lastY hold the previous event's position, so each move pans by its own
            // delta.
            zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(zoomMatrix);
            // The slop is measured from the press, so a small wobble while zoomed still counts as
            // a tap.
            if (Math.hypot(event.getX() - downX, event.getY() - downY)
                    > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                gestured = true;
            }
        }
        lastX = event.getX();
        lastY = event.getY();
        // Consumed either way, so a pinch keeps receiving the gesture on a non-clickable image.
        if (gestured && event.getActionMasked() == MotionEvent.ACTION_UP) {
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        } else {
            super.onTouchEvent(event);
        }
        return true;
    }
}
