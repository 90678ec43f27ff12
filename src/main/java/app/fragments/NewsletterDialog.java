/*
 * Shows a bottom-anchored newsletter dialog holding an image, title and subtitle from the
 * arguments, an email field, a subscribe button and social login shortcuts. The subscribe click
 * and the keyboard Go action both lead to validateEmail. On a bad address it marks the field and
 * disables subscribe; on a valid one it clears the error and hands the trimmed address to a
 * ReviewSubmitter. The fragment passes itself to that submitter as the PagingListener: its
 * onLoadMore shows a toast and its onReload dismisses the dialog. The host activity must implement
 * LoginOptionsListener, since onAttach casts the context to it.
 */
package app.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.calvitra.catalog.data.UserCredentials;

import app.analytics.AnalyticsTracker;
import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.api.CalviTraApi;
import app.checkout.ReviewSubmitter;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;
import app.res.StyleRes;
import app.res.LayoutRes;
import app.callbacks.PagingListener;

public class NewsletterDialog extends DialogFragment implements PagingListener {
    public static final String TAG = "S";

    private TextInputLayout emailLayout;
    private EditText emailField;
    private LoginOptionsFragment.LoginOptionsListener loginListener;
    private Button subscribeButton;
    /**
     * Set by showEmailError and cleared by validation or by any non-blank edit. clearFieldError
     * re-enables subscribe only while it is false, and it is the only condition gating the button.
     */
    private boolean emailHasError = false;
    private ReviewSubmitter presenter;

    private TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Blank or whitespace-only edits leave an error in place. The first non-blank text
            // clears the message and the flag, then resets the background. The flag is cleared
            // before clearFieldError so that the button comes back enabled.
            if (!TextUtils.isEmpty(s.toString().trim())) {
                emailLayout.setError("");
                emailHasError = false;
                clearFieldError(emailField);
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning false leaves the editor's default handling of the action in place, even
            // after validation has run.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                validateEmail(emailField.getText());
            }

            return false;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each social shortcut hands off to the host's login listener and then closes the
            // overlay. loginListener is null after onDetach, so these branches rely on the
            // fragment still being attached.
            if (v.getId() == ResourceIdsPrimary.imageview_facebook) {
                AnalyticsTracker.trackScreenEvent("NEWSLETTER OVERLAY", "Click Newsletter Overlay",
                        "login_facebook_click", "");

                loginListener.onFacebookLogin();
                dismiss();
            } else if (v.getId() == ResourceIdsPrimary.imageview_google) {
                AnalyticsTracker.trackScreenEvent("NEWSLETTER OVERLAY", "Click Newsletter Overlay",
                        "login_google_click", "");

                loginListener.onGoogleLogin();
                dismiss();
            } else if (v.getId() == ResourceIdsPrimary.button_subscribe) {
                AnalyticsTracker.trackScreenEvent("NEWSLETTER OVERLAY", "Click Newsletter Overlay",
                        "newsletter_subscribe_click", "");

                validateEmail(emailField.getText());
            } else if (v.getId() == ResourceIdsPrimary.textview_cancel) {
                AnalyticsTracker.trackScreenEvent("NEWSLETTER OVERLAY", "Click Newsletter Overlay",
                        "click_cancel", "");

                dismiss();
            }
        }
    };

    private void disableSubscribe() {
        subscribeButton.setBackgroundResource(ColorRes.button_disabled);
        subscribeButton.setEnabled(false);
    }

    private void submitEmail() {
        // Sends the trimmed address together with two fixed tag strings, passed unchanged to the
        // submitter.
        presenter.submitReview(emailField.getText().toString().trim(), "android-bottom-sheet-email", "android_web");
    }

    private void enableSubscribe() {
        subscribeButton.setBackgroundResource(DrawableIds.button_enabled);
        subscribeButton.setEnabled(true);
    }

    /**
     * The three values go into the arguments and are read back under the same keys in
     * onCreateDialog.
     */
    public static NewsletterDialog newInstance(Bitmap bitmap, String title, String subtitle) {
        NewsletterDialog dialog = new NewsletterDialog();

        Bundle args = new Bundle();
        args.putParcelable("image_bitmap", bitmap);
        args.putString("title", title);
        args.putString("subtitle", subtitle);

        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The flag is set first, then the red background is applied (which also disables subscribe),
     * then the message is shown on the layout.
     */
    private void showEmailError(String error) {
        emailHasError = true;
        markFieldError(emailField);
        emailLayout.setError(error);
    }

    private void clearFieldError(TextView v) {
        v.setBackgroundResource(DrawableIds.edittext_normal);
        if (!emailHasError)
            enableSubscribe();
    }

    private void markFieldError(TextView v) {
        v.setBackgroundResource(DrawableIds.edittext_error);
        disableSubscribe();
    }

    private void validateEmail(Editable text) {
        String email = text.toString().trim();

        if (TextUtils.isEmpty(email)) {
            showEmailError(getString(StringRes.error_email_empty));
            return;
        }

        UserCredentials credentials = new UserCredentials(email);
        int errorCode = credentials.validate();
        if (errorCode != 0) {
            showEmailError(getString(StringRes.error_email_invalid));
            return;
        }

        // On success the flag is reset before clearFieldError so the button is re-enabled, and
        // only then is the address submitted.
        emailLayout.setError("");
        emailHasError = false;
        clearFieldError(emailField);
        submitEmail();
    }

    @Override
    public void onLoadMore() {
        // Callbacks can arrive after the fragment has left its activity. In that case getString
        // would throw, so the toast is skipped.
        if (getActivity() == null)
            return;

        Toast.makeText(getActivity(), getString(StringRes.newsletter_toast_message), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onReload() {
        if (getActivity() == null)
            return;

        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement LoginOptionsListener.
        loginListener = (LoginOptionsFragment.LoginOptionsListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both singletons are obtained with the application context rather than the activity.
        presenter = new ReviewSubmitter(CalviTraApi.getInstance(getContext().getApplicationContext()),
                AppPreferences.getInstance(getContext().getApplicationContext()), this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), StyleRes.BottomDialog);
        // Views are looked up on the Dialog itself because the content is set directly on it, not
        // inflated as a fragment view.
        dialog.setContentView(LayoutRes.dialog_newsletter);

        ImageView bitmapView = (ImageView) dialog.findViewById(ResourceIdsPrimary.imageview_bitmap);
        TextView titleView = (TextView) dialog.findViewById(ResourceIdsPrimary.textview_title);
        TextView subtitleView = (TextView) dialog.findViewById(ResourceIdsPrimary.textview_subtitle);
        TextView cancelView = (TextView) dialog.findViewById(ResourceIdsPrimary.textview_cancel);
        View fbButton = dialog.findViewById(ResourceIdsPrimary.imageview_facebook);
        View googleButton = dialog.findViewById(ResourceIdsPrimary.imageview_google);
        emailField = (EditText) dialog.findViewById(ResourceIdsPrimary.email);
        emailLayout = (TextInputLayout) dialog.findViewById(ResourceIdsPrimary.email_layout);
        subscribeButton = (Button) dialog.findViewById(ResourceIdsPrimary.button_subscribe);

        Bitmap bitmap = getArguments().getParcelable("image_bitmap");
        String title = getArguments().getString("title");
        String subtitle = getArguments().getString("subtitle");

        bitmapView.setImageBitmap(bitmap);
        titleView.setText(title);
        subtitleView.setText(subtitle);

        fbButton.setOnClickListener(clickListener);
        googleButton.setOnClickListener(clickListener);
        cancelView.setOnClickListener(clickListener);
        subscribeButton.setOnClickListener(clickListener);
        emailField.addTextChangedListener(emailWatcher);
        emailField.setOnEditorActionListener(editorActionListener);

        // A saved email pre-fills the field. Because emailWatcher is already registered, setText
        // also clears the field's error state. Without a saved email, the button keeps whatever
        // state the layout declares.
        String savedEmail = AppPreferences.getInstance(getContext()).getUlEmail();
        if (!TextUtils.isEmpty(savedEmail)) {
            emailField.setText(savedEmail);
            enableSubscribe();
        }

        // Full width with wrapped height, pinned to the bottom of the screen; this runs after
        // setContentView on the created dialog's window.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment holds no reference to the host after detach.
        loginListener = null;
    }
}
