/*
 * Lays out color swatches in a row that fits the view's width, with a label for the colors that do
 * not fit. setColorOptionType stores the options, clears the row and waits for the next global
 * layout, when getWidth is known, to run populateColors. populateColors works out how many
 * swatches fit, gives the last slot to the more label when not all of them fit, and makes sure the
 * selected option is shown. Each swatch keeps its list index as a keyed tag, which onClick uses to
 * pass the option to the listener.
 */
package com.calvitra.catalog.views;

import com.bumptech.glide.Glide;

import app.res.ColorRes;
import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.analytics.AppUtils;

import com.calvitra.catalog.api2.model2.OptionValue;

import java.util.List;

public class CompactColorSelectorView extends LinearLayout implements View.OnClickListener{

    public interface ColorSelectorListener {
        void onColorSelected(OptionValue option);
        void onMoreColorsClicked(List<OptionValue> options);
    }


    private List<OptionValue> colorOptions;
    private ColorSelectorListener listener;
    private ViewTreeObserver.OnGlobalLayoutListener pendingLayoutListener;


    public CompactColorSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void addColorView(String imageUrl, boolean isSelected, int index) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        CircularImageView imageView = (CircularImageView) inflater.inflate(LayoutRes.view_compact_swatch, this, false);

        AppUtils.loadImage(Glide.with(getContext()), getContext(), imageUrl, imageView);

        if (isSelected) {
            imageView.setBorderColor(ContextCompat.getColor(getContext(), ColorRes.text_primary));
            imageView.setBorderWidth(getResources().getDimensionPixelSize(DimenRes.option_selected_border_width));
        }

        // The view id resource doubles as the tag key, because setTag with a key needs a resource
        // id.
        imageView.setTag(ResourceIdsPrimary.compact_swatch, index);
        imageView.setOnClickListener(this);

        addView(imageView);
    }

    private int calculateVisibleCount(int parentWidth) {
        Resources res = getResources();
        int totalWidth = (int) (res.getDimension(DimenRes.compact_swatch_size) + res.getDimension(DimenRes.compact_swatch_spacing));
        // For example, a 320px width with a 40px swatch and 8px spacing fits 320 / 48 = 6
        // swatches.
        return parentWidth / totalWidth;
    }


    private void populateColors(int parentWidth) {
        int visibleCount;
        int max = colorOptions.size();

        int maxVisibleCount = calculateVisibleCount(parentWidth);
        boolean showMoreColors = false;

        // When not all options fit, one slot goes to the more label, so visibleCount is one less
        // than the number that fits.
        if (maxVisibleCount < colorOptions.size()) {
            visibleCount =  maxVisibleCount - 1;
            showMoreColors = true;
        } else {
            visibleCount = colorOptions.size();
        }

        // With no option selected, index 0 is treated as the selected one.
        int selectedIndex = 0;

        for (int i=0; i < colorOptions.size(); i++) {
            OptionValue option = colorOptions.get(i);
            if (option.isSelected()) {
                selectedIndex = i;
                break;
            }
        }

        // A selected option outside the visible range is shown first, in place of the last visible one
        int listedCount = visibleCount;

        // For example, with 10 options, 6 fitting and the selected one at index 7, visibleCount is
        // 5. The selected swatch comes first, then options 0 to 3, then a label for 10 - 5 = 5
        // more.
        if (selectedIndex > (visibleCount - 1)) {
            listedCount = visibleCount - 1;
            OptionValue option = colorOptions.get(selectedIndex);
            String imageUrl = option.getSingleImageUrlByTag("Base");
            addColorView(imageUrl , true, selectedIndex);
        }

        for (int i = 0; i < listedCount; i++) {
            OptionValue option = colorOptions.get(i);
            String imageUrl = option.getSingleImageUrlByTag("Base");

            addColorView(imageUrl , option.isSelected(), i);
        }

        if (showMoreColors) {
            int moreColorCount = max - visibleCount;
            TextView moreColorsText = (TextView) LayoutInflater.from(getContext()).inflate(LayoutRes.view_compact_more, this, false);
            moreColorsText.setText(getContext().getString(StringRes.more_count, moreColorCount));
            moreColorsText.setOnClickListener(this);
            addView(moreColorsText);
        }


    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }

        // Clicks are routed by view id, so the swatch and more layouts must carry the
        // compact_swatch and compact_more ids.
        if (v.getId() == ResourceIdsPrimary.compact_swatch) {
            int index = (Integer) v.getTag(ResourceIdsPrimary.compact_swatch);
            listener.onColorSelected(colorOptions.get(index));
        } else if (v.getId() == ResourceIdsPrimary.compact_more) {
            listener.onMoreColorsClicked(colorOptions);
        }
    }

    public void setColorOptionType(List<OptionValue> colorOptions) {
        this.colorOptions = colorOptions;

        // Dropping the previous listener stops an older list from being drawn after this one.
        if (pendingLayoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(pendingLayoutListener);
        }

        pendingLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing itself first makes population run once per call, so later
                        // layouts, including the one caused by adding the swatches, do not add
                        // another set.
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        populateColors(getWidth());
                    }
                };
        getViewTreeObserver().addOnGlobalLayoutListener(pendingLayoutListener);

        // Children are cleared at once, while the new swatches appear only after the next layout
        // pass.
        removeAllViews();
    }

    public void setCompactColorSelectorViewListener(ColorSelectorListener listener) {
        this.listener = listener;
    }
}
