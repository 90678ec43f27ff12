/*
 * Replaces ImageView's own drawing with a matrix built in each onDraw from the current view size,
 * padding and drawable size. Size changes, setFitHeight and setImageDrawable only invalidate, so
 * the next onDraw recomputes the scale; when the view has no size yet, setImageDrawable posts the
 * invalidate to run later.
 */
package com.calvitra.catalog.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Draws its drawable centered in the view. With fit height set, the image is scaled to the available
 * height; otherwise it is scaled to 40% of the largest scale at which it fits completely.
 */
public class SplashBannerImageView extends AppCompatImageView {

    /**
     * Reused across draws and reset each time, so no matrix is allocated per frame.
     */
    private final Matrix imageMatrix;
    private boolean fitHeight;

    public SplashBannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageMatrix = new Matrix();
        fitHeight = false;
        // MATRIX scale type keeps ImageView from fitting the drawable itself; it only matters on
        // the fallback paths, where super.onDraw runs.
        configureScaleType();
    }

    /**
     * For a bitmap the raw pixel height is used instead of the density-scaled intrinsic height;
     * other drawables, or a bitmap drawable with no bitmap, fall back to getIntrinsicHeight.
     */
    private int drawableHeight(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            if (bitmap != null) {
                return bitmap.getHeight();
            }
        }
        return drawable.getIntrinsicHeight();
    }

    private int drawableWidth(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            if (bitmap != null) {
                return bitmap.getWidth();
            }
        }
        return drawable.getIntrinsicWidth();
    }

    private void configureScaleType() {
        setScaleType(ScaleType.MATRIX);
    }

    private void refreshDisplay() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = this.getDrawable();
        if (drawable == null) {
            super.onDraw(canvas);
            return;
        }

        int targetViewAvailableWidth = getWidth() - (getPaddingLeft() + getPaddingRight());
        int targetViewAvailableHeight = getHeight() - (getPaddingTop() + getPaddingBottom());

        int sourceImageWidth = this.drawableWidth(drawable);
        int sourceImageHeight = this.drawableHeight(drawable);

        // Drawables without an intrinsic size, such as those reporting -1, and views not yet
        // measured are left to the default ImageView drawing.
        if (targetViewAvailableWidth <= 0 || targetViewAvailableHeight <= 0 || (sourceImageWidth <= 0) || (sourceImageHeight <= 0)) {
            super.onDraw(canvas);
            return;
        }

        // Bounds at source size, so the matrix scale alone decides the drawn size.
        drawable.setBounds(0, 0, sourceImageWidth, sourceImageHeight);

        float scaleRatio;
        if (this.fitHeight) {
            scaleRatio = (float) targetViewAvailableHeight / (float) sourceImageHeight;
        } else {
            float targetViewHeightFactor = (float) targetViewAvailableHeight / (float) sourceImageHeight;
            float targetViewWidthFactor = (float) targetViewAvailableWidth / (float) sourceImageWidth;
            // E.g. a 1000 x 500 content area and a 400 x 200 image give factors 2.5 and 2.5, so
            // scaleRatio is 2.5 x 0.4 = 1.0. With fitHeight the same case gives 2.5, filling the
            // height at 1000 x 500.
            scaleRatio = Math.min(targetViewWidthFactor, targetViewHeightFactor) * 0.4f;
        }

        float scaledImageWidth = sourceImageWidth * scaleRatio;
        float scaledImageHeight = sourceImageHeight * scaleRatio;

        // Centers the scaled image in the padded area; in the 1.0 example dx = 300 and dy = 150. A
        // scaled image larger than the area gives a negative offset and is cropped evenly on both
        // sides.
        float dx = this.getPaddingLeft() + ((float) (targetViewAvailableWidth - scaledImageWidth) / 2);
        float dy = this.getPaddingTop() + ((float) (targetViewAvailableHeight - scaledImageHeight) / 2);

        imageMatrix.reset();
        imageMatrix.setScale(scaleRatio, scaleRatio);
        // Scale is applied first and translate after it, so dx and dy are in view pixels, not
        // scaled ones.
        imageMatrix.postTranslate(dx, dy);

        canvas.save();
        canvas.concat(imageMatrix);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshDisplay();
    }

    public void setFitHeight(boolean fitHeight) {
        this.fitHeight = fitHeight;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        int width = getWidth();
        int height = getHeight();

        // Before the first layout the size is 0, so the invalidate is posted to the view's message
        // queue to run after layout.
        if (width > 0 && height > 0) {
            refreshDisplay();
        } else {
            post(new Runnable() {

                @Override
                public void run() {
                    refreshDisplay();
                }
            });
        }
    }
}
