/*
 * Lists search products and, while fewer products are loaded than totalCount, adds one loading
 * footer as the last row. getItemCount and getItemViewType apply the same size-versus-totalCount
 * check, so they agree on where the footer sits. Each product row keeps its ProductHolder as the
 * item view's tag, and binding updates the holder's product, so the shared click and long-click
 * listeners always read the product currently shown. A click notifies ProductListListener and then
 * reports a CartEvent through the application's analytics helper, logging any failure. Binding
 * also picks the display name and decides whether to show a struck-through original price beside
 * the discounted one.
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

import analytics.CartEvent;
import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import logging.Logger;

import com.calvitra.catalog.MainApplication;
import com.calvitra.catalog.data.search.Product;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

public class ProductListAdapter extends RecyclerView.Adapter {

    private ArrayList products;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Null is allowed: both listeners check it, and with no listener a click also sends no
     * analytics.
     */
    private ProductListListener listener = null;
    /**
     * Starts at 0, so no footer row appears until setTotalCount gives a value above the loaded
     * count.
     */
    private int totalCount = 0;

    private RequestManager imageLoader;

    public static class LoadingHolder extends RecyclerView.ViewHolder {

        public LoadingHolder(View view) {
            super(view);
        }
    }

    public static class ProductHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView price;
        TextView discountedPrice;

        Product product;

        public ProductHolder(View view) {
            super(view);
        }
    }

    public ProductListAdapter(RequestManager imageLoader, Context context, ArrayList products, ProductListListener listener) {
        this.context = context;
        this.products = products;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.imageLoader = imageLoader;
    }
    /**
     * Fixed screen name placed into every click's CartEvent.
     */
    private String getScreenName() {
        return "PRODUCT LIST";
    }
    public interface ProductListListener {
        void onProductLongClick(Product product);
        void onProductClick(Product product);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the ProductHolder set in onCreateViewHolder; its product is whichever
            // item was bound last.
            ProductHolder holder = (ProductHolder)v.getTag();
            Product product = holder.product;

            if (listener != null) {
                // The listener is notified first, so the click is delivered even if building or
                // sending the analytics event fails below.
                listener.onProductClick(product);
                String screenName = getScreenName();

                String from = product.getCategory();
                String status = product.getAvailabilityText();

                Double discount = AnalyticsTracker.parseDiscountPercentage(product
                        .getDiscountedPercentage());

                // Any exception from building or sending the event is caught and logged, so
                // analytics cannot break the tap.
                try {
                    CartEvent event = new CartEvent(product.getSku(), product.getName(),
                            product.getCategory(), product.getSubCategory(), 0, status, "",
                            screenName, from, product.getPrice(), product.getDiscountedPrice(),
                            discount, product.getBrandName());

                    MainApplication.getInstance().getAnalyticsHelper().notifyProductClicked(event);
                } catch (Exception ex) {
                    Logger.log("ul_analytics", "Failed to send event to analytics, Error:"
                            + ex.getMessage());
                }

            }

        }
    };

    /**
     * The long press is reported as handled, so the view delivers no click on release.
     */
    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ProductHolder holder = (ProductHolder)v.getTag();
            Product product = holder.product;

            if (listener != null)
                listener.onProductLongClick(product);

            return true;
        }
    };

    @Override
    public int getItemViewType(int position) {

        // The extra last row is the loading footer while more products remain
        if (products.size() < totalCount && position == products.size())
            return 1;

        // With 20 products loaded and a total of 50, getItemCount is 21 and only position 20 is
        // the footer; every other position is a product.
        return 2;

    }

    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        // The footer row has nothing to bind and gets no listeners.
        if (viewType == 1)
            return new LoadingHolder(inflater.inflate(LayoutRes.item_loading_footer, parent, false));

        else if (viewType == 2) {

            // Listeners are attached once at creation; binding only swaps the product they read
            // through the tag.
            view = inflater.inflate(LayoutRes.item_product, parent, false);
            view.setOnClickListener(itemClickListener);
            view.setOnLongClickListener(itemLongClickListener);

            ProductHolder holder = new ProductHolder(view);
            holder.image = view.findViewById(ResourceIdsPrimary.product_image);
            holder.name = view.findViewById(ResourceIdsPrimary.product_name);
            holder.price = view.findViewById(ResourceIdsPrimary.product_price);
            holder.discountedPrice = view.findViewById(ResourceIdsPrimary.discounted_price);

            view.setTag(holder);

            return holder;

        }

        // getItemViewType only returns 1 or 2, so this null is not reached through it.
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Footer rows are skipped because they have no data.
        if (!(holder instanceof ProductHolder))
            return;

        ProductHolder pHolder = (ProductHolder) holder;
        pHolder.product = (Product)this.products.get(position);

        AppUtils.loadImage(this.imageLoader, context, pHolder.product.getImages().getUrl(), pHolder.image);

        // The detailed display name is used when it is non-null and non-empty; otherwise the plain
        // name is shown.
        String name = pHolder.product.getDisplayDetailedName() != null && !pHolder.product.getDisplayDetailedName().isEmpty() ? pHolder.product.getDisplayDetailedName() : pHolder.product.getName();
        pHolder.name.setText(name);
        pHolder.price.setText(pHolder.product.getDisplayPrice());
        // Plain price when there is no discounted text or the discounted price is not lower:
        // discounted 100 against price 100 stays plain, while 80 against 100 strikes the price and
        // shows 80.
        if (TextUtils.isEmpty(pHolder.product.getDisplayDiscountedPrice()) || pHolder.product.getDiscountedPrice() >= pHolder.product.getPrice()) {

            pHolder.price.setTextColor(context.getResources().getColor(ColorRes.price_text));
            // The strike flag is cleared explicitly because a recycled row may still carry it from
            // an earlier discounted product.
            pHolder.price.setPaintFlags(pHolder.price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            pHolder.discountedPrice.setVisibility(View.GONE);

        } else {

            pHolder.price.setTextColor(context.getResources().getColor(ColorRes.struck_price_text));
            pHolder.price.setPaintFlags(pHolder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            pHolder.discountedPrice.setText(pHolder.product.getDisplayDiscountedPrice());
            pHolder.discountedPrice.setTextColor(context.getResources().getColor(ColorRes.price_text));
            pHolder.discountedPrice.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Does not notify the adapter, so the footer appears or disappears only on the next refresh.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public int getItemCount() {

        // For example, 20 loaded of 50 returns 21 so the footer row fits after the products.
        if (this.products != null && this.products.size() < totalCount)
            return this.products.size() + 1;

        return this.products.size();
    }
}
