/*
 * Shows category image cells capped at rows * 4 cells (8 with the default 2 rows). With up to 8
 * items every item is an image cell; with more, the last capped slot becomes a show-all cell
 * counting the items not shown, unless loading is set, in which case all items are listed plus one
 * footer cell. Clicks from every cell go through one shared listener, which tells cells apart by
 * view id and forwards to PopularCategoryListener with the index given at construction. Category
 * clicks also send two analytics events.
 */
package app.catalog.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.calvitra.catalog.MainApplication;
import com.calvitra.catalog.data.taxon.UploadsImage;
import com.calvitra.catalog.views.FontedTextView;

import java.util.ArrayList;

import analytics.AnalyticsEvent;
import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;
import logging.Logger;
import com.bumptech.glide.RequestManager;

public class PopularCategoriesAdapter extends RecyclerView.Adapter {

    private Context context;
    private RequestManager imageLoader;
    /**
     * When true and items exceed the cap, every item plus a footer is listed; setLoading only
     * stores the flag.
     */
    private boolean loading;
    /**
     * Passed back unchanged with every listener callback.
     */
    private int index;
    /**
     * Each row holds 4 cells, so the cap is rows * 4.
     */
    private int rows = 2;

    private PopularCategoryListener listener;
    private ArrayList items;
    /**
     * Dispatches on the clicked view's id: the show-all and footer containers have fixed ids, and
     * any other view is an image cell whose tag holds its item position.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == ResourceIdsPrimary.popular_categories_show_all) {
                listener.onShowAllClick(index);
            } else if(view.getId() == ResourceIdsPrimary.popular_categories_footer) {
                listener.onFooterClick(index);
            } else {
                int position = (Integer) view.getTag();
                UploadsImage item = (UploadsImage) items.get(position);
                listener.onCategoryClick(index, item.getTargetUrl());
                AnalyticsTracker.trackScreenEvent("SHOWCASE HOME TAB", "Popular-Categories", "Click", item.getTitle());
                // A failure in the second analytics call is only logged; the category callback and
                // screen event have already run.
                try {
                    AnalyticsEvent analyticsEvent = new AnalyticsEvent("SHOWCASE HOME TAB", "Popular-Categories", item.getTitle());
                    MainApplication.getInstance().getAnalyticsHelper().notifyPageOpened(analyticsEvent);
                } catch (Exception e) {
                    Logger.error("ul_analytics", "Failed to send event to analytics, Error:" + e.getMessage());
                }
            }
        }
    };

    public PopularCategoriesAdapter(RequestManager imageLoader, Context context, ArrayList items, int index, PopularCategoryListener listener) {
        this.imageLoader = imageLoader;
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.index = index;
    }

    /**
     * The show-all cell replaces the last capped slot, so with 20 items and 2 rows only 7 images
     * show and 20 - 8 + 1 = 13 remain.
     */
    private int getRemainingCount(int size) {
        return size - rows * 4 + 1;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public int getItemCount() {
        // E.g. with 2 rows: 5 items give 5; 12 items give 8 (7 images plus show-all); 12 items
        // while loading give 13, counting the footer.
        if(items.size() <= rows * 4) {
            return items.size();
        }
        if(loading) {
            return items.size() + 1;
        }
        return rows * 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 marks the last capped slot (position 7 with 2 rows) and type 3 the footer just
        // past the last item while loading; everything else is an image cell.
        if(items.size() > rows * 4) {
            if (loading) {
                if(position == items.size()) {
                    return 3;
                }
            } else {
                if (position == rows * 4 - 1) {
                    return 2;
                }
            }
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Binding branches on the holder class created in onCreateViewHolder rather than on the
        // view type.
        if(holder instanceof ImageViewHolder) {
            UploadsImage image = (UploadsImage) items.get(position);
            ImageViewHolder viewHolder = (ImageViewHolder) holder;
            AppUtils.loadImage(imageLoader, context, image.getImageUrl(), viewHolder.imageView);
            viewHolder.titleView.setText(image.getTitle());
            viewHolder.container.setOnClickListener(itemClickListener);
            viewHolder.container.setTag(position);
        } else if (holder instanceof ShowAllViewHolder) {
            // The remaining count is passed as a string argument to the more_count format.
            String fmtStr = context.getResources().getString(StringRes.more_count, "" + getRemainingCount(items.size()));
            ShowAllViewHolder vh = (ShowAllViewHolder) holder;
            vh.titleView.setText(fmtStr);
            vh.container.setOnClickListener(itemClickListener);
            vh.container.setTag(position);
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder vh = (FooterViewHolder) holder;
            vh.container.setOnClickListener(itemClickListener);
            vh.container.setTag(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_popular_category, parent, false);
            return new ImageViewHolder(itemView);
        } else if(viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_popular_categories_show_all, parent, false);
            return new ShowAllViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_popular_categories_footer, parent, false);
            return new FooterViewHolder(itemView);
        }
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        FontedTextView titleView;
        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(ResourceIdsPrimary.popular_category_cell);
            titleView = (FontedTextView) itemView.findViewById(ResourceIdsPrimary.popular_category_title);
            imageView = (ImageView) itemView.findViewById(ResourceIdsPrimary.popular_category_image);
        }
    }

    public static class ShowAllViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        FontedTextView titleView;

        public ShowAllViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(ResourceIdsPrimary.popular_categories_show_all);
            titleView = (FontedTextView) itemView.findViewById(ResourceIdsPrimary.popular_category_title);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;

        public FooterViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(ResourceIdsPrimary.popular_categories_footer);
        }
    }

    /**
     * Each callback receives the index given to the adapter's constructor.
     */
    interface PopularCategoryListener {
        void onShowAllClick(int index);
        void onFooterClick(int index);
        void onCategoryClick(int index, String target);
    }
}
