/*
 * Draws the view's drawable cropped to a circle, with a ring border behind it and an optional
 * shadow. The constructor reads the styled attributes: the border is on by default as a 4dp white
 * ring, and the shadow is off. Each onDraw turns the current drawable into a bitmap, scales it to
 * a square of the canvas's smaller side and paints it through a BitmapShader on top of the border
 * circle. The size field links drawing and measuring: onDraw sets it, and measuring falls back to
 * it under an UNSPECIFIED spec, so it is 0 before the first draw.
 */
package com.calvitra.catalog.views;

import app.res.AttrRes;
import res.ThemeRes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A View to display a drawable/bitmap with a circular border
 */
public class CircularImageView extends ImageView {

    private int size;
    private Bitmap bitmap;

    private Paint bitmapPaint = new Paint();

    private int borderWidth;
    private Paint borderPaint;

    public CircularImageView(Context context, AttributeSet attrs) {
        this(context, attrs, ThemeRes.circularImageViewStyle);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        bitmapPaint.setAntiAlias(true);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);

        TypedArray a = context.obtainStyledAttributes(attrs, AttrRes.CircularImageView, defStyle, 0);

        boolean showBorder = a.getBoolean(
                AttrRes.CircularImageView_border, true);

        // With the border turned off, borderWidth stays 0, and the border circle gets the same
        // radius as the image circle.
        if (showBorder) {
            // This is 4dp in pixels, rounded: at density 2.0 it is 8.5, truncated to 8; at 1.5 it
            // is 6.5, giving 6.
            int defaultBorderSize = (int) (4 * getContext()
                    .getResources().getDisplayMetrics().density + 0.5f);

            setBorderWidth(a.getDimensionPixelOffset(
                    AttrRes.CircularImageView_border_width, defaultBorderSize));

            setBorderColor(a.getColor(
                    AttrRes.CircularImageView_border_color, Color.WHITE));
        }


        boolean showShadow =   a.getBoolean(AttrRes.CircularImageView_shadow, false);

        if(showShadow) {
            enableShadow();
        }

        // The TypedArray must be recycled once its values have been read.
        a.recycle();


    }

    private int measureHeight(int measureSpec) {

        int result;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);

        if (specMode == View.MeasureSpec.EXACTLY || specMode == View.MeasureSpec.AT_MOST) {
            result = specSize;
        } else {
            result = size;
        }

        // Height, unlike width, is reported 2 pixels larger than the chosen size; for example, an
        // exact 48 gives 50.
        result = result + 2;

        return result;
    }

    private int measureWidth(int measureSpec) {
        int result;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);

        if (specMode == View.MeasureSpec.EXACTLY || specMode == View.MeasureSpec.AT_MOST) {
            result = specSize;
        } else {
            result = size;
        }

        return result;
    }

    public void enableShadow()
    {
        // Shadow layers on drawn shapes need a software layer on older Android versions. The
        // shadow is a 4px blur shifted 2px down.
        setLayerType(View.LAYER_TYPE_SOFTWARE, borderPaint);
        borderPaint.setShadowLayer(4.0f, 0.0f, 2.0f, Color.BLACK);
    }

    public Bitmap createColorBitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        return bitmap;
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Drawables with no intrinsic size report -1, which Bitmap.createBitmap rejects; onDraw
        // sends ColorDrawable to createColorBitmap for that reason.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Nothing is drawn until the view has a size.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        Drawable drawable = getDrawable();

        if (drawable instanceof ColorDrawable) {
            this.bitmap = createColorBitmap(canvas.getWidth(), canvas.getHeight(),
                    ((ColorDrawable) drawable).getColor());
        }  else {
            this.bitmap = drawableToBitmap(getDrawable());
        }

        if(this.bitmap != null) {

            // size becomes the smaller canvas side, and the bitmap is resized to size by size
            // without keeping its aspect ratio and without filtering.
            size = canvas.getWidth();

            if (canvas.getHeight() < size) {
                size = canvas.getHeight();
            }

            Bitmap localBitmap = Bitmap.createScaledBitmap(
                    this.bitmap, size, size, false);
            BitmapShader shader = new BitmapShader(localBitmap,
                    BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            bitmapPaint.setShader(shader);

            // For example, size 100 and borderWidth 8 give an imageRadius of 42 and a centre at
            // (50, 50). The border circle then has radius 46 and the image circle 38, leaving an
            // 8-pixel ring.
            int imageRadius = (((size - borderWidth * 2)) / 2);

            canvas.drawCircle(imageRadius + borderWidth, imageRadius
                            + borderWidth, ((size - (borderWidth * 2)) / 2) + borderWidth - 4.0f,
                    borderPaint);
            // The shader's bitmap starts at the canvas origin, so a circle centred at half of size
            // lines up with the centre of the image.
            canvas.drawCircle(imageRadius + borderWidth, imageRadius
                            + borderWidth, ((size - (borderWidth * 2)) / 2) - 4.0f,
                    bitmapPaint
            );
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setBorderColor(int color) {
        if (borderPaint != null) {
            borderPaint.setColor(color);
        }
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        // The new width changes the radii used in onDraw, so the view is laid out and redrawn.
        requestLayout();
        invalidate();
    }

}
