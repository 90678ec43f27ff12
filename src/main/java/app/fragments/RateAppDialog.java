package app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.res.StringRes;

/**
 * A dialog fragment which shows rate app dialog.
 */
public class RateAppDialog extends DialogFragment implements DialogInterface.OnClickListener {
  private OnDismissListener dismissListener = null;

  /**
   * This will show the rate app dialog.
   *
   * @param activity        activity in which this dialog will be shown.
   * @param dismissListener Callback which will be called when user dismisses the dialog.
   */
  public static void showRateAppDialog(FragmentActivity activity, OnDismissListener dismissListener) {
    RateAppDialog rateAppDialog = new RateAppDialog();
    rateAppDialog.setDismissListener(dismissListener);
    rateAppDialog.show(activity.getSupportFragmentManager(), "com.calvitra.catalog.RATE_APP_DIALOG");
  }

  /**
   * This will show the rate app dialog if it is enabled and not yet shown in this session.
   *
   * @param activity        activity in which this dialog will be shown
   * @param dismissListener Callback which will be called when user dismisses the dialog.
   *
   * @return true if rate dialog is shown, else false.
   */
  public static boolean showRateAppDialogIfNeeded(FragmentActivity activity, OnDismissListener dismissListener) {
    AppPreferences prefs = AppPreferences.getInstance(activity.getApplicationContext());
    // Shows at most once per session and never once disabled; returns false without touching
    // preferences.
    if (!prefs.isRateDialogEnabled() || prefs.isRateDialogShownInSession()) return false;

    showRateAppDialog(activity, dismissListener);
    // The session flag is set right after show is requested, so a repeat call in the same session
    // returns false.
    prefs.setRateDialogShownInSession(true);
    return true;
  }

  public void setDismissListener(OnDismissListener dismissListener) {
    this.dismissListener = dismissListener;
  }

  /**
   * Back press or outside tap is handled like "later": the dialog stays enabled and the counters
   * reset to the same values the neutral button writes.
   */
  @Override public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    if (dismissListener != null) dismissListener.onDismiss();
    AppPreferences prefs = AppPreferences.getInstance(getContext().getApplicationContext());
    prefs.setAppLaunchCountForRateDialog(0);
    prefs.setRateDialogSessionCount(3);
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    // The listener hears of every button, before any preference is written.
    if (dismissListener != null) dismissListener.onDismiss();
    AppPreferences prefs = AppPreferences.getInstance(getContext().getApplicationContext());
    switch (which) {
      // Rating and sending feedback both disable the dialog for good; only "later" and cancel keep
      // it enabled.
      case DialogInterface.BUTTON_POSITIVE:
        AppUtils.openPlayStoreListing(getContext());
        prefs.setRateDialogEnabled(false);
        break;
      case DialogInterface.BUTTON_NEUTRAL:
        prefs.setAppLaunchCountForRateDialog(0);
        prefs.setRateDialogSessionCount(3);
        break;
      case DialogInterface.BUTTON_NEGATIVE:
        AppUtils.sendFeedbackEmail(getContext());
        prefs.setRateDialogEnabled(false);
        break;
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // All three buttons share onClick, which tells them apart by the button id.
    return new AlertDialog.Builder(getContext()).setPositiveButton(getString(StringRes.yes), this)
                                                .setNegativeButton(getString(StringRes.negative),
                                                                   this)
                                                .setNeutralButton(getString(StringRes.later),
                                                                  this)
                                                .setMessage(getString(StringRes.rate_message))
                                                .setTitle(getString(StringRes.title))
                                                .setOnCancelListener(this)
                                                .create();
  }

  /**
   * Callback interface for dismiss action in the rate app dialog.
   */
  public interface OnDismissListener {
    void onDismiss();
  }
}
