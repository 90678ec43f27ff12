/*
 * Receives a submitted text string.
 */
package app.callbacks;

public interface TextListener {
    void onTextSubmitted(String text);
}
