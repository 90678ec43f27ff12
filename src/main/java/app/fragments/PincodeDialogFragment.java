/*
 * Runs a dialog where the user enters a pincode to check delivery for one SKU, and can leave an
 * email to subscribe when the pincode is not serviceable. DeliverySlaChecker does the check and
 * reports back through the DeliveryView methods. A serviceable result saves the pincode, informs
 * the listener and closes the dialog, while onPincodeSet reveals the subscribe section.
 * Subscribing calls the API directly and closes the dialog on success. The success paths call the
 * listener without a null check, so setDialogListener is called before results arrive. Each
 * callback returns early once the fragment has no activity.
 */
package app.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.calvitra.catalog.analytics.analyticshelper.BaseProductDetailsAnalyticsHelper;
import com.calvitra.catalog.api2.model.SubscribeResponse;
import com.calvitra.catalog.data.taxon.DeliverySLAResponse;
import com.calvitra.catalog.views.FontedTextView;

import java.util.List;

import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.api.CalviTraApi;
import app.callbacks.DeliveryView;
import app.checkout.DeliverySlaChecker;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StyleRes;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PincodeDialogFragment extends DialogFragment
        implements View.OnClickListener, TextView.OnEditorActionListener, DeliveryView {

    private EditText mPincodeInput;
    private EditText mEmailInput;
    private TextView mSuccessMessage;
    private TextView mErrorMessage;
    private ProgressBar mLoadingSpinner;
    private LinearLayout mSubscribeContainer;
    private Button mCheckButton;
    private Button mSubscribeButton;
    private FontedTextView mPincodeDescription;

    private String mSku;
    private String mPincode;
    private String mSubscribeType;


    /**
     * The sku is read back in onCreateDialog.
     */
    public static PincodeDialogFragment newInstance(String sku) {
        PincodeDialogFragment fragment = new PincodeDialogFragment();
        Bundle args = new Bundle();
        args.putString("sku", sku);
        fragment.setArguments(args);
        return fragment;
    }

    private PincodeDialogListener listener;
    private DeliverySlaChecker presenter;


    /**
     * onServiceabilityConfirmed carries a serviceable check's result and is followed by onRefresh.
     * onSubscribed follows a successful email subscription.
     */
    public interface PincodeDialogListener {
        void onServiceabilityConfirmed(String pincode,
                                       String city,
                                       String sku,
                                       DeliverySLAResponse.Data.Serviceability serviceability,
                                       List<DeliverySLAResponse.ServiceCondition> optionalDeliverySlaComponent);

        void onRefresh();

        void onSubscribed();
    }

    /**
     * The presenter gets the application-context API and preferences, with this dialog as its
     * view. It needs an attached activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalviTraApi api = CalviTraApi.getInstance(getActivity().getApplicationContext());
        AppPreferences preferences = AppPreferences.getInstance(getActivity().getApplicationContext());
        presenter = new DeliverySlaChecker(api, preferences, this);
    }

    /**
     * Focuses the pincode field and uses adjust-resize so the keyboard shrinks the dialog instead
     * of covering it. Both editors and all three buttons report to this fragment.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), StyleRes.PopupTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutRes.pop_up_add_pincode);

        mPincodeInput = (EditText) dialog.findViewById(ResourceIdsPrimary.pincode);
        mEmailInput = (EditText) dialog.findViewById(ResourceIdsPrimary.email);
        mSuccessMessage = (TextView) dialog.findViewById(ResourceIdsPrimary.txt_message);
        mErrorMessage = (TextView) dialog.findViewById(ResourceIdsPrimary.error_message);
        mLoadingSpinner = (ProgressBar) dialog.findViewById(ResourceIdsPrimary.loadingSpinner);
        mSubscribeContainer = (LinearLayout) dialog.findViewById(ResourceIdsPrimary.pincode_subscribe_container);
        mCheckButton = (Button) dialog.findViewById(ResourceIdsPrimary.btn_check);
        mSubscribeButton = (Button) dialog.findViewById(ResourceIdsPrimary.btn_subscribe);
        mPincodeDescription = (FontedTextView) dialog.findViewById(ResourceIdsPrimary.text_description);
        TextView cancel = (TextView) dialog.findViewById(ResourceIdsPrimary.btn_cancel);

        mSku = getArguments().getString("sku");

        mPincodeInput.requestFocus();
        AppUtils.setSoftInputAdjustResize(dialog);

        mPincodeInput.setOnEditorActionListener(this);
        mEmailInput.setOnEditorActionListener(this);
        cancel.setOnClickListener(this);
        mCheckButton.setOnClickListener(this);
        mSubscribeButton.setOnClickListener(this);
        return dialog;
    }

    public void setDialogListener(PincodeDialogListener listener) {
        this.listener = listener;
    }

    /**
     * The trimmed pincode is kept in mPincode for the later subscription and for analytics. The
     * subscribe section is hidden while a new check runs.
     */
    private void checkLocation() {
        mPincode = mPincodeInput.getText().toString().trim();
        mSubscribeContainer.setVisibility(View.GONE);
        presenter.checkServiceability(mPincode, mSku);
    }

    /**
     * An empty or malformed email shows the error and stops. Otherwise the subscribe button stays
     * disabled until a failure, which blocks duplicate submissions. The subscription uses the
     * pincode from the last check and the type set by onPincodeSet.
     */
    private void submitPincode() {
        mErrorMessage.setVisibility(View.INVISIBLE);

        String email = mEmailInput.getText().toString().trim();

        if (TextUtils.isEmpty(email) || !AppUtils.isValidEmail(email)) {
            mErrorMessage.setVisibility(View.VISIBLE);
            return;
        }

        mSubscribeButton.setEnabled(false);
        setProgressVisible(true);
        AppUtils.setSoftInputAdjustPan(getDialog());

        CalviTraApi api = CalviTraApi.getInstance(getActivity());
        api.subscribeWithPincode(mPincode, email, mSku, mSubscribeType, new Callback<SubscribeResponse>() {
            @Override
            public void success(SubscribeResponse subscribeResponse, Response response) {
                if (getActivity() == null) return;

                BaseProductDetailsAnalyticsHelper.trackPincodeSubscribed("PINCODE DIALOG", mPincode, mSku);

                // The listener is notified before dismiss, while the fragment is still attached.
                setProgressVisible(false);
                listener.onSubscribed();
                dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() == null) return;

                // Re-enabling the button lets the user retry after the toast.
                mSubscribeButton.setEnabled(true);
                setProgressVisible(false);
                Toast.makeText(getActivity(), error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * GONE, rather than INVISIBLE, frees the spinner's space in the layout.
     */
    private void setProgressVisible(boolean visible) {
        if (visible) {
            mLoadingSpinner.setVisibility(View.VISIBLE);
        } else {
            mLoadingSpinner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIdsPrimary.btn_cancel) {
            dismiss();
        } else if (id == ResourceIdsPrimary.btn_check) {
            checkLocation();
        } else if (id == ResourceIdsPrimary.btn_subscribe) {
            submitPincode();
        }
    }

    /**
     * Done on the pincode field runs a check, and Done on the email field submits. Returning false
     * leaves the editor's default handling of the action in place.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            int id = textView.getId();
            if (id == ResourceIdsPrimary.pincode) {
                checkLocation();
            } else if (id == ResourceIdsPrimary.email) {
                submitPincode();
            }
            return false;
        }
        return false;
    }

    @Override
    public void showDeliveryLoading() {

    }

    /**
     * Hides the success text and subscribe section, disables checking and shows the spinner. A
     * later onPincodeSet or showPincodeError re-enables the check button.
     */
    @Override
    public void showDeliveryError(String message) {
        if (getActivity() == null) return;

        mSuccessMessage.setVisibility(View.INVISIBLE);
        mSubscribeContainer.setVisibility(View.GONE);
        mCheckButton.setEnabled(false);
        setProgressVisible(true);
        AppUtils.setSoftInputAdjustPan(getDialog());
    }

    /**
     * Handles a pincode that is not serviceable. It marks the subscription type and renders an
     * optional HTML description with clickable links. It then shows the subscribe section and
     * pre-fills any saved email with the cursor at its end.
     */
    @Override
    public void onPincodeSet(String message) {
        if (getActivity() == null) return;

        setProgressVisible(false);
        mSubscribeType = "subscribe_pin_not_serviceable";

        if (!TextUtils.isEmpty(message)) {
            mPincodeDescription.setClickable(true);
            mPincodeDescription.setMovementMethod(LinkMovementMethod.getInstance());
            mPincodeDescription.setText(Html.fromHtml(message));

        }
        mCheckButton.setEnabled(true);
        mSubscribeContainer.setVisibility(View.VISIBLE);
        mEmailInput.requestFocus();

        String savedEmail = AppPreferences.getInstance(getActivity().getApplicationContext()).getUlEmail();

        if (!TextUtils.isEmpty(savedEmail)) {
            mEmailInput.setText(savedEmail);
            mEmailInput.setSelection(savedEmail.length());
        }

        AppUtils.setSoftInputAdjustResize(getDialog());
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Handles a serviceable result. The pincode argument is saved with the city, while the
     * listener receives the typed mPincode. The pincode is marked as user-set before the dialog
     * closes.
     */
    @Override
    public void showDeliverySla(String pincode,
                                String city,
                                String state,
                                DeliverySLAResponse.Data data,
                                List optionalDeliverySlaComponent) {
        if (getActivity() == null) return;

        DeliverySLAResponse.Data.Serviceability serviceability = data.getServiceability();

        BaseProductDetailsAnalyticsHelper.trackPincodeChanged("PINCODE DIALOG", mPincode, mSku);
        AppPreferences.getInstance(getActivity().getApplicationContext()).savePincode(pincode, city);
        listener.onServiceabilityConfirmed(mPincode, city, mSku, serviceability, optionalDeliverySlaComponent);
        listener.onRefresh();
        AppPreferences.getInstance(getActivity().getApplicationContext()).setPincodeSetByUser();
        dismiss();
    }

    @Override
    public void showServiceability(String pincode,
                                   String city,
                                   String state,
                                   DeliverySLAResponse.Data.Serviceability serviceability,
                                   List optionalDeliverySlaComponent) {

    }

    /**
     * Only hides the spinner; the other views keep their state.
     */
    @Override
    public void clearDelivery() {
        if (getActivity() == null) return;

        setProgressVisible(false);
    }

    /**
     * Re-enables checking so another pincode can be tried after the toast.
     */
    @Override
    public void showPincodeError(String message) {
        if (getActivity() == null) return;

        setProgressVisible(false);
        mCheckButton.setEnabled(true);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the spinner and shows the success text, leaving the dialog open.
     */
    @Override
    public void onDeliveryDone() {
        if (getActivity() == null) return;

        setProgressVisible(false);
        mSuccessMessage.setVisibility(View.VISIBLE);
    }
}
