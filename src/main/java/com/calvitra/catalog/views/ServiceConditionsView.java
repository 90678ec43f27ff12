/*
 * Vertical list of service condition messages, one inflated TextView per condition. setConditions
 * replaces all rows and remembers the list and a source string; each row carries its list index as
 * its tag, and onClick uses that tag to find the condition and pass it with the source to the
 * registered listener. Rows whose condition has a non-empty more-content body get an appended
 * accent-colored more-details label, and only those rows notify the listener on click.
 */
package com.calvitra.catalog.views;

import app.analytics.AppUtils;
import app.analytics.DisplayUtils;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringRes;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvitra.catalog.data.taxon.DeliverySLAResponse;

import java.util.List;

public class ServiceConditionsView extends LinearLayout implements View.OnClickListener {
    private List conditions;
    private ServiceConditionClickListener conditionClickListener;
    private String source;

    public ServiceConditionsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupLayout();
    }

    private void addConditionView(DeliverySLAResponse.ServiceCondition condition, int index) {
        // Inflating with this as parent but without attaching gives the view
        // LinearLayout.LayoutParams, which the cast on the next line relies on; addView at the end
        // attaches it.
        TextView view = (TextView) LayoutInflater.from(getContext()).inflate(LayoutRes.service_condition_item, this, false);
        LinearLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();

        // Every row but the first gets a top margin of 1 converted by DisplayUtils.toPixels,
        // separating the rows.
        if (index != 0) {
            layoutParams.setMargins(0, DisplayUtils.toPixels(getContext(), 1), 0, 0);
        }

        view.setOnClickListener(this);
        view.setTag(index);

        // The bullet prefix is only added when there are two or more conditions; a single
        // condition shows its message alone.
        if (conditions.size() > 1) {
            view.setText("\u2022 ");
        }
        // The message passes through AppUtils.stripHtmlTags and is then parsed by Html.fromHtml
        // before being appended after the optional bullet.
        view.append(Html.fromHtml(AppUtils.stripHtmlTags(condition.getMessage())));
        if (condition.getMoreContent() != null && !TextUtils.isEmpty(condition.getMoreContent().getBody())) {
            SpannableString spannableString = new SpannableString(getContext().getString(StringRes.more_details));
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(ColorRes.accent)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Color and bold cover the whole label, while the underline starts at index 1, leaving
            // the first character un-underlined.
            spannableString.setSpan(new UnderlineSpan(), 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.append(spannableString);
        }
        addView(view);
    }

    private void setupLayout() {
        setOrientation(VERTICAL);
    }

    /**
     * conditions must be non-null and hold ServiceCondition objects, because each element is cast
     * when its row is built and again on click.
     */
    public void setConditions(List conditions, String source) {
        if (getChildCount() > 0) {
            removeAllViews();
        }
        this.conditions = conditions;
        this.source = source;

        for (int i = 0; i < this.conditions.size(); i++) {
            addConditionView((DeliverySLAResponse.ServiceCondition)this.conditions.get(i), i);
        }

    }

    @Override
    public void onClick(View view) {
        // The tag is the index set in addConditionView; it is looked up in the current list, so
        // rows and list come from the same setConditions call.
        int condition = (int) view.getTag();
        // The same more-content test as in addConditionView, so a click only reaches the listener
        // for rows that show the more-details label.
        if (conditionClickListener != null &&
            ((DeliverySLAResponse.ServiceCondition)conditions.get(condition)).getMoreContent() != null &&
            !TextUtils.isEmpty(((DeliverySLAResponse.ServiceCondition)conditions.get(condition)).getMoreContent().getBody())) {
            conditionClickListener.onConditionClick(((DeliverySLAResponse.ServiceCondition)conditions.get(condition)), source);
        }
    }

    public void setServiceConditionClickListener(ServiceConditionClickListener conditionClickListener) {
        this.conditionClickListener = conditionClickListener;
    }

    public interface ServiceConditionClickListener {
        public void onConditionClick(DeliverySLAResponse.ServiceCondition condition, String position);
    }
}
