/*
 * Relative layout that loads the same translucent selection highlight, keeps its bounds, hotspot
 * and drawable state tracking the view, and paints it over the children from dispatchDraw. Each
 * step checks for null, so a missing drawable only removes the overlay.
 */
package com.calvitra.catalog.views;

import app.res.DrawableIds;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SelectableRelativeLayout extends RelativeLayout {

    Drawable highlight;

    public SelectableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setUpHighlight();
    }

    private void setUpHighlight() {
        highlight = getContext().getDrawable(DrawableIds.selection_highlight);
        if (null != highlight) {
            highlight.setAlpha(75);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (highlight != null)
            highlight.draw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // Passes straight through; unlike the linear variant, nothing extra is drawn after the
        // full view.
        super.draw(canvas);
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);

        // Moves the highlight's touch hotspot to follow the view's, so touch-driven effects start
        // at the touch point.
        if (highlight != null)
            highlight.setHotspot(x, y);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Non-stateful drawables ignore state, so there is nothing to copy.
        if (highlight == null || !highlight.isStateful()) return;

        final int[] state = getDrawableState();
        highlight.setState(state);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The highlight covers the whole view from its top-left corner.
        if (highlight != null)
            highlight.setBounds(0, 0, w, h);
    }
}
