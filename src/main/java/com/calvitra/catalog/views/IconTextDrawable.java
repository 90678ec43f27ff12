/*
 * Renders a single string, typically an icon-font glyph, centered over a rectangle shape drawable.
 * The constructor sets up a centered paint with the icon typeface and default icon color; create
 * and the setters then override color and size. draw first lets ShapeDrawable paint its rectangle,
 * then picks a text size and baseline from the bounds each time it runs, so size changes take
 * effect on the next draw.
 */
package com.calvitra.catalog.views;

import app.res.ColorRes;
import app.util.FontLoader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

public class IconTextDrawable extends ShapeDrawable {
    private Typeface iconTypeface;
    private Paint textPaint;
    private String text;
    private int height;
    private int width;
    private int textSize;

    public IconTextDrawable(Context context, String text) {
        super(new RectShape());
        this.text = text;
        int color = context.getResources().getColor(ColorRes.default_icon);
        // -1 in width, height and textSize means the value is derived from the bounds at draw
        // time.
        width = -1;
        height = -1;
        // The icon font comes from the assets through the shared loader, which falls back to the
        // default typeface while the assets don't hold it.
        iconTypeface = FontLoader.getTypeface(context, "icofont.ttf");
        textSize = -1;

        textPaint = new Paint();
        textPaint.setColor(color);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(iconTypeface);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Color and size set here replace the defaults from the constructor; pass a negative textSize
     * to keep the automatic sizing.
     */
    public static IconTextDrawable create(Context context, String text, int color, int textSize) {
        IconTextDrawable iconTextDrawable = new IconTextDrawable(context, text);
        iconTextDrawable.setTextColor(color);
        iconTextDrawable.setTextSize(textSize);

        return iconTextDrawable;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();

        // Drawing is done in coordinates local to the bounds; restoreToCount undoes the translate
        // so the canvas state is unchanged for the caller.
        int saveCount = canvas.save();
        canvas.translate(bounds.left, bounds.top);

        int availableWidth = this.width < 0 ? bounds.width() : this.width;
        int availableHeight = this.height < 0 ? bounds.height() : this.height;

        // Automatic size is half the shorter side; e.g. 40 x 60 bounds give a 20 px text size.
        int textSize = this.textSize < 0 ? (Math.min(availableWidth, availableHeight)) / 2 : this.textSize;
        textPaint.setTextSize(textSize);


        // ascent is negative, so subtracting the mean of descent and ascent moves the baseline
        // down to center the glyph vertically; e.g. height 60, ascent -18 and descent 5 give 30 +
        // 6.5 = 36.5.
        float baseLine = (availableHeight / 2) - (textPaint.descent() + textPaint.ascent()) / 2;
        // x is the middle of the area because the paint aligns text on its center.
        canvas.drawText(text, availableWidth / 2, baseLine, textPaint);

        canvas.restoreToCount(saveCount);
    }
}
