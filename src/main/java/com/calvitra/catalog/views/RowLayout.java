/*
 * Arranges the non-GONE children left to right and wraps them onto a new row when the next child
 * would pass the available width, with horizontalSpacing between neighbours and verticalSpacing
 * between rows. onMeasure measures each child, groups the children into Row records, counts how
 * many fit under rowLimit, and sizes the view from the widest row and the summed row heights.
 * onLayout then walks the same children using the stored rows and visibleCount, so it depends on a
 * measure pass having run first. Children past the limit are laid out with zero size, and changing
 * the limit asks for a new measure.
 */
package com.calvitra.catalog.views;

import app.res.AttrRes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RowLayout extends ViewGroup {

    private final int horizontalSpacing;
    private final int verticalSpacing;
    /**
     * Maximum number of rows onMeasure may open; the first child that would need one more row ends
     * measuring.
     */
    private int rowLimit;
    private int rowCount;

    /**
     * Specs from the latest onMeasure call, kept alongside its results.
     */
    private int widthSpec;
    private int heightSpec;
    /**
     * Number of children, in getLayoutChildren order, that fit within rowLimit in the last
     * measure; onLayout places only these.
     */
    private int visibleCount;
    /**
     * Copy of the last row's width mode, used length and thickness from the last measure.
     */
    private Row measuredRow;
    private boolean rowLimitReached;
    /**
     * Rows from the last measure, replaced by an unmodifiable list at the end of each onMeasure;
     * starts empty.
     */
    private List rows = Collections.emptyList();

    public RowLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        int rowLimitDefault = 99999;
        int horizontalSpacingDefault = 5;
        int verticalSpacingDefault = 5;

        // Spacing falls back to 5 pixels when the attribute is absent; the TypedArray must be
        // recycled once its values are read.
        TypedArray array = context.obtainStyledAttributes(attributeSet, AttrRes.RowLayout);
        horizontalSpacing = array.getDimensionPixelSize(AttrRes.RowLayout_horizontalSpacing, horizontalSpacingDefault);
        verticalSpacing = array.getDimensionPixelSize(AttrRes.RowLayout_verticalSpacing, verticalSpacingDefault);
        rowLimit = array.getInt(AttrRes.RowLayout_rowLimit, rowLimitDefault);
        array.recycle();

        this.visibleCount = 0;
        this.rowCount = 1;
        this.measuredRow = null;
        this.rowLimitReached = false;
    }

    /**
     * MATCH_PARENT gets exactly the parent's space and an explicit size gets exactly that size.
     * WRAP_CONTENT gets at most the parent's space, or no limit when the parent's mode is
     * UNSPECIFIED (value 0).
     */
    private int childMeasureSpec(int childSize, int parentSize, int mode) {
        if (childSize == ViewGroup.LayoutParams.MATCH_PARENT)
            return MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.EXACTLY);
        if (childSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
            int measureSpecMode = MeasureSpec.AT_MOST;
            if (mode == 0) {
                measureSpecMode = MeasureSpec.UNSPECIFIED;
            }
            return MeasureSpec.makeMeasureSpec(parentSize, measureSpecMode);
        }
        return MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
    }

    /**
     * GONE children take no part in measuring or layout; INVISIBLE ones still take space.
     */
    private List<View> getLayoutChildren() {
        List<View> layoutChildren = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) layoutChildren.add(child);
        }
        return layoutChildren;
    }

    protected int getHorizontalPadding() {
        return getPaddingLeft() + getPaddingRight();
    }

    public int getRowLimit() {
        return rowLimit;
    }

    protected int getVerticalPadding() {
        return getPaddingTop() + getPaddingBottom();
    }

    public int getVisibleChildren() {
        return visibleCount;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Right edge for content; a child whose right side would pass it starts a new row at the
        // left padding.
        int maxRight = this.getMeasuredWidth() - this.getPaddingRight();
        int childLeft = this.getPaddingLeft();
        int childTop = this.getPaddingTop();
        Iterator rowIterator = this.rows.iterator();
        // Starts from the first measured row. Each wrap moves down by the current row's thickness
        // plus verticalSpacing, so thickness 30 and spacing 5 put the next row 35 pixels lower.
        Row row = (Row) rowIterator.next();
        int laidOut = 0;

        for (View child : this.getLayoutChildren()) {
            // Children left out of the measured rows get no space.
            if (laidOut++ >= this.visibleCount) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // wrap to the next row when the child does not fit
            if (childLeft + childWidth > maxRight) {
                childLeft = this.getPaddingLeft();
                childTop += row.thickness + this.verticalSpacing;
                // Stays on the last row if a wrap finds no further measured row.
                if (rowIterator.hasNext()) {
                    row = (Row) rowIterator.next();
                }
            }
            child.layout(childLeft, childTop, childLeft + childWidth, childHeight + childTop);
            childLeft += childWidth + this.horizontalSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.widthSpec = widthMeasureSpec;
        this.heightSpec = heightMeasureSpec;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Room for children after padding. Under UNSPECIFIED the size may be 0, but
        // Row.wouldOverflow then never reports overflow, so every child shares one row.
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec) - this.getHorizontalPadding();
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec) - this.getVerticalPadding();
        List rowList = new ArrayList();
        Row row = new Row(availableWidth, widthMode);
        rowList.add(row);
        // Reset on each pass so results never carry over from an earlier measure.
        this.rowLimitReached = false;
        this.rowCount = 1;
        this.visibleCount = 0;

        for (View child : this.getLayoutChildren()) {
            LayoutParams params = child.getLayoutParams();
            child.measure(this.childMeasureSpec(params.width, availableWidth, widthMode),
                    this.childMeasureSpec(params.height, availableHeight, heightMode));
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Overflow is judged against the current row only. A new row opens while the list
            // holds fewer than rowLimit rows; otherwise the loop stops before counting this child.
            // With rowLimit 2, the first child that overflows the second row ends the pass, and it
            // and every later child stay outside visibleCount.
            if (row.wouldOverflow(childWidth)) {
                if (rowList.size() < this.rowLimit) {
                    row = new Row(availableWidth, widthMode);
                    rowList.add(row);
                    this.rowCount++;
                } else {
                    this.rowLimitReached = true;
                }
            }

            if (this.rowLimitReached) {
                break;
            }

            this.visibleCount++;
            row.addChild(childWidth, childHeight);
        }

        // Taken after the loop, so it holds the last row used, which is the row where measuring
        // stopped when the limit was hit.
        this.measuredRow = new Row(row.available, row.specMode);
        this.measuredRow.length = row.length;
        this.measuredRow.thickness = row.thickness;

        int totalHeight = 0;
        int maxLength = 0;

        // Row heights add up with spacing only between rows: rows 20 and 30 thick with
        // verticalSpacing 5 give 55. Vertical padding is added below when the mode is not EXACTLY.
        for (int index = 0; index < rowList.size(); index++) {
            Row current = (Row) rowList.get(index);
            totalHeight += current.getThickness();
            if (index < rowList.size() - 1) {
                totalHeight += this.verticalSpacing;
            }
            maxLength = Math.max(maxLength, current.getLength());
        }

        int measuredWidth;
        // AT_MOST and UNSPECIFIED both take the widest row plus padding; the AT_MOST bound is not
        // applied here.
        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            measuredWidth = this.getHorizontalPadding() + maxLength;
        }

        int measuredHeight;
        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            measuredHeight = this.getVerticalPadding() + totalHeight;
        }

        this.setMeasuredDimension(measuredWidth, measuredHeight);
        this.rows = Collections.unmodifiableList(rowList);
    }

    public void setRowLimit(int rowLimit) {
        int oldRowLimit = this.rowLimit;
        this.rowLimit = rowLimit;
        // Only a real change requests layout, so setting the same limit again costs no pass.
        if (oldRowLimit != rowLimit) {
            this.requestLayout();
        }

    }

    /**
     * One row of children: its used length and its tallest child.
     */
    private final class Row {

        /**
         * available and specMode come from the parent's width spec.
         */
        private final int available;
        private final int specMode;
        private int length;
        private int thickness;

        public Row(int available, int specMode) {
            this.available = available;
            this.specMode = specMode;
        }

        /**
         * The first child adds only its own length; later ones also add horizontalSpacing. With
         * spacing 5, adding 40 and then 30 gives lengths 40 and 75.
         */
        private int lengthWithSpacing(int childLength) {
            int result = childLength;
            if (this.length != 0) {
                result = childLength + (this.length + RowLayout.this.horizontalSpacing);
            }

            return result;
        }

        public void addChild(int childLength, int childThickness) {
            this.length = this.lengthWithSpacing(childLength);
            // thickness is the height of the tallest child added so far.
            this.thickness = Math.max(this.thickness, childThickness);
        }

        public int getThickness() {
            return this.thickness;
        }

        public int getLength() {
            return this.length;
        }

        /**
         * Never overflows under an UNSPECIFIED width. Otherwise it compares the length after
         * adding this child with available, so a child that exactly fills the row still fits.
         */
        public boolean wouldOverflow(int childLength) {
            return this.specMode != MeasureSpec.UNSPECIFIED && this.lengthWithSpacing(childLength) > this.available;
        }
    }
}
