/*
 * Turns raw touch events on a view into translation, scale and rotation changes and into click and
 * long-click calls, and reports the end of a real gesture to the callback. ACTION_DOWN resets the
 * per-gesture flags and schedules the long press. A second finger records a starting vector, and
 * later moves derive scale and angle from it. One-finger moves drag once past the touch slop, and
 * ACTION_UP chooses between a click and the callback. inParent maps every position into the
 * parent's coordinates, and setMoved cancels the pending long press once the view moves.
 */
package com.calvitra.catalog.lookcreator;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Moves, scales and turns the view it is set on: one finger drags it, two fingers pinch and turn
 * it. A tap clicks the view and a held press long-clicks it. With touch turned off, taps and long
 * presses still work when clicks are on.
 */
public class LookCreatorTouchListener implements View.OnTouchListener {

    public interface TouchCallback {
        /**
         * A drag, pinch or turn of the view has ended.
         */
        void onTouchEnded(View view);
    }

    private final TouchCallback callback;
    /**
     * touchEnabled gates moving, scaling and turning, and clickEnabled gates click and long click;
     * dragEnabled and scaleEnabled narrow touch further.
     */
    private boolean touchEnabled = true;
    private boolean clickEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    private boolean touchHandled;
    /**
     * Set the first time the view is dragged past the slop or pinched; it suppresses the click on
     * ACTION_UP and leads to the callback instead.
     */
    private boolean moved;
    private boolean longPressed;
    /**
     * Previous one-finger position in parent coordinates; null after a finger lifts, so the next
     * move starts over from the remaining finger without a jump.
     */
    private PointF last;
    private float startSpan;
    private float startScale;
    private float startRotation;
    /**
     * From pointer 0 to pointer 1 when the second finger landed, and null when no pinch runs;
     * startSpan, startScale and startRotation are taken at that same moment.
     */
    private Vector2D startVector;
    private Runnable longPress;

    public LookCreatorTouchListener(TouchCallback callback) {
        this.callback = callback;
    }

    /**
     * Where pointer i is in the parent's coordinates, so the view's own move, scale and turn do not
     * feed back into the gesture.
     */
    private static PointF inParent(View view, MotionEvent event, int i) {
        float[] point = {event.getX(i), event.getY(i)};
        // getMatrix applies the view's translation, scale and turn, and the left and top offsets
        // then place the point in the parent: at left 100 with translationX 20 and no scale, local
        // x 5 becomes 125.
        view.getMatrix().mapPoints(point);
        return new PointF(point[0] + view.getLeft(), point[1] + view.getTop());
    }

    private static Vector2D between(View view, MotionEvent event) {
        PointF a = inParent(view, event, 0);
        PointF b = inParent(view, event, 1);
        Vector2D vector = new Vector2D();
        vector.set(b.x - a.x, b.y - a.y);
        return vector;
    }

    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        if (!touchEnabled && !clickEnabled) {
            // Returning false leaves the event unconsumed, so it can reach other handlers.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchHandled = true;
                moved = false;
                longPressed = false;
                last = inParent(view, event, 0);
                if (clickEnabled) {
                    longPress = new Runnable() {
                        @Override
                        public void run() {
                            longPressed = true;
                            view.performLongClick();
                        }
                    };
                    view.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch, so a third one does not restart it; when
                // it doesn't start, startVector stays null and two-finger moves do nothing.
                if (touchEnabled && scaleEnabled && event.getPointerCount() == 2) {
                    startVector = between(view, event);
                    startSpan = startVector.length();
                    startScale = view.getScaleX();
                    startRotation = view.getRotation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!touchEnabled) {
                    break;
                }
                if (startVector != null && event.getPointerCount() >= 2) {
                    Vector2D vector = between(view, event);
                    // Scale is relative to the pinch start: start scale 1 and span 200 px, now 300
                    // px, gives 1.5, applied to both axes.
                    float scale = startScale * vector.length() / startSpan;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    Vector2D from = new Vector2D();
                    from.set(startVector.x, startVector.y);
                    // The view turns by the angle from the starting finger vector to the current
                    // one, added to its rotation at pinch start.
                    view.setRotation(startRotation + Vector2D.angleBetween(from, vector));
                    setMoved(view);
                } else if (dragEnabled && event.getPointerCount() == 1) {
                    PointF now = inParent(view, event, 0);
                    // Right after a finger lifts, this makes the first move's delta zero.
                    if (last == null) {
                        last = now;
                    }
                    float dx = now.x - last.x;
                    float dy = now.y - last.y;
                    // last is not updated until the slop is passed, so the distance is measured
                    // from the press: with a slop of 8 px a 5 px wobble stays a tap, and at 10 px
                    // the view jumps the full 10 px.
                    if (moved || Math.hypot(dx, dy) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                        view.setTranslationX(view.getTranslationX() + dx);
                        view.setTranslationY(view.getTranslationY() + dy);
                        last = now;
                        setMoved(view);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left behind carries on dragging from where it is now.
                startVector = null;
                last = null;
                break;
            case MotionEvent.ACTION_UP:
                // A long press that already ran set longPressed, so no click follows it.
                view.removeCallbacks(longPress);
                if (!moved && !longPressed && clickEnabled) {
                    view.performClick();
                } else if (moved && touchEnabled && callback != null) {
                    callback.onTouchEnded(view);
                }
                touchHandled = false;
                startVector = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                view.removeCallbacks(longPress);
                touchHandled = false;
                startVector = null;
                break;
        }
        return true;
    }

    private void setMoved(View view) {
        // Only the first call per gesture cancels the pending long press.
        if (!moved) {
            moved = true;
            view.removeCallbacks(longPress);
        }
    }

    public boolean isTouchHandled() {
        return touchHandled;
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }
}
