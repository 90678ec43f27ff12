/*
 * Shows an indeterminate progress dialog that the user cannot cancel. Its message comes from the
 * arguments, and a default string resource is used when that message is null or empty.
 */
package app.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.res.StringRes;

public class ProgressDialogFragment extends DialogFragment {

    public static ProgressDialogFragment newInstance(String message) {
        Bundle args = new Bundle();
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String message = getArguments().getString("message");
        // A null or "" message falls back to the default progress string.
        String dialogueMessage = message != null && !message.equals("") ? message : getActivity().getApplicationContext().getString(StringRes.default_progress_message);

        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(dialogueMessage);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        // The fragment's flag also has to be off because DialogFragment applies its own cancelable
        // setting to the dialog it shows. The dialog therefore stays until code dismisses it.
        setCancelable(false);
        return progressDialog;
    }
}
