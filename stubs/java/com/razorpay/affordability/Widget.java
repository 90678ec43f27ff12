/*
 * Stand-in for Razorpay's affordability widget, whose service can't be reached here: render shows
 * the offers of the config it is given, one a line, as given.
 */
package com.razorpay.affordability;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class Widget extends TextView {
    public Widget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void render(Context context, JSONObject config) {
        StringBuilder text = new StringBuilder();
        JSONObject features = config.optJSONObject("features");
        JSONObject offers = features == null ? null : features.optJSONObject("offers");
        JSONArray list = offers == null ? null : offers.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            text.append(i > 0 ? "\n" : "").append(list.opt(i));
        }
        setText(text);
    }
}
