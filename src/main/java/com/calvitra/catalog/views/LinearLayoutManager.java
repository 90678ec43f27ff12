/*
 * Measures a RecyclerView list so it can wrap its content when the parent does not fix both sizes.
 * onMeasure walks the items in order and measures each through measureChild into the shared
 * cachedMeasure pair. It sums their sizes along the orientation, stops once a size limit is
 * reached, and takes the cross-axis size from the first item. setOrientation resets the cache, and
 * initMeasureCache seeds it with a placeholder. A static reflection hook marks each child's layout
 * params so its decoration insets are worked out again.
 */
package com.calvitra.catalog.views;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {
    /**
     * Looked up once and shared by every instance; it stays null until a lookup succeeds.
     */
    private static Field insetsDirtyField;
    private static boolean reflectionAllowed = true;
    /**
     * Width and height, in that order, of the last item measured. onMeasure adds this pair for
     * every position, so a position that is not measured counts with the previous item's size.
     */
    private final int[] cachedMeasure = new int[2];
    private int accessibilityMode = 0;
    /**
     * Placeholder size along the scroll axis, used before any item has been measured.
     */
    private int defaultSize = 100;
    private final RecyclerView hostView = null;
    private boolean layoutFrozen;
    private final Rect tempRect = new Rect();

    public LinearLayoutManager(Context context) {
        super(context);
    }

    private static void disableReflection() {
        reflectionAllowed = false;
    }

    /**
     * Seeds the cache only when both entries are zero, that is, before the first measure or after
     * setOrientation cleared it. For a vertical list 720 wide it holds 720 by 100.
     */
    private void initMeasureCache(int width, int height, boolean vertical) {
        int[] measure = this.cachedMeasure;
        if (measure[0] == 0 && measure[1] == 0) {
            if (vertical) {
                measure[0] = width;
                measure[1] = this.defaultSize;
            } else {
                measure[0] = this.defaultSize;
                measure[1] = height;
            }
        }
    }

    // Sets the layout params' private flag "mInsetsDirty" through reflection; stops trying once access fails.
    private static void markInsetsDirty(RecyclerView.LayoutParams layoutParams) {
        if (reflectionAllowed) {
            try {
                if (insetsDirtyField == null) {
                    Field declaredField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                    insetsDirtyField = declaredField;
                    declaredField.setAccessible(true);
                }
                insetsDirtyField.set(layoutParams, Boolean.TRUE);
            } catch (NoSuchFieldException | IllegalAccessException unused) {
                disableReflection();
            }
        }
    }

    /**
     * Mode 0 is MeasureSpec.UNSPECIFIED, so a child measured with this spec takes whatever size it
     * wants along that axis.
     */
    public static int unspecifiedSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, 0);
    }

    /**
     * Writes the child's size including its margins into measuredDimension, so the sums in
     * onMeasure cover margins. Padding, margins and decorations are only taken off the space
     * offered to the child. If recycler.getViewForPosition throws IndexOutOfBoundsException, measuredDimension is
     * left unchanged.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        View child;
        try {
            child = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException unused) {
            return;
        }
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        int horizontalPadding = getPaddingRight() + getPaddingLeft();
        int verticalPadding = getPaddingBottom() + getPaddingTop();
        int horizontalMargins = layoutParams.leftMargin + layoutParams.rightMargin;
        int verticalMargins = layoutParams.topMargin + layoutParams.bottomMargin;
        // Marking the insets dirty first makes calculateItemDecorationsForChild compute the
        // decorations for this child again instead of reusing stored ones.
        markInsetsDirty(layoutParams);
        calculateItemDecorationsForChild(child, this.tempRect);
        int horizontalDecoration = getLeftDecorationWidth(child) + getRightDecorationWidth(child);
        int verticalDecoration = getBottomDecorationHeight(child) + getTopDecorationHeight(child);
        child.measure(RecyclerView.LayoutManager.getChildMeasureSpec(widthSpec, horizontalPadding + horizontalMargins + horizontalDecoration, layoutParams.width, canScrollHorizontally()), RecyclerView.LayoutManager.getChildMeasureSpec(heightSpec, verticalPadding + verticalMargins + verticalDecoration, layoutParams.height, canScrollVertically()));
        measuredDimension[0] = getDecoratedMeasuredWidth(child) + layoutParams.leftMargin + layoutParams.rightMargin;
        measuredDimension[1] = getDecoratedMeasuredHeight(child) + layoutParams.bottomMargin + layoutParams.topMargin;
        // Set again after measuring so the insets are worked out anew when the view is next laid
        // out, not taken from this pass.
        markInsetsDirty(layoutParams);
        recycler.recycleView(child);
    }

    // Measures children one by one to wrap content along the dimensions that are not exact.
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        boolean vertical = true;
        boolean hasWidthLimit = widthMode != 0;
        boolean hasHeightLimit = heightMode != 0;
        // 1073741824 equals MeasureSpec.EXACTLY, the mode in which the parent fixes the size.
        boolean exactWidth = widthMode == 1073741824;
        boolean exactHeight = heightMode == 1073741824;
        int unspecifiedSpec = unspecifiedSpec();
        // With both sizes fixed there is nothing to wrap, so the framework measurement is used and
        // no item is measured.
        if (exactWidth && exactHeight) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        // vertical stays true only when getOrientation() returns 1.
        if (getOrientation() != 1) {
            vertical = false;
        }
        initMeasureCache(widthSize, heightSize, vertical);
        recycler.clear();
        int stateItemCount = state.getItemCount();
        int itemCount = getItemCount();
        int height = 0;
        int width = 0;
        for (int position = 0; position < itemCount; position++) {
            if (vertical) {
                if (!this.layoutFrozen) {
                    if (position < stateItemCount) {
                        measureChild(recycler, position, widthSize, unspecifiedSpec, this.cachedMeasure);
                    } else {
                        skipItem(position);
                    }
                }
                height += this.cachedMeasure[1];
                if (position == 0) {
                    // Cross-axis size comes from the first item only; wider later items do not
                    // widen the list.
                    width = this.cachedMeasure[0];
                }
                // Example: five items 48 px tall under a 200 px limit sum to 48, 96, 144, 192 and
                // 240. The loop stops at position 4, and the padding step below clamps 240 plus
                // padding to 200.
                if (hasHeightLimit && height >= heightSize) {
                    break;
                }
            } else {
                if (!this.layoutFrozen) {
                    if (position < stateItemCount) {
                        measureChild(recycler, position, unspecifiedSpec, heightSize, this.cachedMeasure);
                    } else {
                        skipItem(position);
                    }
                }
                width += this.cachedMeasure[0];
                if (position == 0) {
                    height = this.cachedMeasure[1];
                }
                if (hasWidthLimit && width >= widthSize) {
                    break;
                }
            }
        }
        if (exactWidth) {
            width = widthSize;
        } else {
            // Padding is added only after the loop, so the break tests compare the items alone
            // against the limit.
            width += getPaddingLeft() + getPaddingRight();
            if (hasWidthLimit) {
                width = Math.min(width, widthSize);
            }
        }
        if (exactHeight) {
            height = heightSize;
        } else {
            height += getPaddingTop() + getPaddingBottom();
            if (hasHeightLimit) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
        if (this.hostView != null && this.accessibilityMode == 1) {
            // Overscroll mode 0 is chosen only when the size along the orientation reached its
            // limit; otherwise mode 2 is chosen.
            ViewCompat.setOverScrollMode(this.hostView, ((!vertical || (hasHeightLimit && height >= heightSize)) && (vertical || (hasWidthLimit && width >= widthSize))) ? 0 : 2);
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // Clearing the cache on an orientation change lets initMeasureCache seed it again for the
        // new axis. Field initializers run after the superclass constructor, so a call from there
        // sees cachedMeasure as null.
        if (!(this.cachedMeasure == null || getOrientation() == orientation)) {
            int[] measure = this.cachedMeasure;
            measure[1] = 0;
            measure[0] = 0;
        }
        super.setOrientation(orientation);
    }

    private void skipItem(int position) {
    }
}
