/*
 * Lists purchasable sets, each with an image, presentation, prices, a discount ribbon and a radio
 * button. The adapter never changes the selection itself: a row click passes the tapped Set to
 * OnSetSelectedListener, and the radio only reflects set.isSelected() at bind time. The listener's
 * owner must update the sets and refresh the adapter.
 */
package app.catalog.ui;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.calvitra.catalog.api2.model2.Set;
import com.calvitra.catalog.views.FontedTextView;
import com.calvitra.catalog.views.GridDiscountRibbonView;

import java.util.List;

import app.analytics.AppUtils;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import com.bumptech.glide.RequestManager;

public class SetAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    public interface OnSetSelectedListener {
        void onSetSelected(Set set);
    }

    private RequestManager imageLoader;
    private Context context;
    private List<Set> sets;
    private List<String> imageUrls;
    private OnSetSelectedListener listener;

    public SetAdapter(RequestManager imageLoader, Context context, List<Set> sets,
                      OnSetSelectedListener listener) {
        this.imageLoader = imageLoader;
        this.context = context;
        this.sets = sets;
        // Computed once from the sets, and onBindViewHolder indexes it by the same position, so it
        // must hold one URL per set, in set order; changes to the sets list after construction are
        // not reflected here.
        this.imageUrls = AppUtils.collectImageUrls(sets, "Pricing");
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return sets.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SetViewHolder holder = (SetViewHolder) viewHolder;

        Set set = sets.get(i);
        AppUtils.loadImage(imageLoader, context, imageUrls.get(i), holder.image);
        holder.presentationText.setText(set.getPresentation());
        holder.mrpText.setText(set.getPriceBreakup().getDisplayPrice());
        holder.discountedPriceText.setText(set.getPriceBreakup().getDisplayDiscountedPrice());

        // The MRP line appears only for discounted sets; its strike-through was applied once in
        // SetViewHolder.
        holder.mrpText.setVisibility(set.isDiscounted() ? View.VISIBLE : View.GONE);

        // Hides the divider only under the last row: with 3 sets, rows 0 and 1 show it and row 2
        // does not.
        holder.divider.setVisibility(i != sets.size() - 1 ? View.VISIBLE : View.GONE);

        // Set on every bind because holders are recycled, so the checked state always comes from
        // the model.
        holder.selectRadio.setChecked(set.isSelected());

        holder.discountRibbon.setDiscountTag(set.getDiscountTag());

        // The tag is the row index boxed as an Integer; onClick unboxes it to look up the set.
        holder.container.setTag(i);
        holder.container.setOnClickListener(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(LayoutRes.item_set, parent, false);
        return new SetViewHolder(view);
    }

    /**
     * Reports the tapped set without changing any selection state; the listener must not be null.
     */
    public void onClick(View v) {
        int position = (int) v.getTag();
        listener.onSetSelected(sets.get(position));
    }

    public static class SetViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private FontedTextView presentationText;
        private FontedTextView mrpText;
        private FontedTextView discountedPriceText;
        private RadioButton selectRadio;
        private View divider;
        private LinearLayout container;
        private GridDiscountRibbonView discountRibbon;

        /**
         * Private, so only SetAdapter creates holders; the MRP view gets its strike-through flag
         * once here and keeps it across binds.
         */
        private SetViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(ResourceIdsPrimary.set_image);
            presentationText = (FontedTextView) itemView.findViewById(ResourceIdsPrimary.set_presentation);
            mrpText = (FontedTextView) itemView.findViewById(ResourceIdsPrimary.set_mrp);
            mrpText.setPaintFlags(mrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            discountedPriceText = (FontedTextView) itemView.findViewById(ResourceIdsPrimary.set_discounted_price);
            selectRadio = (RadioButton) itemView.findViewById(ResourceIdsPrimary.set_radio);
            divider = itemView.findViewById(ResourceIdsPrimary.set_divider);

            container = (LinearLayout) itemView.findViewById(ResourceIdsPrimary.set_container);
            discountRibbon = (GridDiscountRibbonView) itemView.findViewById(ResourceIdsPrimary.discount_ribbon);
        }
    }

}
