package app.catalog.ui;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AppUtils;
import com.bumptech.glide.RequestManager;
import app.res.ColorRes;
import app.res.LayoutRes;

import com.calvitra.catalog.api2.model.StaticInspiration;
import com.calvitra.catalog.data.search.Product;

import java.util.ArrayList;

/**
 * Adapter to connect a list of products to a RecyclerView.
 */
public class ProductGridAdapter extends ShowcaseAdapter2 {


    /**
     * Passes everything through to ShowcaseAdapter2; this class only changes binding, the
     * layout and the See All flag.
     */
    public ProductGridAdapter(RequestManager requestManager, Context context,
                              ArrayList items, String title,
                              int sectionId, StaticInspiration item,
                              ShowcaseListener clickListener) {
        super(requestManager, context, items, title, sectionId,
                item, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProductViewHolder) {
            ProductViewHolder productHolder = (ProductViewHolder) holder;

            // Save product object to holder and use it as the root view's tag.
            productHolder.product = (Product) items.get(position);

            // The same clickListener is set on every row, so this tag is what tells it which
            // product was tapped.
            productHolder.root.setTag(productHolder.product);
            // Load image
            AppUtils.loadImage(this.imageLoader, this.context, productHolder.product.getImages().getUrl(),
                    productHolder.image);

            // Set name
            String productName;
            // A null or empty detailed name falls back to the plain name.
            if (productHolder.product.getDisplayDetailedName() != null
                    && !productHolder.product.getDisplayDetailedName().isEmpty()) {
                productName = productHolder.product.getDisplayDetailedName();
            } else {
                productName = productHolder.product.getName();
            }
            productHolder.nameText.setText(productName);

            // Set price
            productHolder.discountText.setText(productHolder.product.getDisplayPrice());

            // Strike through the price and show the discounted price only when discounted
            if (!productHolder.product.isDiscounted()) {
                // Both branches set the colour and the strike-through because a recycled holder
                // may still carry the other state from its previous product.
                productHolder.discountText.setTextColor(
                        context.getResources().getColor(ColorRes.price_text));
                // Clears only the strike-through bit and keeps the other paint flags.
                productHolder.discountText.setPaintFlags(
                        productHolder.discountText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

                // Hide discount price
                productHolder.ratingText.setVisibility(View.GONE);
            } else {
                productHolder.discountText.setTextColor(
                        context.getResources().getColor(ColorRes.struck_price));
                productHolder.discountText.setPaintFlags(
                        productHolder.discountText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                // ratingText holds the discounted price here and is hidden when the product is not
                // discounted.
                productHolder.ratingText.setText(productHolder.product.getDisplayDiscountedPrice());
                productHolder.ratingText.setTextColor(
                        context.getResources().getColor(ColorRes.price_text));
                productHolder.ratingText.setVisibility(View.VISIBLE);
            }

            productHolder.root.setOnClickListener(clickListener);

        } else {
            ((SeeAllViewHolder) holder).seeAllLayout.setOnClickListener(clickListener);
        }
    }

    /**
     * Item view layout for this adapter
     */
    @Override
    int getLayoutResId() {
        return LayoutRes.item_product_grid;
    }

    /**
     * There is no "See All" item for this RecyclerView
     */
    @Override
    boolean hasSeeAll() {
        return false;
    }
}
