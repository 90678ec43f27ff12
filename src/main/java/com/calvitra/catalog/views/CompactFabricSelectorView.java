/*
 * Shows fabric swatches in a row with a fixed limit and a label for the rest, rebuilding all
 * children on each setFabrics call. Up to five fabrics are all shown; with more, the first four
 * are shown, followed by a label counting the hidden ones. A selected fabric outside the first
 * four is moved to the front of the caller's list, which is changed in place. Each swatch stores
 * its Fabric as a keyed tag for onClick.
 */
package com.calvitra.catalog.views;

import com.bumptech.glide.Glide;

import app.res.ColorRes;
import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.analytics.AppUtils;

import com.calvitra.catalog.data.sofa.Fabric;

import java.util.List;

public class CompactFabricSelectorView extends LinearLayout implements View.OnClickListener{

    public interface FabricSelectorListener {
        void onFabricSelected(Fabric fabric);
        void onMoreFabricsClicked();
    }

    private FabricSelectorListener listener;

    public CompactFabricSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void addFabricView(Fabric fabric, boolean isSelected) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        CircularImageView imageView = (CircularImageView) inflater.inflate(LayoutRes.view_compact_swatch, this, false);

        AppUtils.loadImage(Glide.with(getContext()), getContext(), fabric.getSwatchUrl(), imageView);

        if (isSelected) {
            imageView.setBorderColor(ContextCompat.getColor(getContext(), ColorRes.text_primary));
            imageView.setBorderWidth(getResources().getDimensionPixelSize(DimenRes.option_selected_border_width));
        }

        // The Fabric object itself is the tag, so onClick passes it back without an index lookup.
        imageView.setTag(ResourceIdsPrimary.compact_swatch, fabric);
        imageView.setOnClickListener(this);

        addView(imageView);
    }

    private void addMoreFabricsView(int allFabricsCount) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        TextView moreFabricsClickText = (TextView) inflater.inflate(LayoutRes.view_compact_more, this, false);

        // allFabricsCount holds the number of hidden fabrics, as passed in by setFabrics.
        String moreFabricsText = getContext().getString(StringRes.more_count, allFabricsCount);
        moreFabricsClickText.setText(moreFabricsText);
        moreFabricsClickText.setOnClickListener(this);

        addView(moreFabricsClickText);
    }

    public void setFabrics(List<Fabric> allFabrics, Fabric selectedFabric) {
        removeAllViews();

        // For example, 5 fabrics are all shown, while 8 fabrics show 4 swatches and a label for 4
        // more.
        int viableCount = allFabrics.size() > 5 ? 4 : allFabrics.size();
        // indexOf uses equals; -1 means no fabric is highlighted, because the loop index is never
        // -1.
        int selectedFabricIndex = allFabrics.indexOf(selectedFabric);

        // For example, with 8 fabrics and the selected one at index 6, it moves to index 0 and the
        // old 0 to 2 shift to 1 to 3, so the old index 3 drops out of view.
        if ((selectedFabricIndex != -1) && (selectedFabricIndex > (viableCount - 1))) {
            // Move the selected fabric to the front so that it is shown
            allFabrics.remove(selectedFabric);
            allFabrics.add(0, selectedFabric);
            selectedFabricIndex = 0;

        }

        for (int i=0; i < viableCount; i++) {
            addFabricView(allFabrics.get(i), (i == selectedFabricIndex));
        }

        if (viableCount < allFabrics.size()) {
            addMoreFabricsView(allFabrics.size() - viableCount);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }

        if (v.getId() == ResourceIdsPrimary.compact_swatch) {
            Fabric fabric = (Fabric) v.getTag(ResourceIdsPrimary.compact_swatch);
            listener.onFabricSelected(fabric);
        } else if (v.getId() == ResourceIdsPrimary.compact_more) {
            listener.onMoreFabricsClicked();
        }
    }

    public void setCompactFabricSelectorViewListener(FabricSelectorListener listener) {
        this.listener = listener;
    }
}
