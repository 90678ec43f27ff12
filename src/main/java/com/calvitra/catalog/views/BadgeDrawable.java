/*
 * Draws a filled circle with white centered text near the top-right corner of its bounds, used as
 * a count or label badge. setCount and setText store the string and visibility flags and call
 * invalidateSelf, and draw reads those fields on the next pass; nothing is drawn until one of them
 * makes the badge visible. The circle color comes from the accent color resource and the text size
 * from a dimension resource, both read once in the constructor.
 */
package com.calvitra.catalog.views;

import app.analytics.AppUtils;
import app.analytics.DisplayUtils;
import app.res.ColorRes;
import app.res.DimenRes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class BadgeDrawable extends Drawable {
    private Rect textBounds;

    private float textSize;
    private Paint textPaint;
    private Paint circlePaint;
    private String count;
    private boolean visible;
    private boolean numeric;
    private int radius;

    public BadgeDrawable(Context context, int radius) {
        textBounds = new Rect();
        count = "";
        visible = false;
        numeric = false;
        this.radius = 0;

        textSize = context.getResources().getDimension(DimenRes.badge_text_size);
        // The radius argument is passed through DisplayUtils.toPixels before it is stored, and
        // draw uses the stored value directly as the circle radius in canvas pixels.
        this.radius = DisplayUtils.toPixels(context, radius);

        circlePaint = new Paint();
        circlePaint.setColor(context.getResources().getColor(ColorRes.accent));
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Alpha and color filter requests are ignored, so both paints keep the colors set in the
     * constructor.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    /**
     * A count of zero or less hides the badge; e.g. setCount(0) stores "0" but draw returns at
     * once. The numeric flag makes draw parse the string to choose the circle size.
     */
    public void setCount(int count) {
        this.count = Integer.toString(count);
        this.numeric = true;
        this.visible = (count > 0);
        invalidateSelf();
    }

    /**
     * Always shows the badge, even for empty text. The numeric flag keeps whatever value an
     * earlier setCount left, and draw consults it to pick the circle size and text offsets.
     */
    public void setText(String text) {
        this.count = text;
        this.visible = true;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!visible) return;

        // position in the right top corner
        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;

        // The center sits 10 px right of and 10 px above the point one radius in from the
        // top-right corner, so the circle overhangs the bounds; e.g. width 48 and radius 12 give
        // center (46, 2).
        float centerX = width - radius + 10;
        float centerY = radius - 10;

        if (numeric) {
            // Counts of two or more digits get a slightly larger circle.
            if (Integer.parseInt(count) >= 10) {
                canvas.drawCircle(centerX, centerY, radius + 2, circlePaint);
            } else {
                canvas.drawCircle(centerX, centerY, radius, circlePaint);
            }
        } else {
            canvas.drawCircle(centerX, centerY, radius + 2, circlePaint);
        }

        textPaint.getTextBounds(count, 0, count.length(), textBounds);
        float textHeight = textBounds.bottom - textBounds.top;
        // Adding half the measured glyph height to the center y places the baseline so the text
        // box is roughly centered; e.g. centerY 2 and text height 10 give baseline 7.
        float textY = centerY + (textHeight / 2);

        // Two-digit counts and free text, which got the radius + 2 circle, have their text nudged
        // 1 px left and up; single digits are drawn unshifted.
        if (numeric) {
          if (Integer.parseInt(count) >= 10) {
              centerX -= 1;
              textY -= 1;
          }
        } else {
            textY -= 1;
            centerX -= 1;
        }
        canvas.drawText(count, centerX, textY, textPaint);
    }
}
