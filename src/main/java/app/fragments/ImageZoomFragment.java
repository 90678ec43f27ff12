/*
 * Shows a product's images in a zoom gallery that switches between a portrait layout (a pager plus
 * a horizontal thumbnail strip) and a landscape layout (a pager with a toggleable indicator and a
 * button back to portrait). The fragment builds its own FrameLayout root and refills it on every
 * configuration change. The selected index lives in both currentPosition and zoomData, so it
 * carries across each rebuild. Pager swipes, thumbnail taps and delayed requests from the host all
 * go through selectImage and showImageAt, which keep those two values in step. One-time hint
 * animations, a thumbnail scroll nudge and a rotate-icon wiggle, are enabled from preferences in
 * onCreate and run on a Handler whose pending posts are cleared in onDestroyView.
 */
package app.fragments;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvitra.catalog.analytics.analyticshelper.BaseProductDetailsAnalyticsHelper;
import com.calvitra.catalog.data.ProductImageZoomData;
import com.calvitra.catalog.data.taxon.Image;
import com.calvitra.catalog.views.FontedTextView;
import com.calvitra.catalog.views.PagerWrapper;
import com.calvitra.catalog.views.PagerWrapperLandscape;

import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.callbacks.ImageActionListener;
import app.callbacks.ImageListener;
import app.catalog.ui.ProductImageAdapter;
import app.catalog.ui.ProductImagePagerAdapter;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

public class ImageZoomFragment extends Fragment
        implements ProductImageAdapter.ProductImageListener, ViewPager.OnPageChangeListener, ImageActionListener {

    /**
     * The delayed tasks in unlockOrientation and scheduleImageSelection look this fragment up by
     * this tag, so it is expected to be added under it.
     */
    public static final String TAG = "j4.I";

    /**
     * Attached to the rotate icon in portrait. It logs the current image for analytics and asks
     * the host, if one is attached, to switch to landscape.
     */
    private View.OnClickListener landscapeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BaseProductDetailsAnalyticsHelper.trackToLandscape("PRODUCT IMAGE ZOOM GALLERY",
                    imageType,
                    currentPosition,
                    zoomData.getSku(),
                    pageType);
            if (zoomListener != null) {
                zoomListener.onLandscapeRequested();
            }
        }
    };

    private PagerWrapper portraitPager;
    private PagerWrapperLandscape landscapePager;
    private RecyclerView thumbnailList;
    private FontedTextView portraitButton;

    /**
     * True while the thumbnail scroll hint is due. While it is set, smooth scrolls are slowed and
     * the rotate hint is pushed later. It is cleared when the scroll hint ends.
     */
    private boolean autoZoomPending;
    private boolean rotateHintPending;
    /**
     * Index of the image on screen, kept equal to zoomData's selected position.
     */
    private int currentPosition;

    /**
     * Runs the hint animations and scheduled selections. timeoutHandler runs only the orientation
     * unlock.
     */
    private Handler uiHandler;
    private Handler timeoutHandler;

    private String imageType;
    private String pageType;

    private ProductImageAdapter thumbnailAdapter;
    private ProductImagePagerAdapter pagerAdapter;
    private ProductImageZoomData zoomData;
    private ImageListener zoomListener;
    private FontedTextView rotateIcon;

    /**
     * Scrolls the thumbnails three items past the current one at 300 ms and back at 1000 ms.
     * onCreate enables this only when at least three images follow the selection, so
     * currentPosition + 3 is a valid index. For example, with 8 images and selection 2 (2 < 5), it
     * nudges to 5 and returns to 2.
     */
    private void playScrollHint() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;

                thumbnailList.smoothScrollToPosition(currentPosition + 3);
            }
        }, 300);

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    thumbnailList.smoothScrollToPosition(currentPosition);
                }
                // The flag is cleared and the counter bumped even if the fragment is detached, so
                // the hint is counted and normal scroll speed returns.
                autoZoomPending = false;
                AppPreferences.getInstance(getContext())
                        .incrementSlideshowZoomCount();
            }
        }, 1000);
    }

    /**
     * Does nothing unless the icon is visible. When the scroll hint also runs, the tilt starts at
     * 1800 ms, after that hint's 1000 ms return; otherwise it starts at 300 ms. Either way it
     * rotates back 500 ms later.
     */
    private void playRotateHint() {
        if (rotateIcon.getVisibility() != View.VISIBLE) return;

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;

                rotateIcon.animate()
                        .rotation(-90)
                        .start();
            }
        }, autoZoomPending ? 1800 : 300);

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    rotateIcon.animate()
                            .rotation(0)
                            .start();
                }
                rotateHintPending = false;
                AppPreferences.getInstance(getContext())
                        .incrementTiltIconCount();
            }
        }, autoZoomPending ? 2300 : 800);
    }

    /**
     * A horizontal layout manager whose smooth scrolls take 150 ms per inch during the hint and 25
     * ms otherwise, divided by screen dpi. At 480 dpi that gives about 0.31 ms per pixel against
     * 0.05, so the hint scroll is six times slower.
     */
    private LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView,
                                               RecyclerView.State state,
                                               int position) {
                LinearSmoothScroller scroller = new LinearSmoothScroller(ImageZoomFragment.this.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        float millisecondsPerInch = autoZoomPending ? 150 : 25;
                        return millisecondsPerInch / displayMetrics.densityDpi;
                    }
                };
                scroller.setTargetPosition(position);
                startSmoothScroll(scroller);
            }
        };
    }

    /**
     * data, image_type and page_type are read back in onCreate.
     */
    public static ImageZoomFragment newInstance(ProductImageZoomData data,
                                                boolean isLandscapeAllowed,
                                                String imageType,
                                                String pageType) {
        ImageZoomFragment fragment = new ImageZoomFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        bundle.putBoolean("is_landscape_allowed", isLandscapeAllowed);
        bundle.putString("image_type", imageType);
        bundle.putString("page_type", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * In portrait it also highlights the thumbnail and scrolls the strip to it. Landscape has no
     * thumbnail strip to update.
     */
    private void selectImage(int position) {
        zoomData.setSelectedImagePosition(position);
        currentPosition = position;

        if (AppUtils.isPortrait(getResources().getConfiguration())) {
            thumbnailAdapter.setSelectedPosition(position);
            thumbnailAdapter.notifyDataSetChanged();
            thumbnailList.smoothScrollToPosition(position);
        }
    }

    /**
     * Shows currentPosition, the index kept from the previous layout. The portrait button logs
     * analytics and hands the current index to the host through onPositionChanged.
     */
    private void bindLandscapeViews(View v) {
        landscapePager = (PagerWrapperLandscape) v.findViewById(ResourceIdsPrimary.imageEnlarge);
        portraitButton = (FontedTextView) v.findViewById(ResourceIdsPrimary.btn_portrait);
        landscapePager.setAdapter(pagerAdapter);
        landscapePager.setPageListener(this);
        showImageAt(currentPosition);
        portraitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseProductDetailsAnalyticsHelper.trackToPortrait("PRODUCT IMAGE ZOOM GALLERY",
                        imageType,
                        currentPosition,
                        zoomData.getSku(),
                        pageType);
                if (zoomListener != null) {
                    zoomListener.onPositionChanged(currentPosition);
                }
            }
        });
    }

    /**
     * The hints start only after the thumbnail list and rotate icon are bound, because both are
     * used by them. They run again on each rebuild into portrait while their flags are still set.
     */
    private void bindPortraitViews(View v) {
        thumbnailList = (RecyclerView) v.findViewById(ResourceIdsPrimary.listGallery);
        rotateIcon = (FontedTextView) v.findViewById(ResourceIdsPrimary.img_rotate);
        portraitPager = (PagerWrapper) v.findViewById(ResourceIdsPrimary.viewpager);
        thumbnailAdapter = new ProductImageAdapter(Glide.with(getActivity()),
                getActivity(),
                zoomData.getImageList(),
                this);
        thumbnailList.setHasFixedSize(true);
        thumbnailList.setLayoutManager(createLayoutManager());
        thumbnailList.setAdapter(thumbnailAdapter);
        portraitPager.setAdapter(pagerAdapter);
        portraitPager.setPageListener(this);
        showImageAt(zoomData.getSelectedImagePosition());
        portraitPager.hideIndicator();
        rotateIcon.setOnClickListener(landscapeClickListener);

        if (autoZoomPending) {
            playScrollHint();
        }

        if (rotateHintPending) {
            playRotateHint();
        }
    }

    /**
     * Drops the previous orientation's views before inflating into the same root. Because a root
     * is passed, inflate attaches the layout and returns the root, and the bind methods search it.
     * A fresh pager adapter reports image clicks and loads back to this fragment.
     */
    private void inflateContent(LayoutInflater inflater, ViewGroup v) {
        v.removeAllViewsInLayout();
        View zoomedView = inflater.inflate(LayoutRes.fragment_product_image_enlarge, v);
        pagerAdapter = new ProductImagePagerAdapter(Glide.with(getActivity()),
                getActivity(),
                zoomData.getImageList());
        pagerAdapter.setListener(this);
        if (AppUtils.isPortrait(getResources().getConfiguration())) {
            bindPortraitViews(zoomedView);
        } else {
            bindLandscapeViews(zoomedView);
        }
    }

    /**
     * Ignores indexes outside 0..size-1. With 5 images, 5 is rejected, and an empty list rejects
     * every index. In landscape only the pager moves, so currentPosition changes here only in
     * portrait.
     */
    private void showImageAt(int position) {
        if (position < 0 || position > zoomData.getImageList().size() - 1) return;

        if (AppUtils.isPortrait(getResources().getConfiguration())) {
            portraitPager.setViewPagerState(position);
            selectImage(position);
        } else {
            landscapePager.setViewPagerState(position);
        }
    }

    /**
     * Shows or hides the landscape indicator and the portrait button together, based on whether
     * the panel is currently hidden.
     */
    private void toggleZoom() {
        if (landscapePager.isPanelHidden()) {
            landscapePager.showIndicator();
            portraitButton.setVisibility(View.VISIBLE);
        } else {
            landscapePager.hideIndicator();
            portraitButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int status) {

    }

    /**
     * A thumbnail tap moves the pager, and that move reselects the thumbnail.
     */
    @Override
    public void onItemClick(int position) {
        showImageAt(position);
    }

    /**
     * Pager swipes feed the shared selection state.
     */
    @Override
    public void onPageSelected(int position) {
        selectImage(position);
    }

    /**
     * In portrait, image taps have no effect.
     */
    @Override
    public void onImageClicked() {
        if (AppUtils.isLandscape(getResources().getConfiguration())) {
            toggleZoom();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * After 3 s, if the fragment is still attached and visible, it resets the requested
     * orientation to unspecified so the device can choose again.
     */
    public void unlockOrientation() {
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;

                ImageZoomFragment zoomFragment = (ImageZoomFragment) getFragmentManager()
                        .findFragmentByTag(TAG);
                if (!zoomFragment.isVisible()) return;

                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }, 3000);
    }

    /**
     * Passes loaded image details to the host, if one is attached.
     */
    @Override
    public void onImageReady(Image image) {
        if (zoomListener != null) {
            zoomListener.onImageLoaded(image);
        }
    }

    /**
     * Starts the orientation unlock timer, then applies the index 500 ms later if the fragment is
     * still attached and visible. Both state fields are set first because showImageAt does not
     * update them in landscape.
     */
    public void scheduleImageSelection(final int position) {
        unlockOrientation();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;

                ImageZoomFragment zoomFragment = (ImageZoomFragment) getFragmentManager()
                        .findFragmentByTag(TAG);
                if (!zoomFragment.isVisible()) return;

                currentPosition = position;
                zoomData.setSelectedImagePosition(position);
                showImageAt(position);
            }
        }, 500);
    }

    /**
     * Only a host implementing ImageListener is kept; otherwise every host callback is skipped.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof ImageListener) {
            zoomListener = (ImageListener) context;
        }
    }

    /**
     * Rebuilds the layout for the new orientation inside the existing root view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        inflateContent(LayoutInflater.from(getActivity()), (ViewGroup) getView());
    }

    /**
     * The scroll hint needs both the preference and more than three images after the selection.
     * With 6 images, selection 2 qualifies (2 < 3) and selection 3 does not. Both handlers are
     * created on the calling thread's looper.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            zoomData = getArguments().getParcelable("data");
            imageType = getArguments().getString("image_type");
            pageType = getArguments().getString("page_type");
            autoZoomPending = AppPreferences.getInstance(getContext())
                    .canShowSlideshowZoomAnimation()
                    && zoomData.getSelectedImagePosition() < zoomData.getImageList().size() - 3;
            rotateHintPending = AppPreferences.getInstance(getContext())
                    .canShowTiltIconAnimation();
        }

        uiHandler = new Handler();
        timeoutHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout v = new FrameLayout(getActivity());
        inflateContent(inflater, v);
        return v;
    }

    /**
     * Drops every pending hint, selection and unlock task so none of them runs against discarded
     * views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        zoomListener = null;
    }

    /**
     * All view setup happens in onCreateView through inflateContent.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
