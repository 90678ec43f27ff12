/*
 * A text span that applies one Typeface both when text is measured and when it is drawn. The
 * Typeface for a font name comes from FontLoader once and is then shared through a static cache
 * keyed by that name, so later spans for the same font reuse it.
 */
package app.analytics;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import app.util.FontLoader;

public class CachedTypefaceSpan extends MetricAffectingSpan {

    /**
     * Shared by all spans; holds up to 12 fonts, counted one per entry, and drops the least
     * recently used font when full.
     */
    private static androidx.collection.LruCache fontCache = new androidx.collection.LruCache(12);

    private Typeface typeface;

    public CachedTypefaceSpan(Context context, String fontName) {
        this.typeface = (Typeface) fontCache.get(fontName);
        if (this.typeface == null) {
            this.typeface = FontLoader.getTypeface(context, fontName);
            fontCache.put(fontName, this.typeface);
        }
    }

    @Override
    public void updateDrawState(TextPaint drawTextPaint) {
        drawTextPaint.setTypeface(this.typeface);
    }

    /**
     * Setting the same typeface for measuring keeps layout widths matched to the glyphs that
     * updateDrawState draws.
     */
    @Override
    public void updateMeasureState(TextPaint measureTextPaint) {
        measureTextPaint.setTypeface(this.typeface);
    }
}
