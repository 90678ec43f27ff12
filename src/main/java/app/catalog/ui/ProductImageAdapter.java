/*
 * Drives a thumbnail strip for a product's media, where an entry tagged exactly "Video" is a video
 * and every other entry is a photo. Photos load the original-size variant of their URL, while
 * videos load a YouTube thumbnail worked out from the video id in the URL. On bind, each row's
 * item view is tagged with its position and given one shared click listener, which reports that
 * position to ProductImageListener. selectedPosition decides which row gets the selected
 * background; setSelectedPosition does not refresh rows, so the change shows only once they are
 * bound again.
 */
package app.catalog.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AppUtils;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import com.calvitra.catalog.data.taxon.Image;

import com.bumptech.glide.RequestManager;

import java.util.List;

public class ProductImageAdapter extends RecyclerView.Adapter {
    private List images;
    private Context context;
    private LayoutInflater inflater;
    private ProductImageListener listener;
    /**
     * Starts at 0, so the first thumbnail is drawn as selected until setSelectedPosition is
     * called.
     */
    private int selectedPosition;
    private RequestManager imageLoader;


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The Integer tag is the row position that onBindViewHolder stores on the item view.
            int position = (Integer) v.getTag();
            listener.onItemClick(position);
        }
    };

    public static class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public LinearLayout container;

        public ImageHolder(View view) {
            super(view);
            imageView = view.findViewById(ResourceIdsPrimary.image_thumbnail);
            container = view.findViewById(ResourceIdsPrimary.image_container);
        }
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public VideoHolder(View view) {
            super(view);
            imageView = view.findViewById(ResourceIdsPrimary.video_thumbnail);
        }
    }


    public ProductImageAdapter(RequestManager imageLoader, Context context, List images, ProductImageListener listener) {
        this.images = images;
        this.listener = listener;
        this.context = context;
        this.imageLoader = imageLoader;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Calling equals on the literal means a null tag gives type 1 instead of throwing;
        // matching is case-sensitive.
        if ("Video".equals(((Image) images.get(position)).getTag())) {
            return 2;
        } else {
            return 1;
        }
    }

    public interface ProductImageListener {
        void onItemClick(int position);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the photo thumbnail; any other type inflates the video thumbnail.
        if (viewType == 1) {

            View view = inflater.inflate(LayoutRes.item_product_image_thumb, parent, false);
            ImageHolder holder = new ImageHolder(view);
            holder.imageView = view.findViewById(ResourceIdsPrimary.image_thumbnail);

            return holder;

        } else {

            View view = inflater.inflate(LayoutRes.item_product_video_thumb, parent, false);
            VideoHolder holder = new VideoHolder(view);
            holder.imageView = view.findViewById(ResourceIdsPrimary.video_thumbnail);

            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final String imageUrl;
        View container;
        if (holder instanceof ImageHolder) {
            ImageHolder imageHolder = (ImageHolder) holder;
            container = imageHolder.itemView;
            // Show the original-size image rather than the product-sized one
            imageUrl = ((Image) images.get(position)).getUrl().replaceAll("/product/", "/original/");
            AppUtils.loadImage(imageLoader, context, imageUrl, imageHolder.imageView);
            ViewGroup.LayoutParams lp = imageHolder.imageView.getLayoutParams();
            imageHolder.imageView.setLayoutParams(lp);
            imageHolder.container.setTag(position);

        } else {
            VideoHolder videoHolder = (VideoHolder) holder;
            container = videoHolder.itemView;
            // The video id is pulled from the stored URL and turned into a YouTube thumbnail URL
            // before loading.
            imageUrl = AppUtils.getYoutubeThumbnailUrl(AppUtils.getYoutubeVideoId(((Image) images.get(position)).getUrl()));
            AppUtils.loadImageDefault(imageLoader, imageUrl, videoHolder.imageView);
            videoHolder.itemView.setTag(position);
        }

        // For both row types, the tag clickListener reads is the one set here on the item view.
        container.setTag(position);
        container.setOnClickListener(clickListener);

        // Every row is set explicitly because recycled views keep their old background; with
        // selectedPosition 2, only row 2 gets the selected drawable.
        if (position != selectedPosition) {
            container.setBackgroundResource(DrawableIds.thumbnail_unselected_background);
        } else {
            container.setBackgroundResource(DrawableIds.thumbnail_selected_background);
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Ids equal positions, so an item's id changes whenever the list shifts.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
