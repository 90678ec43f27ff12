package app.analytics;

import android.content.Context;

public abstract class DisplayUtils {
    /**
     * Scales by the display density: with density 2.0, toPixels(ctx, 10) = round(10 × 2.0) = 20.
     */
    public static int toPixels(Context context, int x) {
        return Math.round(((float) x) * getDensityScale(context));
    }

    private static float getDensityScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
