/*
 * Shows one product or background image on the look canvas, with a loading indicator, optional
 * title and subtitle, and client and server tag ids for the object it stands for. create builds
 * the view and wires touch, click and long click to a LookCreatorListener, with touch handling off
 * and clicks on. bindProduct, showProductImage, showNextImage and setExtra choose an image and
 * call loadImage. loadImage loads through Glide into a target that sets the loading flag and
 * indicator and computes a fit scale. A callback listener must be set before any load, because
 * loadImage and its target call it.
 */
package com.calvitra.catalog.lookcreator;

import com.bumptech.glide.Glide;

import app.analytics.AppUtils;
import app.callbacks.DeliveryListener;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvitra.catalog.data.search.Product;
import com.calvitra.catalog.data.taxon.LookCreatorImage;
import com.calvitra.catalog.data.taxon.UploadsImage;

public class LookCreatorView extends RelativeLayout {

    private ImageView imageView;

    private String type;

    private String imageObjectTagClientId;
    /**
     * Both server ids start at -999 and keep that value until their setters store another.
     */
    private int imageObjectTagServerId = -999;
    private String variantObjectTagClientId;
    private int variantObjectTagServerId = -999;
    /**
     * Starts at 1 in both constructors and is recomputed for each bitmap that is shown.
     */
    private float defaultImageScale;
    private DeliveryListener callBackListener;
    private TextView subtitleText;
    private TextView titleText;
    private boolean labelsEnabled = false;
    private LookCreatorTouchListener touchHandler;
    private String taxonName;
    private Product product;
    private String taxon;
    private View loadingView;
    private boolean loading = false;
    /**
     * Stays -1 until an image is bound or chosen.
     */
    private int imageId = -1;

    public LookCreatorView(Context context) {
        super(context);
        defaultImageScale = 1;
        initViews(context);
    }

    public LookCreatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultImageScale = 1;
        initViews(context);
    }

    /**
     * Measures against the grandparent of the given view when there is one, and otherwise against
     * its parent. Width is tested first. An image wider than the container is scaled to the
     * container's width, and one that fits across but is taller is scaled to its height. One that
     * fits both ways keeps 1. For example, a 2000 × 1000 bitmap in a 1000 × 1500 container gives
     * 1000 / 2000 = 0.5.
     */
    private void computeDefaultScale(View v, Bitmap bg) {
        final int imageWidth = bg.getWidth();
        final int imageHeight = bg.getHeight();

        final int containerWidth;
        final int containerHeight;
        if (((View) v.getParent()).getParent() != null) {
            containerWidth = ((View) ((View) v.getParent()).getParent()).getWidth();
            containerHeight = ((View) ((View) v.getParent()).getParent()).getHeight();
        } else {
            containerWidth = ((View) v.getParent()).getWidth();
            containerHeight = ((View) v.getParent()).getHeight();
        }

        if (imageWidth > containerWidth) {
            defaultImageScale = (float) containerWidth / (float) imageWidth;
        } else if (imageHeight > containerHeight) {
            defaultImageScale = (float) containerHeight / (float) imageHeight;
        } else {
            defaultImageScale = 1;
        }
    }

    public static LookCreatorView create(Context context, String type, LookCreatorListener listener) {
        LookCreatorView lc = new LookCreatorView(context);
        lc.setup(type, listener, false, true);
        return lc;
    }

    /**
     * The layout is inflated and attached with this view as its root, and the labels start hidden.
     */
    private void initViews(Context context) {
        View v = LayoutInflater.from(context).inflate(LayoutRes.view_look_creator, this, true);

        loadingView = v.findViewById(ResourceIdsPrimary.look_creator_loading);
        imageView = (ImageView) v.findViewById(ResourceIdsPrimary.look_creator_image);
        titleText = (TextView) v.findViewById(ResourceIdsPrimary.look_creator_title);
        subtitleText = (TextView) v.findViewById(ResourceIdsPrimary.look_creator_subtitle);
        setLabelVisibility(false);

        // Focusable, clickable and focusable in touch mode, so the view takes focus and clicks
        // from touch.
        setFocusable(true);
        setClickable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * The touch and click flags go to a new touch listener, which is also installed as this view's
     * touch listener. The same LookCreatorListener receives clicks and long clicks and becomes the
     * callback listener for image loads.
     */
    private void setup(String type, LookCreatorListener listener, boolean isTouchEnabled,
                       boolean isClickEnabled) {
        this.callBackListener = listener;
        touchHandler = new LookCreatorTouchListener(listener);
        this.touchHandler.setTouchEnabled(isTouchEnabled);
        this.touchHandler.setClickEnabled(isClickEnabled);
        this.setOnTouchListener(touchHandler);
        this.setOnClickListener(listener);
        this.setOnLongClickListener(listener);
        // A null or empty type leaves the type and both client ids unset.
        if (!TextUtils.isEmpty(type)) {
            // The nanosecond clock keeps ids distinct, also between views a saved look restores in
            // one pass. Only VARIANT views also get a variant client id.
            String tagPrefix = type.equals("VARIANT") ?
                    "image_tag_id_" : "upload_image_id_";
            tagPrefix += System.nanoTime();
            setType(type);
            setImageObjectTagClientId(tagPrefix);
            if (type.equals("VARIANT")) {
                setVariantObjectTagClientId("variant_tag_id_" + System.nanoTime());
            }
        }
        // The dimension resource is already converted to pixels for the screen density, and it is
        // applied to all four sides.
        int padding = (int) this.getContext().getResources().getDimension(DimenRes.look_creator_image_padding);
        this.imageView.setPadding(padding, padding, padding, padding);

        // The image keeps at least 200 px in each direction.
        this.imageView.setMinimumHeight(200);
        this.imageView.setMinimumWidth(200);
    }

    public float getDefaultImageScale() {
        return defaultImageScale;
    }

    public int getImageId() {
        return imageId;
    }

    public String getImageObjectTagClientId() {
        return imageObjectTagClientId;
    }

    public int getImageObjectTagServerId() {
        return imageObjectTagServerId;
    }

    public Product getProduct() {
        return product;
    }

    public String getTaxon() {
        return taxon;
    }

    public String getTaxonName() {
        return taxonName;
    }

    public String getType() {
        return type;
    }

    public String getVariantObjectTagClientId() {
        return variantObjectTagClientId;
    }

    public int getVariantObjectTagServerId() {
        return variantObjectTagServerId;
    }

    /**
     * True only for a product with two or more look-creator images. A null product or a null image
     * list counts as none.
     */
    public boolean hasMultipleImages(){
        return product != null && product.getLookCreatorImages() != null && product.getLookCreatorImages().size() > 1;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean showNextImage(){
        if(!hasMultipleImages()){
            return false;
        }
        // Steps to the next image and wraps around, so with three images index 2 goes back to 0.
        // imageId is updated before the load, so it names the image being shown.
        imageIndex = (imageIndex + 1) % product.getLookCreatorImages().size();
        imageId = ((LookCreatorImage) product.getLookCreatorImages().get(imageIndex)).getId();
        loadImage(((LookCreatorImage) product.getLookCreatorImages().get(imageIndex)).getUrl());
        return true;
    }

    /**
     * Position of the shown image in the product's look-creator images. It is meaningful only
     * while the product has such images.
     */
    private int imageIndex;
    /**
     * Picks the look-creator image whose id equals imageId, and falls back to the first when none
     * matches. The given id is stored as given even then. A product without look-creator images is
     * stored, but nothing is loaded.
     */
    public void bindProduct(Product product, int imageId) {
        this.product = product;
        this.imageId = imageId;
        String url = null;
        if(product.getLookCreatorImages() != null && product.getLookCreatorImages().size() > 0) {
            imageIndex = 0;
            for (int j = 0; j < product.getLookCreatorImages().size(); j++) {
                if (((LookCreatorImage) product.getLookCreatorImages().get(j)).getId() == imageId) {
                    imageIndex = j;
                    break;
                }
            }
            url = ((LookCreatorImage) product.getLookCreatorImages().get(imageIndex)).getUrl();
        }
        if(!TextUtils.isEmpty(url)) {
            loadImage(url);
        }
    }

    /**
     * Always selects the first look-creator image and its id. A non-null drawable is shown
     * directly and no download starts. Otherwise the first image's URL is loaded.
     */
    public void showProductImage(Product product, Drawable drawable) {
        this.product = product;
        String url = null;
        if(product.getLookCreatorImages() != null && product.getLookCreatorImages().size() > 0) {
            imageIndex = 0;
            imageId = ((LookCreatorImage) product.getLookCreatorImages().get(imageIndex)).getId();
            url = ((LookCreatorImage) product.getLookCreatorImages().get(imageIndex)).getUrl();
        }

        if(drawable != null){
            this.showDrawable(drawable);
        } else {
            if(!TextUtils.isEmpty(url)) {
                loadImage(url);
            }
        }
    }

    /**
     * Shows the drawable at once and hides the indicator. The loading flag and the default scale
     * are not changed.
     */
    public void showDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
        loadingView.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the touch listener reports that it handles touches, this view takes events away
        // from its children, so they are dispatched to this view and its touch listener.
        return touchHandler != null && touchHandler.isTouchHandled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes the event only under the same condition, and otherwise leaves it to the parent.
        return touchHandler != null && touchHandler.isTouchHandled();
    }

    /**
     * Glide calls onLoadStarted first and then either onResourceReady or onLoadFailed. The loading
     * flag is true from the start until a bitmap is shown or the load fails.
     */
    public void loadImage(final String url) {
        SimpleTarget viewTarget = new SimpleTarget() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);

                // On failure the indicator is hidden and the callback listener's onError receives
                // the URL.
                loading = false;
                Toast.makeText(LookCreatorView.this.getContext(), StringRes.image_load_error, Toast.LENGTH_SHORT).show();
                loadingView.setVisibility(GONE);
                callBackListener.onError(url);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);

                loadingView.setVisibility(VISIBLE);
                loading = true;
            }

            @Override
            public void onResourceReady(Object resource, GlideAnimation transition) {
                onBitmapReady((Bitmap) resource, transition);
            }

            public void onBitmapReady(Bitmap bg, GlideAnimation transition) {
                // A null bitmap is ignored, and loading keeps its current value.
                if (bg == null) {
                    return;
                }
                // An image from memory can come before the canvas is laid out. It waits, still
                // loading, for the first layout, so the scale below sees the canvas's real size.
                if (getParent() != null && !((View) getParent()).isLaidOut()) {
                    loading = true;
                    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself first, so the stored bitmap and
                            // transition are replayed only once after layout.
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            onBitmapReady(bg, transition);
                        }
                    });
                    return;
                }
                loading = false;
                // The scale is stored for getDefaultImageScale. The image view itself is not
                // scaled here.
                computeDefaultScale(LookCreatorView.this.imageView, bg);
                LookCreatorView.this.imageView.setImageBitmap(bg);

                loadingView.setVisibility(GONE);
                callBackListener.onError(url);
            }
        };

        AppUtils.loadImageInto(Glide.with(getContext()), getContext(), url, DrawableIds.image_loading_placeholder, viewTarget);
        // The target and its URL are handed to the callback listener right after the request is
        // issued.
        callBackListener.onSuccess(url, viewTarget);
    }

    @Override
    public void setTranslationX(float x) {
        // The loading indicator gets the same translation as this view.
        super.setTranslationX(x);
        loadingView.setTranslationX(x);
    }

    @Override
    public void setTranslationY(float y) {
        super.setTranslationY(y);
        loadingView.setTranslationY(y);
    }

    public void setLabelVisibility(boolean isVisible) {
        // Labels show only when the argument is true and labelsEnabled is true. labelsEnabled
        // starts as false.
        if (!isVisible || !labelsEnabled) {
            titleText.setVisibility(GONE);
            subtitleText.setVisibility(GONE);
        } else {
            titleText.setVisibility(VISIBLE);
            subtitleText.setVisibility(VISIBLE);
        }
    }

    public void setCallBackListener(DeliveryListener listener) {
        callBackListener = listener;
    }

    public void setExtra(UploadsImage extra) {
        // Starts loading the upload's image and then records the upload's id as imageId.
        loadImage(extra.getImageUrl());
        imageId = extra.getId();
    }

    public void setImageAlpha(int alpha) {
        imageView.setImageAlpha(alpha);
    }

    public void setImageObjectTagClientId(String imageObjectTagClientId) {
        this.imageObjectTagClientId = imageObjectTagClientId;
    }

    public void setImageObjectTagServerId(int imageObjectTagServerId) {
        this.imageObjectTagServerId = imageObjectTagServerId;
    }

    public void setTaxonId(String taxon) {
        this.taxon = taxon;
    }

    public void setTaxonName(String name) {
        this.taxonName = name;
    }

    public void setTouchEnabled(boolean isTouchable) {
        // Needs setup to have run first, because touchHandler is null until then.
        touchHandler.setTouchEnabled(isTouchable);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVariantObjectTagClientId(String variantObjectTagClientId) {
        this.variantObjectTagClientId = variantObjectTagClientId;
    }

    public void setVariantObjectTagServerId(int variantObjectTagServerId) {
        this.variantObjectTagServerId = variantObjectTagServerId;
    }
}
