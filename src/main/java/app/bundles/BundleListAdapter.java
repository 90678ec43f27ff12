/*
 * Builds the grid of bundle products on top of BaseLoadMoreAdapter, which owns the footer row,
 * while this class supplies the content rows and their count. Each card shows an image, a display
 * name, an optional subtitle, the discounted price and, when higher, the original price. A card
 * click reads the card's position tag, passes the Product to ProductSelectListener, and then sends
 * a product-click analytics event. addProducts appends pages and redraws the grid.
 */
package app.bundles;

import com.bumptech.glide.RequestManager;

import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import app.analytics.AppUtils;
import analytics.CartEvent;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calvitra.catalog.MainApplication;
import com.calvitra.catalog.api2.model.PriceBreakup;
import com.calvitra.catalog.api2.model.Product;

import app.catalog.ui.BaseLoadMoreAdapter;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class BundleListAdapter extends BaseLoadMoreAdapter implements View.OnClickListener {
    private RequestManager imageLoader;
    /**
     * Raw list of Product objects; positions in it match the content positions that
     * onBindViewHolder and onClick receive.
     */
    private List products;
    private Context context;
    private ProductSelectListener listener;

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView imageView;
        TextView nameView;
        TextView subtitleView;
        TextView originalPriceView;
        TextView priceView;

        public ProductViewHolder(View view) {
            super(view);
            this.cardView = (CardView) view.findViewById(ResourceIdsPrimary.bundle_product_card);
            this.imageView = (ImageView) view.findViewById(ResourceIdsPrimary.bundle_product_image);
            this.nameView = (TextView) view.findViewById(ResourceIdsPrimary.bundle_product_name);
            this.subtitleView = (TextView) view.findViewById(ResourceIdsPrimary.bundle_product_subtitle);
            this.originalPriceView = (TextView) view.findViewById(ResourceIdsPrimary.bundle_product_original_price);
            // The paint flag is ORed in once at creation, so it stays on across rebinds and the
            // other paint flags are kept.
            this.originalPriceView.setPaintFlags(this.originalPriceView.getPaintFlags() | 16);
            this.priceView = (TextView) view.findViewById(ResourceIdsPrimary.bundle_product_price);
        }
    }

    @Override
    protected int getContentViewType(int position) {
        // Every content row has the same type; the footer type comes from the base class.
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        return new ProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_bundle_product, parent, false));
    }

    /**
     * Appends one more page; nothing is removed, so a page delivered twice is shown twice.
     */
    public void addProducts(List list) {
        products.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    protected int getContentCount() {
        return products.size();
    }

    @Override
    public void onClick(View view) {
        // The tag is the Integer position set in onBindViewHolder, unboxed here; it indexes
        // products directly.
        int position = (int) view.getTag();
        Product product = (Product) products.get(position);
        // The listener is called before the analytics work, so a failing analytics call cannot
        // block navigation.
        listener.onProductSelected(product);
        String screenName = getScreenName();
        String category = product.getCategory();
        // Any exception while building or sending the event, including a null price breakup, is
        // only logged, and the click has already been handled.
        try {
            CartEvent cartEvent = new CartEvent(product.getSku(),
                    product.getName(),
                    product.getCategory(),
                    product.getSubCategory(),
                    position,
                    product.getAvailabilityText(),
                    "",
                    screenName,
                    category,
                    product.getPriceBreakup().getPrice(),
                    product.getPriceBreakup().getDiscountedPrice(),
                    (double) product.getPriceBreakup().getDiscountPercentage(),
                    "");
            MainApplication.getInstance().getAnalyticsHelper().notifyProductClicked(cartEvent);
        } catch (Exception e) {
            Logger.log("ul_analytics", "Failed to send event to analytics, Error:" + e.getMessage());
        }
    }

    public BundleListAdapter(RequestManager imageLoader, Context context, ProductSelectListener listener) {
        this.imageLoader = imageLoader;
        this.context = context;
        this.listener = listener;
        this.products = new ArrayList();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class also binds footer holders through this method, so only ProductViewHolder
        // rows are filled.
        if (holder instanceof ProductViewHolder) {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            final Product product = (Product) products.get(position);
            String imageUrl = product.getFirstImageUrl();
            AppUtils.loadImage(imageLoader, context, imageUrl, productViewHolder.imageView);
            String name;
            // A non-empty detailed name is shown as is; otherwise the raw name is shown with its
            // parenthetical part stripped by AppUtils.
            if (product.getDisplayDetailedName() != null && !product.getDisplayDetailedName().isEmpty()) {
                name = product.getDisplayDetailedName();
            } else {
                name = AppUtils.stripParenthetical(product.getName());
            }
            productViewHolder.nameView.setText(name);
            PriceBreakup priceBreakup = product.getPriceBreakup();
            productViewHolder.priceView.setText(priceBreakup.getDisplayDiscountedPrice());

            // The original price shows only when it is strictly above the discounted price; for
            // example, 500 against 400 shows it, and 400 against 400 hides it.
            if (Double.compare(priceBreakup.getPrice(), priceBreakup.getDiscountedPrice()) > 0) {
                productViewHolder.originalPriceView.setText(priceBreakup.getDisplayPrice());
                productViewHolder.originalPriceView.setVisibility(View.VISIBLE);
            } else {
                productViewHolder.originalPriceView.setVisibility(View.GONE);
            }
            String possibleSubtitle = AppUtils.extractBracketContent(product.getName());

            // The bracketed part of the name becomes a subtitle only when the detailed name is
            // null or empty and that part is non-empty.
            if (!TextUtils.isEmpty(possibleSubtitle) && TextUtils.isEmpty(product.getDisplayDetailedName())) {
                productViewHolder.subtitleView.setText(possibleSubtitle);
                productViewHolder.subtitleView.setVisibility(View.VISIBLE);
            } else {
                productViewHolder.subtitleView.setVisibility(View.GONE);
            }
            // The position is stored on the card because this adapter is the single click listener
            // for every card.
            productViewHolder.cardView.setTag(position);
            productViewHolder.cardView.setOnClickListener(this);
        }
    }

    private String getScreenName() {
        return "BUNDLE LIST";
    }

    public interface ProductSelectListener {
        void onProductSelected(Product product);
    }
}
