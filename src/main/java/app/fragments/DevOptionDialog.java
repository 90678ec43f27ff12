/*
 * Builds a dialog for viewing and changing the server base URL. onCreateDialog inflates the layout
 * and fills the text field with the base URL that AppConfig currently reports. Save compares the
 * entry with the stored preference. If they differ, it clears all preferences, stores the new URL
 * and finishes the host activity after a toast asking for a full restart. Reset removes only the
 * stored URL and refills the field with what AppConfig reports afterwards.
 */
package app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.analytics.AppPreferences;
import app.config.AppConfig;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

public class DevOptionDialog extends DialogFragment {

    /**
     * Set in onCreateDialog and read by both button handlers.
     */
    private EditText urlField;

    /**
     * The arguments bundle stays empty; the dialog takes no input.
     */
    public static DevOptionDialog newInstance() {

        DevOptionDialog dialog = new DevOptionDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Inflated with the application context and no parent, because AlertDialog supplies the
        // container through setView.
        LayoutInflater inflater =
                (LayoutInflater) getActivity().getApplicationContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutRes.dialogDevOption, null, false);

        urlField = (EditText) view.findViewById(ResourceIdsPrimary.serverUrlInput);
        urlField.setText(AppConfig.getBaseUrl(getActivity().getApplicationContext()));

        return new AlertDialog.Builder(getActivity())
                .setTitle("Dev Option")
                .setView(view)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        AppPreferences preferences =
                                AppPreferences.getInstance(
                                        getActivity().getApplicationContext());
                        // An unchanged URL returns early, so preferences are kept and the activity
                        // stays open; the button still closes the dialog.
                        if (preferences.getServerUrl().equals(urlField.getText().toString())) {
                            return;
                        }

                        // Clearing must come before the new URL is written; in the reverse order
                        // the clear would also erase the new URL.
                        preferences.clearAll();
                        preferences.setServerUrl(urlField.getText().toString());

                        Toast.makeText(getActivity(), "Saved. App restart required. Please clear " +
                                        "app " +
                                        "from recents " +
                                        "before" + " launching " +
                                        "again." ,
                                Toast.LENGTH_LONG).show();

                        // Finishing the activity makes the user relaunch, as the toast asks.
                        getActivity().finish();
                    }
                })
                .setNegativeButton("Reset", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        AppPreferences preferences =
                                AppPreferences.getInstance(
                                        getActivity().getApplicationContext());
                        // Only the URL preference is removed here; unlike Save, all other
                        // preferences stay.
                        preferences.clearServerUrl();
                        urlField.setText(
                                AppConfig.getBaseUrl(getActivity().getApplicationContext()));
                    }
                })

                .create();
    }
}
