/*
 * Rounding, Euclidean distance and summing helpers; the corner detector uses round and distance.
 */
package barcode.detector;

public abstract class GeometryUtils {
    // Rounds half away from zero.
    public static int round(float value) {
        // The cast truncates toward zero after the shift, so 2.5 gives 3, -2.5 gives -3 and 2.4
        // gives 2.
        return (int) (value + (value < 0.0f ? -0.5f : 0.5f));
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt((double) ((dx * dx) + (dy * dy)));
    }

    public static float distanceInt(int x1, int y1, int x2, int y2) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        return (float) Math.sqrt((double) ((dx * dx) + (dy * dy)));
    }

    /**
     * An empty array sums to 0, and the int total wraps on overflow.
     */
    public static int sum(int[] values) {
        int total = 0;
        for (int value : values) {
            total += value;
        }
        return total;
    }
}
