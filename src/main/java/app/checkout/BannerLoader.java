/*
 * Fetches uploads for one fixed id and reads only the first entry. When that entry's title carries
 * two non-empty paragraphs, its image is loaded and the bitmap is passed to the listener with both
 * paragraphs. The network call and the image load are both asynchronous. Nothing reaches the
 * listener on an empty list, a title without two parts, a request failure or an exception during
 * image loading.
 */
package app.checkout;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import app.analytics.AppUtils;
import app.api.CalviTraApi;
import app.callbacks.TaxonListener;
import app.res.DrawableIds;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calvitra.catalog.data.taxon.UploadsImage;
import com.calvitra.catalog.data.taxon.UploadsResponse;
import java.util.List;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BannerLoader {
    private CalviTraApi api;
    private TaxonListener view;

    public BannerLoader(CalviTraApi api, TaxonListener view) {
        this.api = api;
        this.view = view;
    }

    public void loadBanner(final Context context) {
        api.fetchUploadsAsync(49368, new Callback<UploadsResponse>() {
            @Override
            public void success(UploadsResponse uploadsResponse, Response response) {
                List<UploadsImage> uploads = uploadsResponse.getUploads();
                // An empty list ends the flow silently.
                if (uploads.size() == 0) {
                    return;
                }

                final String bannerUrl = uploads.get(0).getImageUrl();
                // The title is rendered from HTML to plain text and split on blank lines, so "Big
                // Sale\n\nFlat 20% off" gives ["Big Sale", "Flat 20% off"]; any third part is
                // ignored.
                final String[] parts = Html.fromHtml(uploads.get(0).getTitle(), Html.FROM_HTML_MODE_LEGACY).toString().split("\n\n");
                if (parts.length < 2 || TextUtils.isEmpty(parts[0]) || TextUtils.isEmpty(parts[1])) {
                    return;
                }

                try {
                    // The final parts array is captured by the target so both strings travel with
                    // the bitmap. The resource is cast to Bitmap before it is handed on.
                    AppUtils.loadImageInto(Glide.with(context), context, bannerUrl, DrawableIds.banner_placeholder, new SimpleTarget() {

                        @Override
                        public void onResourceReady(Object resource, GlideAnimation transition) {
                            handleBitmap((Bitmap) resource, transition);

                        }

                        public void handleBitmap(Bitmap loadedImage, GlideAnimation transition) {
                            BannerLoader.this.view.onShareImage(loadedImage, parts[0], parts[1]);
                        }
                    });
                } catch (Exception e) {
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
}
