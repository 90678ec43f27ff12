/*
 * Shows a text message, passed through the arguments, in a centred compact dialog with one button
 * whose click calls refresh on a Refreshable listener. newInstance stores the message,
 * onCreateView binds it and the button, and onAttach picks up a fallback listener.
 */
package app.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import app.callbacks.Refreshable;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StyleRes;

import com.calvitra.catalog.views.FontedButton;
import com.calvitra.catalog.views.FontedTextView;

public class MessageDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "p";

    private FontedTextView messageText;
    private FontedButton okButton;
    private Refreshable listener;

    /**
     * The message travels in the arguments rather than a field, so the framework restores it with
     * the fragment.
     */
    public static MessageDialog newInstance(String message) {

        Bundle args = new Bundle();
        args.putString("message", message);

        MessageDialog dialog = new MessageDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(Refreshable listener) {

        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        // The listener is set through setListener, or is the host when the dialog was recreated.
        // The click itself does not dismiss the dialog.
        if (listener != null) {
            listener.refresh();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener already given through setListener takes priority; a host that does not
        // implement Refreshable leaves the button with nothing to call.
        if (listener == null && context instanceof Refreshable) {
            listener = (Refreshable) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), StyleRes.compactDialog);
        // Outside touches do not close this dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutRes.dialogMessage, container, false);

        messageText = (FontedTextView) view.findViewById(ResourceIdsPrimary.messageText);
        okButton = (FontedButton) view.findViewById(ResourceIdsPrimary.messageOkButton);
        okButton.setOnClickListener(this);

        // Read from the arguments on every view creation, so the text also reappears after
        // recreation.
        messageText.setText(getArguments().getString("message"));
        return view;
    }
}
