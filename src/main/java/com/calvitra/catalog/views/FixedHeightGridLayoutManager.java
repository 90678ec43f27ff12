/*
 * Sizes the grid from its own items instead of from its parent. On each onMeasure, every adapter
 * position is passed to measureItem. measureItem fetches a view from the recycler, measures it
 * with its margins into the shared measuredSize array and recycles it. The loop then adds up the
 * sizes as the class comment describes, and an EXACTLY spec replaces the result on that axis.
 */
package com.calvitra.catalog.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager that sizes itself from its items. When getOrientation() is 0, width sums the widths of
 * items whose index is a multiple of getSpanCount(), and height is item 0's height; otherwise the two axes
 * swap.
 */
public class FixedHeightGridLayoutManager extends GridLayoutManager{
    /**
     * Reused for every item: [0] is width plus horizontal margins, [1] is height plus vertical
     * margins.
     */
    private int[] measuredSize = new int[2];

    public FixedHeightGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension){
        // If getViewForPosition throws, the array keeps the previous item's numbers, so that item
        // counts with the previous item's size.
        View view = null;
        try{
            view = recycler.getViewForPosition(position);
        }catch(Exception e){
            // no view for this position; leave the dimensions unchanged
        }
        if (view != null) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Child specs come from the given specs less this manager's padding and the view's own
            // layout params, as ViewGroup does for its children.
            view.measure(
                    ViewGroup.getChildMeasureSpec(widthSpec,
                            getPaddingLeft() + getPaddingRight(),
                            layoutParams.width),
                    ViewGroup.getChildMeasureSpec(heightSpec,
                            getPaddingTop() + getPaddingBottom(),
                            layoutParams.height)
            );
            measuredDimension[0] = view.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + layoutParams.bottomMargin + layoutParams.topMargin;
            // Returns the measured view to the pool so layout can reuse it.
            recycler.recycleView(view);
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;

        // Every item is fetched and measured on every measure pass, so the cost grows with the
        // item count.
        for (int i = 0; i < getItemCount(); i++) {
            measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    measuredSize);

            if(getOrientation() == 0){
                // Example: with getSpanCount() at 3 and 7 items, items 0, 3 and 6 add their widths.
                if(i % getSpanCount() == 0){
                    width = width + measuredSize[0];
                }
                if (i == 0) {
                    height = measuredSize[1];
                }
            }else{
                // In the vertical case with a span count of 2 and 5 items, heights of items 0, 2
                // and 4 are added, and width is item 0's width.
                if(i % getSpanCount() == 0){
                    height = height + measuredSize[1];
                }
                if (i == 0) {
                    width = measuredSize[0];
                }
            }
        }

        // Use the exact size where the spec demands it
        switch (widthMode) {
            // Only EXACTLY replaces the computed size; the empty cases fall through, so an AT_MOST
            // size does not cap the item total.
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }
}
