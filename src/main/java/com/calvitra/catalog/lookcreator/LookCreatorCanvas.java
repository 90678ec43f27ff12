/*
 * Holds the look being built: LookCreatorView children placed on a RelativeLayout, with a
 * background image loaded through Glide. addExtras and addVariants turn saved tags into children.
 * They wait for the first global layout after each child has finished loading, then place it by
 * converting stored canvas units to pixels with the CanvasScaler's scale. collectObjectTags goes
 * the other way, turning each child's window position, scale and rotation back into unscaled
 * coordinates through coordinateOf and rotatedBounds. initialize must run before any of these,
 * because it creates the scaler and sets the listener they use.
 */
package com.calvitra.catalog.lookcreator;

import com.bumptech.glide.Glide;

import app.res.DimenRes;
import app.res.DrawableIds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.analytics.AppUtils;
import app.quabetec.CanvasScaler;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

import com.calvitra.catalog.api2.model.Inspiration;
import com.calvitra.catalog.data.search.Product;
import com.calvitra.catalog.data.taxon.UploadsImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LookCreatorCanvas extends RelativeLayout {

    /**
     * True only between onAttachedToWindow and onDetachedFromWindow; the background target checks
     * it so that a bitmap arriving after detach is dropped.
     */
    private boolean attached;

    /**
     * Set by initialize and handed to every child view created here; the touch handler and the
     * background callbacks also call it, so initialize must have run first.
     */
    private LookCreatorListener listener;

    /**
     * Child chosen through setCurrentView; while it is null the current-item getters return -1,
     * null or an empty string.
     */
    private LookCreatorView currentView;
    /**
     * Null until initialize; every conversion between stored coordinates and on-screen pixels
     * multiplies or divides by its scale.
     */
    private CanvasScaler scaler;

    // Out-of-range angles yield {0, 0}
    private int[] rotatedBounds(int[] coordinate, int width, int height, float angle) {
        // Takes the window position of a rotated view's original top-left corner plus its
        // unrotated size, and returns the centre of the rotated box. Each branch reduces the angle
        // to 0..90 degrees within its quadrant, after which maxW holds the box's vertical span and
        // maxH its horizontal span. Example at 0 degrees: corner (10, 20), width 100, height 40
        // gives maxW 40 and maxH 100, so the result is (10 + 100 - 50, 20 + 20) = (60, 40), the
        // centre.
        int[] actual = new int[2];
        if ( angle >= 0f && angle <= 90f){
            double radians = Math.toRadians(angle);
            double maxW = width * Math.sin(radians) + height * Math.cos(radians);
            double maxH = width * Math.cos(radians) + height * Math.sin(radians);
            actual[0] = (int)(coordinate[0] + width * Math.cos(radians) - maxH / 2.0);
            actual[1] = (int)(coordinate[1] + maxW / 2.0);
        }
        else if (angle < 0f && angle >= -90f){
            double radians = Math.toRadians(Math.abs(angle));
            double maxW = width * Math.sin(radians) + height * Math.cos(radians);
            double maxH = width * Math.cos(radians) + height * Math.sin(radians);
            actual[0] = (int)(coordinate[0] + maxH / 2.0);
            actual[1] = (int)(coordinate[1] - width * Math.sin(radians) + maxW / 2.0);
        }
        else if (angle > 90f && angle <= 180f){
            double radians = Math.toRadians(angle - 90f);
            double maxW = width * Math.sin(radians) + height * Math.cos(radians);
            double maxH = width * Math.cos(radians) + height * Math.sin(radians);
            actual[0] = (int)(coordinate[0] - maxW / 2.0);
            actual[1] = (int)(coordinate[1] + width * Math.cos(radians) - maxH / 2.0);
        }
        else if (angle < -90f && angle >= -180f){
            double radians = Math.toRadians(Math.abs(angle + 90f));
            double maxW = width * Math.sin(radians) + height * Math.cos(radians);
            double maxH = width * Math.cos(radians) + height * Math.sin(radians);
            actual[0] = (int)(coordinate[0] + height * Math.cos(radians) - maxW / 2.0);
            actual[1] = (int)(coordinate[1] - maxH / 2.0);
        }
        return actual;
    }

    /**
     * Turns a child back into a stored coordinate: its centre and scale in unscaled canvas units,
     * its rotation in degrees, and Z as its draw-order index. It reads the scaler and on-screen
     * positions, so it needs initialize and a finished layout.
     */
    private Inspiration.Coordinate coordinateOf(LookCreatorView view) {
        Inspiration.Coordinate coordinate = new Inspiration.Coordinate();
        int[] canvasLocation = new int[2];
        getLocationInWindow(canvasLocation);
        int canvasTop = canvasLocation[1];
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // getLocationInWindow is window-relative, so the canvas left and top in the window are taken away first.
        location[1] = location[1] - canvasTop;
        // Dividing by the scaler's scale turns screen pixels into the unscaled units that
        // addExtras and addVariants later multiply back by the same scale.
        location[0] = (int) ((float) (location[0] - canvasLocation[0]) / scaler.getScale());
        location[1] = (int) ((float) location[1] / scaler.getScale());
        // This is the same value stored as S below, and the loaders invert it with S /
        // defaultImageScale * scale. Example: scaleX 2, default image scale 0.5 and canvas scale
        // 1.5 give S ≈ 0.667, and 0.667 / 0.5 * 1.5 gives back 2.
        float finalScale = view.getScaleX() * view.getDefaultImageScale() / scaler.getScale();
        int scaledWidth = (int) (view.getWidth() * finalScale);
        int scaledHeight = (int) (view.getHeight() * finalScale);
        float rotation = view.getRotation();
        // getLocationInWindow reports where the rotated top-left corner lands, so rotatedBounds is
        // needed to turn it into the centre, which is how the loaders read X and Y.
        int[] actualCoordinates = rotatedBounds(location, scaledWidth, scaledHeight, rotation);
        scaler.getScale();
        int x = actualCoordinates[0];
        int y = actualCoordinates[1];
        coordinate.setX(x);
        coordinate.setY(y);
        coordinate.setS(view.getScaleX() * view.getDefaultImageScale() / scaler.getScale());
        coordinate.setRz(view.getRotation());
        // Z is the child's index, i.e. its drawing order; if view is not a child of this canvas,
        // setZ is never called.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).equals(view)) {
                coordinate.setZ(i);
                break;
            }
        }
        return coordinate;
    }

    /**
     * Builds a child of the given type, adds it and centres it with CENTER_IN_PARENT. The layout
     * params are fetched after addView, which supplies default ones when the view has none.
     * Product and extra are each applied only when non-null.
     */
    public LookCreatorView addLookView(final Product product, Drawable variantDrawable,
                                       final String taxon, final UploadsImage extra,
                                       final String type) {

        LookCreatorView view = LookCreatorView.create(getContext(), type, listener);
        addView(view);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        view.setTaxonId(taxon);

        if (product != null) {
            view.showProductImage(product, variantDrawable);
        }

        if (extra != null) {
            view.setExtra(extra);
        }

        return view;
    }

    /**
     * Rebuilds one EXTRA child per tag. images is read at the same index, so it must hold at least
     * as many entries as tags.
     */
    public void addExtras(final List<Inspiration.ObjectTag> tags, List<UploadsImage> images) {
        for (int i = 0; i < tags.size(); i++) {
            final LookCreatorView view = LookCreatorView.create(getContext(), "EXTRA", listener);
            final int index = i;
            // set coordinates on new view
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Width and height only mean something once the image has loaded, so earlier
                    // layout passes return early and the listener stays registered.
                    if (view.isLoading()) {
                        return;
                    }
                    Inspiration.Coordinate coordinate = tags.get(index).getCoordinates().get(0);
                    int actualX = coordinate.getX();
                    int actualY = coordinate.getY();
                    // Stored X and Y are the centre in unscaled units, so they are scaled to
                    // pixels and half the view's current scaled size is subtracted. Example: X
                    // 200, scale 1.5, width 100 and scaleX 1 give 300 - 50 = 250.
                    int finalX = Math.round(actualX * scaler.getScale() - view.getWidth() * view.getScaleX() / 2);
                    int finalY = Math.round(actualY * scaler.getScale() - view.getHeight() * view.getScaleY() / 2);
                    view.setX(finalX);
                    view.setY(finalY);
                    view.setScaleX(coordinate.getS() / view.getDefaultImageScale() * scaler.getScale());
                    view.setScaleY(coordinate.getS() / view.getDefaultImageScale() * scaler.getScale());
                    view.setRotation(coordinate.getRz());
                    // Removing the listener makes this placement run only once, so later layout
                    // passes do not move the view again.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            int z = tags.get(i).getCoordinates().get(0).getZ();
            // The saved Z is capped to the current child count. An index equal to the child count
            // appends on top.
            addView(view, Math.min(z, getChildCount()));
            view.setImageObjectTagServerId(tags.get(i).getTagId());
            view.setExtra(images.get(i));
        }
    }

    /**
     * Returns -1 when there is no current view or when it has no product.
     */
    public int getCurrentProductId() {
        if (currentView == null || currentView.getProduct() == null) {
            return -1;
        }
        return currentView.getProduct().getId();
    }

    public String getCurrentTaxon() {
        if (currentView == null) {
            return null;
        }
        return currentView.getTaxon();
    }

    public String getCurrentTaxonName() {
        if (currentView == null) {
            return "";
        }
        return currentView.getTaxonName();
    }

    public LookCreatorView getCurrentView() {
        return currentView;
    }

    /**
     * Sums the discounted price of every child whose type is not EXTRA, so each child must be a
     * LookCreatorView with a product. The compound += narrows to int at each step, so 10 + 9.99
     * leaves 19.
     */
    public int getTotalDiscountedPrice() {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            LookCreatorView view = (LookCreatorView) getChildAt(i);
            if (!view.getType().equals("EXTRA")) {
                double price = view.getProduct().getDiscountedPrice();
                total += price;
            }
        }
        return total;
    }

    /**
     * Must run once the canvas has layout params, because it sets the canvas height to the
     * scaler's height. The touch listener reports every ACTION_DOWN to onRefresh and returns
     * false, so the event still goes on to normal handling.
     */
    public void initialize(LookCreatorListener listener) {
        this.listener = listener;
        scaler = CanvasScaler.create(getContext(),
                (int) getContext()
                .getResources()
                .getDimension(DimenRes.lookCreatorCanvas));
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = scaler.height;
        setLayoutParams(layoutParams);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    LookCreatorCanvas.this.listener.onRefresh();
                }
                return false;
            }
        });
    }

    /**
     * Two-argument constructor used for XML inflation; initialize still has to be called
     * afterwards.
     */
    public LookCreatorCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Walks the children in order and stops at the first one whose image client id, or else whose
     * non-empty variant client id, equals clientId; with no match every child is left unchanged.
     * Each child's image client id must be non-null, because equals is called on it.
     */
    public void setServerIdForClientId(String clientId, int serverId) {
        for (int i = 0; i < getChildCount(); i++) {
            LookCreatorView child = (LookCreatorView) getChildAt(i);
            if (child.getImageObjectTagClientId().equals(clientId)) {
                child.setImageObjectTagServerId(serverId);
                return;
            }
            if (!TextUtils.isEmpty(child.getVariantObjectTagClientId())) {
                if (child.getVariantObjectTagClientId().equals(clientId)) {
                    child.setVariantObjectTagServerId(serverId);
                    return;
                }
            }
        }
    }

    /**
     * Creates a VARIANT child for every product whose id matches a product tag's entity id. The
     * tag's Z picks the parent image tag from imageTagsByZ, and the child takes that tag's
     * position, scale and rotation. A product tag with no matching product creates nothing, and
     * duplicate product ids create one child each.
     */
    public void addVariants(List<Inspiration.ObjectTag> productTags,
                            final HashMap<Integer, Inspiration.ObjectTag> imageTagsByZ,
                            List<Product> products) {
        // bind each variant
        for (int i = 0; i < productTags.size(); i++) {
            final Inspiration.ObjectTag parentTag = imageTagsByZ.get(
                    productTags.get(i).getCoordinates().get(0).getZ()
            );
            final int productId = productTags.get(i).getEntityId();
            for (int j = 0; j < products.size(); j++) {
                if (products.get(j).getId() == productId) {
                    final Inspiration.Coordinate coordinate = parentTag.getCoordinates().get(0);
                    final LookCreatorView view = LookCreatorView.create(getContext(),
                            "VARIANT", listener);
                    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Same one-time placement after loading as in addExtras, except that
                            // these children are added on top rather than at the saved Z.
                            if (view.isLoading()) {
                                return;
                            }
                            int actualX = parentTag.getCoordinates().get(0).getX();
                            int actualY = parentTag.getCoordinates().get(0).getY();
                            int finalX = Math.round(actualX * scaler.getScale() - view.getWidth() * view.getScaleX() / 2);
                            int finalY = Math.round(actualY * scaler.getScale() - view.getHeight() * view.getScaleY() / 2);
                            view.setX(finalX);
                            view.setY(finalY);
                            view.setScaleX(coordinate.getS() / view.getDefaultImageScale() * scaler.getScale());
                            view.setScaleY(coordinate.getS() / view.getDefaultImageScale() * scaler.getScale());
                            view.setRotation(coordinate.getRz());
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                    addView(view);
                    view.setImageObjectTagServerId(parentTag.getTagId());
                    view.setVariantObjectTagServerId(productTags.get(i).getTagId());
                    view.bindProduct(products.get(j), parentTag.getEntityId());
                }
            }
        }
    }

    /**
     * Shows placeHolder at once when one is given, then loads backgroundUrl through Glide. The
     * target is handed to the listener through registerBackgroundTarget, and onTitleChanged fires
     * on success and on failure alike.
     */
    public void applyBackground(final String backgroundUrl, final Drawable placeHolder) {
        if (placeHolder != null) {
            setBackgroundDrawable(placeHolder);
        }
        final SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                // A bitmap that arrives after the canvas has left the window is dropped, and the
                // title is not updated either.
                if (!attached) {
                    return;
                }
                LookCreatorCanvas.this.setBackgroundDrawable(new BitmapDrawable(bitmap));
                listener.onTitleChanged(backgroundUrl);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Exception exception, Drawable errorDrawable) {
                super.onLoadFailed(exception, errorDrawable);
                Toast.makeText(getContext(), "Failed to load background.", Toast.LENGTH_SHORT).show();
                listener.onTitleChanged(backgroundUrl);
            }
        };
        AppUtils.loadImageInto(Glide.with(getContext()), getContext(), backgroundUrl,
                DrawableIds.backgroundPlaceholder, target);
        this.listener.registerBackgroundTarget(backgroundUrl, target);
    }

    /**
     * Replaces the inspiration's tag list with tags built from the current children, in child
     * order. A VARIANT child yields an Image tag and a Variant tag with the same coordinate, an
     * EXTRA child yields one Upload tag, and any other child yields none.
     */
    public void collectObjectTags(Inspiration inspiration) {
        List<Inspiration.ObjectTag> allTags = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof LookCreatorView) {
                LookCreatorView child = (LookCreatorView) getChildAt(i);
                if (child.getType().equals("VARIANT")) {
                    Inspiration.ObjectTag imageTag = new Inspiration.ObjectTag();
                    imageTag
                            .setTagType("Point")
                            .setTempTagId(child.getImageObjectTagClientId())
                            .setEntityType("Image")
                            .setEntityId(child.getImageId())
                            .setTagId(child.getImageObjectTagServerId())
                            .addCoordinate(coordinateOf(child));
                    allTags.add(imageTag);
                    Inspiration.ObjectTag variantTag = new Inspiration.ObjectTag();
                    variantTag
                            .setTagType("Point")
                            .setTempTagId(child.getVariantObjectTagClientId())
                            .setEntityType("Variant")
                            .setEntityId(child.getProduct().getId())
                            .setTagId(child.getVariantObjectTagServerId())
                            .addCoordinate(coordinateOf(child));
                    allTags.add(variantTag);
                } else if (child.getType().equals("EXTRA")) {
                    Inspiration.ObjectTag imageTag = new Inspiration.ObjectTag();
                    imageTag
                            .setTagType("Point")
                            .setTempTagId(child.getImageObjectTagClientId())
                            .setEntityType("Upload")
                            .setEntityId(child.getImageId())
                            .setTagId(child.getImageObjectTagServerId())
                            .addCoordinate(coordinateOf(child));
                    allTags.add(imageTag);
                }
            }
        }
        inspiration.setObjectTags(allTags);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    /**
     * Returns early when the view is already the current one. Otherwise the view must be non-null;
     * the new view's label and touch are enabled, and the previous view is left as it was.
     */
    public void setCurrentView(LookCreatorView view) {
        if (view == this.currentView) {
            return;
        }
        this.currentView = view;
        currentView.setLabelVisibility(true);
        currentView.setTouchEnabled(true);
    }
}
