/*
 * Bridges payment and order screen. buildRequest turns a URL-encoded query into a PaymentRequest
 * from its iv, payload and key values. handleResponse parses the JSON reply with Gson and passes a
 * successful order to the OrderView. setView must be called before a reply arrives, because with
 * no view even a successful reply yields false.
 */
package app.callbacks;

import com.google.gson.Gson;
import com.calvitra.catalog.data.cart.OrderSuccessResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import payment.PaymentCallback;
import payment.PaymentRequest;
import res.Strings;
import logging.Logger;

/**
 * Handles the payment response received post successful payment and
 * also forms the payment request from the received payment parameters.
 */
public class PaymentResponseHandler implements PaymentCallback {

    /**
     * Also supplies the context whose strings label logged failures.
     */
    private OrderView view;

    /**
     * Cuts each '&'-separated pair at its first '=' and URL-decodes both sides as UTF-8, so
     * "iv=a%2Bb&key=k" gives iv "a+b" and key "k". Later duplicate keys overwrite earlier ones,
     * and blank input gives null.
     */
    private Map parseQuery(String data) throws UnsupportedEncodingException {
        if (data != null && data.trim().length() >= 1) {
            Map map = new HashMap();
            String[] values = data.split("&");
            for (String value : values) {
                int index = value.indexOf("=");
                String key = URLDecoder.decode(value.substring(0, index), "UTF-8");
                String valueString = URLDecoder.decode(value.substring(index + 1),
                        "UTF-8");
                map.put(key, valueString);
            }
            return map;
        } else {
            return null;
        }
    }

    @Override
    public boolean handleResponse(String data) {
        try {
            Gson mGson = new Gson();
            OrderSuccessResponse response = mGson.fromJson(data, OrderSuccessResponse.class);
            // Returns true only when the reply parsed, reports success, has data and a view is
            // set; otherwise the method falls through to false.
            if (response != null && response.isSuccess() && response.getData() != null) {
                if (view != null) {
                    view.onOrderSuccess(response);
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.error(view.getActivityContext()
                            .getString(Strings.err_place_order_fail)
                    , e.getMessage());
        }
        return false;
    }

    @Override
    public PaymentRequest buildRequest(String data) {
        if (data != null) {
            try {
                data = data.trim();
                // Blank data makes this map null, so map.get throws and the catch returns null;
                // absent fields reach PaymentRequest as null.
                Map map = parseQuery(data);
                String iv = (String) map.get("iv");
                String payload = (String) map.get("payload");
                String key = (String) map.get("key");
                return new PaymentRequest(payload, iv, key);
            } catch (Exception e) {
                Logger.error(view.getActivityContext()
                        .getString(Strings.err_prepare_payment_fail), e.getMessage());
                return null;
            }
        }
        return null;
    }

    public void setView(OrderView view) {
        this.view = view;
    }
}
