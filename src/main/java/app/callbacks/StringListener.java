/*
 * Receives one selected string value.
 */
package app.callbacks;

public interface StringListener {
    void onValueSelected(String value);
}
