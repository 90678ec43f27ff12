/*
 * Shows RecentlyViewed items as product grid cards in the content section of BaseLoadMoreAdapter.
 * The click and long-press handlers are attached once, when a card's holder is created. They read
 * the item from the card's tag, which onBindViewHolder sets on every bind, so a recycled card
 * reports the item it shows at that moment. The adapter keeps the list reference it was given and
 * casts each element it binds to RecentlyViewed.
 */
package app.catalog.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AppUtils;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import com.bumptech.glide.RequestManager;
import com.calvitra.catalog.data.home.RecentlyViewed;

import java.util.List;

/**
 * Grid of recently viewed products. A tap reports onProductClick and a long-press
 * onProductLongPress, each with the item bound to the card.
 */
public class RecentlyViewedAdapter extends BaseLoadMoreAdapter {

    public interface RecentlyViewedListener {
        void onProductClick(RecentlyViewed recentlyViewed);

        void onProductLongPress(RecentlyViewed recentlyViewed);
    }

    private RequestManager imageLoader;
    private Context context;
    /**
     * This is a raw List. Every element must be a RecentlyViewed, because onBindViewHolder casts
     * by position and any other type throws ClassCastException.
     */
    private List items;
    private RecentlyViewedListener listener;

    public RecentlyViewedAdapter(RequestManager imageLoader, Context context, List items,
                                 RecentlyViewedListener listener) {
        this.imageLoader = imageLoader;
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    protected int getContentCount() {
        // The base adapter uses this as its content row count, so an empty list gives zero cards.
        return items.size();
    }

    @Override
    protected int getContentViewType(int position) {
        // There is a single content view type, so every content row goes through the same holder
        // class.
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the card to itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_product_grid, parent, false);
        // The listener is set per holder, not per bind, and it depends on the tag that
        // onBindViewHolder sets before the card can be tapped.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onProductClick((RecentlyViewed) v.getTag());
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onProductLongPress((RecentlyViewed) v.getTag());
                // Returning true consumes the long-press, so the tap listener is not also
                // triggered.
                return true;
            }
        });
        return new RecentlyViewedHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Other holder types get no binding here.
        if (!(holder instanceof RecentlyViewedHolder)) {
            return;
        }
        RecentlyViewed item = (RecentlyViewed) items.get(position);
        RecentlyViewedHolder vh = (RecentlyViewedHolder) holder;
        // The tag is set first so that both listeners from createContentViewHolder see this item.
        vh.itemView.setTag(item);
        AppUtils.loadImage(imageLoader, context, item.getImageURL(), vh.image);
        // The product name is used when the detailed name is null or empty; for example, a
        // detailed name of "" shows getProductName().
        vh.name.setText(TextUtils.isEmpty(item.getDisplayDetailedName())
                ? item.getProductName() : item.getDisplayDetailedName());
        // A discounted item shows only its discount price.
        vh.price.setText(item.isDiscounted() ? item.getDisplayDiscountPrice() : item.getDisplayPrice());
    }

    static class RecentlyViewedHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView price;

        RecentlyViewedHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(ResourceIdsPrimary.image_product);
            name = (TextView) view.findViewById(ResourceIdsPrimary.text_product_name);
            // The price field is bound to the text_product_discount view, whether or not the item
            // is discounted.
            price = (TextView) view.findViewById(ResourceIdsPrimary.text_product_discount);
        }
    }
}
