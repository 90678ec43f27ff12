/*
 * Drives an email login form: it binds the inflated form's fields, checks the username when focus
 * leaves it and again on submit, and sends the credentials through CalviTraApi.loginWithEmail. The
 * error helpers and the text watchers share two flags, usernameError and passwordError. Any error
 * disables the login button, and a watcher re-enables it only once both flags are false. Progress,
 * errors and navigation go to the host activity through LoginListener. A successful login stores
 * the API key, session cookie and user details in AppPreferences before the host is notified.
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

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.calvitra.catalog.CommonActivity;
import com.calvitra.catalog.MainApplication;
import com.calvitra.catalog.UserAccountActivity;
import com.calvitra.catalog.data.UserCredentials;
import com.calvitra.catalog.data.taxon.LoginResponse;
import com.calvitra.catalog.data.taxon.ULResponse;

import analytics.ClickEvent;
import analytics.ViewItemEvent;
import app.analytics.AnalyticsTracker;
import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.api.CalviTraApi;
import app.res.R;

import app.config.AppConfig;
import logging.Logger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginFragment extends BaseFragment {
    public static final String TAG = "j4.y";
    private EditText usernameField;
    private EditText passwordField;
    private TextInputLayout usernameLayout;
    private TextInputLayout passwordLayout;

    private Button loginButton;
    private TextView showPasswordToggle;

    private TextView newAccountView;
    private TextView forgotPasswordView;

    /**
     * Host activity, cast in onAttach and cleared in onDetach; the async login callbacks check
     * getActivity() before using it, since a reply can arrive after detach.
     */
    private LoginListener listener;
    /**
     * State read and flipped by togglePasswordVisibility; it starts false, so the first toggle
     * removes the mask and shows the password as plain text.
     */
    private boolean passwordVisible = false;

    private TextView termsView;
    private TextView privacyView;
    /**
     * Set by showUsernameError and showPasswordError and cleared by the matching text watcher;
     * while either is true, clearFieldError keeps the login button disabled.
     */
    private boolean usernameError = false;
    private boolean passwordError = false;

    /**
     * One listener shared by all six clickable views, dispatching on view id; every branch except
     * terms and privacy logs an analytics login event before acting.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The base URL is read on every click, but only the terms and privacy branches use it,
            // appending a path such as "/terms-of-use".
            String host = AppConfig.getBaseUrl(getActivity().getApplicationContext());
            if (v.getId() == R.id.bt_login) {
                AnalyticsTracker.trackLoginEvent("LOGIN", "click_login");
                attemptLogin();
            } else if (v.getId() == R.id.show_password) {
                AnalyticsTracker.trackLoginEvent("LOGIN", "show_password");
                togglePasswordVisibility();
                // Moves the cursor to the end of the text after the transformation method changes;
                // this is skipped when the field is empty.
                String content = passwordField.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    passwordField.setSelection(content.length());
                }
            } else if (v.getId() == R.id.new_account) {
                AnalyticsTracker.trackLoginEvent("LOGIN", "click_newaccount");
                openNewAccount();
            } else if (v.getId() == R.id.forgot_password) {
                AnalyticsTracker.trackLoginEvent("LOGIN", "forgot_password");
                openForgotPassword();
            } else if (v.getId() == R.id.terms_of_use) {
                CommonActivity.startWebView(getActivity(), host + "/terms-of-use");
            } else if (v.getId() == R.id.privacy_policy) {
                CommonActivity.startWebView(getActivity(), host + "/privacy-policy");
            }
        }
    };

    /**
     * Attached only to the username field, so validation runs when focus leaves the field rather
     * than while typing.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            String content = ((TextView) v).getText().toString().trim();
            if (!hasFocus) {
                // Trimmed empty input and input that fails validation get different messages; any
                // non-zero result from validate() counts as invalid.
                if (TextUtils.isEmpty(content)) {
                    showUsernameError(getString(R.string.err_empty_username));
                } else {
                    UserCredentials user = new UserCredentials(content);
                    if (user.validate() != 0) {
                        showUsernameError(getString(R.string.err_invalid_username));
                    }
                }
            }
        }
    };

    private TextWatcher usernameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Clears the username error only when the trimmed text is non-empty; deleting the text
        // back to blank leaves an existing error in place.
        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString().trim();
            if (!TextUtils.isEmpty(content)) {
                usernameLayout.setError("");
                usernameError = false;
                clearFieldError(usernameField);
            }
        }
    };

    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Unlike the username watcher, this one does not trim, so a password of a single space
        // counts as content and clears the error.
        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s)) {
                passwordLayout.setError("");
                passwordError = false;
                clearFieldError(passwordField);
            }
        }
    };

    /**
     * Attached to the password field: the keyboard's Go action submits the form, unless a username
     * error is pending, in which case focus moves back to the username field. Returning true
     * consumes Go, and other actions fall through to default handling.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                if (usernameError) {
                    usernameField.requestFocus();
                } else {
                    attemptLogin();
                }
                return true;
            }
            return false;
        }
    };

    public LoginFragment() {
        super();
    }


    public static LoginFragment newInstance() {
        return new LoginFragment();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context does not implement LoginListener.
        listener = (LoginListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackScreen("LOGIN");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_create_email_account, container,
                false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        usernameField = (EditText) view.findViewById(R.id.et_username);
        passwordField = (EditText) view.findViewById(R.id.et_password);
        usernameLayout = (TextInputLayout) view.findViewById(R.id.input_layout_email);
        passwordLayout = (TextInputLayout) view.findViewById(R.id.input_layout_password);
        loginButton = (Button) view.findViewById(R.id.bt_login);
        showPasswordToggle = (TextView) view.findViewById(R.id.show_password);
        newAccountView = (TextView) view.findViewById(R.id.new_account);
        forgotPasswordView = (TextView) view.findViewById(R.id.forgot_password);
        termsView = (TextView) view.findViewById(R.id.terms_of_use);
        privacyView = (TextView) view.findViewById(R.id.privacy_policy);


        // Listeners are set only after every lookup above, because their callbacks read these
        // fields.
        usernameField.addTextChangedListener(usernameWatcher);
        passwordField.addTextChangedListener(passwordWatcher);

        usernameField.setOnFocusChangeListener(focusListener);

        passwordField.setOnEditorActionListener(editorActionListener);

        loginButton.setOnClickListener(clickListener);
        newAccountView.setOnClickListener(clickListener);
        forgotPasswordView.setOnClickListener(clickListener);
        termsView.setOnClickListener(clickListener);
        privacyView.setOnClickListener(clickListener);
        showPasswordToggle.setOnClickListener(clickListener);
    }

    @Override
    protected void refresh() {

    }

    /**
     * Flags the field with the active background and disables the login button; the button stays
     * disabled until clearFieldError finds both error flags false.
     */
    private void markFieldInvalid(TextView field) {
        field.setBackgroundResource(R.drawable.custom_edittext_bg_active);
        disableLoginButton();
    }

    @SuppressWarnings("deprecation")
    private void showPassword() {
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        showPasswordToggle.setText(getString(R.string.show));
    }

    @SuppressWarnings("deprecation")
    private void hidePassword() {
        passwordField.setTransformationMethod(null);
        showPasswordToggle.setText(getString(R.string.hide));
    }

    private void openForgotPassword() {
        listener.onForgotPassword();
    }

    private void openNewAccount() {
        listener.onCreateAccount();
    }

    /**
     * The branch uses the state from before the flip. With passwordVisible false, hidePassword
     * clears the transformation, so the text shows in plain form and the label reads hide. The
     * next call restores the mask and sets the label to show.
     */
    private void togglePasswordVisibility() {
        if (passwordVisible) {
            showPassword();
        } else {
            hidePassword();
        }
        passwordVisible = !passwordVisible;
    }

    private void disableLoginButton() {
        loginButton.setBackgroundResource(R.color.color_btn_action_disabled);
        loginButton.setEnabled(false);
    }


    /**
     * Runs its checks in order: empty username, then empty password, then
     * UserCredentials.validate(), and reports only the first that fails. The username is trimmed
     * before it is sent; the password is sent exactly as typed.
     */
    private void attemptLogin() {
        String username = usernameField.getText().toString().trim();
        String password = passwordField.getText().toString();
        if (TextUtils.isEmpty(username)) {
            showUsernameError(getString(R.string.err_empty_username));
        } else if (TextUtils.isEmpty(password)) {
            showPasswordError(getString(R.string.err_empty_password));
        } else {
            UserCredentials user = new UserCredentials(username);
            if (user.validate() == 0) {
                // The cart id stored in AppPreferences is sent along with the credentials.
                String cartId = AppPreferences.getInstance(getActivity()
                        .getApplicationContext()).getCartId();
                // Progress is shown before the asynchronous request; each callback hides it only
                // if the fragment is still attached.
                listener.showProgress(getString(R.string.msg_signing_in));
                CalviTraApi.getInstance(getActivity().getApplicationContext())
                        .loginWithEmail(username, password, cartId, new Callback<LoginResponse>() {

                            @Override
                            public void success(LoginResponse loginResponse, Response response) {
                                // Returns early if the fragment was detached while the request was
                                // in flight, so no activity or preferences are touched.
                                if (getActivity() == null) {
                                    return;
                                }
                                ((UserAccountActivity) getActivity()).hideProgress();

                                String apiKey = loginResponse.getApiKey();
                                // The session cookie is resolved by AppUtils.findSetCookie from
                                // the response headers together with the cookie carried in the
                                // response body.
                                String sessionCookie = AppUtils.findSetCookie(response.getHeaders(),
                                        loginResponse.getSessionCookie());

                                AppPreferences.getInstance(getActivity().getApplicationContext())
                                        .saveLoggedInCredentials(apiKey, sessionCookie);
                                AppPreferences.getInstance(getActivity())
                                        .saveUserDetails("", username, loginResponse.getUserId());
                                // Analytics errors are caught and logged, so a failed event still
                                // lets onLoginSuccess run below.
                                try {
                                    ClickEvent clickEvent = new ClickEvent(username,
                                            "ul_android_app", "LOGIN", "Success");
                                    MainApplication
                                            .getInstance().getAnalyticsHelper().notifyLoginSucceeded(clickEvent);
                                } catch (Exception e) {
                                    Logger.log("ul_analytics", "Failed to send event to analytics, " +
                                            "Error:" + e.getMessage());
                                }

                                listener.onLoginSuccess();
                            }


                            @Override
                            public void failure(RetrofitError error) {
                                if (getActivity() == null) {
                                    return;
                                }
                                listener.hideProgress();
                                // The response is parsed for a server error code only when a
                                // RetrofitError sits two levels down the cause chain; otherwise
                                // the callback ends after hiding progress and shows no message.
                                if (error.getCause() != null && error.getCause().getCause() instanceof RetrofitError) {
                                    RetrofitError parsedError = (RetrofitError) error.getCause().getCause();
                                    ULResponse response = AppUtils.parseErrorResponse(parsedError);
                                    // When parsing yields null, the host's generic error display
                                    // gets the request error's localized message.
                                    if (response != null) {
                                        // Code 4021005 marks the username field with the
                                        // user-not-exists message, and code 4021006 marks the
                                        // password field with the invalid-password message; both
                                        // log a failure event first. Any other code goes to the
                                        // host's generic error display.
                                        switch (response.getError().getErrorCode()) {
                                            case 4021005:
                                                try {
                                                    ViewItemEvent event =
                                                            new ViewItemEvent(username,
                                                                    "ul_android_app",
                                                                    getString(R.string.err_user_not_exists),
                                                                    "LOGIN", "Failure");
                                                    MainApplication
                                                            .getInstance().getAnalyticsHelper().notifyLoginFailed(event);
                                                } catch (Exception e) {
                                                    Logger.log("ul_analytics", "Failed to send " +
                                                            "event to analytics, Error:" + e.getMessage());
                                                }

                                                showUsernameError(getString(R.string.err_user_not_exists));
                                                break;
                                            case 4021006:
                                                try {
                                                    ViewItemEvent event =
                                                            new ViewItemEvent(username,
                                                                    "ul_android_app",
                                                                    getString(R.string.err_invalid_password),
                                                                    "LOGIN", "Failure");
                                                    MainApplication
                                                            .getInstance().getAnalyticsHelper().notifyLoginFailed(event);
                                                } catch (Exception e) {
                                                    Logger.log("ul_analytics", "Failed to send " +
                                                            "event to analytics, Error:" + e.getMessage());
                                                }
                                                // The same message is set on the layout here and
                                                // again inside showPasswordError.
                                                passwordLayout.setError(getString(R.string.err_invalid_password));
                                                showPasswordError(getString(R.string.err_invalid_password));
                                                break;
                                            default:
                                                listener.showError(error.getLocalizedMessage
                                                        ());
                                        }
                                    } else {
                                        listener.showError(error.getLocalizedMessage());
                                    }
                                }
                            }
                        });
            } else {
                // Reached when validate() returns non-zero; no request is sent, and the message is
                // set on the layout here and again in showUsernameError.
                usernameLayout.setError(getString(R.string.err_invalid_username));
                showUsernameError(getString(R.string.err_invalid_username));
            }
        }
    }

    private void enableLoginButton() {
        loginButton.setBackgroundResource(R.drawable.color_btn_action_enabled);
        loginButton.setEnabled(true);
    }

    /**
     * Setting the flag before the field is marked keeps the button disabled until the username
     * watcher clears the flag.
     */
    private void showUsernameError(String message) {
        usernameError = true;
        markFieldInvalid(usernameField);
        usernameLayout.setError(message);
    }

    private void showPasswordError(String message) {
        passwordError = true;
        markFieldInvalid(passwordField);
        passwordLayout.setError(message);
    }

    private void clearFieldError(TextView field) {
        field.setBackgroundResource(R.drawable.custom_edittext_bg);
        // Restores the normal background, but re-enables the button only when neither field still
        // has an error. For example, fixing the password while usernameError is still true leaves
        // the button disabled.
        if (!usernameError && !passwordError) {
            enableLoginButton();
        }
    }

    /**
     * Implemented by the host activity to show progress and errors and to leave the form for
     * another screen.
     */
    public interface LoginListener {
        void showProgress(String message);

        void hideProgress();

        void onLoginSuccess();

        void showError(String message);

        void onForgotPassword();

        void onCreateAccount();
    }
}
