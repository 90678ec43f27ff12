/*
 * Reserves a fixed margin on every side of each RecyclerView child and paints the theme's list
 * divider drawable as a strip below and a strip to the right of each attached child. The
 * constructor resolves the divider once from the context's theme; getItemOffsets supplies the
 * spacing, and onDraw, which runs before the children are drawn, walks the current children and
 * reuses the one drawable by resetting its bounds for each strip.
 */
package com.calvitra.catalog.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Responsible for decorating the RecyclerView with dividers around the items.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Single-attribute array for obtainStyledAttributes, so index 0 in the returned TypedArray is
     * the divider.
     */
    private static final int[] ATTRS = new int[] { android.R.attr.listDivider };
    private Drawable divider;
    private int dividerSize;

    public ListDividerDecoration(Context context, int size) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // The TypedArray must be recycled once the drawable is read; the drawable itself stays
        // usable.
        a.recycle();
        dividerSize = size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Leave room for the divider around the item.
        outRect.set(dividerSize, dividerSize, dividerSize, dividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Horizontal strips are drawn first, so where the two overlap the vertical strip is
        // painted on top.
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts dividerSize past the child's right margin and is as wide as the
            // drawable's intrinsic width; e.g. child right 100, margin 0, dividerSize 4 and
            // intrinsic width 2 give x 104 to 106. It extends dividerSize above and below the
            // child.
            final int left = child.getRight() + params.rightMargin + dividerSize;
            final int right = left + divider.getIntrinsicWidth();
            final int top = child.getTop() - params.topMargin - dividerSize;
            final int bottom = child.getBottom() + params.bottomMargin + dividerSize;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount;
        // With no children there is nothing to draw; the loop would also run zero times.
        if (parent.getChildCount() == 0) {
            return;
        } else {
            childCount = parent.getChildCount();
        }

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin - dividerSize;
            final int right = child.getRight() + params.rightMargin + dividerSize;
            // The strip lies dividerSize below the child's bottom margin, is as tall as the
            // drawable's intrinsic height, and spans the child's width plus dividerSize on each
            // side.
            final int top = child.getBottom() + params.bottomMargin + dividerSize;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
