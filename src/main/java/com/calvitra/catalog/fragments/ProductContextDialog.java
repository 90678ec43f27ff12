/*
 * Shows a title-less dialog for a single product passed in its arguments; tapping anywhere in its
 * view hands that product to the listener set through setListener and then closes the dialog.
 */
package com.calvitra.catalog.fragments;

import app.res.LayoutRes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.calvitra.catalog.data.search.Product;

public class ProductContextDialog extends DialogFragment {
    private ProductActionListener listener;

    /**
     * The product is stored under "product", the key the click handler reads back.
     */
    public static ProductContextDialog newInstance(Product product) {
        ProductContextDialog dialog = new ProductContextDialog();
        Bundle data = new Bundle();
        data.putParcelable("product", product);
        dialog.setArguments(data);
        return dialog;
    }

    public void setListener(ProductActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is added to the window, so it
        // runs first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(LayoutRes.dialogProductContext, container, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Let the calling fragment decide where the product is opened
                ProductActionListener actionListener = listener;
                actionListener.onProductAction((Product) getArguments().getParcelable("product"));
                dismiss();
            }
        });
        return view;
    }

    /**
     * A single callback receiving the product shown in the dialog.
     */
    public interface ProductActionListener {
        void onProductAction(Product product);
    }
}
