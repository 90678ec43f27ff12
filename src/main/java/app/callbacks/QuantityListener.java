/*
 * Quantity callbacks: a new int quantity, or an item id with its quantity string.
 */
package app.callbacks;

public interface QuantityListener {
	void onQuantityChanged(int quantity);

	void onItemUpdated(String itemId, String quantity);
}
