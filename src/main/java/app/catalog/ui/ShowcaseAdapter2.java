/*
 * Base adapter that lists a section's products and can add a trailing See All row, leaving product
 * binding to subclasses. Subclasses supply the product layout and say whether See All is shown.
 * This class creates the holders and provides one click listener that reports product and See All
 * clicks, with the section's position and title, to a ShowcaseListener and logs an analytics event
 * for each.
 */
package app.catalog.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsTracker;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import com.calvitra.catalog.api2.model.BaseInspiration;
import com.calvitra.catalog.data.search.Product;

import java.util.ArrayList;

import com.bumptech.glide.RequestManager;

/**
 * Adapter to show products in a list
 */
public abstract class ShowcaseAdapter2 extends RecyclerView.Adapter {

    protected RequestManager imageLoader;
    protected Context context;
    protected ArrayList items;
    private LayoutInflater inflater;
    /**
     * Position of the whole section in the outer list, passed with every click; it is unrelated to
     * the row positions inside this adapter.
     */
    private int position;
    private BaseInspiration section;
	private String sectionTitle;

	public ShowcaseAdapter2(RequestManager imageLoader, Context context, ArrayList items, String sectionTitle,
							int position, BaseInspiration section, ShowcaseListener listener) {

		this.imageLoader	    = imageLoader;
		this.context		    = context;
		this.items			    = items;
		this.section            = section;
        this.position           = position;
		this.sectionTitle       = sectionTitle;

        inflater = LayoutInflater.from(context);
        this.listener  = listener;
    }

    abstract int getLayoutResId();
    abstract boolean hasSeeAll();

    @Override
    public int getItemCount() {
        // See All adds one row after the products, so 5 products give 6 rows.
        return hasSeeAll() ? (items.size() + 1) : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The slot just after the last product is type 1 (See All) and every other slot is type 2;
        // without See All that slot is never requested.
        return position == items.size() ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {
            View view = inflater.inflate(LayoutRes.item_see_all, parent, false);
            return new SeeAllViewHolder(view);
        }

        if (viewType == 2) {
            View view = inflater.inflate(getLayoutResId(), parent, false);
            return new ProductViewHolder(view);
        }

        // Returned only for types that getItemViewType never produces.
        return null;
    }

    interface ShowcaseListener {
        void onSeeAllClick(int position);
        void onProductClick(Product product, int sectionPosition, String title);
    }

    /**
     * View holder to be used for See All functionality
     */
    public static class SeeAllViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout seeAllLayout;
        public SeeAllViewHolder(View itemView) {
            super(itemView);
            seeAllLayout = (RelativeLayout) itemView.findViewById(ResourceIdsPrimary.layout_see_all);
        }
    }

    /**
     * View holder to be used for Products
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root, wrapper;
        ImageView image;
        TextView nameText, priceText, discountText, ratingText;
        Product product;
        public ProductViewHolder(View itemView) {
            super(itemView);
            root 				= (RelativeLayout) itemView.findViewById(ResourceIdsPrimary.product_root);
            wrapper 			= (RelativeLayout) itemView.findViewById(ResourceIdsPrimary.product_wrapper);
            image 				= (ImageView) itemView.findViewById(ResourceIdsPrimary.image_product);
            nameText 			= (TextView) itemView.findViewById(ResourceIdsPrimary.text_product_name);
            priceText 			= (TextView) itemView.findViewById(ResourceIdsPrimary.text_product_price);
            discountText 		= (TextView) itemView.findViewById(ResourceIdsPrimary.text_product_discount);
            ratingText 			= (TextView) itemView.findViewById(ResourceIdsPrimary.text_product_rating);
        }
    }

    /**
     * Reads listener, section and sectionTitle when a click happens, not when the listener is
     * created; a missing listener ignores the click, including its analytics.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (listener == null) {
                return;
            }

            int id = view.getId();
            if (id == ResourceIdsPrimary.product_root) {
                // Product clicks expect the clicked view's tag to be the Product.
                Product product = (Product) view.getTag();
                listener.onProductClick(product, position, sectionTitle);

                // The analytics label is "Recently-Viewed" for recently viewed sections,
                // "PL-Banner-" plus the card size for product taxon sections, and empty otherwise.
                String galleryPosition = "";
                if("contentType_RecentlyViewed".equals(section.getType())) {
                    galleryPosition = "Recently-Viewed";
                }else if("contentType_ProductTaxon".equals(section.getType())) {
                    galleryPosition = "PL-Banner-" + section.getCardSizeForAnalytics();
                }

                AnalyticsTracker.trackScreenEvent("SHOWCASE HOME TAB", galleryPosition,
                        "ProductClick", product.getName());
            } else if (id == ResourceIdsPrimary.layout_see_all) {
                // See All reports the section position and is logged with the PL-Banner label
                // whatever the section type is.
                listener.onSeeAllClick(position);
                AnalyticsTracker.trackScreenEvent("SHOWCASE HOME TAB", "PL-Banner-"+section.getCardSizeForAnalytics(),
                        "ScrollSeeAllClick",section.getTitle());
            }
        }
    };

    /**
     * This null initializer runs before the constructor body, so the listener assigned in the
     * constructor is kept.
     */
    private ShowcaseListener listener = null;
}
