/*
 * A PointF that can scale itself to unit length in place and can give the signed angle, in
 * degrees, from one vector to a second.
 */
package com.calvitra.catalog.lookcreator;

import android.graphics.PointF;

public class Vector2D extends PointF {

    /**
     * Normalizes both arguments in place. Each direction comes from atan2, so the result lies
     * between -360 and 360; for example, (1, 0) to (0, 1) gives 90.
     */
    public static float angleBetween(Vector2D vector2D1, Vector2D vector2D2) {
        vector2D1.normalize();
        vector2D2.normalize();

        double radial1 = Math.atan2(vector2D1.y, vector2D1.x);
        double radial2 = Math.atan2(vector2D2.y, vector2D2.x);

        double radial = radial2 - radial1;
        double angle = radial * 180 / Math.PI;

        return (float) angle;
    }

    public void normalize() {
        // Divides each component by the length, so (3, 4) becomes (0.6, 0.8).
        float norm = (float) Math.sqrt((x * x) + (y * y));

        x = x / norm;
        y = y / norm;
    }
}
