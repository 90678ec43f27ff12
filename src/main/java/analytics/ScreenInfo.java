/*
 * Holds screen size strings; the constructor order is density, width, height, unlike the field
 * order.
 */
package analytics;

class ScreenInfo {
    String height;
    String width;
    String density;

    ScreenInfo(String density,
               String width,
               String height) {
        this.height = height;
        this.width = width;
        this.density = density;
    }
}
