/*
 * Binds Product rows for a showcase list on top of ShowcaseAdapter2, which supplies items,
 * context, imageLoader and clickListener; any holder that is not a product row is bound as the
 * see-all footer. Each row shows a display name, an optional bracketed text and a price, struck
 * through when a lower discounted price exists.
 */
package app.catalog.ui;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvitra.catalog.api2.model.Inspiration;
import com.calvitra.catalog.data.search.Product;

import java.util.ArrayList;

import app.analytics.AppUtils;
import app.res.LayoutRes;
import app.res.ColorRes;
import com.bumptech.glide.RequestManager;

public class ProductAdapter extends ShowcaseAdapter2 {

    public ProductAdapter(RequestManager imageLoader, Context context,
                          ArrayList<Product> products, String itemType,
                          int position, Inspiration inspiration,
                          ShowcaseListener listener) {
        super(imageLoader, context, products, itemType, position, inspiration, listener);
    }

    @Override boolean hasSeeAll() {
        return true;
    }

    @Override int getLayoutResId() {
        return LayoutRes.item_showcase_product;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ProductViewHolder) {

            ProductViewHolder holder = (ProductViewHolder) viewHolder;

            // The tag is the Product itself, not its position, so a listener reading the tag gets
            // the product directly.
            holder.product = (Product) items.get(i);

            holder.root.setTag(holder.product);

            AppUtils.loadImage(imageLoader, context, holder.product.getImages().getUrl(),
                    holder.image);
            String nametopush = "";
            // Prefers the detailed name when it is non-null and non-empty; otherwise uses the raw
            // name with its parenthetical removed by stripParenthetical.
            if((holder.product.getDisplayDetailedName() != null) && !(holder.product.getDisplayDetailedName().isEmpty()))
                nametopush = holder.product.getDisplayDetailedName();
            else
                nametopush = AppUtils.stripParenthetical(holder.product.getName());

            holder.nameText.setText(nametopush);

            String priceText = AppUtils.extractBracketContent(holder.product.getName());

            // The bracketed text is shown only when it is non-empty and the detailed name is null or
            // empty.
            if (!TextUtils.isEmpty(priceText) && TextUtils.isEmpty(holder.product.getDisplayDetailedName()) == true) {
                holder.priceText.setText(priceText);
                holder.priceText.setVisibility(View.VISIBLE);
            } else {
                holder.priceText.setVisibility(View.GONE);
            }

            holder.discountText.setText(holder.product.getDisplayPrice());

            // The strike-through style applies only when a discounted display price exists and
            // discountedPrice is below price. For example, a price of 500 with a discountedPrice
            // of 400 strikes the display price, while 500 and 500 leave it plain.
            if (TextUtils.isEmpty(holder.product.getDisplayDiscountedPrice()) || holder
                    .product.getDiscountedPrice() >= holder.product.getPrice()){
                holder.discountText.setTextColor(
                        context.getResources().getColor(ColorRes.price_text));
                // The flag is cleared explicitly because a recycled holder may still carry
                // strike-through from an earlier discounted product.
                holder.discountText.setPaintFlags(holder.discountText.getPaintFlags() &
                        ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.ratingText.setVisibility(View.GONE);
            } else {

                holder.discountText.setTextColor(context.getResources().getColor(ColorRes.struck_price));
                holder.discountText.setPaintFlags( holder.discountText
                        .getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // ratingText is reused here to show the discounted price next to the struck
                // original.
                holder.ratingText.setText(holder.product.getDisplayDiscountedPrice());
                holder.ratingText.setTextColor(context.getResources().getColor(ColorRes.price_text));
                holder.ratingText.setVisibility(View.VISIBLE);
            }

            holder.root.setOnClickListener(clickListener);
        } else {
            ((SeeAllViewHolder) viewHolder).seeAllLayout.setOnClickListener(clickListener);
        }
    }
}
