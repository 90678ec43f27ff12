/*
 * Shows product cards with image, name and price. A tap reports onProductAdded and a long press
 * reports onProductRemoved to ProductActionListener. onCreateViewHolder attaches both listeners
 * once per view, and onBindViewHolder stores the Product as the card's tag, which the listeners
 * read back. Binding chooses one of three price layouts: prices hidden, one plain price, or a
 * struck-through original next to the discounted price. showPrice and hasMore are only stored and
 * returned here.
 */
package app.catalog.ui;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AppUtils;
import app.callbacks.ProductActionListener;
import com.bumptech.glide.RequestManager;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import com.calvitra.catalog.data.search.Product;

import java.util.ArrayList;

public class ProductAdapter2 extends RecyclerView.Adapter {

    private Context context = null;

    private ArrayList products = null;

    private ProductActionListener listener = null;

    /**
     * Exposed through getter and setter only; onBindViewHolder does not read it.
     */
    private boolean showPrice = true;

    private RequestManager imageLoader = null;

    /**
     * Paging flag kept for the host: whether the server has more pages to load.
     */
    private boolean hasMore = false;

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isShowPrice() {

        return showPrice;
    }

    public void setShowPrice(boolean showPrice) {

        this.showPrice = showPrice;
    }

    public ProductAdapter2(RequestManager imageLoader, Context context, ArrayList products, ProductActionListener listener) {

        this.imageLoader = imageLoader;
        this.context = context;
        this.products = products;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the adapter can be created before products arrive.
        return products == null ? 0 : products.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ProductHolder productHolder = (ProductHolder) holder;

        Product product = (Product) products.get(position);
        // Set first, because both card listeners resolve the product solely from this tag.
        productHolder.itemView.setTag(product);


        AppUtils.loadImage(imageLoader, context, product.getImages().getUrl(), productHolder.image);
        productHolder.name.setText(product.getName());


        // Default texts; the price branch below overwrites them when any price is non-zero.
        productHolder.price.setText(product.getDisplayPrice());
        productHolder.discountedPrice.setText(product.getDisplayDiscountedPrice());


        // Only when both prices are exactly zero are the two price views hidden.
        if(product.getDiscountedPrice() == 0 && product.getPrice() == 0) {

            productHolder.price.setVisibility(View.GONE);
            productHolder.discountedPrice.setVisibility(View.GONE);

        } else {

            // With price 500 and discounted price 400 this is true and both views are shown; with
            // 500 and 500 only the plain price is shown.
            boolean hasDiscount = product.getDiscountedPrice() < product.getPrice();

            String pricePrefixText = "";
            // A non-empty prefix P goes in front as "P ", on whichever price line is the main one.
            if(product.getPricePrefix() != null && !TextUtils.isEmpty(product.getPricePrefix())) {

                pricePrefixText = product.getPricePrefix() + " ";
            }

            if(hasDiscount) {

                pricePrefixText += product.getDisplayDiscountedPrice();
                productHolder.discountedPrice.setText(pricePrefixText);
                productHolder.discountedPrice.setTextColor(context.getResources().getColor(ColorRes.price_text));

                productHolder.price.setText(product.getDisplayPrice());
                productHolder.price.setTextColor(context.getResources().getColor(ColorRes.original_price_text));
                // OR adds strike-through while keeping the view's other paint flags.
                productHolder.price.setPaintFlags(productHolder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                productHolder.discountedPrice.setVisibility(View.VISIBLE);
                productHolder.price.setVisibility(View.VISIBLE);

            } else {

                pricePrefixText += product.getDisplayPrice();
                productHolder.price.setText(pricePrefixText);
                productHolder.price.setTextColor(context.getResources().getColor(ColorRes.price_text));
                // The flag is cleared here because a recycled holder may still carry
                // strike-through from a discounted product.
                productHolder.price.setPaintFlags(productHolder.price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

                productHolder.price.setVisibility(View.VISIBLE);
                productHolder.discountedPrice.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Uses the adapter's context to inflate rather than the parent's.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        View view =  inflater.inflate(LayoutRes.product_item, parent, false);
        // Listeners are attached once per created view; the product they act on comes from the tag
        // set at each bind.
        view.setOnClickListener(productClickListener);
        view.setOnLongClickListener(productLongClickListener);
        return new ProductHolder(view);
    }

    private View.OnClickListener productClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Product p = (Product) v.getTag();
            listener.onProductAdded(p);
        }
    };

    private View.OnLongClickListener productLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {

            Product p = (Product) v.getTag();
            listener.onProductRemoved(p);
            // Returning true consumes the long press, so the ordinary click listener does not also
            // fire for the same gesture.
            return true;
        }
    };

    private static class ProductHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView name;
        public TextView price;
        public TextView discountedPrice;

        public ProductHolder(View view) {
            super(view);

            image = (ImageView) view.findViewById(ResourceIdsPrimary.product_image);
            name = (TextView) view.findViewById(ResourceIdsPrimary.product_name);
            price = (TextView) view.findViewById(ResourceIdsPrimary.product_price);
            discountedPrice = (TextView) view.findViewById(ResourceIdsPrimary.product_discounted_price);
        }
    }
}
