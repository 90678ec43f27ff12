package app.analytics;

import android.content.Context;

public abstract class DisplayUtils {
    /**
     * Scales by xdpi / 160: with xdpi 320, toPixels(ctx, 10) = round(10 × 2.0) = 20.
     */
    public static int toPixels(Context context, int x) {
        return Math.round(((float) x) * getDensityScale(context));
    }

    private static float getDensityScale(Context context) {
        return context.getResources().getDisplayMetrics().xdpi / 160.0f;
    }
}
