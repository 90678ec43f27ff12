/*
 * Turns a list of inspiration rows into one mixed RecyclerView feed. The feed holds single and
 * liked banners, two-image banners, horizontal product and family lists, a big button, a category
 * grid, a catalogue button, a voucher pager and content blocks. getContentViewType maps each row's
 * type string to a view-type number, createContentViewHolder inflates the matching layout, and
 * onBindViewHolder fills the holder according to its class. Clicks go through two shared listeners
 * that read the row position from the clicked view's tag, call InspirationSaveListener and send
 * screen events. Horizontal lists save their scroll state per position when they come to rest, and
 * that state is restored before the next draw after a rebind.
 */
package app.catalog.ui;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import analytics.AnalyticsEvent;
import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;
import app.analytics.DisplayUtils;
import app.callbacks.TaxonListener;
import app.callbacks.VoucherListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;
import app.util.FontLoader;
import logging.Logger;

import com.calvitra.catalog.MainApplication;
import com.calvitra.catalog.analytics.analyticshelper.PromotionsAnalyticsHelper;
import com.calvitra.catalog.api2.model.BaseInspiration;
import com.calvitra.catalog.api2.model.Inspiration;
import com.calvitra.catalog.api2.model.StaticInspiration;
import com.calvitra.catalog.contentblocks.model.ContentBlock;
import com.calvitra.catalog.contentblocks.model.UploadBlock;
import com.calvitra.catalog.contentblocks.view.ContentBlockView;
import com.calvitra.catalog.data.enums.ShareType;
import com.calvitra.catalog.data.search.Product;
import com.calvitra.catalog.views.FixedHeightGridLayoutManager;
import com.calvitra.catalog.views.FontedButton;
import com.calvitra.catalog.views.FontedTextView;
import com.calvitra.catalog.views.LikeView;
import com.calvitra.catalog.views.ListDividerDecoration;
import com.calvitra.catalog.views.PagerWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ShowcaseAdapter extends BaseLoadMoreAdapter
        implements ShowcaseAdapter2.ShowcaseListener,
        PopularCategoriesAdapter.PopularCategoryListener,
        PromotionsAnalyticsHelper.PromotionViewInterface {

    /**
     * Passed to every image load in this adapter and to each nested adapter built during binding.
     */
    private RequestManager requestManager;

    /**
     * Callbacks the host screen receives for row clicks, likes, shares and product picks. Because
     * it extends VoucherListener, the same object is handed to VoucherPagerAdapter for the voucher
     * pages.
     */
    public interface InspirationSaveListener extends VoucherListener {
        /**
         * Receives the whole two-image row, not its left half. Only the analytics call in
         * bannerClickListener reaches into the left side.
         */
        public void onLeftBannerClick(Inspiration inspiration, int position);

        /**
         * isLiked is the LikeView's new state, which is already shown on screen before this call.
         */
        public void onLikeToggle(Inspiration inspiration, boolean isLiked);

        /**
         * Reached only through onCategoryClick from the popular-categories grid. Both arguments
         * are forwarded unchanged.
         */
        public void onTagClick(int position, String link);

        public void onExploreCatalogueClick();

        /**
         * Fired by the vouchers see-all text, which shares catalogueClickListener with the explore
         * button.
         */
        public void onCatalogueCtaClick();


        public void onRightBannerClick(Inspiration inspiration, int position);

        public void onShare(ShareType type, Inspiration inspiration);

        /**
         * Called by this adapter's own see-all and container clicks and also by nested adapters
         * through onSeeAllClick. In every case position is a row of this adapter.
         */
        public void onSeeAllClick(int position);

        /**
         * Forwarded from onProductClick of the nested product adapters, with s passed through as
         * given.
         */
        public void onProductSelected(Product product, int position, String s);

        /**
         * Shared by single banners, their CTA buttons, liked banners and the big CTA button.
         */
        public void onBannerClick(Inspiration inspiration, int position);

    }

    private Context context;
    /**
     * Product data for the recently viewed row. It starts empty, and setCategories replaces it
     * without refreshing any view.
     */
    private ArrayList categories;
    private ArrayList popularCategories;
    /**
     * Content blocks keyed by placement name. contentBlockFor picks one of them by the row's type.
     */
    private HashMap contentBlocks;
    private InspirationSaveListener listener;
    /**
     * Handed only to InspirationAdapter in family taxon rows, so family item clicks bypass this
     * adapter.
     */
    private TaxonListener familyListener;
    /**
     * Saved LayoutManager state of each horizontal list, keyed by the adapter position stored in
     * the list's tag. scrollListener fills it and onBindViewHolder reads it.
     */
    private Map preDrawOffsets = new WeakHashMap();
    /**
     * Rows of the feed, held by reference. getInspirations returns this same list, and every bind
     * and click indexes into it by position.
     */
    private ArrayList inspirations;
    /**
     * The adapter built at the most recent bind of the browse categories row. It is null until
     * that row has been bound once.
     */
    private PopularCategoriesAdapter popularCategoriesAdapter;
    private String catalogueTitle;
    /**
     * Shows or hides the category grid header; it is read only at bind.
     */
    private boolean showHeader;
    /**
     * Carries the grid's loading state across rebinds. onShowAllClick sets it and onFooterClick
     * clears it.
     */
    private boolean expanded;
    /**
     * Width available to banner images, worked out once in the constructor. Two-image rows split
     * it in half.
     */
    private int imageWidth;
    /**
     * A null or empty list collapses the vouchers row.
     */
    private ArrayList vouchers;

    /**
     * Looks at the rows list only, so vouchers, categories and content blocks do not count.
     */
    public boolean hasNoInspirations(){
        return inspirations.isEmpty();
    }

    // Remembers the scroll state of each horizontal list, keyed by adapter position, once it stops scrolling
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Saving only at idle stores the final resting offset once per drag or fling instead
            // of on every frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // The tag is the row position set in onBindViewHolder before this listener is
                // added. A later save for the same position overwrites the earlier one.
                int position = (Integer) recyclerView.getTag();
                preDrawOffsets.put(position, recyclerView.getLayoutManager().onSaveInstanceState());
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Serves both the explore catalogue button and the vouchers see-all text, which are told apart
     * by view id.
     */
    private View.OnClickListener catalogueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == ResourceIdsPrimary.explore_catalogue_button) {
                // The listener is notified first and the screen event is sent after it. The
                // vouchers see-all branch sends no event.
                listener.onExploreCatalogueClick();
                AnalyticsTracker.trackScreenEvent("SHOWCASE HOME TAB", "Explore-Complete-Catalogue", "CTAClick",
                        "Explore-Complete-Catalogue");
            } else if (id == ResourceIdsPrimary.vouchers_see_all) {
                listener.onCatalogueCtaClick();
            }
        }
    };

    /**
     * One listener for every banner, taxon, CTA, share and like view. Each view's tag must hold
     * its row position as an Integer, set during bind, and the row at that position must be an
     * Inspiration for the cast to succeed.
     */
    private View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            Inspiration inspiration = (Inspiration) inspirations.get(position);
            // A null row stops here, before any listener or analytics call.
            if (inspiration == null) {
                return;
            }
            int id = view.getId();
            // The banner container and its CTA both open the banner. Analytics tells them apart as
            // "Click" and "CTAClick", with the card size in the label.
            if (id == ResourceIdsPrimary.single_banner_container) {
                listener.onBannerClick(inspiration, position);
                AnalyticsTracker.trackScreenEvent("SHOWCASE HOME TAB",
                        "1-Image-Banner-" + inspiration.getCardSizeForAnalytics(), "Click", inspiration.getTitle());
            } else if (id == ResourceIdsPrimary.single_banner_cta) {
                listener.onBannerClick(inspiration, position);
                AnalyticsTracker.trackScreenEvent("SHOWCASE HOME TAB",
                        "1-Image-Banner-" + inspiration.getCardSizeForAnalytics(), "CTAClick", inspiration.getTitle());
            } else if (id == ResourceIdsPrimary.product_taxon_see_all) {
                listener.onSeeAllClick(position);
                AnalyticsTracker.trackScreenEvent("SHOWCASE HOME TAB",
                        "PL-Banner-" + inspiration.getCardSizeForAnalytics(), "TopSeeAllClick", inspiration.getTitle());
            } else if (id == ResourceIdsPrimary.product_taxon_container) {
                listener.onSeeAllClick(position);
                AnalyticsTracker.trackScreenEvent("SHOWCASE HOME TAB",
                        "PL-Banner-" + inspiration.getCardSizeForAnalytics(), "BannerClick", inspiration.getTitle());
            } else if (id == ResourceIdsPrimary.family_taxon_see_all) {
                listener.onSeeAllClick(position);
                AnalyticsTracker.trackScreenEvent("SHOWCASE HOME TAB",
                        "FL-Banner-" + inspiration.getCardSizeForAnalytics(), "TopSeeAllClick", inspiration.getTitle());
            } else if (id == ResourceIdsPrimary.family_taxon_container) {
                listener.onSeeAllClick(position);
                AnalyticsTracker.trackScreenEvent("SHOWCASE HOME TAB",
                        "FL-Banner-" + inspiration.getCardSizeForAnalytics(), "BannerClick", inspiration.getTitle());
            } else if (id == ResourceIdsPrimary.big_cta_button) {
                listener.onBannerClick(inspiration, position);
                AnalyticsTracker.trackScreenEvent("SHOWCASE HOME TAB", "BigCTA_", "Click", inspiration.getTitle());
            } else if (id == ResourceIdsPrimary.left_banner_container) {
                listener.onLeftBannerClick(inspiration, position);
                AnalyticsTracker.trackScreenEvent("SHOWCASE HOME TAB",
                        "2-Image-Banner-" + inspiration.getLeftInspiration().getCardSizeForAnalytics(), "Click",
                        inspiration.getLeftInspiration().getImage().getTitle());
            } else if (id == ResourceIdsPrimary.right_banner_container) {
                listener.onRightBannerClick(inspiration, position);
                AnalyticsTracker.trackScreenEvent("SHOWCASE HOME TAB",
                        "2-Image-Banner-" + inspiration.getRightInspiration().getCardSizeForAnalytics(), "Click",
                        inspiration.getRightInspiration().getImage().getTitle());
            } else if (id == ResourceIdsPrimary.left_banner_cta) {
                listener.onLeftBannerClick(inspiration, position);
                AnalyticsTracker.trackScreenEvent("SHOWCASE HOME TAB",
                        "2-Image-Banner-" + inspiration.getLeftInspiration().getCardSizeForAnalytics(), "CTAClick",
                        inspiration.getLeftInspiration().getImage().getTitle());
            } else if (id == ResourceIdsPrimary.right_banner_cta) {
                listener.onRightBannerClick(inspiration, position);
                AnalyticsTracker.trackScreenEvent("SHOWCASE HOME TAB",
                        "2-Image-Banner-" + inspiration.getRightInspiration().getCardSizeForAnalytics(), "CTAClick",
                        inspiration.getRightInspiration().getImage().getTitle());
            } else if (id == ResourceIdsPrimary.share_general) {
                listener.onShare(ShareType.GENERAL, inspiration);
            } else if (id == ResourceIdsPrimary.share_whats_app) {
                listener.onShare(ShareType.WHATS_APP, inspiration);
            } else if (id == ResourceIdsPrimary.share_facebook) {
                listener.onShare(ShareType.FACEBOOK, inspiration);
            } else if (id == ResourceIdsPrimary.like_view) {
                // The like view flips its own state first so the heart changes at once, and then
                // the listener is told the new state. The count text is not touched here and only
                // changes on the next bind.
                LikeView likeView = (LikeView) view;
                if (!likeView.isLiked()) {
                    likeView.setLiked(true);
                    listener.onLikeToggle(inspiration, true);
                } else {
                    likeView.setLiked(false);
                    listener.onLikeToggle(inspiration, false);
                }
            }
        }
    };

    @Override
    protected int getContentCount() {
        return inspirations.size();
    }

    // View types: 0 banner, 1 recently viewed, 2 family taxon, 3 product taxon, 4 big CTA,
    // 6 two-image banner, 7 browse categories, 8 explore catalogue, 9 banner with likes,
    // 10 vouchers, 12 content block
    @Override
    protected int getContentViewType(int position) {
        // Checks run in order and the first match wins. A row that matches no type and is not a
        // content block falls through to a plain banner (0).
        BaseInspiration inspiration = (BaseInspiration) inspirations.get(position);

        // A categories row becomes a like banner (9) only when it has a creator whose name differs
        // from the literal below. No creator, or exactly that name, gives a plain banner (0).
        if ("contentType_Categories".equals(inspiration.getType())) {
            if (inspiration.getCreator() == null ||
                    "DoNotShow@UL123".equals(inspiration.getCreator().getCreatorName()))
                return 0;
            else
                return 9;
        }
        if ("contentType_RecentlyViewed".equals(inspiration.getType())) {
            return 1;
        }
        if ("contentType_ProductTaxon".equals(inspiration.getType())) {
            return 3;
        }
        if ("contentType_FamilyTaxon".equals(inspiration.getType())) {
            return 2;
        }
        if ("contentType_2ImageBanner".equals(inspiration.getType())) {
            return 6;
        }
        if ("contentType_BigCTA".equals(inspiration.getType())) {
            return 4;
        }
        if ("contentType_BrowseCategory".equals(inspiration.getType())) {
            return 7;
        }
        if ("contentType_ExploreCatalogue".equals(inspiration.getType())) {
            return 8;
        }
        if ("contentType_Vouchers".equals(inspiration.getType())){
            return 10;
        }
        // Content blocks are tested after all fixed types, so a row whose type matches one of
        // those checks never becomes type 12.
        if (inspiration.isShowcaseContentBlock()) {
            return 12;
        }
        return 0;
    }

    /**
     * Maps three row types to placement keys in contentBlocks. Any other type, or a key absent
     * from the map, gives null, and the bind then leaves the row as it was.
     */
    private ContentBlock contentBlockFor(BaseInspiration inspiration) {
        switch (inspiration.getType()) {
            case "contentType_Above_Browse_Categories":
                return (ContentBlock) contentBlocks.get("ABOVE_CATEGORIES");
            case "contentType_Header":
                return (ContentBlock) contentBlocks.get("AFTER_PAGEHEADER");
            case "contentType_After_Explore_Catalogue":
                return (ContentBlock) contentBlocks.get("AFTER_CATALOG_CTA");
        }
        return null;
    }

    /**
     * True when the user liked the row on this device or the server count is above zero. The
     * result decides whether the count text is shown.
     */
    private boolean hasLikes(Inspiration inspiration) {
        return FontLoader.isLikedLocally(context.getApplicationContext(), inspiration.getId())
                || inspiration.getLikes().getLikeCount() > 0;
    }

    private void applyMargins(View view) {
        // The cast requires MarginLayoutParams; other layout params throw here. Left and right get
        // the content block horizontal margin, top gets 0 and bottom gets the content block bottom
        // margin.
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins((int) context.getResources().getDimension(DimenRes.content_block_horizontal_margin),
                0, (int) context.getResources().getDimension(DimenRes.content_block_horizontal_margin),
                (int) context.getResources().getDimension(DimenRes.content_block_bottom_margin));
        view.setLayoutParams(layoutParams);
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type not listed below, and onBindViewHolder returns at once on a
        // null holder.
        RecyclerView.ViewHolder eh = null;
        View v;
        // Each case inflates with attachToRoot false, so RecyclerView attaches the view itself
        // while the parent's layout params still apply.
        switch (viewType) {
            case 9:
                v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_showcase_like_banner, parent, false);
                eh = new LikeBannerHolder(v);
                break;
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_showcase_recently_viewed, parent, false);
                eh = new RecentlyViewedHolder(v);
                break;
            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_showcase_family_taxon, parent, false);
                eh = new FamilyTaxonHolder(v);
                break;
            case 3:
                v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_showcase_product_taxon, parent, false);
                eh = new ProductTaxonHolder(v);
                break;
            case 4:
                v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_showcase_big_cta, parent, false);
                eh = new BigCtaHolder(v);
                break;
            case 6:
                v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_showcase_two_image_banner, parent, false);
                eh = new TwoImageBannerHolder(v);
                break;
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_showcase_banner, parent, false);
                eh = new ImageBannerHolder(v);
                break;
            case 7:
                v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_showcase_browse_categories, parent, false);
                eh = new BrowseCategoriesHolder(v);
                break;
            case 8:
                v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_showcase_explore_catalogue, parent, false);
                eh = new ExploreCatalogueHolder(v);
                break;
            case 10:
                v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_showcase_vouchers, parent, false);
                eh = new VouchersHolder(v);
                break;
            case 12:
                v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_showcase_content_block, parent, false);
                // Content blocks reuse ProductListAdapter2's holder. Binding casts its item view
                // to ContentBlockView, so the layout's root must be one.
                eh = new ProductListAdapter2.ContentBlockViewHolder(v);
                break;
            default:
                break;
        }
        return eh;
    }

    /**
     * Dropping the list and refreshing every row makes the vouchers row collapse to zero height on
     * its next bind.
     */
    public void clearVouchers() {
        vouchers = null;
        notifyDataSetChanged();
    }

    /**
     * Views are looked up once when the holder is built and reused on each bind, as in every
     * holder below.
     */
    public static class BigCtaHolder extends RecyclerView.ViewHolder {
        FontedButton button;

        public BigCtaHolder(View view) {
            super(view);
            button = (FontedButton) view.findViewById(ResourceIdsPrimary.big_cta_button);
        }
    }

    public static class FamilyTaxonHolder extends RecyclerView.ViewHolder {
        RecyclerView productList;
        RelativeLayout container;
        RelativeLayout seeAllContainer;
        ImageView image;
        FontedTextView title, seeAll;

        public FamilyTaxonHolder(View view) {
            super(view);
            productList = (RecyclerView) view.findViewById(ResourceIdsPrimary.family_taxon_list);
            container = (RelativeLayout) view.findViewById(ResourceIdsPrimary.family_taxon_container);
            seeAllContainer = (RelativeLayout) view.findViewById(ResourceIdsPrimary.family_taxon_see_all_container);
            image = (ImageView) view.findViewById(ResourceIdsPrimary.family_taxon_image);
            title = (FontedTextView) view.findViewById(ResourceIdsPrimary.family_taxon_title);
            seeAll = (FontedTextView) view.findViewById(ResourceIdsPrimary.family_taxon_see_all);
        }
    }

    public static class ProductTaxonHolder extends RecyclerView.ViewHolder {
        RecyclerView productList;
        RelativeLayout container;
        RelativeLayout seeAllContainer;
        ImageView image;
        FontedTextView title, seeAll;

        public ProductTaxonHolder(View view) {
            super(view);
            productList = (RecyclerView) view.findViewById(ResourceIdsPrimary.product_taxon_list);
            container = (RelativeLayout) view.findViewById(ResourceIdsPrimary.product_taxon_container);
            seeAllContainer = (RelativeLayout) view.findViewById(ResourceIdsPrimary.product_taxon_see_all_container);
            image = (ImageView) view.findViewById(ResourceIdsPrimary.product_taxon_image);
            title = (FontedTextView) view.findViewById(ResourceIdsPrimary.product_taxon_title);
            seeAll = (FontedTextView) view.findViewById(ResourceIdsPrimary.product_taxon_see_all);
        }
    }

    public static class RecentlyViewedHolder extends RecyclerView.ViewHolder {
        RecyclerView productList;
        FontedTextView title, seeAll;

        public RecentlyViewedHolder(View view) {
            super(view);
            productList = (RecyclerView) view.findViewById(ResourceIdsPrimary.recently_viewed_list);
            title = (FontedTextView) view.findViewById(ResourceIdsPrimary.recently_viewed_title);
            seeAll = (FontedTextView) view.findViewById(ResourceIdsPrimary.recently_viewed_see_all);
        }
    }

    public static class ImageBannerHolder extends RecyclerView.ViewHolder {
        ImageView image;
        FontedTextView title;
        FontedButton cta;
        RelativeLayout container;

        public ImageBannerHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(ResourceIdsPrimary.single_banner_image);
            title = (FontedTextView) view.findViewById(ResourceIdsPrimary.single_banner_title);
            cta = (FontedButton) view.findViewById(ResourceIdsPrimary.single_banner_cta);
            container = (RelativeLayout) view.findViewById(ResourceIdsPrimary.single_banner_container);
        }
    }

    /**
     * Extends ImageBannerHolder so that like banners pass the ImageBannerHolder check in
     * onBindViewHolder. The banner fields are bound first and the share and like views afterwards.
     */
    public static class LikeBannerHolder extends ImageBannerHolder {
        public TextView shareGeneral, shareWhatsApp, shareFacebook;
        public LikeView likeView;
        public FontedTextView likeCount;


        public LikeBannerHolder(View view) {
            super(view);
            shareGeneral = (TextView) view.findViewById(ResourceIdsPrimary.share_general);
            shareWhatsApp = (TextView) view.findViewById(ResourceIdsPrimary.share_whats_app);
            shareFacebook = (TextView) view.findViewById(ResourceIdsPrimary.share_facebook);
            likeView = (LikeView) view.findViewById(ResourceIdsPrimary.like_view);
            likeCount = (FontedTextView) view.findViewById(ResourceIdsPrimary.like_count);
        }
    }

    public List getInspirations() {
        return inspirations;
    }

    public ArrayList getVouchers() {
        return vouchers;
    }

    public static class TwoImageBannerHolder extends RecyclerView.ViewHolder {
        RelativeLayout leftContainer, rightContainer;
        ImageView leftImage, rightImage;
        FontedButton leftCta, rightCta;
        FontedTextView title;

        public TwoImageBannerHolder(View view) {
            super(view);
            leftContainer = (RelativeLayout) view.findViewById(ResourceIdsPrimary.left_banner_container);
            rightContainer = (RelativeLayout) view.findViewById(ResourceIdsPrimary.right_banner_container);
            leftImage = (ImageView) view.findViewById(ResourceIdsPrimary.left_banner_image);
            rightImage = (ImageView) view.findViewById(ResourceIdsPrimary.right_banner_image);
            leftCta = (FontedButton) view.findViewById(ResourceIdsPrimary.left_banner_cta);
            rightCta = (FontedButton) view.findViewById(ResourceIdsPrimary.right_banner_cta);
            title = (FontedTextView) view.findViewById(ResourceIdsPrimary.two_image_banner_title);
        }
    }

    public static class BrowseCategoriesHolder extends RecyclerView.ViewHolder {
        RecyclerView grid;
        RelativeLayout header;

        public BrowseCategoriesHolder(View view) {
            super(view);
            grid = (RecyclerView) view.findViewById(ResourceIdsPrimary.popular_categories_grid);
            header = (RelativeLayout) view.findViewById(ResourceIdsPrimary.popular_categories_header);
            // A four-column grid with spacing from resources, set once per holder rather than on
            // each bind.
            grid.setLayoutManager(new FixedHeightGridLayoutManager(view.getContext(), 4));
            int space = view.getContext().getResources().getDimensionPixelOffset(DimenRes.popular_categories_spacing);
            grid.addItemDecoration(new ListDividerDecoration(view.getContext(), space));
        }
    }

    public static class VouchersHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        PagerWrapper pager;
        TextView seeAll;

        public VouchersHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(ResourceIdsPrimary.vouchers_container);
            pager = (PagerWrapper) view.findViewById(ResourceIdsPrimary.vouchers_pager);
            seeAll = (TextView) view.findViewById(ResourceIdsPrimary.vouchers_see_all);

            // Every page change sends a swipe event. The listener is attached once when the holder
            // is built, so rebinding a recycled holder does not add another.
            pager.setPageListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    AnalyticsTracker.trackScreenEvent("SHOWCASE HOME TAB", "Vouchers Homepage", "Swipe", "");
                }
            });
        }
    }

    public static class ExploreCatalogueHolder extends RecyclerView.ViewHolder {
        FontedButton button;

        public ExploreCatalogueHolder(View view) {
            super(view);
            button = (FontedButton) view.findViewById(ResourceIdsPrimary.explore_catalogue_button);
        }
    }

    /**
     * The rows list is kept, not copied, so changes the caller makes to it show after a notify.
     * Categories, popular categories and content blocks start empty.
     */
    public ShowcaseAdapter(RequestManager requestManager, Context context, ArrayList inspirations,
                           InspirationSaveListener listener, TaxonListener familyTaxonListener) {
        this.requestManager = requestManager;
        this.context = context;
        this.categories = new ArrayList();
        this.popularCategories = new ArrayList<>();
        this.contentBlocks = new HashMap<>();
        this.inspirations = inspirations;
        // Screen width minus the horizontal padding on both sides. For example, a 1080 px screen
        // with 32 px padding gives 1080 − 64 = 1016, so each two-image side is 508 px wide.
        this.imageWidth = (int) (AppUtils.getScreenWidth(context)
                - context.getResources().getDimension(DimenRes.showcase_horizontal_padding) * 2);
        this.listener = listener;
        this.familyListener = familyTaxonListener;
        // Read once here, so the explore button text is the same for every bind.
        this.catalogueTitle = context.getResources().getString(StringRes.explore_catalogue);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Covers the null holder that createContentViewHolder returns for an unlisted type.
        if (holder == null) {
            return;
        }
        // LikeBannerHolder also enters this branch, since it extends ImageBannerHolder.
        if (holder instanceof ImageBannerHolder) {
            ImageBannerHolder ibh = (ImageBannerHolder) holder;
            final Inspiration inspiration = (Inspiration) inspirations.get(position);
            // Without an image the whole row is hidden and nothing else is bound.
            if (inspiration.getImage() == null) {
                ibh.container.setVisibility(View.GONE);
                return;
            }
            AppUtils.loadImageWithError(requestManager, context, inspiration.getImage().getUrl(), ibh.image,
                    DrawableIds.placeholder_image);
            // Height is set on every bind because a recycled view keeps the height of the row it
            // showed before.
            ViewGroup.LayoutParams layoutParams = ibh.image.getLayoutParams();
            layoutParams.height = inspiration.getSingleImageBannerHeight();
            ibh.image.setLayoutParams(layoutParams);

            // Visibility is set in both directions so a recycled view does not keep a title or CTA
            // from an earlier row.
            if (TextUtils.isEmpty(inspiration.getTitle())) {
                ibh.title.setVisibility(View.GONE);
            } else {
                ibh.title.setVisibility(View.VISIBLE);
                ibh.title.setText(AppUtils.capitalizeWords(inspiration.getTitle()));
            }

            if (TextUtils.isEmpty(inspiration.getCta())) {
                ibh.cta.setVisibility(View.GONE);
            } else {
                ibh.cta.setVisibility(View.VISIBLE);
                ibh.cta.setText(inspiration.getCta());
            }

            ibh.container.setVisibility(View.VISIBLE);
            // The tags hold the row position that bannerClickListener reads back.
            ibh.container.setOnClickListener(bannerClickListener);
            ibh.container.setTag(position);

            ibh.cta.setOnClickListener(bannerClickListener);
            ibh.cta.setTag(position);
            if (ibh instanceof LikeBannerHolder) {
                LikeBannerHolder lbh = (LikeBannerHolder) ibh;
                // Examples: a server count of 4 plus a local like shows 5. A count of 0 with a
                // local like shows 1. A count of 0 and no local like hides the text, because
                // hasLikes is false.
                int likes = inspiration.getLikes().getLikeCount();
                if (FontLoader.isLikedLocally(context.getApplicationContext(), inspiration.getId())) {
                    likes++;
                }
                if (!hasLikes(inspiration)) {
                    lbh.likeCount.setVisibility(View.GONE);
                } else {
                    lbh.likeCount.setVisibility(View.VISIBLE);
                    lbh.likeCount.setText(String.valueOf(likes));
                }
                // The heart's state comes from FontLoader.isLiked with the given context, which is
                // a separate call from the isLikedLocally check used for the count.
                lbh.likeView.setLiked(FontLoader.isLiked(context, inspiration.getId()));
                lbh.likeView.setTag(position);
                lbh.shareGeneral.setTag(position);
                lbh.shareWhatsApp.setTag(position);
                lbh.shareFacebook.setTag(position);
                lbh.shareGeneral.setOnClickListener(bannerClickListener);
                lbh.shareWhatsApp.setOnClickListener(bannerClickListener);
                lbh.shareFacebook.setOnClickListener(bannerClickListener);
                lbh.likeView.setOnClickListener(bannerClickListener);
            }
        } else if (holder instanceof RecentlyViewedHolder) {
            final StaticInspiration inspiration = (StaticInspiration) inspirations.get(position);
            final RecentlyViewedHolder rvh = (RecentlyViewedHolder) holder;
            // A new layout manager and adapter are made on every bind, which resets the scroll
            // position. The saved state restored below puts it back.
            rvh.productList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            rvh.title.setText(context.getString(StringRes.recently_viewed));
            // The nested adapter gets categories, the recently viewed title, this row's position,
            // the row itself, and this adapter as listener, so product clicks come back through
            // onProductClick.
            ProductGridAdapter adapter =
                    new ProductGridAdapter(requestManager, context, categories,
                            context.getString(StringRes.recently_viewed), position, inspiration, this);
            rvh.productList.setAdapter(adapter);

            rvh.seeAll.setVisibility(View.GONE);
            // The tag is set before the listener is added because scrollListener reads it.
            rvh.productList.setTag(position);
            // Removing first keeps exactly one registration when a recycled list is bound again.
            rvh.productList.removeOnScrollListener(scrollListener);
            rvh.productList.addOnScrollListener(scrollListener);
            if (preDrawOffsets.containsKey(position)) {
                // Restoring waits until just before the next draw, after the new adapter has been
                // laid out. Returning false cancels that one frame, so the list first appears at
                // the restored offset, and the listener removes itself so it runs only once.
                rvh.productList.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                rvh.productList.getViewTreeObserver().removeOnPreDrawListener(this);
                                rvh.productList.getLayoutManager()
                                        .onRestoreInstanceState((Parcelable) preDrawOffsets.get(position));
                                return false;
                            }
                        });
            }
        } else if (holder instanceof ProductTaxonHolder) {
            final ProductTaxonHolder pth = (ProductTaxonHolder) holder;
            final Inspiration inspiration = (Inspiration) inspirations.get(position);
            // Without an image URL only the image is hidden. The title, the product list and
            // see-all are set for every row.
            if (inspiration.getImage() == null || TextUtils.isEmpty(inspiration.getImage().getUrl())) {
                pth.image.setVisibility(View.GONE);
            } else {
                AppUtils.loadImageWithError(requestManager, context, inspiration.getImage().getUrl(), pth.image,
                        DrawableIds.placeholder_image);
                ViewGroup.LayoutParams layoutParams = pth.image.getLayoutParams();
                layoutParams.height = inspiration.getSingleImageBannerHeight();
                pth.image.setLayoutParams(layoutParams);
                pth.image.setVisibility(View.VISIBLE);
            }
            pth.title.setText(AppUtils.capitalizeWords(inspiration.getTitle()));
            // The products list must be non-null and non-empty. Otherwise the list and see-all are
            // hidden, while the container below stays clickable.
            if (inspiration.getTemplateData() != null && inspiration.getTemplateData().getProducts() != null &&
                    inspiration.getTemplateData().getProducts().size() > 0) {
                // The cast assumes getProducts returns an ArrayList; any other List type throws
                // here.
                ArrayList<Product> products = (ArrayList<Product>) inspiration.getTemplateData().getProducts();
                pth.productList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                // ProductAdapter receives the row title, position and row, and this adapter as
                // listener, so a product tap reaches onProductSelected through onProductClick.
                ProductAdapter adapter =
                        new ProductAdapter(requestManager, context, products, inspiration.getTitle(), position, inspiration, this);
                pth.productList.setAdapter(adapter);
                pth.seeAll.setOnClickListener(bannerClickListener);
                pth.seeAll.setTag(position);
                pth.productList.setVisibility(View.VISIBLE);
                pth.seeAllContainer.setVisibility(View.VISIBLE);
            } else {
                pth.productList.setVisibility(View.GONE);
                pth.seeAllContainer.setVisibility(View.GONE);
            }
            pth.container.setOnClickListener(bannerClickListener);
            pth.container.setTag(position);
            pth.productList.setTag(position);
            pth.productList.removeOnScrollListener(scrollListener);
            pth.productList.addOnScrollListener(scrollListener);
            if (preDrawOffsets.containsKey(position)) {
                pth.productList.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        pth.productList.getViewTreeObserver().removeOnPreDrawListener(this);
                        pth.productList.getLayoutManager()
                                .onRestoreInstanceState((Parcelable) preDrawOffsets.get(position));
                        return false;
                    }
                });
            }
        } else if (holder instanceof FamilyTaxonHolder) {
            final FamilyTaxonHolder fth = (FamilyTaxonHolder) holder;
            final Inspiration inspiration = (Inspiration) inspirations.get(position);
            if (inspiration.getImage() == null || TextUtils.isEmpty(inspiration.getImage().getUrl())) {
                fth.image.setVisibility(View.GONE);
            } else {
                AppUtils.loadImageWithError(requestManager, context, inspiration.getImage().getUrl(), fth.image,
                        DrawableIds.placeholder_image);
                ViewGroup.LayoutParams layoutParams = fth.image.getLayoutParams();
                layoutParams.height = inspiration.getSingleImageBannerHeight();
                fth.image.setLayoutParams(layoutParams);
                fth.image.setVisibility(View.VISIBLE);
            }
            fth.title.setText(AppUtils.capitalizeWords(inspiration.getTitle()));
            // A fresh list is filled for each bind, and the nested adapter gets this list rather
            // than the template data's own.
            ArrayList familyList = new ArrayList<>();
            if (inspiration.getTemplateData() != null && inspiration.getTemplateData().getProductFamilyList() != null &&
                    inspiration.getTemplateData().getProductFamilyList().size() > 0) {
                familyList.addAll(inspiration.getTemplateData().getProductFamilyList());
                fth.productList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                // Family items report to familyListener instead of this adapter.
                InspirationAdapter adapter =
                        new InspirationAdapter(requestManager, context, inspiration, familyList, position, familyListener);
                fth.productList.setAdapter(adapter);
                fth.seeAll.setOnClickListener(bannerClickListener);
                fth.seeAll.setTag(position);
                fth.productList.setVisibility(View.VISIBLE);
                fth.seeAllContainer.setVisibility(View.VISIBLE);
            } else {
                fth.productList.setVisibility(View.GONE);
                fth.seeAllContainer.setVisibility(View.GONE);
            }
            fth.container.setOnClickListener(bannerClickListener);
            fth.container.setTag(position);
            fth.productList.setTag(position);
            fth.productList.removeOnScrollListener(scrollListener);
            fth.productList.addOnScrollListener(scrollListener);
            if (preDrawOffsets.containsKey(position)) {
                fth.productList.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                fth.productList.getViewTreeObserver().removeOnPreDrawListener(this);
                                fth.productList.getLayoutManager()
                                        .onRestoreInstanceState((Parcelable) preDrawOffsets.get(position));
                                return false;
                            }
                        });
            }
        } else if (holder instanceof BigCtaHolder) {
            BigCtaHolder bch = (BigCtaHolder) holder;
            final Inspiration inspiration = (Inspiration) inspirations.get(position);
            // The button shows the row title. A click goes through bannerClickListener to
            // onBannerClick with the BigCTA_ event.
            bch.button.setText(AppUtils.capitalizeWords(inspiration.getTitle()));
            bch.button.setOnClickListener(bannerClickListener);
            bch.button.setTag(position);
        } else if (holder instanceof ExploreCatalogueHolder) {
            ExploreCatalogueHolder ech = (ExploreCatalogueHolder) holder;
            // The text comes from resources, not from the row.
            ech.button.setText(AppUtils.capitalizeWords(catalogueTitle));
            // No tag is set because catalogueClickListener goes by view id only.
            ech.button.setOnClickListener(catalogueClickListener);
        } else if (holder instanceof TwoImageBannerHolder) {
            TwoImageBannerHolder tibh = (TwoImageBannerHolder) holder;
            Inspiration imageInspiration = (Inspiration) inspirations.get(position);
            Inspiration leftInspiration = imageInspiration.getLeftInspiration();
            Inspiration rightInspiration = imageInspiration.getRightInspiration();

            // Each side is half of imageWidth wide and as tall as its own banner height, so the
            // two sides can differ in height.
            ViewGroup.LayoutParams layoutParams = tibh.leftImage.getLayoutParams();
            layoutParams.width = imageWidth / 2;
            layoutParams.height = leftInspiration.getSingleImageBannerHeight();
            tibh.leftImage.setLayoutParams(layoutParams);

            layoutParams = tibh.rightImage.getLayoutParams();
            layoutParams.width = imageWidth / 2;
            layoutParams.height = rightInspiration.getSingleImageBannerHeight();
            tibh.rightImage.setLayoutParams(layoutParams);

            // CTAs are shown only when both sides have text; one missing CTA hides both buttons.
            if (TextUtils.isEmpty(leftInspiration.getCta()) || TextUtils.isEmpty(rightInspiration.getCta())) {
                tibh.leftCta.setVisibility(View.GONE);
                tibh.rightCta.setVisibility(View.GONE);
            } else {
                tibh.leftCta.setText(leftInspiration.getCta());
                tibh.rightCta.setText(rightInspiration.getCta());
                tibh.leftCta.setVisibility(View.VISIBLE);
                tibh.rightCta.setVisibility(View.VISIBLE);
            }

            // The title needs both side titles to be non-empty, but it shows the left one.
            if (TextUtils.isEmpty(leftInspiration.getTitle()) || TextUtils.isEmpty(rightInspiration.getTitle())) {
                tibh.title.setVisibility(View.GONE);
            } else {
                tibh.title.setText(AppUtils.capitalizeWords(leftInspiration.getTitle()));
                tibh.title.setVisibility(View.VISIBLE);
            }

            // An image load starts only for a side whose image has a URL; a side without one is
            // cleared.
            if (leftInspiration.getImage() != null && !TextUtils.isEmpty(leftInspiration.getImage().getUrl())) {
                AppUtils.loadImage(requestManager, context, leftInspiration.getImage().getUrl(), tibh.leftImage);
            } else {
                // Glide.clear cancels any load still pending for this recycled view before the
                // drawable is cleared, so an earlier row's image cannot arrive later.
                Glide.clear(tibh.leftImage);
                tibh.leftImage.setImageDrawable(null);
            }
            if (rightInspiration.getImage() != null && !TextUtils.isEmpty(rightInspiration.getImage().getUrl())) {
                AppUtils.loadImage(requestManager, context, rightInspiration.getImage().getUrl(), tibh.rightImage);
            } else {
                Glide.clear(tibh.rightImage);
                tibh.rightImage.setImageDrawable(null);
            }

            // All four views share one listener and the same position tag; bannerClickListener
            // tells the sides apart by view id.
            tibh.rightContainer.setOnClickListener(bannerClickListener);
            tibh.leftContainer.setOnClickListener(bannerClickListener);

            tibh.leftCta.setOnClickListener(bannerClickListener);
            tibh.rightCta.setOnClickListener(bannerClickListener);

            tibh.leftCta.setTag(position);
            tibh.rightCta.setTag(position);

            tibh.leftContainer.setTag(position);
            tibh.rightContainer.setTag(position);
        } else if (holder instanceof BrowseCategoriesHolder) {
            BrowseCategoriesHolder bch = (BrowseCategoriesHolder) holder;
            // A new adapter is made on every bind and kept in the field. refreshPopularCategories,
            // onShowAllClick and onFooterClick act on the most recently bound one.
            popularCategoriesAdapter =
                    new PopularCategoriesAdapter(requestManager, context, this.popularCategories, position, this);
            bch.grid.setAdapter(popularCategoriesAdapter);
            if (showHeader)
                bch.header.setVisibility(View.VISIBLE);
            else
                bch.header.setVisibility(View.GONE);
            // Carries the see-more state over to the freshly built grid adapter.
            if (expanded) {
                popularCategoriesAdapter.setLoading(true);
            } else {
                popularCategoriesAdapter.setLoading(false);
            }
        } else if (holder instanceof VouchersHolder){
            VouchersHolder vh = (VouchersHolder)holder;
            // The cast requires the container to be the item's root, with RecyclerView layout
            // params.
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) vh.container.getLayoutParams();
            // Height and bottom margin are zeroed as well as the view being hidden, so the empty
            // row takes no space.
            if (vouchers == null || vouchers.isEmpty() ){
                params.height = 0;
                params.bottomMargin = 0;
                vh.container.setVisibility(View.GONE);
            } else {
                // The pager gets 15 dp of side padding with clipping turned off and a 10 dp gap
                // between pages.
                int margin = DisplayUtils.toPixels(context, 15);
                vh.pager.setPagerClipToPadding(false);
                vh.pager.setPagerPadding(margin, 0, margin, 0);
                vh.pager.setPagerMargin(DisplayUtils.toPixels(context, 10));
                // A new pager adapter is built on every bind from the current vouchers and the
                // listener.
                vh.pager.setAdapter(new VoucherPagerAdapter(context, vouchers, listener));
                // See-all appears only when there are two or more vouchers.
                if (vouchers.size() > 1) {
                    vh.seeAll.setVisibility(View.VISIBLE);
                    vh.seeAll.setOnClickListener(catalogueClickListener);
                } else {
                    vh.seeAll.setVisibility(View.GONE);
                }
                // Restores the wrap-content height and the 20 dp bottom margin that the empty case
                // set to zero.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.bottomMargin = DisplayUtils.toPixels(context, 20);
                vh.container.setVisibility(View.VISIBLE);
            }
            vh.container.setLayoutParams(params);
        } else if (holder instanceof ProductListAdapter2.ContentBlockViewHolder) {
            // The block is chosen by the row's type through contentBlockFor. If none is found the
            // method returns before margins or analytics.
            ContentBlock contentBlock = contentBlockFor((BaseInspiration)inspirations.get(position));
            if (null == contentBlock) {
                return;
            }

            // Margins are reapplied on each bind because a recycled item view may carry other
            // params.
            applyMargins(holder.itemView);
            ((ContentBlockView) holder.itemView).showBlock(contentBlock,
                    (int) context.getResources().getDimension(DimenRes.content_block_horizontal_margin), this);

            // A promotion view is reported on every bind, so a block scrolled back into view is
            // reported again.
            PromotionsAnalyticsHelper.trackPromotionView(
                    contentBlock, getScreenName(), getPromotionAnalyticsTag(contentBlock.getPosition()));
        }
    }

    public void refreshPopularCategories() {
        // Redraws the current grid without rebinding its row. Before the row's first bind there is
        // no adapter and nothing happens.
        if (popularCategoriesAdapter != null) {
            popularCategoriesAdapter.notifyDataSetChanged();
        }
    }

    public void setPopularCategories(ArrayList popularCategories) {
        // Replaces the list without refreshing. The new list reaches a grid adapter only when the
        // row is next bound, since each bind builds one from this field.
        this.popularCategories = popularCategories;
    }

    @Override
    public void onSeeAllClick(int position) {
        // Called by nested adapters; the position is passed straight on.
        listener.onSeeAllClick(position);
    }

    public void setShowHeader(boolean showHeader) {
        // Read at the next bind of the browse categories row; nothing is refreshed here.
        this.showHeader = showHeader;
    }

    public void setExpanded(boolean expanded) {
        // Read at the next bind of the browse categories row; no refresh happens here.
        this.expanded = expanded;
    }

    public void setContentBlocks(HashMap contentBlocks) {
        // Rows already bound keep their current block until they are bound again.
        this.contentBlocks = contentBlocks;
    }

    public void setCategories(ArrayList categories) {
        // Used only when the recently viewed row is next bound.
        this.categories = categories;
    }

    public void setVouchers(ArrayList vouchers) {
        // Refreshes every row, so the vouchers row shows or collapses according to the new list.
        this.vouchers = vouchers;
        notifyDataSetChanged();
    }

    @Override
    public void onProductClick(Product product, int position, String s) {
        listener.onProductSelected(product, position, s);
    }

    @Override
    public void onCategoryClick(int url, String link) {
 // Forwards a popular-category click. The int argument named url is passed as onTagClick's first
 // argument, together with link.
 listener.onTagClick(url,link);

    }

    @Override
    public void onShowAllClick(int position) {
        // expanded is set before touching the adapter so that a later rebind keeps the loading
        // state. The calls below need popularCategoriesAdapter, which exists once the grid row has
        // been bound.
        expanded = true;
        popularCategoriesAdapter.setLoading(true);
        popularCategoriesAdapter.notifyDataSetChanged();
        AnalyticsTracker.trackScreenEvent("SHOWCASE HOME TAB", "Popular-Categories", "SeeMore", "");
        // position must be a row of this adapter, the one the grid received at bind.
        BaseInspiration inspiration = (BaseInspiration) inspirations.get(position);
        inspiration.triggerBannerClickAnalytics("SHOWCASE HOME TAB", position);

        // An analytics failure is logged and swallowed, so the click still completes.
        try {
            AnalyticsEvent event = new AnalyticsEvent("SHOWCASE HOME TAB", "Popular-Categories", "More");
            MainApplication.getInstance().getAnalyticsHelper().notifyPageOpened(event);
        } catch (Exception e) {
            Logger.error("ul_analytics", "Failed to send event to analytics, Error:" + e.getMessage());
        }
    }

    @Override
    public void onFooterClick(int position) {
        // Reverses onShowAllClick's grid state but sends no analytics.
        expanded = false;
        popularCategoriesAdapter.setLoading(false);
        popularCategoriesAdapter.notifyDataSetChanged();
    }

    @Override
    public String getPromotionAnalyticsTag(String blockPosition) {
        // Only the block's position goes into the tag; the first part is passed as null.
        return PromotionsAnalyticsHelper.formatPromotionAnalyticsTag(null, blockPosition);
    }

    @Override
    public void trackPromotionClicked(UploadBlock block) {
        // Reports the click with the screen name, block id, block title and the tag built from the
        // block's position.
        PromotionsAnalyticsHelper.trackPromotionClick(
                getScreenName(), block.getId(), block.getTitle(),
                getPromotionAnalyticsTag(block.getPosition()));
    }

    @Override
    public String getScreenName() {
        // The same screen name string that every event in this adapter uses.
        return "SHOWCASE HOME TAB";
    }

}
