/*
 * Shows an alert dialog whose text and optional buttons come from the arguments Bundle that
 * newInstance fills and onCreateDialog reads back. The positive button is always added, while the
 * negative and neutral buttons appear only when their flags are true. Each button reports to the
 * ScreenListener set through setActionListener: positive calls onDone, negative calls
 * onRefreshRequested, and neutral calls onViewReady. The listener lives only in a field, so it has
 * to be set on each new instance, and until it is set, clicks only close the dialog.
 */
package app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.callbacks.ScreenListener;

public class AlertDialogFragment extends DialogFragment {

    /**
     * Null until setActionListener is called, and each click handler checks it before use.
     */
    private ScreenListener actionListener;

    private AlertDialog.Builder createBuilder() {
        return new AlertDialog.Builder(getActivity());
    }

    public static AlertDialogFragment newInstance(String title, String message, String positiveBtnText, String negativeBtnText, String neutralBtnText, boolean negative, boolean neutral) {
        AlertDialogFragment dialogFragment = new AlertDialogFragment();
        Bundle bundle = new Bundle();
        // A null title is left out of the Bundle, so getString returns null in onCreateDialog and
        // no title is set. The other texts are stored even when null.
        if(title != null) bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString("positive_btn_text", positiveBtnText);
        bundle.putString("negative_btn_text", negativeBtnText);
        bundle.putString("neutral_btn_text", neutralBtnText);
        bundle.putBoolean("negative", negative);
        bundle.putBoolean("neutral", neutral);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    public void setActionListener(ScreenListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments is only non-null when the fragment was built through newInstance, which
        // every read below depends on.
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        String positivebtntext = getArguments().getString("positive_btn_text");
        String negativebtntext = getArguments().getString("negative_btn_text");
        String neutralbtntext = getArguments().getString("neutral_btn_text");
        boolean negative = getArguments().getBoolean("negative");
        boolean neutral = getArguments().getBoolean("neutral");

        AlertDialog.Builder builder = createBuilder();
        // Skips the title when none was supplied, so the dialog shows only the message and
        // buttons.
        if (title != null) {
            builder.setTitle(title);
        }
        // The positive button is always present, even when positiveBtnText is null.
        builder.setMessage(message)
                .setPositiveButton(positivebtntext, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (actionListener != null) {
                            actionListener.onDone();
                        }
                    }
                });
        // The negative button is added only when its flag is true, whatever negativeBtnText holds.
        if (negative) {
            builder.setTitle(title).setNegativeButton(negativebtntext, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (actionListener != null) {
                        actionListener.onRefreshRequested();
                    }
                }
            });
        }

        // The neutral button is added only when its flag is true.
        if (neutral) {
            builder.setTitle(title).setNeutralButton(neutralbtntext, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (actionListener != null) {
                        actionListener.onViewReady();
                    }
                }
            });
        }

        return builder.create();
    }
}
