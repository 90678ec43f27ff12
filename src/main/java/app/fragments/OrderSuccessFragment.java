/*
 * Displays an order's number, payment state and message, all read from fragment arguments so they
 * survive recreation.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvitra.catalog.R;

/**
 * The order result after checkout: the order number, its payment state and the server's message.
 */
public class OrderSuccessFragment extends Fragment {

    /**
     * The message is stored under the "PAYMENT_METHOD" key, and onCreateView reads that same key
     * into the order_message view. The two key names must stay in step.
     */
    public static OrderSuccessFragment newInstance(String orderId, String paymentState, String message) {
        Bundle args = new Bundle();
        args.putString("ORDER_ID", orderId);
        args.putString("PAYMENT_STATE", paymentState);
        args.putString("PAYMENT_METHOD", message);
        OrderSuccessFragment fragment = new OrderSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each value is read back from the arguments, and a missing key gives null text. The order
        // number is inserted through the order_number format string, while the state and message
        // are shown as they are.
        View view = inflater.inflate(R.layout.fragment_order_success, container, false);
        ((TextView) view.findViewById(R.id.order_number)).setText(getString(R.string.order_number, getArguments().getString("ORDER_ID")));
        ((TextView) view.findViewById(R.id.order_state)).setText(getArguments().getString("PAYMENT_STATE"));
        ((TextView) view.findViewById(R.id.order_message)).setText(getArguments().getString("PAYMENT_METHOD"));
        return view;
    }
}
