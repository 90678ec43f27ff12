/*
 * Shows the signed-in user's profile and lets them edit the name and mobile number, change the
 * password and log out. onCreateView binds the views, starts in the read-only state and requests
 * the profile, whose callback fills the fields. The buttons switch among three display states
 * (read-only, edit and change-password) by toggling visibility, backgrounds and editability.
 * saveProfile checks the two password fields before sending the update and returns to read-only on
 * success. The host activity must be a UserAccountActivity, since messages, progress dialogs and
 * logout are cast to it.
 */
package app.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import analytics.EventKeys;
import analytics.ProfileEvent;
import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;
import app.api.CalviTraApi;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import com.calvitra.catalog.MainApplication;
import com.calvitra.catalog.UserAccountActivity;
import com.calvitra.catalog.data.search.UserProfileResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProfileFragment extends Fragment {

    private EditText nameField;
    private EditText emailField;
    private EditText mobileField;
    private EditText birthdayField;
    private EditText newPasswordField;
    private EditText confirmPasswordField;
    private TextView changePasswordLink;
    private Button editButton;
    private Button saveButton;
    private Button cancelButton;
    private Button logoutButton;
    private View avatarLayout;
    private ProgressBar progressBar;

    /**
     * Shows the inline progress bar until either callback hides it. Each callback returns early if
     * the fragment is detached.
     */
    private void loadProfile() {
        showProgress(true);
        CalviTraApi.getInstance(getActivity().getApplicationContext()).fetchUserProfile(new Callback<UserProfileResponse>() {
            @Override
            public void success(UserProfileResponse userProfileResponse, Response response) {
                handleProfile(userProfileResponse, response);
            }

            @Override
            public void failure(RetrofitError error) {

                if (getActivity() == null) return;
                showProgress(false);
                // A network error only shows a toast; the fields keep whatever they held.
                Toast.makeText(getActivity().getApplicationContext(), error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }

            private void handleProfile(UserProfileResponse response, Response raw) {

                if (getActivity() == null) return;
                showProgress(false);
                // Email is always copied. An empty name or mobile value gets a placeholder hint
                // instead of text, so the field itself stays empty.
                emailField.setText(response.getEmail());
                if (TextUtils.isEmpty(response.getName())) {
                    nameField.setHint("(not set)");
                } else {
                    nameField.setText(response.getName());
                }
                if (TextUtils.isEmpty(response.getMobile())) {
                    mobileField.setHint("(not set)");
                } else {
                    mobileField.setText(response.getMobile());
                }
            }
        });
    }

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    /**
     * Resolves the string resource and shows it in the host activity's message dialog.
     */
    private void showMessage(int msgId) {
        ((UserAccountActivity) getActivity()).showMessageDialog(getString(msgId).toString());
    }

    /**
     * Matches the edit state except that the change-password link is hidden and the two password
     * fields are shown.
     */
    private void showChangePasswordState() {
        nameField.setVisibility(View.VISIBLE);
        emailField.setVisibility(View.VISIBLE);
        mobileField.setVisibility(View.VISIBLE);
        birthdayField.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);
        avatarLayout.setVisibility(View.VISIBLE);
        changePasswordLink.setVisibility(View.GONE);
        newPasswordField.setVisibility(View.VISIBLE);
        confirmPasswordField.setVisibility(View.VISIBLE);

        // Input-box backgrounds mark editable fields. Email keeps the label background because no
        // state makes it editable.
        nameField.setBackgroundResource(DrawableIds.account_input_box);
        emailField.setBackgroundResource(DrawableIds.account_label_box);
        mobileField.setBackgroundResource(DrawableIds.account_input_box);
        birthdayField.setBackgroundResource(DrawableIds.account_input_box);


        // Name becomes editable by restoring a text key listener, and email and birthday stay
        // read-only with a null listener. Mobile is made editable through clickability and focus
        // instead.
        nameField.setKeyListener(TextKeyListener.getInstance());
        emailField.setKeyListener(null);
        birthdayField.setKeyListener(null);
        mobileField.setClickable(true);
        mobileField.setFocusable(true);
        mobileField.setFocusableInTouchMode(true);
    }

    /**
     * Hides the birthday field and the edit button, shows the avatar and the change-password link,
     * and keeps the password fields hidden.
     */
    private void showEditState() {

        nameField.setVisibility(View.VISIBLE);
        emailField.setVisibility(View.VISIBLE);
        mobileField.setVisibility(View.VISIBLE);
        birthdayField.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);
        avatarLayout.setVisibility(View.VISIBLE);
        changePasswordLink.setVisibility(View.VISIBLE);
        newPasswordField.setVisibility(View.GONE);
        confirmPasswordField.setVisibility(View.GONE);

        nameField.setBackgroundResource(DrawableIds.account_input_box);
        emailField.setBackgroundResource(DrawableIds.account_label_box);
        mobileField.setBackgroundResource(DrawableIds.account_input_box);
        birthdayField.setBackgroundResource(DrawableIds.account_input_box);

        nameField.setKeyListener(TextKeyListener.getInstance());
        emailField.setKeyListener(null);
        birthdayField.setKeyListener(null);
        mobileField.setClickable(true);
        mobileField.setFocusable(true);
        mobileField.setFocusableInTouchMode(true);
    }

    private void showProgress(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The state used after view creation, after a successful save and after cancel. Every field
     * uses the label background and cannot be edited, and the birthday field and edit button are
     * shown.
     */
    private void showReadOnlyState() {
        nameField.setVisibility(View.VISIBLE);
        emailField.setVisibility(View.VISIBLE);
        mobileField.setVisibility(View.VISIBLE);
        birthdayField.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.VISIBLE);
        avatarLayout.setVisibility(View.GONE);
        changePasswordLink.setVisibility(View.GONE);
        newPasswordField.setVisibility(View.GONE);
        confirmPasswordField.setVisibility(View.GONE);
        nameField.setBackgroundResource(DrawableIds.account_label_box);
        emailField.setBackgroundResource(DrawableIds.account_label_box);
        mobileField.setBackgroundResource(DrawableIds.account_label_box);
        birthdayField.setBackgroundResource(DrawableIds.account_label_box);
        // Null key listeners stop typing in name, email and birthday. Mobile is locked by removing
        // clickability and focus instead.
        nameField.setKeyListener(null);
        emailField.setKeyListener(null);
        birthdayField.setKeyListener(null);
        mobileField.setClickable(false);
        mobileField.setFocusable(false);
        mobileField.setFocusableInTouchMode(false);
    }

    private void saveProfile() {
        final String name = nameField.getText().toString();
        final String mobile = mobileField.getText().toString();
        String newPassword = newPasswordField.getText().toString();
        String confirmPassword = confirmPasswordField.getText().toString();

        // Sends only when the two password entries match, with both empty counting as a match. For
        // example, abc and abc are sent, while abc with an empty confirmation shows the password
        // error instead.
        if ((TextUtils.isEmpty(newPassword) && TextUtils.isEmpty(confirmPassword)) || newPassword.equals(confirmPassword)) {
            ((UserAccountActivity) getActivity()).showProgress(getString(StringRes.progress_save));
            // The new password is sent as typed, even when empty.
            CalviTraApi.getInstance(getActivity().getApplicationContext()).updateUserProfile(name, mobile, newPassword, new Callback<UserProfileResponse>() {
                @Override
                public void success(UserProfileResponse userProfileResponse, Response response) {
                    handleUpdate(userProfileResponse, response);
                }

                private void handleUpdate(UserProfileResponse userProfileResponse, Response response) {
                    if (getActivity() == null) return;
                    ((UserAccountActivity) getActivity()).hideProgress();
                    Toast.makeText(getActivity().getApplicationContext(), StringRes.profile_saved, Toast.LENGTH_SHORT).show();
                    // After a successful save, the form returns to read-only.
                    showReadOnlyState();
                }

                @Override
                public void failure(RetrofitError error) {

                    if (getActivity() == null) return;
                    ((UserAccountActivity) getActivity()).hideProgress();
                    // An unauthorized error is recognised by comparing the error message with the
                    // error_401 string, and it gets a profile-specific message. Other errors show
                    // their own message.
                    if (getString(StringRes.error_401).equals(error.getLocalizedMessage())) {
                        Toast.makeText(getActivity().getApplicationContext(), StringRes.error_401_message_profile, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {
            showMessage(StringRes.new_password_error);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Screen analytics are reported on every view creation, here and again through the
        // analytics helper before returning.
        AnalyticsTracker.trackScreenView("USER PROFILE");
        View rootView = inflater.inflate(LayoutRes.fragment_profile, container, false);
        // Get view ids
        nameField = (EditText) rootView.findViewById(ResourceIdsPrimary.nameField);
        emailField = (EditText) rootView.findViewById(ResourceIdsPrimary.emailField);
        mobileField = (EditText) rootView.findViewById(ResourceIdsPrimary.mobileField);
        birthdayField = (EditText) rootView.findViewById(ResourceIdsPrimary.birthdayField);
        newPasswordField = (EditText) rootView.findViewById(ResourceIdsPrimary.newPasswordField);
        confirmPasswordField = (EditText) rootView.findViewById(ResourceIdsPrimary.confirmPasswordField);
        changePasswordLink = (TextView) rootView.findViewById(ResourceIdsPrimary.changePasswordText);
        editButton = (Button) rootView.findViewById(ResourceIdsPrimary.edit_button);
        saveButton = (Button) rootView.findViewById(ResourceIdsPrimary.save_button);
        cancelButton = (Button) rootView.findViewById(ResourceIdsPrimary.cancel_button);
        logoutButton = (Button) rootView.findViewById(ResourceIdsPrimary.logout_button);
        avatarLayout = rootView.findViewById(ResourceIdsPrimary.avatarLayout);
        progressBar = (ProgressBar) rootView.findViewById(ResourceIdsPrimary.progressBar);


        // All views must be bound before this call and before loadProfile, since both touch the
        // fields.
        showReadOnlyState();

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditState();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the password fields keeps abandoned entries from being sent by a later
                // save, which reads them whatever their visibility.
                newPasswordField.setText("");
                confirmPasswordField.setText("");
                showReadOnlyState();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfile();
            }
        });

        changePasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChangePasswordState();
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs out through the host activity and then closes it.
                UserAccountActivity.logout((UserAccountActivity) getActivity());
                getActivity().finish();
            }
        });

        // Runs once per view creation, and the callback writes into the fields bound above.
        loadProfile();

        // The title-cased screen name is used as both the first and second event argument.
        ProfileEvent profileEvent = new ProfileEvent(AppUtils.toTitleCase(getString(StringRes.profile_screen_name)), AppUtils.toTitleCase(getString(StringRes.profile_screen_name)), EventKeys.PROFILE);        MainApplication.getInstance().getAnalyticsHelper().notifyScreenViewed(profileEvent);
        return rootView;
    }
}
