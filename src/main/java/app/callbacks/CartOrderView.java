/*
 * Contract an order flow uses to drive a cart screen: it reports order state and success, clears
 * progress or shows an empty cart, and borrows the screen's context, result intent and dismissal.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;

import com.calvitra.catalog.data.cart.OrderSuccessResponse;
import com.calvitra.catalog.data.enums.OrderState;

public interface CartOrderView {
	void showOrderState(String state, OrderState orderState);

	void hideProgress();

	void showEmptyCart();

	void onOrderSuccess(OrderSuccessResponse response);

	Context getActivityContext();

	void dismiss();

	Intent getResultIntent();
}
