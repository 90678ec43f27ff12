/*
 * Lists a product's variants as selectable rows, each showing a thumbnail, presentation text,
 * prices, stock state and a discount ribbon. The radio is checked on the row whose variant id
 * equals selectedVariantId. The list passed in is kept as given and read at each bind. A row tap
 * sends the variant at the tapped position to the VariantSelectListener, and the adapter itself
 * does not move the check. All rows use one layout and one holder type.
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
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AppUtils;
import com.bumptech.glide.RequestManager;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import com.calvitra.catalog.data.taxon.Variant;
import com.calvitra.catalog.views.FontedTextView;
import com.calvitra.catalog.views.GridDiscountRibbonView;

import java.util.List;

public class VariantAdapter extends RecyclerView.Adapter
        implements View.OnClickListener {

    private Context context;
    /**
     * The caller's list, held by reference; getItemCount and each bind read it directly.
     */
    private List variants;
    /**
     * Compared with each variant's getId at bind time; the shown code never changes it after
     * construction.
     */
    private int selectedVariantId;
    private RequestManager requestManager;
    private VariantSelectListener listener;

    public VariantAdapter(RequestManager requestManager, Context context,
                          List variants, int selectedVariantId,
                          VariantSelectListener listener) {
        this.requestManager = requestManager;
        this.context = context;
        this.variants = variants;
        this.selectedVariantId = selectedVariantId;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return variants.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is the row position set in onBindViewHolder, unboxed to index variants.
        int index = (int) v.getTag();
        listener.onVariantSelected((Variant) variants.get(index));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VariantViewHolder variantHolder = (VariantViewHolder) holder;
        Variant variant = (Variant) variants.get(position);
        AppUtils.loadImage(requestManager, context,
                variant.getThumbnailImage(), variantHolder.thumbnail);
        variantHolder.presentationText.setText(variant.getPresentation());
        variantHolder.priceText.setText(variant.getDisplayPrice());
        // The discounted price is always set, while the struck original price above is shown only
        // when the variant is discounted.
        variantHolder.discountedPriceText.setText(variant.getDisplayDiscountedPrice());

        // Original price is only shown when discounted
        variantHolder.priceText.setVisibility(variant.isDiscounted() ? View.VISIBLE : View.GONE);

        // Divider
        variantHolder.divider.setVisibility(
                position != variants.size()-1 ? View.VISIBLE : View.GONE);

        // Check selected variant
        variantHolder.selectRadio.setChecked(selectedVariantId == variant.getId());

        // The out-of-stock label and the stock notice are both shown exactly when the variant has
        // no saleable stock.
        variantHolder.outOfStockLabel.setVisibility(
                variant.hasSaleableStock() ? View.GONE : View.VISIBLE);
        variantHolder.stockNotice.setVisibility(
                variant.hasSaleableStock() ? View.GONE : View.VISIBLE);

        variantHolder.discountRibbon.setDiscountTag(variant.getDiscountTag());

        // Set click listener
        variantHolder.rootLayout.setTag(position);
        // The tag is reset on every bind, so a recycled row reports the position it shows now.
        variantHolder.rootLayout.setOnClickListener(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_variant_row, parent, false);
        return new VariantViewHolder(view);
    }

    public static class VariantViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private FontedTextView presentationText, priceText, discountedPriceText, stockNotice;
        private RadioButton selectRadio;
        private LinearLayout rootLayout;
        private View divider;
        private RelativeLayout outOfStockLabel;
        private GridDiscountRibbonView discountRibbon;

        /**
         * Private, so only this adapter's onCreateViewHolder creates holders.
         */
        private VariantViewHolder(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(ResourceIdsPrimary.variant_row_image);
            presentationText = (FontedTextView) v.findViewById(ResourceIdsPrimary.variant_row_presentation);
            priceText = (FontedTextView) v.findViewById(ResourceIdsPrimary.variant_row_price);
            // The strike-through is set once here, so priceText is always struck and binding only
            // switches its visibility.
            priceText.setPaintFlags(priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            discountedPriceText = (FontedTextView) v.findViewById(ResourceIdsPrimary.variant_row_discounted_price);
            selectRadio = (RadioButton) v.findViewById(ResourceIdsPrimary.variant_row_radio);
            divider = v.findViewById(ResourceIdsPrimary.variant_row_divider);
            rootLayout = (LinearLayout) v.findViewById(ResourceIdsPrimary.variant_row_root);
            outOfStockLabel = (RelativeLayout) v.findViewById(ResourceIdsPrimary.variant_row_out_of_stock);
            stockNotice = (FontedTextView) v.findViewById(ResourceIdsPrimary.variant_row_stock_notice);
            discountRibbon = (GridDiscountRibbonView) v.findViewById(ResourceIdsPrimary.variant_row_discount_ribbon);
        }
    }

    public interface VariantSelectListener {
        void onVariantSelected(Variant variant);
    }
}
