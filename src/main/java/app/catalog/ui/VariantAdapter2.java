/*
 * Shows product variants with image, title, optional subtitle, price and a sold-out overlay; a tap
 * reports the variant to ProductActionListener.onVariantChanged. The list starts empty, and
 * addVariants appends to it and refreshes every row, so repeated calls accumulate.
 * onCreateViewHolder attaches one click listener per view, and onBindViewHolder stores the Variant
 * both as the item view's tag and in the holder.
 */
package app.catalog.ui;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AppUtils;
import app.callbacks.ProductActionListener;
import com.bumptech.glide.RequestManager;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import com.calvitra.catalog.api2.model2.Variant;

import java.util.ArrayList;
import java.util.List;

public class VariantAdapter2 extends RecyclerView.Adapter {

    /**
     * Owned by the adapter and starts empty, so getItemCount is 0 until addVariants is called.
     */
    private List variants = new ArrayList();

    private Context context = null;

    private ProductActionListener listener = null;

    private RequestManager imageLoader = null;

    public VariantAdapter2(RequestManager imageLoader, Context context, ProductActionListener listener) {

        this.imageLoader = imageLoader;
        this.context = context;
        this.listener = listener;
    }

    public void addVariants(List variants) {

        // Appends rather than replaces, so passing the same variants twice shows them twice.
        this.variants.addAll(variants);
        // Refreshes every row, including ones that were already shown.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return variants.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof VariantHolder) {

            VariantHolder variantHolder = (VariantHolder) holder;
            Variant v = (Variant) variants.get(position);
            variantHolder.itemView.setTag(v);
            // Kept in the holder as well as the tag; the bind code below reads the variant through
            // this field.
            variantHolder.variant = v;

            // Set both ways on every bind so a recycled row never keeps the overlay of a sold-out
            // variant.
            variantHolder.soldOutOverlay.setVisibility(variantHolder.variant.isSoldOut() ? View.VISIBLE : View.GONE);
            AppUtils.loadImage(imageLoader, context, variantHolder.variant.getBaseImageUrl(), variantHolder.image);
            // Title and subtitle both come from getCompleteProductName, passed through two
            // different AppUtils helpers.
            variantHolder.title.setText(AppUtils.stripParenthetical(variantHolder.variant.getCompleteProductName()));

            String subTitle = AppUtils.extractBracketContent(variantHolder.variant.getCompleteProductName());

            // TextUtils.isEmpty covers null too, so the subtitle row is hidden when the helper
            // returns nothing.
            if(!TextUtils.isEmpty(subTitle)) {

                variantHolder.subtitle.setText(subTitle);
                variantHolder.subtitle.setVisibility(View.VISIBLE);
            } else {

                variantHolder.subtitle.setVisibility(View.GONE);
            }

            // The full price text is always set; the branch below only decides whether it is
            // struck through.
            variantHolder.price.setText(variantHolder.variant.getPriceBreakup().getDisplayPrice());

            // There is no discount when the discounted text is empty or the discounted price is
            // not lower. For example, price 1000 with discounted 1000 shows a plain price, while
            // 1000 with 800 strikes 1000 and shows 800.
            if(TextUtils.isEmpty(variantHolder.variant.getPriceBreakup().getDisplayDiscountedPrice()) ||
                    variantHolder.variant.getPriceBreakup().getDiscountedPrice() >= variantHolder.variant.getPriceBreakup().getPrice()) {

                variantHolder.price.setTextColor(context.getResources().getColor(ColorRes.price_text));
                // Clears strike-through left on a recycled holder by a discounted variant.
                variantHolder.price.setPaintFlags(variantHolder.price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                variantHolder.discountedPrice.setVisibility(View.GONE);

            } else {

                variantHolder.price.setTextColor(context.getResources().getColor(ColorRes.original_price_text));
                // OR adds strike-through while keeping the view's other paint flags.
                variantHolder.price.setPaintFlags(variantHolder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                variantHolder.discountedPrice.setText(variantHolder.variant.getPriceBreakup().getDisplayDiscountedPrice());
                variantHolder.discountedPrice.setTextColor(context.getResources().getColor(ColorRes.price_text));
                variantHolder.discountedPrice.setVisibility(View.VISIBLE);

            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view =  LayoutInflater.from(parent.getContext()).inflate(LayoutRes.variant_item, parent, false);
        view.setOnClickListener(clickListener);
        return new VariantHolder(view);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The tag is the Variant set in onBindViewHolder for this item view.
            Variant variant = (Variant) v.getTag();
            listener.onVariantChanged(variant);
        }
    };


    /**
     * Holds one variant row's views plus the Variant currently bound to it.
     */
    public static class VariantHolder extends RecyclerView.ViewHolder{

        RelativeLayout container;
        RelativeLayout soldOutOverlay;
        ImageView image;
        TextView title;
        TextView subtitle;
        TextView price;
        TextView discountedPrice;
        Variant variant;

        public VariantHolder(View view) {
            super(view);

            container = (RelativeLayout)view.findViewById(ResourceIdsPrimary.variant_container);
            soldOutOverlay = (RelativeLayout) view.findViewById(ResourceIdsPrimary.sold_out_overlay);
            image = (ImageView)view.findViewById(ResourceIdsPrimary.variant_image);
            title = (TextView)view.findViewById(ResourceIdsPrimary.product_name);
            subtitle =  (TextView)view.findViewById(ResourceIdsPrimary.variant_subtitle);
            price =   (TextView)view.findViewById(ResourceIdsPrimary.variant_price);
            discountedPrice =  (TextView)view.findViewById(ResourceIdsPrimary.variant_discounted_price);
        }
    }
}
