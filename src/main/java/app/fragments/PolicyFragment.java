/*
 * Lists policy pages that open in a web view under the configured base URL. An app-version button
 * opens a developer options dialog on tap and copies the stored GCM registration id to the
 * clipboard on long press.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.calvitra.catalog.CommonActivity;

import app.analytics.AnalyticsTracker;
import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.config.AppConfig;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

public class PolicyFragment extends Fragment implements View.OnClickListener,View.OnLongClickListener{

	/**
	 * The base URL is read on each click and the button's path is appended to it. The privacy
	 * button, for example, opens baseUrl + "/privacy-policy".
	 */
	@Override
	public void onClick(View view) {
		String baseUrl = AppConfig.getBaseUrl(getActivity().getApplicationContext());
		int id = view.getId();

		if (id == ResourceIdsPrimary.btn_privacy_policy) {
			CommonActivity.startWebView(getActivity(), baseUrl + "/privacy-policy");
		} else if (id == ResourceIdsPrimary.btn_terms_of_use) {
			CommonActivity.startWebView(getActivity(), baseUrl + "/terms-of-use");
		} else if (id == ResourceIdsPrimary.btn_terms_of_offer) {
			CommonActivity.startWebView(getActivity(), baseUrl + "/terms-of-offer-for-sale");
		} else if (id == ResourceIdsPrimary.btn_app_version) {
			DevOptionDialog.newInstance().show(getFragmentManager(), "DevOptionDialog");
		}
	}
    /**
     * A screen view is logged each time the view is created. The version button's label is
     * formatted from the app's version name.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AnalyticsTracker.trackScreenView("POLICIES");
        View v = inflater.inflate(LayoutRes.fragment_policies, container, false);

        v.findViewById(ResourceIdsPrimary.btn_privacy_policy).setOnClickListener(this);
        v.findViewById(ResourceIdsPrimary.btn_terms_of_use).setOnClickListener(this);
        v.findViewById(ResourceIdsPrimary.btn_terms_of_offer).setOnClickListener(this);

        Button appVersion = (Button) v.findViewById(ResourceIdsPrimary.btn_app_version);
        appVersion.setText(getString(StringRes.app_version, AppUtils.getAppVersionName()));
        appVersion.setOnClickListener(this);
        appVersion.setOnLongClickListener(this);

        return v;
    }

	/**
	 * Returning true consumes the long press, so the tap handler does not also open the developer
	 * dialog.
	 */
	@Override
	public boolean onLongClick(View view) {
		AppUtils.copyToClipboard(getActivity().getApplicationContext(),
				AppPreferences.getInstance(getActivity().getApplicationContext()).getGcmRegId());
		return true;
	}
}
