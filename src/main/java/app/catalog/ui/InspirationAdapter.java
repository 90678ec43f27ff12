/*
 * Binds product family cards for one inspiration into a RecyclerView, followed by one see-all
 * footer. The adapter is its own click listener. onBindViewHolder stores each card's index as the
 * view tag, and onClick reads it back to find the family's taxon, hands navigation to the
 * TaxonListener and records two analytics events. The footer navigates to the parent taxon, which
 * is read from the inspiration's template data at construction.
 */
package app.catalog.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvitra.catalog.api2.model.Inspiration;
import com.calvitra.catalog.api2.model.ProductFamily;
import com.calvitra.catalog.data.taxon.Taxon;

import java.util.List;

import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;
import app.callbacks.TaxonListener;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;
import app.res.LayoutRes;
import com.bumptech.glide.RequestManager;

public class InspirationAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private RequestManager imageLoader;
    private Context context;
    private LayoutInflater inflater;
    private List<ProductFamily> productFamilies;
    private Inspiration inspiration;
    private int position;
    private Taxon parentTaxon;
    private TaxonListener listener;

    public InspirationAdapter(RequestManager imageLoader, Context context, Inspiration inspiration,
                              List<ProductFamily> productFamilies, int position, TaxonListener listener) {
        this.imageLoader = imageLoader;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.inspiration = inspiration;
        // This is the inspiration's slot in the enclosing list, not a card index; onClick passes
        // it to triggerBannerClickAnalytics.
        this.position = position;
        // Read once here, so the inspiration and its template data must be non-null when the
        // adapter is built.
        this.parentTaxon = inspiration.getTemplateData().getParentTaxon();
        // The list is stored by reference; if it changes, the owner must call the notify methods,
        // or counts and positions go stale.
        this.productFamilies = productFamilies;
        this.listener = listener;
    }

    /**
     * For example, 3 families give a count of 4: positions 0 to 2 are cards and position 3 is the
     * footer. An empty list still yields the footer alone.
     */
    @Override
    public int getItemCount() {
        return productFamilies.size() + 1; //extra one is for see all
    }

    /**
     * Ids equal positions, so an item's id changes whenever families are inserted or removed ahead
     * of it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Type 1 marks the footer at index productFamilies.size(), and every other index is a card
     * (type 0); onCreateViewHolder handles the same two values.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == productFamilies.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        String cardSize = inspiration.getCardSizeForAnalytics();
        if (v.getId() == ResourceIdsPrimary.family_card) {
            // The card index comes from the tag set in onBindViewHolder; this local shadows the
            // field, hence this.position below.
            int position = (int) v.getTag();
            Taxon taxon = productFamilies.get(position).getTaxon();

            // Leaf taxa go to onShareText with deeplink, name, permalink and a null fourth
            // argument; other taxa go to onEventTracked with false.
            if (taxon.isLeaf()) {
                listener.onShareText(taxon.getDeeplink(), taxon.getName(), taxon.getPermalink(), null);
            } else {
                listener.onEventTracked(taxon.getName(), taxon.getId(), taxon.getPermalink(), false);
            }

            // The label is "FL-Banner-" plus the card size, so a card size of X yields
            // "FL-Banner-X".
            AnalyticsTracker.trackScreenEvent("SHOWCASE HOME TAB", "FL-Banner-" + cardSize,
                    "FamilyClick", taxon.getName());

            inspiration.triggerBannerClickAnalytics("SHOWCASE HOME TAB", this.position);

        } else if (v.getId() == ResourceIdsPrimary.see_all) {
            // Uses the parentTaxon captured in the constructor. Clicks on views with any other id
            // do nothing.
            listener.onEventTracked(parentTaxon.getName(), parentTaxon.getId(), parentTaxon.getPermalink(), false);
            AnalyticsTracker.trackScreenEvent("SHOWCASE HOME TAB", "FL-Banner-" + cardSize,
                    "ScrollSeeAllClick", inspiration.getTitle());
            inspiration.triggerBannerClickAnalytics("SHOWCASE HOME TAB", this.position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof CardViewHolder) {
            Taxon taxon = productFamilies.get(i).getTaxon();
            CardViewHolder holder = (CardViewHolder) viewHolder;
            AppUtils.loadImage(imageLoader, context, taxon.getImage().getUrl(), holder.image);
            holder.name.setText(taxon.getName());

            // Both branches set visibility because holders are recycled; without the GONE branch,
            // a family with zero products could show the count left over from an earlier row.
            if (taxon.getProductCount() > 0) {
                holder.productCountText.setText(context.getString(StringRes.product_count, taxon.getProductCount()));
                holder.productCountText.setVisibility(View.VISIBLE);
            } else {
                holder.productCountText.setVisibility(View.GONE);
            }

            if (taxon.getMinPrice() > 0) {
                holder.minPriceText.setText(AppUtils.formatRupees(context, taxon.getMinPrice()));
                holder.priceContainer.setVisibility(View.VISIBLE);
            } else {
                holder.priceContainer.setVisibility(View.GONE);
            }

            // The tag is an Integer index that onClick unboxes; the click listener is the adapter
            // itself.
            holder.root.setTag(i);
            holder.root.setOnClickListener(this);

        } else if (viewHolder instanceof SeeAllViewHolder) {
            ((SeeAllViewHolder) viewHolder).seeAllLayout.setOnClickListener(this);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType 0 builds a card and 1 builds the footer, matching getItemViewType; any other
        // value returns null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                View view = inflater.inflate(LayoutRes.item_family, viewGroup, false);
                holder = new CardViewHolder(view);
                break;
            case 1:
                View footer = inflater.inflate(LayoutRes.item_see_all, viewGroup, false);
                holder = new SeeAllViewHolder(footer);
                break;
        }

        return holder;
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {
        LinearLayout root;
        ImageView image;
        TextView name;
        TextView productCountText;
        TextView minPriceText;
        LinearLayout priceContainer;

        public CardViewHolder(View itemView) {
            super(itemView);
            // root is the view whose id onClick compares with family_card, so that id must stay on
            // the card's root layout.
            root = (LinearLayout) itemView.findViewById(ResourceIdsPrimary.family_card);
            image = (ImageView) itemView.findViewById(ResourceIdsPrimary.family_image);
            name = (TextView) itemView.findViewById(ResourceIdsPrimary.family_name);
            productCountText = (TextView) itemView.findViewById(ResourceIdsPrimary.family_product_count);
            minPriceText = (TextView) itemView.findViewById(ResourceIdsPrimary.family_min_price);
            priceContainer = (LinearLayout) itemView.findViewById(ResourceIdsPrimary.family_price_container);
        }
    }

    public static class SeeAllViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout seeAllLayout;

        public SeeAllViewHolder(View itemView) {
            super(itemView);
            seeAllLayout = (RelativeLayout) itemView.findViewById(ResourceIdsPrimary.see_all);
        }
    }
}
