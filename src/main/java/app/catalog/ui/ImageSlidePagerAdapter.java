/*
 * Pages through a product's images and videos, creating a fresh page view for each position and
 * removing it when the pager discards it. Video items show a thumbnail derived from the video id,
 * while other items load the full image with an optional description. Taps are routed to the
 * ListUpdateListener, which is also told when the first image of a "slideshow_image" pager has
 * loaded. replaceImages refills the list and forces every page to be rebuilt.
 */
package app.catalog.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.analytics.AppUtils;
import app.callbacks.ListUpdateListener;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.util.FontLoader;

import com.calvitra.catalog.data.taxon.Image;
import com.calvitra.catalog.views.FontedTextView;

import java.util.ArrayList;
import java.util.List;

public class ImageSlidePagerAdapter extends PagerAdapter {

    private RequestManager requestManager;
    private Context context;
    private List<Image> images;
    private ListUpdateListener slideshowListener;
    /**
     * The page's position comes from the view tag set in instantiateItem. Videos go to
     * onImageSelected, while images hand over the whole list and the tapped position, which
     * requires images to be an ArrayList for the cast.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int imagePosition = (int) view.getTag();
            if (images.get(imagePosition).isVideoImage()) {
                slideshowListener.onImageSelected(images.get(imagePosition));
            } else {
                slideshowListener.onItemsReplaced((ArrayList) images, imagePosition, referrer, pageType, null);
            }
        }
    };

    private String referrer;
    private String pageType;

    private LayoutInflater inflater;

    /**
     * With this constructor referrer stays null; slideshowSlug is kept as pageType and compared in
     * the image load listener.
     */
    public ImageSlidePagerAdapter(RequestManager requestManager, Context context, List<Image> images, String slideshowSlug, ListUpdateListener slideshowListener) {
        this.requestManager = requestManager;
        this.context = context;
        this.images = images;
        this.pageType = slideshowSlug;
        this.slideshowListener = slideshowListener;
        this.referrer = null;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ImageSlidePagerAdapter(RequestManager requestManager, Context context, List<Image> images, String slideshowSlug, ListUpdateListener slideshowListener, String referrer) {
        this.requestManager = requestManager;
        this.context = context;
        this.images = images;
        this.pageType = slideshowSlug;
        this.slideshowListener = slideshowListener;
        this.referrer = referrer;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public boolean isEmpty() {
        return images.isEmpty();
    }

    /**
     * Refills the same list object in place rather than swapping the reference, then redraws.
     */
    public void replaceImages(List<Image> images) {
        this.images.clear();
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Page roots must be RelativeLayouts for this cast.
        container.removeView((RelativeLayout)object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
        // which is how replaceImages refreshes pages already on screen.
        return POSITION_NONE;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {


        View view;

        // Video items show a thumbnail, other items the full image
        if(images.get(position).isVideoImage()) {
            view = inflater.inflate(LayoutRes.item_slide_video, container, false);
            ImageView imageView = (ImageView) view.findViewById(ResourceIdsPrimary.slide_video_thumbnail);
            String youtubeImageUrl = AppUtils.getYoutubeThumbnailUrl(AppUtils.getYoutubeVideoId(images.get(position).getUrl()));
            AppUtils.loadImageDefault(requestManager, youtubeImageUrl, imageView);
            view.setBackgroundColor(context.getResources().getColor(ColorRes.dark_grey));
        } else {
            view = inflater.inflate(LayoutRes.item_slide_image, container, false);

            ImageView imageView = (ImageView) view.findViewById(ResourceIdsPrimary.slide_image);

            FontedTextView imageDesc = (FontedTextView) view.findViewById(ResourceIdsPrimary.slide_image_description);

            if (!TextUtils.isEmpty(images.get(position).getDescription())) {
                imageDesc.setVisibility(View.VISIBLE);
                imageDesc.setText(images.get(position).getDescription());
            } else {
                imageDesc.setVisibility(View.GONE);
            }

            // Returning false leaves Glide to place the image as usual; the listener only signals
            // onListEnd once page 0 of a "slideshow_image" pager has its image ready.
            RequestListener<String, GlideDrawable> listener = new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onResourceReady(GlideDrawable glideDrawable, String url, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    if ("slideshow_image".equals(pageType) && position == 0) {
                        slideshowListener.onListEnd();
                    }
                    return false;
                }

                @Override
                public boolean onException(Exception e, String url, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }
            };

                        // Image URLs are rewritten from the /product/ path to /original/ before
                        // loading.
                        String imageUrl = images.get(position).getUrl().replaceAll("/product/", "/original/");

            // GIFs load without the listener, so a GIF at position 0 never triggers onListEnd.
            if (AppUtils.isGifUrl(imageUrl)) {
                AppUtils.loadImageWithTransition(requestManager, FontLoader.resolveUrl(context.getApplicationContext(), imageUrl), null, DrawableIds.image_loading_placeholder, imageView);
            } else {
                AppUtils.loadImageWithTransition(requestManager, FontLoader.resolveUrl(context.getApplicationContext(), imageUrl), listener, DrawableIds.image_loading_placeholder, imageView);
            }
                    }

        // The position tag feeds itemClickListener, and the view itself is returned as the page
        // key that isViewFromObject compares by identity.
        view.setTag(position);
        view.setOnClickListener(itemClickListener);
        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
