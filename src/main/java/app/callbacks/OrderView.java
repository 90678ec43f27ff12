package app.callbacks;

import android.app.Activity;

/**
 * CartOrderView of a screen that can start an in-app payment: the fragments give their activity.
 */
public interface OrderView extends CartOrderView {
	Activity getActivity();
}
