/*
 * CartOrderView that can also receive a plain text message.
 */
package app.callbacks;

public interface OrderMessageListener extends CartOrderView {
	void onMessage(String message);
}
