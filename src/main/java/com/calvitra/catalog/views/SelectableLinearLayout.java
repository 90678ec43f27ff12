/*
 * Loads the selection highlight once, makes it translucent, and keeps its bounds, hotspot and
 * state in step with the layout so it can be painted over the children. Every use checks for null,
 * so the layout still works when no drawable is loaded.
 */
package com.calvitra.catalog.views;

import app.res.DrawableIds;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A linear layout that draws a translucent, state-aware highlight over its content.
 */
public class SelectableLinearLayout extends LinearLayout {

    Drawable highlight;

    public SelectableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpHighlight();
    }

    private void setUpHighlight() {
        highlight = getContext().getDrawable(DrawableIds.selection_highlight);
        if (null != highlight) {
            // Alpha runs from 0 to 255, so 75 leaves the highlight mostly see-through.
            highlight.setAlpha(75);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, which puts the highlight on top of them.
        super.dispatchDraw(canvas);

        if (highlight != null)
            highlight.draw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // The highlight is painted here as well, after the whole view has drawn.
        super.draw(canvas);
        if (highlight != null)
            highlight.draw(canvas);
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);

        if (highlight != null)
            highlight.setHotspot(x, y);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Only a stateful drawable reacts to pressed or selected states, so other drawables skip
        // the update.
        if (highlight == null || !highlight.isStateful()) return;

        final int[] state = getDrawableState();
        highlight.setState(state);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Until the first size change, the drawable keeps its default empty bounds.
        if (highlight != null)
            highlight.setBounds(0, 0, w, h);
    }
}
