/*
 * Shows a single-message alert dialog whose text comes from the arguments bundle. Its OK button
 * runs a caller-supplied listener or, if none is set, only hides the soft keyboard. Callers build
 * it with newInstance and may set the positive and dismiss listeners. Those fields are read later,
 * when the dialog is created or cancelled, so they must be set before it is shown.
 */
package app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.calvitra.catalog.views.FontedTextView;

import app.analytics.AppUtils;
import app.res.LayoutRes;
import app.res.StringRes;

public class ErrorDialog extends DialogFragment {

    /**
     * Read only inside onCreateDialog. Neither listener is stored in the arguments, so each exists
     * only on the instance it was set on.
     */
    private DialogInterface.OnClickListener positiveListener;
    private DismissListener dismissListener;

    public interface DismissListener {
        void onDismissed();
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
    }

    public ErrorDialog() {
    }

    /**
     * Stores the message under the "message" key, which onCreateDialog reads back.
     */
    public static ErrorDialog newInstance(String message) {
        Bundle args = new Bundle();
        args.putString("message", message);
        ErrorDialog dialog = new ErrorDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // With no dismiss listener this override returns at once, so the keyboard is hidden only
        // by the builder's cancel listener.
        if (dismissListener == null)
            return;

        AppUtils.hideKeyboard(getActivity());
        dismissListener.onDismissed();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Requires arguments set through newInstance; getArguments() returns null for an instance
        // made with the bare constructor.
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String message = args.getString("message");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because setView attaches the layout to the dialog. The
        // message view is found by the framework id android.R.id.message and cast to
        // FontedTextView, so the layout must declare one under that id.
        View layout = inflater.inflate(LayoutRes.layout_dialog_magento, null);
        FontedTextView messageView = (FontedTextView) layout.findViewById(android.R.id.message);
        messageView.setText(message);
        builder.setView(layout);

        // Both branches use the same styled OK label; only the click handler differs.
        if (positiveListener == null) {
            builder.setPositiveButton(AppUtils.getStyledString(getActivity().getApplicationContext(), StringRes.dialog_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.hideKeyboard(getActivity());
                        }
                    });
        } else {
            builder.setPositiveButton(AppUtils.getStyledString(getActivity().getApplicationContext(), StringRes.dialog_ok), positiveListener);
        }

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppUtils.hideKeyboard(getActivity());
            }
        });

        return builder.create();
    }
}
