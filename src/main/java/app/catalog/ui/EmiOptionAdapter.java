/*
 * Renders EMI options, one row each, showing tenure with interest rate, total interest and the
 * instalment amount. onCreateViewHolder inflates the row and looks up its three text views.
 * onBindViewHolder reads the EmiOption at the position and builds the texts; the two money values
 * are prefixed with the currency symbol string resource. The list is read by reference, so its
 * current size is used on every getItemCount.
 */
package app.catalog.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import com.calvitra.catalog.data.search.EmiOption;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class EmiOptionAdapter extends RecyclerView.Adapter {

    private ArrayList emiOptions = null;

    private Context context = null;

    public EmiOptionAdapter(Context context, ArrayList emiOptions) {

        this.context = context;
        this.emiOptions = emiOptions;
    }

    @Override
    public int getItemCount() {
        return emiOptions.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever options are inserted or removed ahead of a
        // row.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Tenure and rate feed only the rate label; the interest and EMI amounts are read
        // separately further down.
        int tenure = ((EmiOption) emiOptions.get(position)).getTenure();
        double interestRate = ((EmiOption) emiOptions.get(position)).getInterestRate();

        // "#.##" keeps at most two decimals and drops trailing zeros, so 10.5 shows as "10.5" and
        // 10.456 as "10.46".
        DecimalFormat format = new DecimalFormat("#.##");

        String month = context.getResources().getString(StringRes.emi_months);
        String emiValues = "";
        // whole-number rates are shown without decimals
        if(interestRate - ((int) interestRate) != 0) {

            // With tenure 12 and rate 10.5 this gives "12 <months text> / 10.5%". A rate such as
            // 9.999 also takes this branch and formats as "10".
            emiValues = String.valueOf(tenure) + " " + month + " / " + format.format(interestRate) + "%";
        } else {

            // The cast only drops a zero fraction here, so 12.0 is shown as "12%" rather than
            // "12.0%".
            emiValues = String.valueOf(tenure) + " " + month + " / " + String.valueOf((int) interestRate) + "%";
        }

        EmiOptionHolder emiOptionHolder = (EmiOptionHolder) holder;
        // String.valueOf adds no grouping or rounding, so the amount appears exactly as the
        // getter's value converts to text.
        emiOptionHolder.interestText.setText(context.getString(StringRes.currency_symbol) + String.valueOf(((EmiOption) emiOptions.get(position)).getTotalInterest()));
        emiOptionHolder.rateText.setText(emiValues);
        emiOptionHolder.emiText.setText(context.getString(StringRes.currency_symbol) + String.valueOf(((EmiOption) emiOptions.get(position)).getEmi()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View emiOptionView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.emi_option_item, parent, false);
        EmiOptionHolder emiOptionHolder = new EmiOptionHolder(emiOptionView);

        emiOptionHolder.rateText = (TextView) emiOptionView.findViewById(ResourceIdsPrimary.emi_rate);
        emiOptionHolder.interestText = (TextView) emiOptionView.findViewById(ResourceIdsPrimary.emi_total_interest);
        emiOptionHolder.emiText = (TextView) emiOptionView.findViewById(ResourceIdsPrimary.emi_amount);

        return emiOptionHolder;
    }

    /**
     * Holds the three text views of one option row; the constructor finds them once so binding
     * does no view lookups.
     */
    public static class EmiOptionHolder extends RecyclerView.ViewHolder {

        public TextView rateText;
        public TextView interestText;
        public TextView emiText;

        public EmiOptionHolder(View emiOptionView) {
            super(emiOptionView);

            rateText = (TextView) emiOptionView.findViewById(ResourceIdsPrimary.emi_rate);
            interestText = (TextView) emiOptionView.findViewById(ResourceIdsPrimary.emi_total_interest);
            emiText = (TextView) emiOptionView.findViewById(ResourceIdsPrimary.emi_amount);
        }
    }
}
