/*
 * Shows products as square tiles in a grid whose column count is passed in, and reports taps with
 * the product, its ImageView and its position. Each bound tile carries its list index as its view
 * tag, which the single shared click handler reads back. The product list belongs to the caller
 * and is read without copying, so the caller adds items and then notifies the adapter.
 */
package com.calvitra.catalog.lookcreator;

import com.bumptech.glide.RequestManager;

import app.analytics.AppUtils;
import app.catalog.ui.BaseLoadMoreAdapter;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvitra.catalog.data.search.Product;

import java.util.List;

public class ProductAdapter extends BaseLoadMoreAdapter {

    private List products;
    private ProductAdapter.OnProductClickListener fragmentListener;
    private RequestManager requestManager;

    /**
     * One handler serves every tile. Taps are ignored until setFragmentListener stores a listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (fragmentListener == null) {
                return;
            }

            int position = (Integer) v.getTag();
            fragmentListener.onProductClicked((Product) products.get(position), (ImageView) v.findViewById(ResourceIdsPrimary.look_product_image), position);
        }
    };

    public ProductAdapter(RequestManager requestManager, Context context, List products, int spanCount) {
        this.requestManager = requestManager;
        this.products = products;

        // The tile side is the screen width divided by the column count, so 1080 px over 4 columns
        // gives 270 px. A spanCount of 0 makes this integer division throw ArithmeticException.
        itemWidth = AppUtils.getScreenWidth(context) / spanCount;
    }

    private int itemWidth;

    /**
     * Both sides of the inflated layout params are overwritten, so each image is a square of that
     * side.
     */
    private void setSquareSize(ImageView v, int itemWidth) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = itemWidth;
        params.width = itemWidth;
        v.setLayoutParams(params);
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
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_look_product, parent, false);
        ProductAdapter.ProductViewHolder viewHolder = new ProductAdapter.ProductViewHolder(v);
        viewHolder.itemView.setOnClickListener(clickListener);
        setSquareSize(viewHolder.imageView, itemWidth);
        return viewHolder;
    }

    public void setFragmentListener(ProductAdapter.OnProductClickListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        // Any other holder type is left untouched.
        if (!(holder instanceof ProductAdapter.ProductViewHolder)) {
            return;
        }
        ImageView imageView = ((ProductAdapter.ProductViewHolder) holder).imageView;
        // Starts from the product's main image URL and switches to the first look-creator image
        // when the product has one.
        String imageUrl = ((Product) products.get(index)).getImages().getUrl();
        if(((Product) products.get(index)).getLookCreatorImages() != null && ((Product) products.get(index)).getLookCreatorImages().size() > 0) {
            imageUrl = ((Product) products.get(index)).getLookCreatorImages().get(0).getUrl();
        }
        AppUtils.loadImageDefault(requestManager, imageUrl, imageView);
        // The tag is refreshed on every bind, so a recycled view reports its current row.
        holder.itemView.setTag(index);
    }

    public interface OnProductClickListener {
        void onProductClicked(Product product, ImageView productView, int position);
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {

        /**
         * The field is private, but the outer adapter can still read it because a nested class
         * shares access with its enclosing class.
         */
        private ImageView imageView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(ResourceIdsPrimary.look_product_image);
        }
    }

}
