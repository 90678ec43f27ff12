package app.quabetec;

import android.content.Context;

/**
 * Fits the square look canvas to the screen width less a margin on each side. Saved look
 * coordinates are in units of a REFERENCE_WIDTH wide canvas; getScale converts them to pixels.
 */
public class CanvasScaler {
    private static final float REFERENCE_WIDTH = 1000f;

    private final int width;
    public final int height;

    private CanvasScaler(int width) {
        this.width = width;
        this.height = width;
    }

    public static CanvasScaler create(Context context, int margin) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return new CanvasScaler(screenWidth - 2 * margin);
    }

    public float getScale() {
        return width / REFERENCE_WIDTH;
    }
}
