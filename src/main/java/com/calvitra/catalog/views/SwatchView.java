package com.calvitra.catalog.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of selectable swatch items supplied by a SwatchAdapter. setAdapter clears the view and asks
 * the adapter for ready-made row views; when the adapter returns a null row, the grid is instead
 * built here from individual item views, columnCount per horizontally centered row. Item views
 * carry their index as tag, so a click selects that index through the adapter's setItemSelected
 * and then notifies the listener. selectedPosition holds the current index, or -1 for none.
 */
public class SwatchView extends LinearLayout implements View.OnClickListener {

    private OnSwatchItemClickListener itemClickListener;
    private Context context;
    private SwatchAdapter adapter;
    private int selectedPosition = -1;
    private int columnCount = 1;
    private List itemViews;

    public SwatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setup();
    }

    /**
     * adapter is always null during construction, so here this only sets the vertical orientation;
     * items appear once setAdapter is called.
     */
    private void setup() {
        setOrientation(LinearLayout.VERTICAL);
        if(adapter == null) return;

        populateItems();
    }

    /**
     * Each non-null row view advances the index by its child count, e.g. rows of 3 children step
     * 0, 3, 6. The first null row abandons this path and hands the whole grid to buildRows.
     */
    private void populateItems() {
        int index = 0;
        while(index < adapter.getCount()) {
            ViewGroup rowView = (ViewGroup)adapter.createRowView(index, this);
            if(rowView == null) {
                buildRows();
                break;
            }
            index += rowView.getChildCount();
            addView(rowView);
        }
    }

    private void buildRows() {
        int index = 0;

        // getColumnCount must be positive: zero makes index % columnCount throw
        // ArithmeticException.
        int columnCount = adapter.getColumnCount();
        removeAllViews();
        // A fresh list, so getItemView indexes match adapter positions for this build.
        itemViews = new ArrayList();

        LinearLayout rowLayout = new LinearLayout(getContext());
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        rowLayout.setLayoutParams(layoutParams);

        while(index < adapter.getCount()) {
            View itemView = adapter.createItemView(index, rowLayout);
            itemViews.add(itemView);

            itemView.setTag(index);
            itemView.setOnClickListener(this);

            // Each row's tag ends up as the index of the last item added to it.
            rowLayout.setTag(index);
            rowLayout.addView(itemView);

            index++;
            // A row is closed after every columnCount items; e.g. 7 items in 3 columns give rows
            // of 3, 3 and 1.
            if(index % columnCount == 0) {
                addView(rowLayout);
                rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                rowLayout.setLayoutParams(layoutParams);
            }
        }
        // Adds the last row even when it is empty; e.g. 6 items in 3 columns leave an empty third
        // row.
        addView(rowLayout);
        // New item views start unselected, so the stored selection is cleared without calling
        // setItemSelected.
        selectedPosition = -1;
    }

    /**
     * The previous item is deselected through the adapter before the new one is marked; a negative
     * position just clears the selection. position must be within the item list.
     */
    private void selectPosition(int position) {
        if(selectedPosition >= 0) {
            View oldSelectedView = getItemView(selectedPosition);
            adapter.setItemSelected(oldSelectedView, false);
        }

        this.selectedPosition = position;
        if(selectedPosition < 0) return;
        View selectedView = getItemView(selectedPosition);
        adapter.setItemSelected(selectedView, true);
    }

    public View getItemView(int position) {
        return (View)itemViews.get(position);
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    @Override
    public void onClick(View view) {
        // Selection is updated before the listener runs, so getSelectedItemPosition already
        // returns the clicked index inside onItemClick.
        int position = (Integer)view.getTag();
        selectPosition(position);

        if (itemClickListener == null) return;
        itemClickListener.onItemClick(position);
    }

    public void setAdapter(SwatchAdapter adapter) {
        this.adapter = adapter;
        // Existing children are removed before repopulating.
        removeAllViews();
        populateItems();
    }

    public void setOnSwatchItemClickListener(OnSwatchItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setSelectedItem(int position) {
        selectPosition(position);
    }

    public static abstract class SwatchAdapter {
        public abstract View createItemView(int position, ViewGroup parent);
        public abstract View createRowView(int position, ViewGroup parent);
        public abstract int getCount();
        public abstract void setItemSelected(View view, boolean selected);
        public abstract int getColumnCount();
    }

    public interface OnSwatchItemClickListener {
        void onItemClick(int position);
    }
}
