/*
 * Builds full-size pager pages for a product's media, where entries tagged "Video" get an inflated
 * page showing a YouTube thumbnail and all others get a full-page TouchImageView. Photo pages load
 * the original-size URL together with the high-resolution URL. The adapter serves as the click
 * listener for every page: a tap on a photo calls onImageClicked, and a tap on a video page calls
 * onImageReady with that page's Image. setListener has to be called before any tap, because the
 * listener starts as null.
 */
package app.catalog.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import app.analytics.AppUtils;
import app.callbacks.ImageActionListener;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import com.calvitra.catalog.data.taxon.Image;
import com.calvitra.catalog.views.TouchImageView;

import com.bumptech.glide.RequestManager;

import java.util.List;

public class ProductImagePagerAdapter extends PagerAdapter implements View.OnClickListener {

    private List images;
    private Context context;
    private LayoutInflater inflater;
    private ImageActionListener listener;
    private RequestManager imageLoader;

    public ProductImagePagerAdapter(RequestManager imageLoader, Context context, List images) {
        this.images = images;
        this.context = context;
        this.imageLoader = imageLoader;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page view itself is the key object returned by instantiateItem, so destroying a page
        // just removes that view.
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onClick(View v) {
        // Video pages are not TouchImageView, so they take the else branch and need the position
        // tag set in instantiateItem.
        if (v instanceof TouchImageView)
            listener.onImageClicked();
        else {
            int position = (Integer) v.getTag();
            listener.onImageReady((Image)images.get(position));
        }
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {

        String imageUrl;
        View mContainer;
        if ("Video".equals(((Image) images.get(position)).getTag())) {

            mContainer = inflater.inflate(LayoutRes.item_product_video_page, container, false);
            ImageView imageView = mContainer.findViewById(ResourceIdsPrimary.video_thumbnail);
            imageUrl = AppUtils.getYoutubeThumbnailUrl(AppUtils.getYoutubeVideoId(((Image) images.get(position)).getUrl()));
            AppUtils.loadImageDefault(imageLoader, imageUrl, imageView);
            // PagerAdapter requires instantiateItem to add the page to the container itself before
            // returning it.
            container.addView(mContainer);
            mContainer.setOnClickListener(this);
            mContainer.setTag(position);

        } else {
            mContainer = new TouchImageView(container.getContext());

            // "/product/" is rewritten to "/original/" in the URL, the same way as in the
            // thumbnail strip.
            imageUrl = ((Image)images.get(position)).getUrl().replaceAll("/product/", "/original/");
            String highResUrl = ((Image)images.get(position)).getHighResolutionImageUrl();
            // Both the original-size URL and the high-resolution URL go to
            // AppUtils.loadImageWithFallback, which decides how to use them.
            AppUtils.loadImageWithFallback(imageLoader, context, imageUrl, highResUrl, (ImageView) mContainer);
            container.addView(mContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mContainer.setOnClickListener(this);

        }

        return mContainer;
    }

    public void setListener(ImageActionListener listener) {
        this.listener = listener;
    }
}
