/*
 * Fills in the what's-new tab for InspirationFragment by supplying its layout, screen name, source
 * tag and content-type strings.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.LayoutRes;

import com.calvitra.catalog.api2.model.GetInspirationsResponse;

public class WhatsNewFragment extends InspirationFragment {

    public static WhatsNewFragment newInstance(){
        return new WhatsNewFragment();
    }

    @Override
    protected String getScreenName() {
        return "WHATS NEW HOME TAB";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragmentWhatsNew, container, false);
    }

    /**
     * Left empty, so loaded responses get no extra handling in this tab.
     */
    @Override
    protected void onInspirationsLoaded(GetInspirationsResponse response) {
    }

    @Override
    protected String getSourceTag() {
        return "whats_new";
    }

    @Override
    protected String getContentType() {
        return "contentType_WhatsNew";
    }
}
