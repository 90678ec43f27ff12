/*
 * Binds the rows of the property comparison table, where each item is a two-element list holding
 * the property of slot 1 and the property of slot 2, either of which may be null. update replaces
 * all rows together with the mode, and the mode decides which value columns each bound row shows.
 */
package app.comparator;

import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvitra.catalog.productcomparator.model.VariantProperty;

import java.util.ArrayList;
import java.util.List;

public class VariantPropertyAdapter extends RecyclerView.Adapter {

    /**
     * Rows copied in by update; the caller's list itself is not kept.
     */
    private List items = new ArrayList<>();
    private int mode;

    public void update(int mode, List items) {
        this.mode = mode;
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PropertyViewHolder propertyViewHolder = (PropertyViewHolder) holder;
        List pair = (List) items.get(position);

        VariantProperty firstProperty = (VariantProperty) pair.get(0);
        VariantProperty secondProperty = (VariantProperty) pair.get(1);

        // A missing property shows "-" in its value column.
        if (firstProperty != null) {
            propertyViewHolder.presentationView.setText(firstProperty.getPresentation());
            propertyViewHolder.firstValueView.setText(firstProperty.getValue());
        } else {
            propertyViewHolder.firstValueView.setText("-");
        }

        if (secondProperty != null) {
            // When both properties exist, the label from the second overwrites the first, so the
            // displayed name comes from slot 2.
            propertyViewHolder.presentationView.setText(secondProperty.getPresentation());
            propertyViewHolder.secondValueView.setText(secondProperty.getValue());
        } else {
            propertyViewHolder.secondValueView.setText("-");
        }

        // 0: both variants, 1: first variant only, 2: second variant only
        switch (mode) {
            case 0:
                propertyViewHolder.firstValueView.setVisibility(View.VISIBLE);
                propertyViewHolder.secondValueView.setVisibility(View.VISIBLE);
                break;

            case 1:
                propertyViewHolder.firstValueView.setVisibility(View.VISIBLE);
                propertyViewHolder.secondValueView.setVisibility(View.GONE);
                break;

            case 2:
                propertyViewHolder.firstValueView.setVisibility(View.GONE);
                propertyViewHolder.secondValueView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_variant_property, parent, false);
        return new PropertyViewHolder(itemView);
    }

    public static class PropertyViewHolder extends RecyclerView.ViewHolder {

        public TextView presentationView;
        public TextView firstValueView;
        public TextView secondValueView;

        public PropertyViewHolder(View itemView) {
            super(itemView);
            presentationView = (TextView) itemView.findViewById(ResourceIdsPrimary.tv_property_name);
            firstValueView = (TextView) itemView.findViewById(ResourceIdsPrimary.tv_first_value);
            secondValueView = (TextView) itemView.findViewById(ResourceIdsPrimary.tv_second_value);
        }
    }
}
