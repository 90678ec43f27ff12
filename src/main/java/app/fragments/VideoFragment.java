/*
 * Shows a thumbnail for a YouTube video whose URL comes from the fragment arguments, and plays the
 * video when the fragment's root view is tapped. onViewCreated turns the URL into the value used
 * both for the thumbnail and for playback. The three analytics setters supply the page, SKU and
 * label that are sent with the play event. They only need to be called before the first tap.
 */
package app.fragments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.analytics.AppUtils;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import com.calvitra.catalog.analytics.analyticshelper.BaseProductDetailsAnalyticsHelper;

public class VideoFragment extends Fragment {
    private ImageView thumbnail;
    private String videoUrl;
    private String streamUrl;

    private String analyticsPage;
    private String analyticsSku;
    private String analyticsLabel;

    /**
     * Sends the original URL, not the derived value, to analytics, and then hands the derived
     * value to the player.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseProductDetailsAnalyticsHelper.trackVideoPlayed(analyticsPage, videoUrl, analyticsSku, analyticsLabel);
            AppUtils.playYoutubeVideo(getActivity(), streamUrl);
        }
    };

    public static VideoFragment newInstance(String videoKey) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putString("video_url", videoKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        thumbnail = (ImageView) view.findViewById(ResourceIdsPrimary.thumbnail);
        view.setOnClickListener(clickListener);

        videoUrl = getArguments().getString("video_url");
        // This derived value drives both loadThumbnail and playback, so both depend on AppUtils
        // being able to parse the URL.
        streamUrl = AppUtils.getYoutubeVideoId(videoUrl);
        loadThumbnail(streamUrl);
    }

    private void loadThumbnail(String streamUrl) {
        String uri = AppUtils.getYoutubeThumbnailUrl(streamUrl);
        RequestManager loader = Glide.with(getActivity());
        AppUtils.loadImageNoPlaceholder(loader, getActivity().getApplicationContext(), uri, thumbnail);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.view_video, container, false);
    }

    /**
     * The analytics fields are not kept in the arguments, so they are null after the system
     * recreates the fragment unless they are set again.
     */
    public void setAnalyticsLabel(String analyticsLabel) {
        this.analyticsLabel = analyticsLabel;
    }

    public void setAnalyticsSku(String analyticsSku) {
        this.analyticsSku = analyticsSku;
    }

    public void setAnalyticsPage(String analyticsPage) {
        this.analyticsPage = analyticsPage;
    }
}
