/*
 * Forwards a message string unchanged to its listener and inherits order-status polling from
 * OrderStatusFetcher.
 */
package app.checkout;

import app.callbacks.OrderMessageListener;

public class ErrorHandler2 extends OrderStatusFetcher {
    private OrderMessageListener view;

    public ErrorHandler2(OrderMessageListener view) {
        this.view = view;
    }

    public void showMessage(String message) {
        view.onMessage(message);
    }
}
