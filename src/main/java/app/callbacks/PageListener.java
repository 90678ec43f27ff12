/*
 * Reports a new page position as an int.
 */
package app.callbacks;

public interface PageListener {
    void onPageChanged(int position);
}
