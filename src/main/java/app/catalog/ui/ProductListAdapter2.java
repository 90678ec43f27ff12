/*
 * Binds a product list that shows each product as a full-width row or a grid cell, mixed with
 * promotional content blocks. getContentViewType picks the layout: content blocks get their own
 * type, and products use the grid only after setSpanCount receives 2. createContentViewHolder
 * inflates the chosen layout and stores its child views on the holder. onBindViewHolder then fills
 * them from the Product, applying the same title, stock, price, EMI and wish list rules in both
 * layouts. Taps and long presses go through two shared listeners that read the view's tag and
 * forward to ProductItemListener, while content blocks report promotion views and clicks.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calvitra.catalog.analytics.analyticshelper.PromotionsAnalyticsHelper;
import com.calvitra.catalog.contentblocks.model.ContentBlock;
import com.calvitra.catalog.contentblocks.model.UploadBlock;
import com.calvitra.catalog.contentblocks.view.ContentBlockView;
import com.calvitra.catalog.data.search.Product;
import com.calvitra.catalog.views.GridDiscountRibbonView;
import com.calvitra.catalog.views.ListDiscountRibbonView;
import com.calvitra.catalog.views.SelectableButton;
import com.calvitra.catalog.views.WishListView;

import app.res.ColorRes;
import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;
import app.callbacks.ProductItemListener;
import app.analytics.AppUtils;
import com.bumptech.glide.RequestManager;
import app.util.FontLoader;

import java.util.List;

/**
 * Adapter for the product list screen
 */

public class ProductListAdapter2 extends BaseLoadMoreAdapter implements
        PromotionsAnalyticsHelper.PromotionViewInterface {

    /**
     * Grid cell holder whose fields are filled by createContentViewHolder, not by its constructor,
     * so a holder built elsewhere would have null views.
     */
    static class GridProductViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        TextView nameView;
        TextView brandView;
        TextView detailView;
        TextView originalPriceView;
        TextView priceView;
        ImageView imageView;
        TextView notifyButton;
        TextView tagView;
        View emiLayout;
        TextView emiText;
        GridDiscountRibbonView ribbonView;
        WishListView wishListButton;
        SelectableButton addButton;

        public GridProductViewHolder(View view) {
            super(view);
        }
    }

    /**
     * List row holder with the same fields as the grid holder except for the ribbon type.
     */
    static class ListProductViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView nameView;
        TextView brandView;
        TextView detailView;
        TextView originalPriceView;
        TextView priceView;
        ImageView imageView;
        TextView notifyButton;
        TextView tagView;
        View emiLayout;
        TextView emiText;
        ListDiscountRibbonView ribbonView;
        WishListView wishListButton;
        SelectableButton addButton;

        public ListProductViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Keeps no view references because blocks bind through itemView; ProductFamilyAdapter also
     * uses this type.
     */
    static class ContentBlockViewHolder extends RecyclerView.ViewHolder {

        public ContentBlockViewHolder(View view) {
            super(view);
        }
    }

    private Context context;

    private RequestManager imageLoader;

    /**
     * Mixed list of Product and ContentBlock items; it must not be null because getContentCount
     * calls size on it directly.
     */
    private List products;

    /**
     * Side length in pixels for grid images, taken from the card width so that each grid image
     * comes out square.
     */
    private int imageSize;

    /**
     * Stays zero until setSpanCount is called; only the value 2 selects the grid layout.
     */
    private int spanCount;

    /**
     * The button labels are read from resources once, in the constructor, so binding does not look
     * them up for each row.
     */
    private String notifyMeText;

    private String notifyButtonText;

    private String buttonText;

    private String secondaryText;

    private String soldOutText;

    private String analyticsScreen;

    /**
     * Receives every card click, long press, button tap and first-row button handoff from this
     * adapter.
     */
    private ProductItemListener productActions;

    /**
     * One listener serves all cards and buttons, and the tag type depends on the view: cards carry
     * their Integer position, while the notify, select and wish list buttons carry the Product set
     * during binding.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ResourceIdsPrimary.productCard) {
                // A card tap passes its position and the card's own product image view to
                // loadThumbnail.
                ImageView imageView = (ImageView) v.findViewById(ResourceIdsPrimary.productImage);
                int position = (Integer) v.getTag();
                productActions.loadThumbnail(position, imageView);
            } else if (id == ResourceIdsPrimary.notifyButton) {
                // The notify button is visible only for products that are neither in stock nor on
                // pre-order, which is also the only case where binding sets its Product tag.
                Product product = (Product) v.getTag();
                productActions.onProductSelected(product);
            } else if (id == ResourceIdsPrimary.selectButton) {
                Product product = (Product) v.getTag();
                // A tap on the select button reports the product as a favourite.
                productActions.onProductFavourite(product);
            } else if (id == ResourceIdsPrimary.wishListButton) {
                Product product = (Product) v.getTag();
                WishListView wishListView = (WishListView) v;
                // The heart flips locally before the listener is told the new state: an unliked
                // button becomes liked and reports true, and a liked button reports false.
                if (!wishListView.isLiked()) {
                    wishListView.setLiked(true);
                    productActions.onProductChecked(product, true);
                } else {
                    wishListView.setLiked(false);
                    productActions.onProductChecked(product, false);
                }
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Long presses are registered only on cards, whose tag is the position.
            int position = (Integer) v.getTag();
            productActions.onPositionSelected(position);
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    };

    public ProductListAdapter2(RequestManager imageLoader, Context context, List products,
                               ProductItemListener productActions, String analyticsScreen) {
        this.imageLoader = imageLoader;
        this.context = context;
        this.analyticsScreen = analyticsScreen;
        this.products = products;
        this.productActions = productActions;
        // Labels and imageSize are fixed here for the adapter's lifetime; nothing shown recomputes
        // them.
        notifyButtonText = context.getString(StringRes.notifyButton);
        notifyMeText = context.getString(StringRes.notifyMe);
        buttonText = context.getString(StringRes.selectButtonLabel);
        secondaryText = context.getString(StringRes.secondaryText);
        soldOutText = context.getString(StringRes.soldOut);
        imageSize = AppUtils.getCardWidth(context);
    }

    /**
     * getContentViewType reads this value on every call, so the change applies to view types
     * requested afterwards.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    /**
     * Uses the same margin rule as ProductFamilyAdapter: start and top margins from dimension
     * resources, end and bottom set to zero.
     */
    private void applyMargins(View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins((int) context.getResources().getDimension(DimenRes.contentBlockMarginStart), (int) context.getResources().getDimension(DimenRes.contentBlockMarginTop), 0, 0);
        view.setLayoutParams(params);
    }

    @Override
    public int getContentViewType(int position) {
        // Content blocks are checked first, so they get type 2 whatever the span count.
        if (products.get(position) instanceof ContentBlock) {
            return 2;
        }
        // A span count of 2 gives type 1 (grid), while 1 or the unset 0 gives type 0 (list).
        if (spanCount == 2) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    protected int getContentCount() {
        // Header and footer rows are counted by BaseLoadMoreAdapter, not here.
        return products.size();
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutRes.productListItem, parent, false);
                // Each child view is looked up once and stored on the holder; the select label and
                // the notify listener are set here because they never change per row, while the
                // other listeners are attached in onBindViewHolder.
                viewHolder = new ListProductViewHolder(view);
                ((ListProductViewHolder) viewHolder).cardView = (CardView) view.findViewById(ResourceIdsPrimary.productCard);
                ((ListProductViewHolder) viewHolder).nameView = (TextView) view.findViewById(ResourceIdsPrimary.productName);
                ((ListProductViewHolder) viewHolder).brandView = (TextView) view.findViewById(ResourceIdsPrimary.productBrand);
                ((ListProductViewHolder) viewHolder).detailView = (TextView) view.findViewById(ResourceIdsPrimary.productDetail);
                ((ListProductViewHolder) viewHolder).originalPriceView = (TextView) view.findViewById(ResourceIdsPrimary.productPrice);
                ((ListProductViewHolder) viewHolder).priceView = (TextView) view.findViewById(ResourceIdsPrimary.productDiscountedPrice);
                ((ListProductViewHolder) viewHolder).imageView = (ImageView) view.findViewById(ResourceIdsPrimary.productImage);
                ((ListProductViewHolder) viewHolder).notifyButton = (TextView) view.findViewById(ResourceIdsPrimary.notifyButton);
                ((ListProductViewHolder) viewHolder).tagView = (TextView) view.findViewById(ResourceIdsPrimary.productTag);
                ((ListProductViewHolder) viewHolder).emiLayout = view.findViewById(ResourceIdsPrimary.emiLayout);
                ((ListProductViewHolder) viewHolder).emiText = (TextView) view.findViewById(ResourceIdsPrimary.emiText);
                ((ListProductViewHolder) viewHolder).ribbonView = (ListDiscountRibbonView) view.findViewById(ResourceIdsPrimary.discountRibbon);
                ((ListProductViewHolder) viewHolder).wishListButton = (WishListView) view.findViewById(ResourceIdsPrimary.wishListButton);
                ((ListProductViewHolder) viewHolder).addButton = (SelectableButton) view.findViewById(ResourceIdsPrimary.selectButton);
                ((ListProductViewHolder) viewHolder).addButton.setNormalText(buttonText);
                ((ListProductViewHolder) viewHolder).notifyButton.setOnClickListener(clickListener);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutRes.productGridItem, parent, false);
                // Same wiring as the list case, but with the grid layout and the grid ribbon type.
                viewHolder = new GridProductViewHolder(view);
                ((GridProductViewHolder) viewHolder).cardView = (CardView) view.findViewById(ResourceIdsPrimary.productCard);
                ((GridProductViewHolder) viewHolder).nameView = (TextView) view.findViewById(ResourceIdsPrimary.productName);
                ((GridProductViewHolder) viewHolder).brandView = (TextView) view.findViewById(ResourceIdsPrimary.productBrand);
                ((GridProductViewHolder) viewHolder).detailView = (TextView) view.findViewById(ResourceIdsPrimary.productDetail);
                ((GridProductViewHolder) viewHolder).originalPriceView = (TextView) view.findViewById(ResourceIdsPrimary.productPrice);
                ((GridProductViewHolder) viewHolder).priceView = (TextView) view.findViewById(ResourceIdsPrimary.productDiscountedPrice);
                ((GridProductViewHolder) viewHolder).imageView = (ImageView) view.findViewById(ResourceIdsPrimary.productImage);
                ((GridProductViewHolder) viewHolder).notifyButton = (TextView) view.findViewById(ResourceIdsPrimary.notifyButton);
                ((GridProductViewHolder) viewHolder).tagView = (TextView) view.findViewById(ResourceIdsPrimary.productTag);
                ((GridProductViewHolder) viewHolder).emiLayout = view.findViewById(ResourceIdsPrimary.emiLayout);
                ((GridProductViewHolder) viewHolder).emiText = (TextView) view.findViewById(ResourceIdsPrimary.emiText);
                ((GridProductViewHolder) viewHolder).ribbonView = (GridDiscountRibbonView) view.findViewById(ResourceIdsPrimary.discountRibbon);
                ((GridProductViewHolder) viewHolder).wishListButton = (WishListView) view.findViewById(ResourceIdsPrimary.wishListButton);
                ((GridProductViewHolder) viewHolder).addButton = (SelectableButton) view.findViewById(ResourceIdsPrimary.selectButton);
                ((GridProductViewHolder) viewHolder).addButton.setNormalText(buttonText);
                ((GridProductViewHolder) viewHolder).notifyButton.setOnClickListener(clickListener);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.contentBlockItem, parent, false);
                viewHolder = new ContentBlockViewHolder(view);
                break;
            // Unknown types produce a null holder.
            default:
                break;
        }
        return viewHolder;
    }

    /**
     * Deprecation warnings are suppressed for the int alpha setter and the resource getColor calls
     * below.
     */
    @Override
	@SuppressWarnings("deprecation")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof ListProductViewHolder) {
            // Rows reaching this branch always hold a Product, because content blocks get type 2
            // and a different holder.
            Product product = (Product) products.get(i);
            // With no images the view becomes INVISIBLE rather than GONE, so it keeps its space
            // and the row layout does not shift.
            if (product.getImages() != null) {
                AppUtils.loadImage(imageLoader,
                        context,
                        product.getImages().getUrl(), ((ListProductViewHolder) holder).imageView);
                ((ListProductViewHolder) holder).imageView.setVisibility(View.VISIBLE);
            } else {
                ((ListProductViewHolder) holder).imageView.setVisibility(View.INVISIBLE);

            }
            ((ListProductViewHolder) holder).cardView.setOnClickListener(clickListener);
            ((ListProductViewHolder) holder).cardView.setOnLongClickListener(longClickListener);
            ((ListProductViewHolder) holder).cardView.setTag(i);
            // Uses a non-empty detailed display name if there is one, otherwise the raw name
            // passed through stripParenthetical.
            String productTitle;
            if (product.getDisplayDetailedName() != null && !product.getDisplayDetailedName().isEmpty()) {
                productTitle = product.getDisplayDetailedName();
            } else {
                productTitle = AppUtils.stripParenthetical(product.getName());
            }
            ((ListProductViewHolder) holder).nameView.setText(productTitle);
            // Setting the text to null clears any brand left over from the row this holder showed
            // before.
            if (product.getBrandName() != null) {
                ((ListProductViewHolder) holder).brandView.setText(product.getBrandName());
            } else {
                ((ListProductViewHolder) holder).brandView.setText(null);
            }
            // When the title comes from the raw name, the name's bracket content shows as a
            // separate detail line; when a detailed name exists, the detail line is hidden.
            final String bracketContent = AppUtils.extractBracketContent(product.getName());
            if (!TextUtils.isEmpty(bracketContent)
                    && TextUtils.isEmpty(product.getDisplayDetailedName())) {
                ((ListProductViewHolder) holder).detailView.setVisibility(View.VISIBLE);
                ((ListProductViewHolder) holder).detailView.setText(bracketContent);
            } else {
                ((ListProductViewHolder) holder).detailView.setVisibility(View.GONE);
            }
            // Pre-order items count as available: the notify button is hidden and the image is
            // fully opaque. Otherwise the image alpha drops to 66 of 255, about 26 percent
            // opacity, and the product tag is hidden.
            if (product.isInStock() || product.isPreOrder()) {
                ((ListProductViewHolder) holder).notifyButton.setVisibility(View.GONE);
                ((ListProductViewHolder) holder).imageView.setAlpha(255);

                // The product tag appears only for available items that have a non-empty tag.
                if (!TextUtils.isEmpty(product.getProductTag())) {
                    ((ListProductViewHolder) holder).tagView.setVisibility(View.VISIBLE);
                    ((ListProductViewHolder) holder).tagView.setText(product.getProductTag());
                } else {
                    ((ListProductViewHolder) holder).tagView.setVisibility(View.GONE);
                }
            } else {
                ((ListProductViewHolder) holder).notifyButton.setTag(product);
                ((ListProductViewHolder) holder).notifyButton.setVisibility(View.VISIBLE);
                ((ListProductViewHolder) holder).notifyButton.setText(notifyMeText);//showing NotifyMe Button for Out of Stock items
                ((ListProductViewHolder) holder).imageView.setAlpha(66);
                ((ListProductViewHolder) holder).tagView.setVisibility(View.GONE);
            }
            // Both prices at zero hides the price views. The wish list and select buttons then
            // only get their product tag and liked state for that row.
            if (product.getDiscountedPrice() != 0 || product.getPrice() != 0) {
                // A product counts as discounted only when its discounted price is strictly below
                // its list price; equal prices take the plain branch.
                boolean isDiscounted = product.getDiscountedPrice() < product.getPrice();
                // A non-empty prefix gets a trailing space, so the prefix "From" and display price
                // "999" render as "From 999".
                String prefix = TextUtils.isEmpty(product.getPricePrefix())
                        ? "" : product.getPricePrefix() + " ";
                if (isDiscounted) {
                    String discountPrice = prefix + product.getDisplayDiscountedPrice();
                    ((ListProductViewHolder) holder).priceView.setText(discountPrice);
                    ((ListProductViewHolder) holder).priceView.setTextColor(context.getResources().getColor(ColorRes.priceText));
                    ((ListProductViewHolder) holder).priceView.setVisibility(View.VISIBLE);
                    // The struck-through original price appears only when there is no prefix; with
                    // a prefix, only the prefixed discounted price is shown.
                    if (TextUtils.isEmpty(product.getPricePrefix())) {
                        ((ListProductViewHolder) holder).originalPriceView.setText(product.getDisplayPrice());
                        ((ListProductViewHolder) holder).originalPriceView.setTextColor(context.getResources().getColor(ColorRes.strikePriceText));
                        ((ListProductViewHolder) holder).originalPriceView.setPaintFlags(((ListProductViewHolder) holder).originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        ((ListProductViewHolder) holder).originalPriceView.setVisibility(View.VISIBLE);
                    } else {
                        ((ListProductViewHolder) holder).originalPriceView.setVisibility(View.GONE);
                    }
                } else {
                    // The strike flag is cleared explicitly because a recycled holder may still
                    // carry it from a discounted row.
                    String price = prefix + product.getDisplayPrice();
                    ((ListProductViewHolder) holder).originalPriceView.setText(price);
                    ((ListProductViewHolder) holder).originalPriceView.setTextColor(context.getResources().getColor(ColorRes.priceText));
                    ((ListProductViewHolder) holder).originalPriceView.setPaintFlags(((ListProductViewHolder) holder).originalPriceView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    ((ListProductViewHolder) holder).originalPriceView.setVisibility(View.VISIBLE);
                    ((ListProductViewHolder) holder).priceView.setVisibility(View.GONE);
                }
                // Render Discount Tag
                ((ListProductViewHolder) holder).ribbonView.setDiscountTag(product.getDiscountTag());
                // EMI
                if (!TextUtils.isEmpty(product.getEmiFrom())) {
                    ((ListProductViewHolder) holder).emiText.setText(product.getEmiFrom());
                    ((ListProductViewHolder) holder).emiLayout.setVisibility(View.VISIBLE);
                } else {
                    ((ListProductViewHolder) holder).emiLayout.setVisibility(View.GONE);
                }
                // WishList and selectable buttons
                int productId = product.getId();
                ((ListProductViewHolder) holder).wishListButton.setTag(product);
                // Wish list state is looked up by product id on every bind and overwrites whatever
                // liked state the recycled button had.
                boolean isLiked = FontLoader.isInWishlist(context, productId);
                ((ListProductViewHolder) holder).wishListButton.setLiked(isLiked);
                ((ListProductViewHolder) holder).wishListButton.setOnClickListener(clickListener);
                // Only the first item passes its button to the listener
                if (i == 0) {
                    // This runs on every bind of position 0, so the listener may receive a button
                    // more than once, and it may be a different button after recycling.
                    productActions.onViewClicked(((ListProductViewHolder) holder).addButton);
                }
                ((ListProductViewHolder) holder).addButton.setTag(product);
                ((ListProductViewHolder) holder).addButton.setOnClickListener(clickListener);
            } else {
                ((ListProductViewHolder) holder).priceView.setVisibility(View.GONE);
                ((ListProductViewHolder) holder).originalPriceView.setVisibility(View.GONE);
                ((ListProductViewHolder) holder).wishListButton.setTag(product);
                ((ListProductViewHolder) holder).wishListButton.setLiked(FontLoader.isInWishlist(context, product.getId()));
                ((ListProductViewHolder) holder).addButton.setTag(product);
            }
        } else if (holder instanceof GridProductViewHolder) {
            // Grid cells follow the list row rules; the differences are the forced image size, the
            // notify label and how the EMI line is hidden.
            Product product = (Product) products.get(i);
            ViewGroup.LayoutParams params = ((GridProductViewHolder) holder).imageView.getLayoutParams();
            // Setting both dimensions to imageSize makes each grid image a square as wide as the
            // card.
            params.height = params.width = imageSize;
            ((GridProductViewHolder) holder).imageView.setLayoutParams(params);
            if (product.getImages() != null) {
                AppUtils.loadImage(imageLoader,
                        context,
                        product.getImages().getUrl(), ((GridProductViewHolder) holder).imageView);
                ((GridProductViewHolder) holder).imageView.setVisibility(View.VISIBLE);
            } else {
                ((GridProductViewHolder) holder).imageView.setVisibility(View.INVISIBLE);

            }
            ((GridProductViewHolder) holder).cardView.setOnClickListener(clickListener);
            ((GridProductViewHolder) holder).cardView.setOnLongClickListener(longClickListener);
            ((GridProductViewHolder) holder).cardView.setTag(i);
            String productTitle;
            if (product.getDisplayDetailedName() != null && !product.getDisplayDetailedName().isEmpty()) {
                productTitle = product.getDisplayDetailedName();
            } else {
                productTitle = AppUtils.stripParenthetical(product.getName());
            }
            ((GridProductViewHolder) holder).nameView.setText(productTitle);
            if (product.getBrandName() != null) {
                ((GridProductViewHolder) holder).brandView.setText(product.getBrandName());
            } else {
                ((GridProductViewHolder) holder).brandView.setText(null);
            }

            ((GridProductViewHolder) holder).detailView.setText(AppUtils.extractBracketContent(product.getName()));

            // Same rule as the list row. Only items with a null or empty detailed name show the bracket
            // text. The grid uses notifyButtonText where the list uses notifyMeText.
            final String bracketContent = AppUtils.extractBracketContent(product.getName());
            if (!TextUtils.isEmpty(bracketContent)
                    && TextUtils.isEmpty(product.getDisplayDetailedName())) {
                ((GridProductViewHolder) holder).detailView.setText(bracketContent);
                ((GridProductViewHolder) holder).detailView.setVisibility(View.VISIBLE);
            } else {
                ((GridProductViewHolder) holder).detailView.setVisibility(View.GONE);
            }
            if (product.isInStock() || product.isPreOrder()) {
                ((GridProductViewHolder) holder).notifyButton.setVisibility(View.GONE);
                ((GridProductViewHolder) holder).imageView.setAlpha(255);
                if (!TextUtils.isEmpty(product.getProductTag())) {
                    ((GridProductViewHolder) holder).tagView.setVisibility(View.VISIBLE);
                    ((GridProductViewHolder) holder).tagView.setText(product.getProductTag());
                } else {
                    ((GridProductViewHolder) holder).tagView.setVisibility(View.GONE);
                }
            } else {
                ((GridProductViewHolder) holder).notifyButton.setTag(product);
                ((GridProductViewHolder) holder).notifyButton.setVisibility(View.VISIBLE);
                ((GridProductViewHolder) holder).notifyButton.setText(notifyButtonText);
                ((GridProductViewHolder) holder).imageView.setAlpha(66);
                ((GridProductViewHolder) holder).tagView.setVisibility(View.GONE);
            }
            // The price and wish list rules match the list row, but an empty EMI value here makes
            // the EMI layout INVISIBLE, so it keeps its space in the cell.
            if (product.getDiscountedPrice() != 0 || product.getPrice() != 0) {
                boolean isDiscounted = product.getDiscountedPrice() < product.getPrice();
                String prefix = TextUtils.isEmpty(product.getPricePrefix())
                        ? "" : product.getPricePrefix() + " ";
                if (isDiscounted) {
                    String discountPrice = prefix + product.getDisplayDiscountedPrice();
                    ((GridProductViewHolder) holder).priceView.setText(discountPrice);
                    ((GridProductViewHolder) holder).priceView.setTextColor(context.getResources().getColor(ColorRes.priceText));
                    ((GridProductViewHolder) holder).priceView.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(product.getPricePrefix())) {
                        ((GridProductViewHolder) holder).originalPriceView.setText(product.getDisplayPrice());
                        ((GridProductViewHolder) holder).originalPriceView.setTextColor(context.getResources().getColor(ColorRes.strikePriceText));
                        ((GridProductViewHolder) holder).originalPriceView.setPaintFlags(((GridProductViewHolder) holder).originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        ((GridProductViewHolder) holder).originalPriceView.setVisibility(View.VISIBLE);
                    } else {
                        ((GridProductViewHolder) holder).originalPriceView.setVisibility(View.GONE);
                    }
                } else {
                    String price = prefix + product.getDisplayPrice();
                    ((GridProductViewHolder) holder).originalPriceView.setText(price);
                    ((GridProductViewHolder) holder).originalPriceView.setTextColor(context.getResources().getColor(ColorRes.priceText));
                    ((GridProductViewHolder) holder).originalPriceView.setPaintFlags(((GridProductViewHolder) holder).originalPriceView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    ((GridProductViewHolder) holder).originalPriceView.setVisibility(View.VISIBLE);
                    ((GridProductViewHolder) holder).priceView.setVisibility(View.GONE);
                }
                // Render Discount Tag
                ((GridProductViewHolder) holder).ribbonView.setDiscountTag(product.getDiscountTag());

                // EMI
                if (!TextUtils.isEmpty(product.getEmiFrom())) {
                    ((GridProductViewHolder) holder).emiText.setText(product.getEmiFrom());
                    ((GridProductViewHolder) holder).emiLayout.setVisibility(View.VISIBLE);
                } else {
                    ((GridProductViewHolder) holder).emiLayout.setVisibility(View.INVISIBLE);
                }
                // WishList and selectable buttons
                int productId = product.getId();
                ((GridProductViewHolder) holder).wishListButton.setTag(product);
                boolean isLiked = FontLoader.isInWishlist(context, productId);
                ((GridProductViewHolder) holder).wishListButton.setLiked(isLiked);
                ((GridProductViewHolder) holder).wishListButton.setOnClickListener(clickListener);

                // Only the first item passes its button to the listener
                if (i == 0) {
                    productActions.onViewClicked(((GridProductViewHolder) holder).addButton);
                }
                ((GridProductViewHolder) holder).addButton.setTag(product);
                ((GridProductViewHolder) holder).addButton.setOnClickListener(clickListener);

            } else {
                ((GridProductViewHolder) holder).priceView.setVisibility(View.GONE);
                ((GridProductViewHolder) holder).originalPriceView.setVisibility(View.GONE);
                ((GridProductViewHolder) holder).wishListButton.setTag(product);
                ((GridProductViewHolder) holder).wishListButton.setLiked(FontLoader.isInWishlist(context, product.getId()));
                ((GridProductViewHolder) holder).addButton.setTag(product);
            }
        } else if (holder instanceof ContentBlockViewHolder) {
            // Blocks bind as in ProductFamilyAdapter: margins are reapplied, then showBlock runs
            // with this adapter as the promotion callback.
            final ContentBlock contentBlock = (ContentBlock) products.get(i);
            applyMargins(holder.itemView);
            ((ContentBlockView) holder.itemView).showBlock(contentBlock, (int) context.getResources().getDimension(DimenRes.contentBlockMarginStart), this);
            // Runs on every bind, so the same block is reported each time it scrolls back into
            // view.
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
        // Fixed name for promotion events, separate from analyticsScreen.
        return "PRODUCT LIST";
    }

    @Override
    public void trackPromotionClicked(UploadBlock uploadBlock) {
        // Called from content block views when an uploaded block is tapped, and reports its id and
        // title under this screen.
        PromotionsAnalyticsHelper.trackPromotionClick(getScreenName(),
                uploadBlock.getId(),
                uploadBlock.getTitle(),
                getPromotionAnalyticsTag(uploadBlock.getPosition()));
    }
}
