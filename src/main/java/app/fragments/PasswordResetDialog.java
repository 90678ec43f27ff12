/*
 * A dialog with an email field for a password reset request. The trimmed text is passed to a
 * PasswordSubmitListener when the keyboard's Done action or the submit button is used. The
 * listener is the one set through setSubmitListener, or else the host activity if it implements
 * the interface. After submit or cancel the soft keyboard is hidden only when the shared flag set
 * by newInstance is true.
 */
package app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

public class PasswordResetDialog extends DialogFragment {

  private EditText emailInput;
  /**
   * The text and keyboard fields are static and shared by every instance. The last call to
   * newInstance wins and outlives recreation. The listener belongs to this instance.
   */
  private static String prefilledText;
private static boolean hideKeyboardOnSubmit;
  private PasswordSubmitListener listener;

  public PasswordResetDialog() {
  }

  /**
   * Uses emailInput's window token, so it can only run after onCreateDialog has built the view.
   */
  private void hideKeyboard(){
    InputMethodManager imm = (InputMethodManager) emailInput.getContext().
      getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(emailInput.getWindowToken(),
      InputMethodManager.HIDE_NOT_ALWAYS);
  }

  public static PasswordResetDialog newInstance(boolean hideKeyboardOnSubmit) {
    PasswordResetDialog dialog = new PasswordResetDialog();
    // Stored in the shared static field rather than in the arguments.
    PasswordResetDialog.hideKeyboardOnSubmit = hideKeyboardOnSubmit;
    return dialog;
  }

  public void setSubmitListener(PasswordSubmitListener listener) {
    this.listener = listener;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // A listener set explicitly takes precedence; the activity is used only when none was set and
    // it implements the interface.
    if (listener == null && context instanceof PasswordSubmitListener) {
      listener = (PasswordSubmitListener) context;
    }
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    AnalyticsTracker.trackScreenView("PASSWORD RESET DIALOG");
    LayoutInflater inflater = getActivity().getLayoutInflater();
    View rootView = inflater.inflate(LayoutRes.dialog_password_reset, null);
    emailInput = (EditText) rootView.findViewById(ResourceIdsPrimary.password_reset_email);
    // Prefilled text is shown with the cursor placed after its last character.
    if (prefilledText != null) {
      emailInput.setText(prefilledText);
      emailInput.setSelection(prefilledText.length());
    }

    emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
          // Asks the dialog window to keep the soft keyboard open whenever the email field gains
          // focus.
          getDialog().getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
      }
    });

    emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action submits; returning false leaves the event unconsumed so the default
        // handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          String email = emailInput.getText().toString().trim();
          if (listener != null) listener.submit(email);
          if (hideKeyboardOnSubmit)  hideKeyboard();
        }

        return false;
      }
    });

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setView(rootView);

    // Add action buttons
    builder.setTitle(getText(StringRes.password_reset_title));

    builder.setPositiveButton(
      AppUtils.getStyledString(getActivity().getApplicationContext(), StringRes.password_reset_submit),
      new DialogInterface.OnClickListener() {
        // Same submit path as the Done action; the AlertDialog button closes the dialog after this
        // handler returns.
        @Override public void onClick(DialogInterface dialog, int id) {
          String email = emailInput.getText().toString().trim();
          if (listener != null) listener.submit(email);
          if (hideKeyboardOnSubmit)  hideKeyboard();
        }
      });
    builder.setNegativeButton(
      AppUtils.getStyledString(getActivity().getApplicationContext(), StringRes.cancel),
      new DialogInterface.OnClickListener() {
          // Cancel never calls the listener; it only hides the keyboard when the flag is set and
          // closes the dialog.
          public void onClick(DialogInterface dialog, int id) {
          if (hideKeyboardOnSubmit)  hideKeyboard();
          dialog.dismiss();
        }
      });

    return builder.create();
  }

  /**
   * Receives the email already trimmed of leading and trailing whitespace; it may be empty.
   */
  public interface PasswordSubmitListener {

    void submit(String email);
  }
}
