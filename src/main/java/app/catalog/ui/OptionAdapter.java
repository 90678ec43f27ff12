/*
 * Shows a mixed list of option values, drawn as an image swatch with a label, and option property
 * rows, drawn as a count text. getItemViewType asks each IOption item for its type,
 * onCreateViewHolder maps type 0 to OptionValueHolder and type 1 to PropertyHolder, and
 * onBindViewHolder branches on the holder class and casts the item to match. So items of type 0
 * must be OptionValue and type 1 OptionProperty. Taps on a value row's container reach this
 * adapter's own onClick, which takes the OptionValue from the tag and passes it to
 * OptionClickListener.
 */
package app.catalog.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AppUtils;
import com.bumptech.glide.RequestManager;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import com.calvitra.catalog.api2.model2.OptionProperty;
import com.calvitra.catalog.api2.model2.OptionValue;
import com.calvitra.catalog.interfaces.IOption;
import com.calvitra.catalog.views.CircularImageView;

import java.util.List;

public class OptionAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List options = null;

    private Context context = null;

    private OptionClickListener listener = null;

    private RequestManager imageLoader = null;

    public OptionAdapter(RequestManager imageLoader, Context context, List options, OptionClickListener listener) {

        this.context = context;
        this.imageLoader = imageLoader;
        this.options = options;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public int getItemViewType(int position) {

        IOption option = (IOption) options.get(position);
        return option.getOptionViewType();
    }

    @Override
    public void onClick(View v) {

        listener.onOptionSelected((OptionValue) v.getTag());
    }


    public static class OptionValueHolder extends RecyclerView.ViewHolder {

        public CircularImageView swatchImage;

        public TextView label;

        public LinearLayout container;

        public OptionValueHolder(View view) {
            super(view);

            this.swatchImage = (CircularImageView) view.findViewById(ResourceIdsPrimary.option_image);
            this.label = (TextView) view.findViewById(ResourceIdsPrimary.option_name);
            this.container = (LinearLayout) view.findViewById(ResourceIdsPrimary.option_container);
        }
    }

    public static class PropertyHolder extends RecyclerView.ViewHolder {

        public TextView text;


        public PropertyHolder(View view) {
            super(view);

            this.text = (TextView) view.findViewById(ResourceIdsPrimary.option_property_text);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 0: option value, 1: option property
        switch(viewType) {

            case 0:

                View optionValueView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.option_value_item, parent, false);
                return new OptionValueHolder(optionValueView);

            case 1:

                View propertyView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.option_property_item, parent, false);
                return new PropertyHolder(propertyView);
        }

        // A view type other than 0 or 1 gets no holder at all.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder class follows from the view type chosen in onCreateViewHolder, so checking
        // the class picks the same branch as the item's type.
        if(holder instanceof OptionValueHolder) {

            OptionValueHolder optionHolder = (OptionValueHolder) holder;
            OptionValue optionValue = (OptionValue) options.get(position);

            optionHolder.label.setText(optionValue.getPresentation());

            // Loads the option's image tagged "Base" into the swatch.
            AppUtils.loadImage(imageLoader, context, optionValue.getSingleImageUrlByTag("Base"), optionHolder.swatchImage);

            // Selected values get a border of the configured width and colour. Others get width 0,
            // so a recycled holder does not keep the border from a previously selected item.
            if(optionValue.isSelected()) {

                optionHolder.swatchImage.setBorderWidth(context.getResources().getDimensionPixelSize(DimenRes.option_selected_border_width));
                optionHolder.swatchImage.setBorderColor(ContextCompat.getColor(context, ColorRes.option_selected_border));

            } else {

                optionHolder.swatchImage.setBorderWidth(0);
            }

            // Tag and listener are set on every bind so a tap always reports the value the row
            // currently shows.
            optionHolder.container.setTag(optionValue);
            optionHolder.container.setOnClickListener(this);


        } else if(holder instanceof PropertyHolder) {

            PropertyHolder propertyHolder = (PropertyHolder) holder;
            OptionProperty optionProperty = (OptionProperty) options.get(position);
            // The string resource is filled with the property's presentation text and its count,
            // in that order.
            propertyHolder.text.setText(context.getString(StringRes.option_property_count, optionProperty.getPropertyValuePresentation(), optionProperty.getCount()));


        }
    }

    /**
     * Callback that receives the OptionValue whose row was tapped.
     */
    public interface OptionClickListener {

        public void onOptionSelected(OptionValue optionValue);
    }
}
