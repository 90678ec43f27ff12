/*
 * Events of an order-details flow, from coupon and quantity changes through payment start, the
 * loaded order with status and message, placement, retry and cancel.
 */
package app.callbacks;

import com.calvitra.catalog.data.cart.OrderDetails;

public interface OrderDetailsListener {
	void onCouponApplied(String coupon);

	void onItemAdded(String quantity);

	void onStatus(String state);

	void onPaymentStart();

	void onOrderLoaded(String orderId, OrderDetails orderDetails, String status, String message);

	void onOrderPlaced();

	void onRetryPayment();

	void onCancel();
}
