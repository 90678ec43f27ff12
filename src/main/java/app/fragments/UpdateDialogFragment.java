/*
 * Shows an update prompt whose kind is chosen by the int stored through newInstance. Type 1 builds
 * a forced dialog that cannot be dismissed, and its only button opens the store listing. Any other
 * value builds an optional dialog. It offers the same button plus "later", and "later" records the
 * current time in AppPreferences.
 */
package app.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.res.StringRes;

public class UpdateDialogFragment extends DialogFragment {
    /**
     * Cancelability is turned off on both the DialogFragment and the builder, so back presses and
     * outside touches do not close the prompt.
     */
    private Dialog createForcedUpdateDialog() {
        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(StringRes.force_update_title);
        builder.setMessage(StringRes.force_update_message);
        builder.setPositiveButton(StringRes.update_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog stays open after the store listing is opened, so the forced prompt is
                // still there when the user returns.
                AppUtils.openPlayStoreListing(getActivity());
            }
        });
        builder.setCancelable(false);
        return builder.create();
    }

    /**
     * Unlike the forced variant, this one can be dismissed with back or an outside touch, and that
     * does not record a timestamp.
     */
    private Dialog createOptionalUpdateDialog() {
        setCancelable(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(StringRes.optional_update_title);
        builder.setMessage(StringRes.optional_update_message);
        builder.setPositiveButton(StringRes.update_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.openPlayStoreListing(getActivity());
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(StringRes.update_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Saves the dismissal time in epoch milliseconds, so code reading
                // setUpdatePromptTimestamp can tell when the prompt was last put off.
                AppPreferences.getInstance(getActivity().getApplicationContext()).setUpdatePromptTimestamp(System.currentTimeMillis());
            }
        });
        return builder.create();
    }

    public static UpdateDialogFragment newInstance(int updateType) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("update_type", updateType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        // A missing key reads as 0, which, like any value other than 1, falls through to the
        // optional dialog.
        int updateType = getArguments().getInt("update_type");
        // Type 1 is a forced update
        if (updateType == 1) {
            return createForcedUpdateDialog();
        }
        else {
            return createOptionalUpdateDialog();
        }
    }
}
