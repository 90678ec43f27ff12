/*
 * Shows EMI plans for a price: a horizontal list of lenders and, below it, the plan options of the
 * selected lender, with a summary line and an optional HTML fee message. onCreate reads the price
 * and creates the two lists the adapters share. onCreateView binds views, attaches the lender
 * adapter and starts the request. EmiCallback fills the lender list, builds the option adapter for
 * the selected lender and updates the summary. A lender change arrives through onPageChanged,
 * which swaps the option list, refreshes both adapters and logs an analytics event.
 */
package app.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AppUtils;
import app.analytics.DisplayUtils;
import app.analytics.SimpleLinkMovement;
import app.api.CalviTraApi;
import app.catalog.ui.EmiLenderAdapter;
import app.catalog.ui.EmiOptionAdapter;
import app.callbacks.PageListener;
import app.config.AppConfig;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;
import app.res.StyleRes;

import com.calvitra.catalog.CommonActivity;
import com.calvitra.catalog.analytics.analyticshelper.BaseAnalyticsHelper;
import com.calvitra.catalog.data.search.EmiData;
import com.calvitra.catalog.data.search.EmiOption;
import com.calvitra.catalog.data.search.EmiResponse;
import com.calvitra.catalog.views.FontedTextView;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EmiDialog extends DialogFragment implements PageListener {

    public final static String TAG = "j4.o";

    /**
     * Lenders from the last response; this same list object is given to EmiLenderAdapter, so it is
     * only modified in place.
     */
    private ArrayList emiDataList;
    /**
     * Index into emiDataList of the lender whose options are shown; starts at 0 and changes only
     * in onPageChanged.
     */
    private int selectedIndex;
    private EmiLenderAdapter emiAdapter;
    /**
     * Created in the success path, not in onCreateView, so it stays null until a response with at
     * least one lender arrives.
     */
    private EmiOptionAdapter optionsAdapter;
    /**
     * Options of the selected lender, shared with optionsAdapter and refilled in onPageChanged.
     */
    private ArrayList emiOptions;
    private RecyclerView optionsList;
    private RecyclerView optionsRecycler;
    private int emiPrice;
    private FontedTextView titleText;
    private FontedTextView summaryText;
    private FontedTextView detailsLink;
    private FontedTextView feeText;
    private RelativeLayout errorLayout;
    /**
     * True from onCreateDialog until onDismiss; a response arriving while false hides progress but
     * leaves the lists untouched.
     */
    private boolean isShowing;
    private ProgressBar progressBar;


    /**
     * Handles the EMI list api response.
     */
    private class EmiCallback implements Callback {

        public EmiCallback() {
        }

        /**
         * Progress and error layout are reset before the isShowing check, so they are cleared even
         * after the dialog was dismissed.
         */
        public void handleResponse(EmiResponse emiResponse, Response response) {

            if (getActivity() == null) {
                return;
            }

            setProgressVisible(false);
            errorLayout.setVisibility(View.GONE);

            if (!isShowing) {
                return;
            }

            emiDataList.clear();
            emiDataList.addAll(emiResponse.getData().getEmiData());
            emiAdapter.notifyDataSetChanged();

            // No lenders means nothing to show, so the dialog closes itself; the state-loss
            // variant allows this after the host has saved its state.
            if (emiDataList.size() == 0) {
                dismissAllowingStateLoss();
                return;
            }

            // Options of the lender at selectedIndex, which is 0 on a first response, fill the
            // options list through a fresh adapter.
            emiOptions.addAll(((EmiData) emiDataList.get(selectedIndex)).getEmiOptionList());
            optionsAdapter = new EmiOptionAdapter(getActivity(), emiOptions);
            optionsRecycler.setAdapter(optionsAdapter);

            // The summary, details link and fee message appear only when that lender has at least
            // one option, and use the first option's minimum purchase and processing fee.
            if (((EmiData) emiDataList.get(selectedIndex)).getEmiOptionList().size() > 0) {

                EmiOption option = ((EmiData) emiDataList.get(selectedIndex)).getEmiOptionList().get(0);
                int minPurchase = option.getMinimumPurchaseValue();
                int fee = option.getProcessingFee();

                summaryText.setVisibility(View.VISIBLE);
                detailsLink.setVisibility(View.VISIBLE);
                updateSummary(minPurchase, fee);
                showFeeMessage();
            }
        }

        @Override
        public void failure(RetrofitError error) {

            if (getActivity() == null) {
                return;
            }

            setProgressVisible(false);
            // Both lists are hidden and the error layout shows the Retrofit error's localized
            // message.
            optionsList.setVisibility(View.GONE);
            optionsRecycler.setVisibility(View.GONE);
            TextView errorText = (TextView) errorLayout.findViewById(ResourceIdsPrimary.errorMessage);
            errorText.setText(error.getLocalizedMessage());
            errorLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void success(Object o, Response response) {

            // The untyped success object is cast to EmiResponse.
            handleResponse((EmiResponse) o, response);
        }
    }

    /**
     * Attached to the details link; opens the EMI info page from AppConfig in a web view.
     */
    View.OnClickListener openProductListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            CommonActivity.startWebView(getActivity(), AppConfig.getEmiInfoUrl(getActivity()));
        }
    };

    /**
     * Called from onCreateView, so each view creation sends a new request for emiPrice.
     */
    private void loadEmiData() {

        setProgressVisible(true);
        CalviTraApi.getInstance(getActivity().getApplicationContext()).fetchEmiList(
                emiPrice,
                new EmiCallback());
    }

    /**
     * sku and page_type are read only for the analytics event in onPageChanged.
     */
    public static EmiDialog newInstance(int emiPrice, String sku, String pageType) {

        EmiDialog dialog = new EmiDialog();
        Bundle args = new Bundle();
        args.putInt("emi_price", emiPrice);
        args.putString("sku", sku);
        args.putString("page_type", pageType);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Uses the selected lender's message. A null or empty message hides the fee text; otherwise
     * the text goes through AppUtils.formatListHtml and is rendered as HTML, with links handled by
     * the movement method set in onCreateView.
     */
    private void showFeeMessage() {

        String message = ((EmiData) emiDataList.get(selectedIndex)).getMessage();

        if (TextUtils.isEmpty(message)) {
            feeText.setVisibility(View.GONE);
        } else {

            String formatted = AppUtils.formatListHtml(message);
            feeText.setText(Html.fromHtml(formatted));
            feeText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // getArguments must be non-null here, so instances need to come from newInstance.
        emiPrice = getArguments().getInt("emi_price");
        emiDataList = new ArrayList();
        emiOptions = new ArrayList();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Marks the dialog visible before any response can arrive.
        isShowing = true;
        Dialog dialog = new Dialog(getActivity(), StyleRes.fullWidthDialog);
        dialog.setContentView(LayoutRes.dialogEmi);
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The window spans the screen width, sits at the top and is then moved down by params.y,
        // the pixel value DisplayUtils gives for 50.
        dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.y = DisplayUtils.toPixels(getActivity(), 50);
        dialog.getWindow().setAttributes(params);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutRes.dialogEmi, container, false);

        // Lenders scroll horizontally; the adapter is given this dialog as its PageListener.
        optionsList = (RecyclerView) view.findViewById(ResourceIdsPrimary.emiLenderList);
        emiAdapter = new EmiLenderAdapter(getActivity(), emiDataList, this);
        optionsList.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        optionsList.setLayoutManager(manager);
        optionsList.setAdapter(emiAdapter);

        // The options list gets its layout manager now but its adapter only when a response with
        // lenders arrives.
        optionsRecycler = (RecyclerView) view.findViewById(ResourceIdsPrimary.emiOptionList);
        LinearLayoutManager optionsManager = new LinearLayoutManager(getActivity());
        optionsManager.setOrientation(RecyclerView.VERTICAL);
        optionsRecycler.setLayoutManager(optionsManager);
        optionsRecycler.setHasFixedSize(true);

        titleText = (FontedTextView) view.findViewById(ResourceIdsPrimary.emiTitle);
        summaryText = (FontedTextView) view.findViewById(ResourceIdsPrimary.emiSummary);
        detailsLink = (FontedTextView) view.findViewById(ResourceIdsPrimary.emiDetailsLink);
        detailsLink.setOnClickListener(openProductListener);
        feeText = (FontedTextView) view.findViewById(ResourceIdsPrimary.emiMessage);
        feeText.setMovementMethod(SimpleLinkMovement.getInstance());
        errorLayout = (RelativeLayout) view.findViewById(ResourceIdsPrimary.errorLayout);
        progressBar = (ProgressBar) view.findViewById(ResourceIdsPrimary.progressBar);

        // The request starts only after every view is bound, because the callback writes to them.
        loadEmiData();

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

        super.onDismiss(dialogInterface);
        // Clearing the flag makes a pending response skip the list updates.
        isShowing = false;
        setProgressVisible(false);
    }

    @Override
    public void onPageChanged(int index) {

        // The options list is refilled in place and its adapter notified, which relies on
        // optionsAdapter having been created by an earlier response.
        this.selectedIndex = index;
        emiOptions.clear();
        emiOptions.addAll(((EmiData) emiDataList.get(selectedIndex)).getEmiOptionList());
        optionsAdapter.notifyDataSetChanged();

        if (((EmiData) emiDataList.get(selectedIndex)).getEmiOptionList().size() > 0) {

            EmiOption option = ((EmiData) emiDataList.get(selectedIndex)).getEmiOptionList().get(0);
            updateSummary(option.getMinimumPurchaseValue(), option.getProcessingFee());
            showFeeMessage();
        }

        // The lender adapter gets the new index for its selection state, then the analytics event
        // records the lower-cased lender name with sku and page type from the arguments.
        emiAdapter.setSelectedIndex(index);
        emiAdapter.notifyDataSetChanged();
        BaseAnalyticsHelper.trackEmiDetailsClick(
                ((EmiData) emiDataList.get(selectedIndex)).getLenderName().toLowerCase(),
                getArguments().getString("sku"),
                getArguments().getString("page_type"));
    }

    private void setProgressVisible(boolean show) {

        if (show) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the prefix with the formatted minimum purchase and processing fee, leaving out each
     * value that is zero or negative. For example, 3000 and 0 give the prefix, a space, the
     * minimum-purchase text with 3000, then a trailing space; 0 and 0 give the prefix and two
     * spaces.
     */
    private void updateSummary(int minPurchaseAmount, int serviceCharge) {

        String seemi = getString(StringRes.emiSummaryPrefix);
        String minPurchaseText = getString(StringRes.emiMinPurchaseFormat);
        String serviceText = getString(StringRes.emiProcessingFeeFormat);

        String summaryString = seemi + " " +
                (minPurchaseAmount > 0 ? (String.format(minPurchaseText, minPurchaseAmount)) : "") + " " +
                (serviceCharge > 0 ? (String.format(serviceText, serviceCharge)) : "");
        summaryText.setText(summaryString);
    }
}
