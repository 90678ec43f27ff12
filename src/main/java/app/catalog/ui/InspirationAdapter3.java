/*
 * Shows an inspiration as a RecyclerView list with one header row followed by one row per product.
 * Position 0 is the header (view type 0), bound from the inspiration's image, creator name and
 * like state; each later position p is a product row bound from products.get(p - 1), with
 * checkedStates read at the same index and quantities searched by product id. User actions are not
 * handled here: row clicks, long clicks, wishlist toggles, checkbox changes and header likes are
 * forwarded to the InspirationActionListener. Each row view carries its product index as a tag, so
 * one shared listener object serves every row.
 */
package app.catalog.ui;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvitra.catalog.api2.model.Inspiration;
import com.calvitra.catalog.data.search.Product;
import com.calvitra.catalog.fragments.BundleSetFragment;
import com.calvitra.catalog.views.FontedTextView;
import com.calvitra.catalog.views.LikeView;

import java.util.List;

import app.analytics.AppUtils;
import app.quabetec.CanvasScaler;
import app.res.LayoutRes;
import app.res.ColorRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;
import app.util.FontLoader;
import com.bumptech.glide.Glide;

public class InspirationAdapter3 extends RecyclerView.Adapter{

    private Inspiration inspiration;
    /**
     * Product rows in display order; index i is shown at adapter position i + 1.
     */
    private List products;
    /**
     * Boxed Boolean per product, parallel to products and read at the same index, so it must be at
     * least as long as products.
     */
    private List checkedStates;
    /**
     * VariantSelection entries searched by variant id in getQuantity; the first match wins.
     */
    private List quantities;
    private final Context context;
    /**
     * Pixel height applied to the header image on every bind; computed once in the constructor.
     */
    private int headerHeight = 0;

    /**
     * The lists are stored by reference, so changes the caller makes to them show up on the next
     * bind.
     */
    public InspirationAdapter3(Context context, Inspiration inspiration, List products,
                               List checkedStates, List quantities, InspirationActionListener listener) {

        this.inspiration = inspiration;
        this.products = products;
        this.checkedStates = checkedStates;
        this.quantities = quantities;
        this.context = context;
        this.listener = listener;

        // Inspirations of the type compared here take their header height from CanvasScaler; all
        // others use screen width / 1.35, e.g. a 1080 px wide screen gives 800 px after the int
        // cast.
        if ("contentType_QuabeTec".equals(inspiration.getType())) {
            headerHeight = CanvasScaler.create(context, 0).height;
        } else {
            headerHeight = (int) (AppUtils.getScreenWidth(context) / 1.35F);
        }
    }

    /**
     * Field initializers run before the constructor body, so this null is always replaced by the
     * constructor's listener argument.
     */
    private InspirationActionListener listener = null;

    /**
     * Linear scan returning the quantity of the first selection whose variant id equals the
     * product id; no match or an empty list yields 1.
     */
    private int getQuantity(int productId) {
        for (BundleSetFragment.VariantSelection c : (List<BundleSetFragment.VariantSelection>) quantities) {
            if (productId == c.getVariantId())
                return c.getQuantity();
        }
        return 1;
    }


    /**
     * Positions passed to these callbacks are product indexes (adapter position minus 1), not
     * adapter positions.
     */
    public interface InspirationActionListener {

        void onItemClick(int position);

        void onItemLongClick(int position);

        /**
         * Returning false makes the adapter force the checkbox back to unchecked.
         */
        boolean onItemChecked(int position, boolean isChecked);

        /**
         * The returned boolean is not read by this adapter.
         */
        boolean onProductLiked(Product product, boolean isLiked);

        void onInspirationLiked(Inspiration inspiration, boolean isLiked);

        void onInspirationOpened(boolean isLiked);
    }


    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty product list still yields one item.
        return products.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int type = getItemViewType(position);

        if (type == 0) {
            InspirationHeaderViewHolder vh = (InspirationHeaderViewHolder)holder;

            // Overrides the inflated layout's height with the value computed in the constructor.
            ViewGroup.LayoutParams layoutParams = vh.image.getLayoutParams();
            layoutParams.height = headerHeight;
            vh.image.setLayoutParams(layoutParams);

            AppUtils.loadImageDefault(
                    Glide.with(context),
                    inspiration.getImage().getUrl(),
                    vh.image);

            // The creator line is hidden for this exact name and for a null or empty name;
            // otherwise it shows the prefix string, a space and the name.
            if ("DoNotShow@UL123".equals(inspiration.getCreator().getCreatorName())) {
                vh.creatorName.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(inspiration.getCreator().getCreatorName())) {
                vh.creatorName.setVisibility(View.VISIBLE);
                vh.creatorName.setText(context.getString(StringRes.creator_prefix) + " " + inspiration.getCreator().getCreatorName());
            } else {
                vh.creatorName.setVisibility(View.GONE);
            }

            // A like stored on the device is added on top of the fetched count, e.g. 41 is shown
            // as 42.
            if (FontLoader.isLikedLocally(context,inspiration.getId())) {
                vh.likeCount.setText(String.valueOf(inspiration.getLikes().getLikeCount() + 1));
            } else {
                vh.likeCount.setText(String.valueOf(inspiration.getLikes().getLikeCount()));
            }

            if (AppUtils.shouldShowLikeCount(inspiration,context)){
                vh.likeCount.setVisibility(View.VISIBLE);
            }else {
                vh.likeCount.setVisibility(View.GONE);
            }

            if (AppUtils.isPublished(inspiration)){
                vh.likeButton.setVisibility(View.VISIBLE);
            }else {
                vh.likeButton.setVisibility(View.GONE);
            }

            // The click listener is detached while the stored like state is applied and reattached
            // afterwards; the tag hands the inspiration to headerLikeListener.
            vh.likeButton.setOnClickListener(null);
            vh.likeButton.setLiked(FontLoader.isLiked(context, inspiration.getId()));
            vh.likeButton.setOnClickListener(headerLikeListener);
            vh.likeButton.setTag(inspiration);

            // A new listener is created on each header bind; it reads the like state at click
            // time, not bind time.
            vh.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onInspirationOpened(FontLoader.isLiked(context, inspiration.getId()));
                }
            });

        } else {

            ProductViewHolder vh = (ProductViewHolder)holder;

            // Adapter position 1 maps to product index 0 because of the header row.
            int actualPosition = position - 1;


            Product product = (Product) products.get(actualPosition);
            // Without images the thumbnail becomes INVISIBLE rather than GONE, so the row keeps
            // the space it takes.
            if (product.getImages() != null) {
                AppUtils.loadImage(
                        Glide.with(context),
                        context,
                        product.getImages().getUrl(),
                        vh.thumbnail);

                vh.thumbnail.setVisibility(View.VISIBLE);
            } else {
                vh.thumbnail.setVisibility(View.INVISIBLE);
            }
            vh.nameView.setText(product.getName());

            // The out-of-stock label shows only when the product is neither in stock nor on
            // pre-order, and then the tag is hidden whatever its text.
            if(!product.isInStock() && !product.isPreOrder()) {
                vh.outOfStockView.setVisibility(View.VISIBLE);
                vh.productTagView.setVisibility(View.GONE);
            } else {
                vh.outOfStockView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(product.getProductTag())) {
                    vh.productTagView.setVisibility(View.VISIBLE);
                    vh.productTagView.setText(product.getProductTag());
                } else {
                    vh.productTagView.setVisibility(View.GONE);
                }
            }

            // Prices are hidden only when both the discounted and list price are zero.
            if(product.getDiscountedPrice() == 0 && product.getPrice() == 0) {
                vh.discountedPriceView.setVisibility(View.GONE);
                vh.priceView.setVisibility(View.GONE);
            } else {
                // A discount is shown only when the discounted price is strictly below the list
                // price; an equal or higher value takes the single-price branch.
                boolean valid = product.getDiscountedPrice() < product.getPrice();
                String prefix = product.getPricePrefix();
                // A non-empty prefix gets a trailing space; null or empty becomes "".
                prefix = prefix == null || TextUtils.isEmpty(product.getPricePrefix()) ? "" : product.getPricePrefix() + " " ;
                if (valid) {
                    int q = getQuantity(product.getId());
                    // Quantities above 1 append " x q", e.g. prefix "From", price "500" and
                    // quantity 3 give "From 500 x 3".
                    String name = q > 1 ? prefix + product.getDisplayDiscountedPrice() + " x " + q: prefix + product.getDisplayDiscountedPrice();
                    vh.discountedPriceView.setText(name);
                    vh.discountedPriceView.setTextColor(context.getResources().getColor(ColorRes.price_text));
                    vh.priceView.setText(product.getDisplayPrice());
                    vh.priceView.setTextColor(context.getResources().getColor(ColorRes.struck_price));
                    // Strike-through is OR-ed in here and masked out in the other branch, because
                    // a recycled view may still carry the flag from a previously bound discounted
                    // product.
                    vh.priceView.setPaintFlags(vh.priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    vh.discountedPriceView.setVisibility(View.VISIBLE);
                    vh.priceView.setVisibility(View.VISIBLE);
                } else {
                    int q = getQuantity(product.getId());
                    String name = q > 1 ? prefix + product.getDisplayPrice() + " x " + q: prefix + product.getDisplayPrice();

                    vh.priceView.setText(name);
                    vh.priceView.setTextColor(context.getResources().getColor(ColorRes.price_text));
                    vh.priceView.setPaintFlags(vh.priceView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    vh.priceView.setVisibility(View.VISIBLE);
                    vh.discountedPriceView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(product.getDiscountedPercentage())) {
                    vh.discountText.setText(product.getDiscountedPercentage());
                    vh.discountContainer.setVisibility(View.VISIBLE);
                } else {
                    vh.discountContainer.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(product.getEmiFrom())) {
                    vh.emiText.setText(product.getEmiFrom());
                    vh.emiContainer.setVisibility(View.VISIBLE);
                } else {
                    vh.emiContainer.setVisibility(View.GONE);
                }
            }


            // Wishlist state comes from FontLoader by product id, not from the products list.
            vh.wishButton.setLiked(FontLoader.isInWishlist(context, product.getId()));
            // setChecked fires an attached OnCheckedChangeListener, so the listener is removed
            // before the saved state is restored and reattached afterwards; otherwise binding
            // would call onItemChecked.
            vh.checkBox.setOnCheckedChangeListener(null);
            // The entry must be a non-null Boolean for this unboxing cast.
            if ((boolean)checkedStates.get(actualPosition)) {
                vh.checkBox.setChecked(true);
            } else {
                vh.checkBox.setChecked(false);
            }
            // Each interactive view carries the product index as its tag; the shared listener
            // fields read it back at click time.
            vh.itemContainer.setTag(actualPosition);
            vh.itemContainer.setOnClickListener(clickListener);
            vh.itemContainer.setOnLongClickListener(longClickListener);
            vh.wishButton.setTag(actualPosition);
            vh.wishButton.setOnClickListener(likeClickListener);
            vh.checkBox.setTag(actualPosition);
            vh.checkBox.setOnCheckedChangeListener(checkChangeListener);
        }
    }

    /**
     * Shared by all product rows; clicks are ignored while no listener is set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener == null) {
                return;
            }
            int position = (Integer)view.getTag();
            listener.onItemClick(position);
        }
    };

    /**
     * Consumes the long click, returning true, only when a listener received it.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (listener == null) {
                return false;
            }
            listener.onItemLongClick((Integer) view.getTag());
            return true;
        }
    };

    /**
     * Flips the wishlist heart at once and reports the new state, looking the product up again by
     * the tagged index.
     */
    private View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (Integer)view.getTag();
            int productId = ((Product)products.get(position)).getId();
            LikeView likeView = (LikeView) view;
            if (!likeView.isLiked()) {
                likeView.setLiked(true);
                listener.onProductLiked((Product) products.get(position), true);
            } else {
                likeView.setLiked(false);
                listener.onProductLiked((Product) products.get(position), false);
            }
        }
    };
    /**
     * If the host rejects the change, the box is set back to unchecked; when the rejected change
     * was a check, that setChecked re-enters this listener with isChecked false.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            int position = (Integer) compoundButton.getTag();
            if (!listener.onItemChecked(position, isChecked)) {
                compoundButton.setChecked(false);
            }
        }
    };


    /**
     * Toggles the header like view and reports the new state along with the inspiration stored in
     * the view's tag during binding.
     */
    private View.OnClickListener headerLikeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        Inspiration tag = (Inspiration) view.getTag();
        LikeView likeView = (LikeView) view;
        if (!likeView.isLiked()) {
            likeView.setLiked(true);
            listener.onInspirationLiked(tag,true);
            } else {
            likeView.setLiked(false);
            listener.onInspirationLiked(tag,false);
            }
        }
    };

    /**
     * Child views are looked up once per holder so binding only sets values; type 0 inflates the
     * header layout, any other type the product layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            View itemView = inflater.inflate(LayoutRes.item_inspiration_header, parent, false);
            InspirationHeaderViewHolder vh = new InspirationHeaderViewHolder(itemView);
            vh.image = (ImageView) itemView.findViewById(ResourceIdsPrimary.inspiration_header_image);
            vh.creatorName = (FontedTextView) itemView.findViewById(ResourceIdsPrimary.inspiration_creator_name);
            vh.likeButton = (LikeView) itemView.findViewById(ResourceIdsPrimary.inspiration_header_like);
            vh.likeCount = (FontedTextView) itemView.findViewById(ResourceIdsPrimary.inspiration_like_count);
            return vh;
        } else {
            View itemView = inflater.inflate(LayoutRes.item_inspiration_product, parent, false);
            ProductViewHolder vh = new ProductViewHolder(itemView);
            vh.nameView = (TextView) itemView.findViewById(ResourceIdsPrimary.inspiration_product_name);
            vh.priceView = (TextView) itemView.findViewById(ResourceIdsPrimary.inspiration_product_price);
            vh.discountedPriceView = (TextView) itemView.findViewById(ResourceIdsPrimary.inspiration_product_discounted_price);
            vh.thumbnail = (ImageView) itemView.findViewById(ResourceIdsPrimary.inspiration_product_image);
            vh.itemContainer = (RelativeLayout) itemView.findViewById(ResourceIdsPrimary.inspiration_product_container);
            vh.outOfStockView = (TextView) itemView.findViewById(ResourceIdsPrimary.inspiration_product_out_of_stock);
            vh.productTagView = (TextView) itemView.findViewById(ResourceIdsPrimary.inspiration_product_tag);
            vh.emiContainer = itemView.findViewById(ResourceIdsPrimary.inspiration_product_emi);
            vh.emiText = (TextView) itemView.findViewById(ResourceIdsPrimary.inspiration_product_emi_text);
            vh.discountContainer = itemView.findViewById(ResourceIdsPrimary.discount_ribbon_container);
            vh.discountText = (TextView) itemView.findViewById(ResourceIdsPrimary.discount_ribbon_text);
            vh.wishButton = (LikeView) itemView.findViewById(ResourceIdsPrimary.inspiration_product_wish);
            vh.checkBox = (CheckBox) itemView.findViewById(ResourceIdsPrimary.inspiration_product_check);
            return vh;
        }
    }

    /**
     * Holds the product row's child views, filled in by onCreateViewHolder.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder{

        TextView nameView;
        TextView priceView;
        TextView discountedPriceView;
        ImageView thumbnail;
        RelativeLayout itemContainer;
        TextView productTagView;
        TextView outOfStockView;

        /**
         * The EMI and discount containers are shown or hidden as a unit; their text views are set
         * separately.
         */
        View emiContainer;
        TextView emiText;

        View discountContainer;
        TextView discountText;

        LikeView wishButton;
        CheckBox checkBox;

        public ProductViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the header row's child views, filled in by onCreateViewHolder.
     */
    public static class InspirationHeaderViewHolder extends RecyclerView.ViewHolder{

        ImageView image;
        FontedTextView creatorName;
        LikeView likeButton;
        FontedTextView likeCount;

        public InspirationHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
