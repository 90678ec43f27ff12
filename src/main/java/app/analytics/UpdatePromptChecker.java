/*
 * Decides from stored version strings whether a fragment should show an update dialog, and shows
 * it. The minimum and latest versions come from AppPreferences and are compared with the running
 * app's version name through Version.compareVersion. A forced dialog wins over a soft one, and the
 * soft dialog also requires a day since the stored prompt time. The result tells the caller
 * whether a dialog was added.
 */
package app.analytics;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.fragments.UpdateDialogFragment;

public abstract class UpdatePromptChecker {
    public static boolean showUpdatePromptIfNeeded(Fragment fragment) {
        boolean showPrompt;
        // A fragment with no activity gets false and no dialog.
        if (fragment.getActivity() == null) {
            showPrompt = false;
        } else {
            AppPreferences preferences = AppPreferences.getInstance(fragment.getActivity().getApplicationContext());
            String minAppVersion = preferences.getMinAppVersion();
            String latestAppVersion = preferences.getLatestAppVersion();
            Version minVersion;
            // A missing or empty version string turns off its check.
            if (!TextUtils.isEmpty(minAppVersion)) {
                minVersion = new Version(preferences.getMinAppVersion());
            } else {
                minVersion = null;
            }

            Version latestVersion;
            if (!TextUtils.isEmpty(latestAppVersion)) {
                latestVersion = new Version(preferences.getLatestAppVersion());
            } else {
                latestVersion = null;
            }

            Version currentVersion = new Version(AppUtils.getAppVersionName());
            // Below the minimum version the update is forced; below the latest one it is offered at most once a day
            boolean forceUpdate;
            if (minVersion != null && currentVersion.compareVersion(minVersion) < 0) {
                showPrompt = true;
                forceUpdate = true;
            } else if (latestVersion != null && currentVersion.compareVersion(latestVersion) < 0 && System.currentTimeMillis() / 1000L - preferences.getUpdatePromptTimestamp() >= 86400L) {
                showPrompt = true;
                forceUpdate = false;
            } else {
                showPrompt = false;
                forceUpdate = false;
            }

            // The gap is measured from update_prompt_ts, which this method does not write.
            // setUpdatePromptTimestamp must be called for the daily limit to hold.
            if (showPrompt) {
                if (forceUpdate) {
                    showForceUpdateDialog(fragment);
                } else {
                    showSoftUpdateDialog(fragment);
                }
            }
        }

        return showPrompt;
    }

    private static void showForceUpdateDialog(Fragment fragment) {
        // Passes 1 for the forced dialog; the soft dialog passes 0. Both use the same tag.
        // commitAllowingStateLoss lets the transaction run after the activity's state has been
        // saved, and the dialog may then be lost on restore.
        UpdateDialogFragment dialog = UpdateDialogFragment.newInstance(1);
        fragment.getFragmentManager().beginTransaction().add(dialog, "com.calvitra.catalog.UPDATE_PROMPT_DIALOG").commitAllowingStateLoss();
    }

    private static void showSoftUpdateDialog(Fragment fragment) {
        UpdateDialogFragment dialog = UpdateDialogFragment.newInstance(0);
        fragment.getFragmentManager().beginTransaction().add(dialog, "com.calvitra.catalog.UPDATE_PROMPT_DIALOG").commitAllowingStateLoss();
    }
}
