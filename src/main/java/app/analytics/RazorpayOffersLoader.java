/*
 * Fetches offers from CalviTraApi and renders the Razorpay affordability widget with a
 * configuration built from the key, the amount, INR currency, EMI and offers flags, and the offers
 * list. If the fetch fails, the widget is still rendered with an empty offers list. Create the
 * loader, then call loadOffers.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;

import app.api.CalviTraApi;
import app.res.StringRes;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.razorpay.affordability.Widget;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RazorpayOffersLoader {
    private int amount;

    private String key;

    private Activity activity;

    private Widget widget;

    private Context context;

    public RazorpayOffersLoader(Activity activity, int amount, Widget widget, Context context) {
        this.amount = amount;
        this.key = activity.getString(StringRes.razorpayKey);
        this.activity = activity;
        this.widget = widget;
        this.context = context;
    }

    /**
     * Builds the configuration by joining strings, and offerList's toString is placed as the
     * "list" value. With amount 50000 and an empty list, the text ends with
     * "amount":50000,...,"features":{"offers":{"list":[]}}}, where featureStr leaves the outer
     * "offers" brace open for the final "}}".
     */
    private JSONObject buildOffersJson(List offerList) {
        try {
            String featureStr = "{\"offers\": {\"list\":" + offerList + "}";
            String json = "{\"key\":" + this.key + ",\"amount\":" + this.amount + "," +
                    "\"currency\":\"INR\",\"emi\": true,\"offers\": true," +
                    "\"features\":" + featureStr + "}}";
            return new JSONObject(json);
        } catch (JSONException e) {
            // A parse failure is logged to Crashlytics and gives null, and both callers then skip
            // rendering.
            FirebaseCrashlytics.getInstance().log("Razorpay widget render failed, Error:" + e.getMessage());
            return null;
        }
    }

    public void loadOffers() {
        CalviTraApi.getInstance(activity.getApplicationContext()).fetchRazorpayOffers(new Callback() {
            public void handleOffers(ArrayList offerList, Response response) {
                // A null offers list renders nothing, unlike the failure path, which renders with
                // an empty list.
                if (RazorpayOffersLoader.this.activity == null || offerList == null) {
                    return;
                }
                JSONObject obj = RazorpayOffersLoader.this.buildOffersJson(offerList);

                if (obj != null) {
                    RazorpayOffersLoader.this.widget.render(context, obj);
                }
            }


            @Override
            public void failure(RetrofitError error) {
                if (RazorpayOffersLoader.this.activity == null) {
                    return;
                }
                // Render the widget without offers when they could not be fetched
                JSONObject obj = RazorpayOffersLoader.this.buildOffersJson(new ArrayList());

                if (obj != null) {
                    RazorpayOffersLoader.this.widget.render(context, obj);
                }
            }

            @Override
            public void success(Object o, Response response) {
                // The response body is cast to ArrayList and passed to handleOffers, which is this
                // anonymous class's own method rather than a Callback override.
                handleOffers((ArrayList) o, response);
            }
        });
    }
}
