/*
 * Shows uploaded background images as square tiles in a grid and reports taps to a listener. The
 * adapter reads the list it was given without copying it, so items the owner adds appear once the
 * owner notifies the adapter. Each bound tile stores its list index in its view tag, and the
 * shared click handler reads that index back to find the image and its ImageView. Counts and view
 * types reach BaseLoadMoreAdapter through getContentCount and getContentViewType.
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

import com.calvitra.catalog.data.taxon.UploadsImage;

import java.util.List;

public class BackgroundAdapter extends BaseLoadMoreAdapter {

    private List backgrounds;
    private BackgroundAdapter.OnBackgroundClickListener clickListener;
    private RequestManager requestManager;

    /**
     * One handler serves every tile. Taps are ignored until setClickListener has stored a
     * listener.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (clickListener == null) {
                return;
            }

            // The tag is the index written by onBindViewHolder, so it follows the holder each time
            // it is rebound to another row.
            int position = (Integer) v.getTag();
            clickListener.onBackgroundClicked((UploadsImage) backgrounds.get(position), (ImageView) v.findViewById(ResourceIdsPrimary.look_background_image), position);
        }
    };

    public BackgroundAdapter(RequestManager requestManager, Context context, List backgroundList) {
        this.requestManager = requestManager;
        this.backgrounds = backgroundList;

        // Tiles are a third of the screen width, so a 1080 px wide screen gives 360 px squares,
        // one per column of a three-column grid.
        itemSize = AppUtils.getScreenWidth(context) / 3;
    }

    private int itemSize;

    /**
     * Both sides of the inflated layout params are overwritten, so the image is square whatever
     * size the layout declares.
     */
    private void setSquareSize(ImageView v, int itemSize) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = itemSize;
        params.width = itemSize;
        v.setLayoutParams(params);
    }

    @Override
    protected int getContentCount() {
        return backgrounds.size();
    }

    @Override
    protected int getContentViewType(int position) {
        // All content rows share one view type, 0.
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_look_background, parent, false);
        BackgroundAdapter.BackgroundViewHolder viewHolder = new BackgroundAdapter.BackgroundViewHolder(v);
        viewHolder.itemView.setOnClickListener(onClickListener);
        // The size is set once, at creation, because every tile has the same size.
        setSquareSize(viewHolder.imageView, itemSize);
        return viewHolder;
    }

    public void setClickListener(BackgroundAdapter.OnBackgroundClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        // Any other holder type is left as it is.
        if (!(holder instanceof BackgroundAdapter.BackgroundViewHolder)) {
            return;
        }
        UploadsImage upload = (UploadsImage) backgrounds.get(index);
        BackgroundAdapter.BackgroundViewHolder viewHolder = (BackgroundAdapter.BackgroundViewHolder) holder;
        Context context = viewHolder.imageView.getContext();
        AppUtils.loadImage(requestManager, context, upload.getImageUrl(), viewHolder.imageView);
        // The index is stored on every bind, so a recycled view reports its current row and not
        // the row it was created for.
        holder.itemView.setTag(index);
    }

    public interface OnBackgroundClickListener {
        void onBackgroundClicked(UploadsImage upload, ImageView backgroundView, int position);
    }

    public static class BackgroundViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public BackgroundViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(ResourceIdsPrimary.look_background_image);
        }
    }
}
