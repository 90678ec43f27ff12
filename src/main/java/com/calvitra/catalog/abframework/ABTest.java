/*
 * Manages the A/B experiment assignments the app runs with. assign first installs a stored or
 * default test through FontLoader.setTest, then asks the API to assign the experiments from
 * getAllExperiments. On success the reply replaces the test, becomes experiment cookies for the
 * server URL, is saved as JSON in preferences for the next assignDefault, and is reported to
 * analytics. isNewCartAssigned answers the cart experiment question from the test's data.
 */
package com.calvitra.catalog.abframework;

import app.api.CalviTraApi;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import app.util.FontLoader;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.analytics.AnalyticsTracker;
import app.analytics.AppPreferences;

public class ABTest {

    private Data data;
    private boolean isDefault;
    /**
     * Cached answer of isNewCartAssigned. It is null until first computed.
     */
    private Boolean isNewCartAssigned;

    public ABTest(Data data) {
        this.data = data;
        this.isDefault = true;
    }

    public static void assign(CalviTraApi api, final AppPreferences prefs) {
        assignDefault(prefs);
        api.assignExperiments(getAllExperiments(), new Callback<ABTest>() {
            @Override
            public void success(ABTest test, Response response) {
                FontLoader.setTest(test);
                setCookies(CookieManager.getInstance(), prefs.getServerUrl());
                prefs.setAssignedAbExperiments(test.toString());
                AnalyticsTracker.trackExperiments(test.getData().getExperiments());
            }

            // On failure nothing further is called, so the test set by assignDefault is the last
            // one passed to FontLoader.
            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    public static void assignDefault(AppPreferences prefs) {
        String serialized = prefs.getAssignedAbExperiments();
        // An empty stored string means no reply has been saved, so the default with the cart
        // experiment on OLD_CART is used. Otherwise the JSON that assign wrote with toString is
        // parsed.
        ABTest test = TextUtils.isEmpty(serialized) ? getDefaultABTest() : new GsonBuilder().create().fromJson(serialized, ABTest.class);
        FontLoader.setTest(test);
    }

    private static String[] getAllExperiments() {
        return new String[]{
                ABExperiment.CART_REVAMP
        };
    }

    private static ABTest getDefaultABTest() {
        List<ABExperiment> experiments = new ArrayList<>();
        experiments.add(new ABExperiment(ABExperiment.CART_REVAMP, ABExperiment.Variant.OLD_CART));
        Data data = new Data(experiments);
        return new ABTest(data);
    }

    public static void setCookies(CookieManager manager, String domain) {
        if (FontLoader.getTest() == null) return;
        for (ABExperiment experiment : FontLoader.getTest().getData().getExperiments()) {
            // Each experiment becomes one cookie for the domain, such as
            // experiment_cart_app_android=old.
            manager.setCookie(domain, experiment.getSlug() + "=" + experiment.getAssignedVariant().getSlug());
        }
    }

    public Data getData() {
        return data;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isNewCartAssigned() {
        // Only the first entry with the cart slug decides. Variant "new" gives TRUE, any other
        // variant gives FALSE, and no such entry leaves FALSE.
        if (isNewCartAssigned != null) return isNewCartAssigned;
        isNewCartAssigned = Boolean.FALSE;
        for (ABExperiment e : data.getExperiments()) {
            if (!ABExperiment.CART_REVAMP.equals(e.getSlug())) continue;
            if (ABExperiment.Variant.NEW_CART.equals(e.getAssignedVariant().getSlug())) {
                isNewCartAssigned = Boolean.TRUE;
            }
            break;
        }
        return isNewCartAssigned;
    }

    @Override
    public String toString() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

    public static class Data {
        private List<ABExperiment> experiments;

        public Data(List<ABExperiment> experiments) {
            this.experiments = experiments;
        }

        public List<ABExperiment> getExperiments() {
            return experiments;
        }
    }
}
