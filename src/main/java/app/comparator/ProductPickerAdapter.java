/*
 * Lists the products offered for a comparison slot and forwards a tapped product to the
 * ComparatorHost through onProductAdded. allProducts keeps every loaded page, while products holds
 * what is shown: allProducts minus at most one product whose id matches variantIdToRemove.
 * addProducts appends each page and removeVariant rebuilds the visible list from allProducts. Both
 * reset variantIdToRemove to -1 once the match is removed, so an unmatched id stays pending and is
 * looked for in later pages.
 */
package app.comparator;

import com.bumptech.glide.RequestManager;

import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AppUtils;
import app.catalog.ui.BaseLoadMoreAdapter;
import app.contract.ComparatorHost;

import com.calvitra.catalog.data.search.Product;

import java.util.ArrayList;
import java.util.List;

public class ProductPickerAdapter extends BaseLoadMoreAdapter implements View.OnClickListener {

    /**
     * Every product received, including the one hidden from view, so removeVariant can bring it
     * back.
     */
    private List allProducts;
    private List products;

    private Context context;
    private RequestManager imageLoader;

    /**
     * Id of the product still to hide; -1 means no removal is pending.
     */
    private int variantIdToRemove;

    private ComparatorHost listener;

    public ProductPickerAdapter(RequestManager imageLoader, Context context, int variantIdToRemove, ComparatorHost listener) {
        this.imageLoader = imageLoader;
        this.context = context;

        allProducts = new ArrayList();
        products = new ArrayList();
        this.variantIdToRemove = variantIdToRemove;
        this.listener = listener;
    }

    @Override
    protected int getContentCount() {
        return products.size();
    }

    @Override
    protected int getContentViewType(int position) {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_comparator_product, parent, false);
        return new ProductViewHolder(itemView);
    }

    public void addProducts(List products) {
        // The page is copied into allProducts before the match is removed, so allProducts keeps
        // the hidden product.
        allProducts.addAll(products);
        if (variantIdToRemove != -1) {
            for (int i = 0; i < products.size(); ++i) {
                if (((Product) products.get(i)).getId() == variantIdToRemove) {
                    // Here products is the parameter, so the match is removed from the caller's
                    // list and never reaches the visible list.
                    products.remove(i);
                    variantIdToRemove = -1;
                    break;
                }
            }
        }

        this.products.addAll(products);
        notifyDataSetChanged();
    }

    /**
     * Example: with ids 5, 7 and 9 loaded, removeVariant(7) shows 5 and 9, and a later
     * removeVariant(5) shows 7 and 9. If no match is found, the id stays pending for the next
     * addProducts.
     */
    public void removeVariant(int variantId) {
        variantIdToRemove = variantId;

        products.clear();
        products.addAll(allProducts);

        for (int i = 0; i < products.size(); ++i) {
            if (((Product) products.get(i)).getId() == variantIdToRemove) {
                products.remove(i);
                variantIdToRemove = -1;
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The tag is the Product attached in onBindViewHolder.
        Product product = (Product) v.getTag();
        listener.onProductAdded(product);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only content rows are bound here; a holder of any other type is left as it is.
        if (holder instanceof ProductViewHolder) {
            Product product = (Product) products.get(position);
            ProductViewHolder viewHolder = (ProductViewHolder) holder;

            if (product.getImages() != null) {
                AppUtils.loadImage(imageLoader, context, product.getImages().getUrl(), viewHolder.productImage);
            } else {
                AppUtils.loadImageResource(imageLoader, DrawableIds.placeholder, viewHolder.productImage);
            }

            // Shows the detailed display name when it is present, otherwise the name passed
            // through AppUtils.stripParenthetical.
            String taxonName = product.getDisplayDetailedName() != null && !product.getDisplayDetailedName().isEmpty() ? product.getDisplayDetailedName() : AppUtils.stripParenthetical(product.getName());
            viewHolder.productName.setText(taxonName);
            String s = AppUtils.extractBracketContent(product.getName());
            // The subtitle is filled from the bracket content of the name, and only when there is
            // no detailed display name.
            if (!TextUtils.isEmpty(s) && TextUtils.isEmpty(product.getDisplayDetailedName())) {
                viewHolder.subtitle.setText(context.getString(StringRes.product_subtitle, s));
                viewHolder.subtitle.setVisibility(View.VISIBLE);
            } else viewHolder.subtitle.setVisibility(View.GONE);
            viewHolder.price.setText(product.getDisplayDiscountedPrice());

            // The container carries its Product so that the one shared click listener knows which
            // row was tapped.
            viewHolder.container.setTag(product);
            viewHolder.container.setOnClickListener(this);
        }
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {

        public ImageView productImage;
        public TextView productName;
        public TextView subtitle;
        public TextView price;
        public LinearLayout container;

        public ProductViewHolder(View itemView) {
            super(itemView);
            productImage = (ImageView) itemView.findViewById(ResourceIdsPrimary.iv_product);
            productName = (TextView) itemView.findViewById(ResourceIdsPrimary.tv_product_name);
            subtitle = (TextView) itemView.findViewById(ResourceIdsPrimary.tv_product_subtitle);
            price = (TextView) itemView.findViewById(ResourceIdsPrimary.tv_product_price);
            container = (LinearLayout) itemView.findViewById(ResourceIdsPrimary.ll_product);
        }
    }
}
