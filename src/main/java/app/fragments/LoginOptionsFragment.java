/*
 * Shows the login choices and passes each tap to the host activity. Four buttons share one click
 * listener, which logs an analytics click and then calls the matching LoginOptionsListener method.
 * The listener is the host context, cast in onAttach and cleared in onDetach, so taps reach it
 * only while the fragment is attached.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.analytics.AnalyticsTracker;
import app.res.R;

public class LoginOptionsFragment extends BaseFragment {

    public static final String TAG = "j4.z";
    private LoginOptionsListener listener;

    /**
     * Dispatches on view id; any id outside the four branches is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_facebook) {
                AnalyticsTracker.trackClickLogin("LOGIN OPTIONS", "login_facebook_click");
                listener.onFacebookLogin();
            } else if (v.getId() == R.id.btn_google) {
                AnalyticsTracker.trackClickLogin("LOGIN OPTIONS", "login_google_click");
                listener.onGoogleLogin();
            } else if (v.getId() == R.id.bt_register) {
                AnalyticsTracker.trackClickLogin("LOGIN OPTIONS", "login_register_click");
                listener.onRegisterClick();
            } else if (v.getId() == R.id.bt_email_login) {
                AnalyticsTracker.trackClickLogin("LOGIN OPTIONS", "login_login_click");
                listener.onLoginClick();
            }
        }
    };


    public LoginOptionsFragment() {
        super();
    }


    public static LoginOptionsFragment newInstance() {
        return new LoginOptionsFragment();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context does not implement LoginOptionsListener.
        listener = (LoginOptionsListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackScreen("LOGIN OPTIONS");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_login_options, container,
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

        // The buttons are kept as plain local Views because they only need click listeners; none
        // are stored in fields.
        View facebookLoginButton = view.findViewById(R.id.btn_facebook);
        View googleLoginButton = view.findViewById(R.id.btn_google);
        View loginButton = view.findViewById(R.id.bt_email_login);
        View registerButton = view.findViewById(R.id.bt_register);

        facebookLoginButton.setOnClickListener(clickListener);
        googleLoginButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);
    }

    @Override
    protected void refresh() {

    }

    /**
     * Implemented by the host activity to start whichever login or registration path the user
     * picked.
     */
    public interface LoginOptionsListener {
        void onFacebookLogin();

        void onGoogleLogin();

        void onLoginClick();

        void onRegisterClick();
    }
}
