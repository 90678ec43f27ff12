/*
 * Each of the email and password fields has its own error flag. Showing an error sets the flag,
 * reddens the field and disables the sign-up button; typing into a field clears only that field's
 * flag. The button returns only when both flags are clear. The email is checked when its field
 * loses focus and again on submit. A valid form shows progress on the host UserAccountActivity and
 * sends the email, password and stored guest cart id. Success saves credentials and user details;
 * failure logs an analytics event and shows a message dialog. The host must implement
 * SignUpListener and also be a UserAccountActivity, as the code casts it to both.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.calvitra.catalog.CommonActivity;
import com.calvitra.catalog.MainApplication;
import com.calvitra.catalog.UserAccountActivity;
import com.calvitra.catalog.data.UserCredentials;
import com.calvitra.catalog.data.taxon.CreateAccountResponse;

import java.util.List;

import analytics.SignUpEvent;
import app.analytics.AnalyticsTracker;
import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.api.CalviTraApi;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;
import app.config.AppConfig;
import logging.Logger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

/**
 * Sign-up screen. It checks the email and password on the device, then creates the account through
 * CalviTraApi and reports the result to the host through SignUpListener.
 */
public class SignUpFragment extends BaseFragment {

    public static final String TAG = "j4.Q";

    public interface SignUpListener {
        void onSignUpSuccess();

        void openLogin();

        void showMessageDialog(String error);
    }

    private TextInputLayout emailLayout;
    private TextInputLayout passwordLayout;
    private EditText emailField;
    private EditText passwordField;
    private TextView passwordToggleView;
    private Button signUpButton;
    private View loginButton;
    private View privacyView;
    private View termsView;
    /**
     * Read and then flipped by togglePasswordVisibility. Starting from false, the first tap runs
     * hidePassword, which removes the masking and sets the hide_password label. The next tap runs
     * showPassword, which masks the text again.
     */
    private boolean passwordVisible;
    private SignUpListener listener;


    /**
     * clearFieldError enables submit only when this flag and passwordHasError are both false.
     */
    private boolean emailHasError;
    private boolean passwordHasError;

    public SignUpFragment() {
        // Required empty public constructor
        passwordVisible = false;
        emailHasError = false;
        passwordHasError = false;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Base URL for the terms and privacy pages, e.g. base + "/terms-of-use"; requires the
            // fragment to be attached.
            String url = AppConfig.getBaseUrl(getActivity().getApplicationContext());

            if (v.getId() == ResourceIdsPrimary.signup_button) {
                AnalyticsTracker.trackSignup("SIGNUP", "click_sign_up");
                submitSignUp();
            } else if (v.getId() == ResourceIdsPrimary.signup_login) {
                AnalyticsTracker.trackSignup("SIGNUP", "click_login");
                openLogin();
            } else if (v.getId() == ResourceIdsPrimary.text_show_password) {
                AnalyticsTracker.trackSignup("SIGNUP", "show_password");
                togglePasswordVisibility();

                // After the transformation changes, the cursor is moved to the end of the text;
                // this is skipped when the field is empty.
                String text = passwordField.getText().toString();
                if (!TextUtils.isEmpty(text))
                    passwordField.setSelection(text.length());
            } else if (v.getId() == ResourceIdsPrimary.textview_terms_condition) {
                CommonActivity.startWebView(getActivity(), url + "/terms-of-use");
            } else if (v.getId() == ResourceIdsPrimary.textview_privacy_policy) {
                CommonActivity.startWebView(getActivity(), url + "/privacy-policy");
            }
        }
    };

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Registered only on the email field, and it acts only when focus leaves it. A valid
            // address leaves the state unchanged; errors are cleared only by emailWatcher.
            String text = ((TextView) v).getText().toString().trim();
            if (hasFocus)
                return;

            if (TextUtils.isEmpty(text)) {
                showEmailError(getString(StringRes.error_email_empty));
                return;
            }

            String email = text;
            UserCredentials credentials = new UserCredentials(email);
            int errorCode = credentials.validate();
            if (errorCode != 0) {
                showEmailError(getString(StringRes.error_email_invalid));
                return;
            }
        }
    };

    private TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString().trim();

            // Blank or whitespace-only text keeps any shown error. Non-blank text clears the email
            // flag before clearFieldError, so the button returns if the password flag is also
            // clear.
            if (TextUtils.isEmpty(text))
                return;

            emailLayout.setError("");
            emailHasError = false;
            clearFieldError(emailField);
        }
    };

    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The password is not trimmed, so a single space already counts as content and clears
            // the error.
            if (TextUtils.isEmpty(s))
                return;

            passwordLayout.setError("");
            passwordHasError = false;
            clearFieldError(passwordField);
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Go submits only while no email error is flagged. It returns true in both cases so
            // the action is consumed. A password error does not block this path, but submitSignUp
            // checks the password again.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                if (!emailHasError)
                    submitSignUp();

                return true;
            }

            return false;
        }
    };

    private void openLogin() {
        listener.openLogin();
    }

    private void submitSignUp() {
        String email = emailField.getText().toString().trim();
        // The password is not trimmed, unlike the email, so leading or trailing spaces are sent as
        // typed.
        String password = passwordField.getText().toString();

        // Checks run in this order: empty email, empty password, then email format. Only the first
        // failure is shown; for example, with both fields empty only the email error appears.
        if (TextUtils.isEmpty(email)) {
            showEmailError(getString(StringRes.error_email_empty));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            showPasswordError(getString(StringRes.error_password_empty));
            return;
        }

        UserCredentials credentials = new UserCredentials(email);
        int errorCode = credentials.validate();
        if (errorCode != 0) {
            showEmailError(getString(StringRes.error_email_invalid));
            return;
        }

        // A final copy for the anonymous callback to capture.
        final String username = email;
        // The guest cart id from preferences is sent along with the credentials.
        String guestKart = AppPreferences.getInstance(getActivity().getApplicationContext()).getCartId();
        ((UserAccountActivity) getActivity()).showProgress(getString(StringRes.creating_account));
        CalviTraApi.getInstance(getActivity().getApplicationContext()).createAccount(email,
                password, guestKart, new Callback<CreateAccountResponse>() {

                    @Override
                    public void success(CreateAccountResponse createAccountResponse, Response response) {
                        onAccountCreated(createAccountResponse, response, username);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // The analytics report is wrapped so that an exception there is only
                        // logged and the user still gets the error dialog.
                        try {
                            SignUpEvent event = new SignUpEvent(username, "acme_android_app",
                                    retrofitError.getLocalizedMessage(), "SIGNUP", "Failure");
                            MainApplication.getInstance().getAnalyticsHelper().notifySignupFailed(event);
                        } catch (Exception e) {
                            Logger.error("acme_analytics", "Failed to send event to analytics, Error:" + e.getMessage());
                        }

                        // After detach there is no activity, so the progress and the message
                        // dialog are both skipped.
                        if (getActivity() == null)
                            return;

                        ((UserAccountActivity) getActivity()).hideProgress();

                        // When the server message equals the signup_error_response string, it is
                        // replaced by a fixed generic text; any other message is shown as
                        // received.
                        if (getString(StringRes.signup_error_response).equals(retrofitError.getLocalizedMessage()))
                            listener.showMessageDialog("Error creating an account");
                        else listener.showMessageDialog(retrofitError.getLocalizedMessage());
                    }
                });
    }

    private void onAccountCreated(CreateAccountResponse createAccountResponse, Response response, String email) {
        // The response can arrive after detach; in that case nothing is saved and the host is not
        // notified.
        if (getActivity() == null)
            return;

        ((UserAccountActivity) getActivity()).hideProgress();

        String apiKey = createAccountResponse.getApiKey();
        String cookie = createAccountResponse.getSessionCookie();

        List<Header> headers = response.getHeaders();
        // The cookie to store is picked by AppUtils.findSetCookie from the response headers, given
        // the session cookie from the body. It is saved together with the API key.
        String setCookie = AppUtils.findSetCookie(headers, cookie);

        AppPreferences.getInstance(getActivity().getApplicationContext()).saveLoggedInCredentials(apiKey, setCookie);
        // store email
        AppPreferences.getInstance(getActivity()).saveUserDetails("", email, createAccountResponse.getUserId());

        // The host is notified only after both preference writes have run.
        listener.onSignUpSuccess();
    }

    private void togglePasswordVisibility() {

        if (passwordVisible)
            showPassword();
        else hidePassword();

        passwordVisible = !passwordVisible;
    }

    private void disableSubmit() {
        signUpButton.setBackgroundResource(ColorRes.button_disabled);
        signUpButton.setEnabled(false);
    }

    private void enableSubmit() {
        signUpButton.setBackgroundResource(DrawableIds.button_enabled);
        signUpButton.setEnabled(true);
    }

    public static SignUpFragment newInstance() {
        return new SignUpFragment();
    }

    private void showEmailError(String error) {
        emailHasError = true;
        markFieldError(emailField);
        emailLayout.setError(error);
    }

    private void showPasswordError(String error) {
        passwordHasError = true;
        markFieldError(passwordField);
        passwordLayout.setError(error);
    }

    private void clearFieldError(TextView v) {
        v.setBackgroundResource(DrawableIds.edittext_normal);
        // A field's background is always reset, but submit comes back only when neither field has
        // an error.
        if (!emailHasError && !passwordHasError)
            enableSubmit();
    }

    private void markFieldError(TextView v) {
        v.setBackgroundResource(DrawableIds.edittext_error);
        disableSubmit();
    }

    private void showPassword() {
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        passwordToggleView.setText(getString(StringRes.show_password));
    }

    private void hidePassword() {
        passwordField.setTransformationMethod(null);
        passwordToggleView.setText(getString(StringRes.hide_password));
    }

    /**
     * A no-op, so nothing is reloaded when refresh is called on this screen.
     */
    @Override
    protected void refresh() {
        // do nothing
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement SignUpListener.
        listener = (SignUpListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screen tracking runs once per fragment creation, not on each view recreation.
        trackScreen("SIGNUP");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(LayoutRes.fragment_sign_up, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emailField = (EditText) view.findViewById(ResourceIdsPrimary.signup_email);
        passwordField = (EditText) view.findViewById(ResourceIdsPrimary.signup_password);
        emailLayout = (TextInputLayout) view.findViewById(ResourceIdsPrimary.email_layout);
        passwordLayout = (TextInputLayout) view.findViewById(ResourceIdsPrimary.password_layout);
        passwordToggleView = (TextView) view.findViewById(ResourceIdsPrimary.text_show_password);
        signUpButton = (Button) view.findViewById(ResourceIdsPrimary.signup_button);
        loginButton = view.findViewById(ResourceIdsPrimary.signup_login);
        privacyView = view.findViewById(ResourceIdsPrimary.textview_privacy_policy);
        termsView = view.findViewById(ResourceIdsPrimary.textview_terms_condition);

        emailField.addTextChangedListener(emailWatcher);
        passwordField.addTextChangedListener(passwordWatcher);
        // The focus check is attached only to the email field and the Go action only to the
        // password field.
        emailField.setOnFocusChangeListener(focusListener);
        passwordField.setOnEditorActionListener(editorActionListener);


        passwordToggleView.setOnClickListener(clickListener);

        signUpButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        privacyView.setOnClickListener(clickListener);
        termsView.setOnClickListener(clickListener);
    }
}
