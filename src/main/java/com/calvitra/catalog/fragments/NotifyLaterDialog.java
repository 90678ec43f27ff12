/*
 * Collects an email and an optional phone number, checks them with UserCredentials.validate and
 * hands valid credentials to the CredentialsListener. The static email and phone keep the last
 * values entered, so newInstance copies them into the arguments and a reopened dialog is
 * prefilled. When no email is stored, a logged-in user's email from AppPreferences is used. Submit
 * is disabled whenever an error shows and re-enabled by the text watchers once both error labels
 * are hidden. Focus and back-press listeners keep editingFocused current, and DismissableDialog
 * reads it to decide whether a tap outside closes the dialog.
 */
package com.calvitra.catalog.fragments;

import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.ResourceIdsSecondary;
import app.res.StringRes;

import app.analytics.AnalyticsTracker;
import app.analytics.AppPreferences;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.calvitra.catalog.data.UserCredentials;
import com.calvitra.catalog.views.BackAwareEditText;
import com.calvitra.catalog.views.FontedTextView;

public class NotifyLaterDialog extends DialogFragment {
	/**
	 * Receives credentials only after local validation passes; setListener must be called first,
	 * as submitCredentials calls it without a null check.
	 */
	public static interface CredentialsListener {
		public void onCredentialsSubmitted(UserCredentials credentials);
	};

	private BackAwareEditText emailField;
	private BackAwareEditText phoneField;

	private FontedTextView emailError;
	private FontedTextView phoneError;
	private FontedTextView fieldLabel;

	private Button submitButton;

	/**
	 * True while either field has focus; a back press in a field also clears it.
	 */
	private boolean editingFocused = false;

	private CredentialsListener listener;
	/**
	 * Static, so shared by every instance in the process; written by onCreateDialog, the email
	 * Done action and submitCredentials.
	 */
	private static String email, phone;

    public static NotifyLaterDialog newInstance() {
		Bundle args = new Bundle();
		args.putString("email", email);
		args.putString("phone", phone);

		NotifyLaterDialog dialog = new NotifyLaterDialog();
		dialog.setArguments(args);

        return dialog;
	}

	public void setListener(CredentialsListener listener) {
		this.listener = listener;
	}

	/**
	 * 4021003 shows the email error and 4021007 the phone error with the minimum digit count; any
	 * other code shows a short connection toast. It uses views built in onCreateDialog, so it must
	 * run only after the dialog exists.
	 */
	public void handleError(int error) {
		if (error == 4021003) {
			showEmailError(getString(StringRes.error_invalid_email));
		} else if (error == 4021007) {
			int minPhoneDigits = getResources().getInteger(
					ResourceIdsSecondary.min_phone_digits);
			showPhoneError(getString(StringRes.error_invalid_phone,
					minPhoneDigits));
		} else {
			int toastLen = Toast.LENGTH_SHORT;
			String message = getString(StringRes.error_cannot_connect);
			Toast.makeText(getActivity(), message, toastLen).show();
		}
	}

	/**
	 * The disabled look uses a color resource as the button background, unlike enableSubmit's
	 * drawable.
	 */
	private void disableSubmit() {
		submitButton.setBackgroundResource(ColorRes.button_disabled);
		submitButton.setEnabled(false);
	}

	/**
	 * Besides marking the field, this moves focus to it and disables submit until a text watcher
	 * re-enables it.
	 */
	private void showEmailError(String message) {
		emailField.requestFocus();
		emailField.setBackgroundResource(DrawableIds.background_error);
		emailError.setText(message);
		emailError.setVisibility(View.VISIBLE);

		disableSubmit();
	}

	/**
	 * Also marks the phone label, which the phone focus listener and watcher later restyle.
	 */
	private void showPhoneError(String message) {
		phoneField.requestFocus();
		phoneField.setBackgroundResource(DrawableIds.background_error);
		fieldLabel.setBackgroundResource(DrawableIds.background_error);
		phoneError.setText(message);
		phoneError.setVisibility(View.VISIBLE);

		disableSubmit();
	}

	private void enableSubmit() {
		submitButton.setBackgroundResource(DrawableIds.button_background_enabled);
		submitButton.setEnabled(true);
	}

	/**
	 * Saves the trimmed values to the static fields before validating, so rejected input is also
	 * prefilled next time. Example: an email with an empty phone uses the one-argument
	 * constructor.
	 */
	private void submitCredentials() {
		email = emailField.getText().toString().trim();
		phone = phoneField.getText().toString().trim();

		UserCredentials credentials = TextUtils.isEmpty(phone) ? new UserCredentials(
				email) : new UserCredentials(email, phone);

		// 1: invalid email, 2: invalid phone number
		int status = credentials.validate();
		if (status == 1) {
			showEmailError(getString(StringRes.error_invalid_email));
		} else if (status == 2) {
			int minPhoneDigits = getResources().getInteger(
					ResourceIdsSecondary.min_phone_digits);
			showPhoneError(String.format(getString(StringRes.error_invalid_phone),
					minPhoneDigits));
		} else {
			// Reached only when validate returns neither 1 nor 2.
			listener.onCredentialsSubmitted(credentials);
		}
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		AnalyticsTracker
				.trackScreenView("NOTIFY LATER DIALOG");

		AppPreferences prefs = AppPreferences
				.getInstance(getContext().getApplicationContext());
		Bundle args = getArguments();

		View view = getActivity().getLayoutInflater().inflate(
				LayoutRes.dialog_notify_me_later, null);

		emailField = (BackAwareEditText) view.findViewById(ResourceIdsPrimary.email_id);
		phoneField = (BackAwareEditText) view.findViewById(ResourceIdsPrimary.phone_number);

		fieldLabel = (FontedTextView) view
				.findViewById(ResourceIdsPrimary.phone_number_edittext_label);
		fieldLabel.setText(getString(StringRes.phone_number) + " ");

		emailError = (FontedTextView) view.findViewById(ResourceIdsPrimary.email_error);
		emailError.setText(getString(StringRes.error_invalid_email));

		phoneError = (FontedTextView) view.findViewById(ResourceIdsPrimary.phone_error);

		int minPhoneDigits = getResources().getInteger(
				ResourceIdsSecondary.min_phone_digits);
		phoneError.setText(String.format(getString(StringRes.error_invalid_phone),
				minPhoneDigits));

		submitButton = (Button) view.findViewById(ResourceIdsPrimary.submit_button);

		// An argument email wins; the stored login email is used only when it is null or empty and
		// the user is logged in.
		email = args.getString("email");
		if (TextUtils.isEmpty(email) && prefs.isLoggedIn())
			email = prefs.getUlEmail();

		phone = args.getString("phone");

		// Text is set before the watchers below are added, so prefilling fires none of them; the
		// cursor goes to the end.
		if (!TextUtils.isEmpty(email)) {
			emailField.setText(email);
			emailField.setSelection(email.length());
		}

		if (!TextUtils.isEmpty(phone)) {
			phoneField.setText(phone);
			phoneField.setSelection(phone.length());
		}

		// Forces the soft keyboard visible when the email field gains focus.
		View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				editingFocused = hasFocus;

				if (hasFocus)
					getDialog().getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		};

		BackAwareEditText.BackPressedListener backPressedListener = new BackAwareEditText.BackPressedListener() {
			@Override
			public void onBackPressed(BackAwareEditText editText) {
				editingFocused = false;
			}
		};

		emailField.setOnFocusChangeListener(focusListener);
		emailField.setBackPressedListener(backPressedListener);
		// Same as focusListener, plus switching the phone label between focused and default
		// backgrounds.
		phoneField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				editingFocused = hasFocus;

				if (hasFocus) {
					getDialog().getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					fieldLabel
							.setBackgroundResource(DrawableIds.label_background_focused);
				} else {
					fieldLabel
							.setBackgroundResource(DrawableIds.label_background_default);
				}
			}
		});
		phoneField.setBackPressedListener(backPressedListener);

		emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Done on an empty email shows the enter-email prompt, otherwise focus moves to
				// the phone field. Returning false leaves the action unconsumed, so the default
				// handling still runs.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					email = emailField.getText().toString().trim();

					if (TextUtils.isEmpty(email))
						showEmailError(getString(StringRes.enter_email));
					else
						phoneField.requestFocus();
				}

				return false;
			}
		});

		// Done on the phone field submits just as the button does.
		phoneField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					submitCredentials();
				}

				return false;
			}
		});

		// Uses DismissableDialog so outside taps go through its onTouchEvent.
		AlertDialog dialog = new DismissableDialog(getActivity());
		dialog.setView(view);
		// Needed because prefilling bypasses the watchers: with no email at show time, submit
		// starts disabled.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// Keep the submit button disabled while there is no email
				if (TextUtils.isEmpty(email))
					disableSubmit();
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitCredentials();
			}
		});

		// Clearing the email disables submit and shows the enter-email prompt, which also pulls
		// focus back; typing hides the email error and re-enables submit only if the phone error
		// is hidden.
		emailField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence sequence, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (TextUtils.isEmpty(editable)) {
					disableSubmit();
					showEmailError(getString(StringRes.enter_email));
				} else {
					emailError.setVisibility(View.GONE);
					emailField.setBackgroundResource(DrawableIds.edittext_background_default);

					if (phoneError.getVisibility() == View.GONE)
						enableSubmit();
				}
			}
		});

		// Any edit clears the phone error and restyles its label as focused. Example: after an
		// invalid-phone error, typing one digit re-enables submit when the email error is hidden,
		// and submitCredentials validates again.
		phoneField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence sequence, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				phoneError.setVisibility(View.GONE);
				phoneField.setBackgroundResource(DrawableIds.edittext_background_default);
				fieldLabel.setBackgroundResource(
						DrawableIds.label_background_focused);

				if (emailError.getVisibility() == View.GONE)
					enableSubmit();
			}
		});

		return dialog;
    }


	/**
	 * Extends AlertDialog only to change how touches outside the window are handled.
	 */
	private class DismissableDialog extends AlertDialog {
		DismissableDialog(Context context) {
			super(context);
		}

		// Dismisses on a touch outside the dialog unless a field is being edited
		@Override
		public boolean onTouchEvent(MotionEvent motionEvent) {
			if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				Window dialogWindow = getWindow();
				View windowDecorView = dialogWindow.getDecorView();

				Rect dialogBounds = new Rect(0, 0, 0, 0);
				// The decor view's hit rectangle is compared with the event's x and y to tell
				// whether the touch fell outside the dialog.
				windowDecorView.getHitRect(dialogBounds);

				if (!dialogBounds.contains((int) motionEvent.getX(),
						(int) motionEvent.getY()) && !editingFocused) {
					dismiss();
				}
			}

			// Returns true for every event, whether or not it dismissed.
			return true;
		}

	}

}
