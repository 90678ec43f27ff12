/*
 * Feeds a RecyclerView with product family cards and promotional content blocks, both read by
 * position from one untyped list passed in at construction. The base load-more adapter asks for
 * counts, view types and holders through the getContent hooks, and onBindViewHolder fills a card
 * from the item's taxon or hands a block to its own view. Each card carries its position as a tag
 * and uses this adapter as its click listener. onClick maps a tap back to the list item, opens a
 * web view, a deep link or a navigator callback, and then reports analytics.
 */
package app.catalog.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calvitra.catalog.CommonActivity;
import com.calvitra.catalog.MainApplication;
import com.calvitra.catalog.analytics.analyticshelper.PromotionsAnalyticsHelper;
import com.calvitra.catalog.api2.model.ProductFamily;
import com.calvitra.catalog.contentblocks.model.ContentBlock;
import com.calvitra.catalog.contentblocks.model.UploadBlock;
import com.calvitra.catalog.contentblocks.view.ContentBlockView;
import com.calvitra.catalog.data.search.IProduct;
import com.calvitra.catalog.data.taxon.Taxon;
import com.calvitra.catalog.views.FontedTextView;
import com.calvitra.catalog.views.GridDiscountRibbonView;

import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;
import analytics.AnalyticsEvent;
import app.callbacks.TaxonListener;
import app.analytics.AppUtils;
import app.analytics.AnalyticsTracker;
import com.bumptech.glide.RequestManager;
import logging.Logger;

import java.util.List;

/**
 * Handle product family
 */
public class ProductFamilyAdapter extends BaseLoadMoreAdapter implements View.OnClickListener,
        PromotionsAnalyticsHelper.PromotionViewInterface {

    /**
     * Glide request manager used for every card image, including the placeholder shown when a
     * taxon has no image.
     */
    private RequestManager imageLoader;

    private Context context;

    /**
     * Built once from the constructor's context and used to inflate family cards; content block
     * rows inflate from the parent's context instead.
     */
    private LayoutInflater inflater;

    private TaxonListener taxonNavigator;

    private String analyticsScreen;

    /**
     * Mixed list of family items and content blocks, stored by plain assignment, so the caller's
     * later changes show on the next count or bind; a null list counts as empty.
     */
    private List productFamilies;

    public ProductFamilyAdapter(RequestManager imageLoader,
                                Context context, String analyticsScreen, List items, TaxonListener taxonNavigator) {
        this.imageLoader = imageLoader;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.analyticsScreen = analyticsScreen;
        this.productFamilies = items;
        this.taxonNavigator = taxonNavigator;

    }

    /**
     * Sets the start and top margins from dimension resources and sets end and bottom to zero; the
     * cast holds because RecyclerView item params extend MarginLayoutParams.
     */
    private void applyMargins(View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins((int) context.getResources().getDimension(DimenRes.contentBlockMarginStart), (int) context.getResources().getDimension(DimenRes.contentBlockMarginTop), 0, 0);
        view.setLayoutParams(params);
    }

    @Override
    protected int getContentViewType(int position) {
        // A getViewType of 0 marks a family card, and every other value maps to 1, the content
        // block row; each item must implement IProduct for this cast to succeed.
        if (((IProduct) (productFamilies.get(position))).getViewType() == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    protected int getContentCount() {
        if (productFamilies == null) {
            return 0;
        }
        return productFamilies.size();
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // Only the two types returned by getContentViewType are handled; any other type would
        // return a null holder.
        switch (viewType) {
            case 0:
                view = inflater.inflate(LayoutRes.productFamilyItem, parent, false);
                viewHolder = new ProductFamilyViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.contentBlockItem, parent, false);
                // Block rows reuse the holder type declared in ProductListAdapter2, which keeps no
                // view references, so binding works on itemView directly.
                viewHolder = new ProductListAdapter2.ContentBlockViewHolder(view);
                break;

        }
        return viewHolder;
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so an id stays with a slot rather than with an item when
        // the list shifts.
        return i;
    }

    @Override
    public void onClick(View v) {
        // Only card taps are handled here; the tag holds the position set in onBindViewHolder.
        if (v.getId() == ResourceIdsPrimary.productFamilyCard) {
            final int position = (Integer) v.getTag();
            final Taxon taxon = ((ProductFamily) productFamilies.get(position)).getTaxon();
            // The render type is checked first and matched without regard to case: web view taxa
            // open the deep link when present, otherwise a URL built from the permalink.
            if (Taxon.RenderType.WEBVIEW.getType().equalsIgnoreCase(taxon.getRenderAs())) {
                String url = TextUtils.isEmpty(taxon.getDeeplink()) ? AppUtils.buildAppUrl(taxon.getPermalink()) : taxon.getDeeplink();
                CommonActivity.startWebView(context, url);
            } else if (!TextUtils.isEmpty(taxon.getDeeplink())) {
                AppUtils.openUrl(context, taxon.getDeeplink(), null);
            } else if (taxon.isLeaf()) {
                // Without a deep link, leaf taxa go to the navigator's onShareText and other taxa
                // go to onEventTracked with false; because of the branch order, a deep link always
                // takes precedence over the leaf check.
                taxonNavigator.onShareText(taxon.getDeeplink(), taxon.getName(), taxon.getPermalink(), null);
            } else {
                taxonNavigator.onEventTracked(taxon.getName(), taxon.getId(), taxon.getPermalink(), false);
            }
            // Tracking runs after every navigation branch and passes the tapped position and the
            // taxon id as a string.
            AnalyticsTracker.trackProductClick("PRODUCT FAMILY LIST", position, String.valueOf(taxon.getId()), taxon.getName(), analyticsScreen);
            // Wrapped so that any exception from the analytics helper is logged and does not abort
            // the click.
            try {
                final AnalyticsEvent event = new AnalyticsEvent("PRODUCT FAMILY LIST", analyticsScreen, taxon.getName());
                MainApplication.getInstance().getAnalyticsHelper().notifyPageOpened(event);
            } catch (Exception e) {
                Logger.log("ul_analytics", "Failed to send event to analytics, Error:" + e.getMessage());
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof ProductFamilyViewHolder) {
            final Taxon taxon = ((ProductFamily) productFamilies.get(i)).getTaxon();
            ProductFamilyViewHolder vh = (ProductFamilyViewHolder) holder;
            if (taxon.getImage() != null) {
                AppUtils.loadImage(imageLoader, context, taxon.getImage().getUrl(), vh.imageView);
            } else {
                // A missing image leaves a Crashlytics breadcrumb with the taxon name and falls
                // back to the placeholder drawable.
                FirebaseCrashlytics.getInstance().log("Image not found for taxon : " + taxon.getName());
                AppUtils.loadImageResource(imageLoader, DrawableIds.placeholder, vh.imageView);
            }
            vh.nameView.setText(taxon.getName());

            // Each optional field sets its visibility in both branches because a recycled holder
            // keeps the previous row's state; a count of 12 fills the format string with "12",
            // while 0 hides the view.
            if (taxon.getProductCount() > 0) {
                vh.countView.setText(context.getString(StringRes.productCount, String.valueOf(taxon.getProductCount())));
                vh.countView.setVisibility(View.VISIBLE);
            } else {
                vh.countView.setVisibility(View.GONE);
            }
            // The whole price container is hidden when the minimum price is zero or below.
            if (taxon.getMinPrice() > 0) {
                vh.priceView.setText(AppUtils.formatRupees(context, taxon.getMinPrice()));
                vh.priceContainer.setVisibility(View.VISIBLE);
            } else {
                vh.priceContainer.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(taxon.getTag())) {
                vh.tagView.setVisibility(View.GONE);
            } else {
                vh.tagView.setText(taxon.getTag());
                vh.tagView.setVisibility(View.VISIBLE);
            }
            // Render Discount Tag
            vh.ribbonView.setDiscountTag(taxon.getDiscountTag());
            // onClick reads this position back, so it is reset on every bind as holders move
            // between positions.
            vh.cardView.setTag(i);
            vh.cardView.setOnClickListener(this);
        } else if (holder instanceof ProductListAdapter2.ContentBlockViewHolder) {
            final ContentBlock contentBlock = (ContentBlock) productFamilies.get(i);
            // Margins are reapplied on each bind, and showBlock receives this adapter as its
            // promotion callback, which routes block taps to trackPromotionClicked.
            applyMargins(holder.itemView);
            ((ContentBlockView) holder.itemView).showBlock(contentBlock, (int) context.getResources().getDimension(DimenRes.contentBlockMarginStart), this);
            // Runs on every bind, so a block that scrolls out and back into view is reported
            // again.
            PromotionsAnalyticsHelper.trackPromotionView(contentBlock, getScreenName(), getPromotionAnalyticsTag(contentBlock.getPosition()));
        }
    }


    @Override
    public String getPromotionAnalyticsTag(String position) {
        // Joins the constructor's analytics screen with the block's position.
        return PromotionsAnalyticsHelper.formatPromotionAnalyticsTag(analyticsScreen, position);
    }

    @Override
    public String getScreenName() {
        // Fixed name for promotion events and product click tracking, kept separate from
        // analyticsScreen.
        return "PRODUCT FAMILY LIST";
    }

    @Override
    public void trackPromotionClicked(UploadBlock uploadBlock) {
        PromotionsAnalyticsHelper.trackPromotionClick(getScreenName(),
                uploadBlock.getId(),
                uploadBlock.getTitle(),
                getPromotionAnalyticsTag(uploadBlock.getPosition()));
    }

    /**
     * Looks up the card's child views once per inflation so that binding can set them directly.
     */
    static class ProductFamilyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout priceContainer;
        private TextView nameView;
        private TextView countView;
        private TextView priceView;
        private ImageView imageView;
        private FontedTextView tagView;
        private CardView cardView;
        private GridDiscountRibbonView ribbonView;

        private ProductFamilyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(ResourceIdsPrimary.productFamilyImage);
            nameView = (TextView) view.findViewById(ResourceIdsPrimary.productFamilyName);
            countView = (TextView) view.findViewById(ResourceIdsPrimary.productFamilyCount);
            priceView = (TextView) view.findViewById(ResourceIdsPrimary.productFamilyPrice);
            priceContainer = (LinearLayout) view.findViewById(ResourceIdsPrimary.productFamilyPriceContainer);
            cardView = (CardView) view.findViewById(ResourceIdsPrimary.productFamilyCard);
            tagView = (FontedTextView) view.findViewById(ResourceIdsPrimary.productFamilyTag);
            ribbonView = (GridDiscountRibbonView) itemView.findViewById(ResourceIdsPrimary.discountRibbon);
        }
    }

}
