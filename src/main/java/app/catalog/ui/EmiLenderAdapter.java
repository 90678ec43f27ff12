/*
 * Shows lenders as a row of tappable names and highlights the one at selectedIndex.
 * onCreateViewHolder inflates a row, and onBindViewHolder sets the lender name, picks the selected
 * or normal text colour, and tags the name view with its position. The shared click listener reads
 * that tag back, stores it as the new selection and reports it through PageListener.onPageChanged.
 * Rows change colour only when they are next bound.
 */
package app.catalog.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.PageListener;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import com.calvitra.catalog.data.search.EmiData;
import com.calvitra.catalog.views.FontedTextView;

import java.util.ArrayList;

public class EmiLenderAdapter extends RecyclerView.Adapter {

    private Context context = null;

    private ArrayList lenders = null;

    /**
     * Position of the highlighted lender; starts at 0, so the first row is highlighted until a tap
     * or setSelectedIndex changes it.
     */
    private int selectedIndex = 0;

    private PageListener listener = null;

    /**
     * Only stores the index; rows already on screen keep their colours until they are bound again.
     */
    public void setSelectedIndex(int selectedIndex) {

        this.selectedIndex = selectedIndex;
    }

    public EmiLenderAdapter(Context context, ArrayList lenders, PageListener listener) {

        this.context = context;
        this.lenders = lenders;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return lenders.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, not lender identity, so the same lender gets a new id if the list
        // order changes.
        return position;
    }

    public static class EmiLenderHolder extends RecyclerView.ViewHolder {

        public FontedTextView lenderName;

        public EmiLenderHolder(View emiLenderView) {
            super(emiLenderView);

            lenderName = (FontedTextView) emiLenderView.findViewById(ResourceIdsPrimary.lender_name);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        EmiLenderHolder emiLenderHolder = (EmiLenderHolder) holder;
        // The list is untyped, so each item is cast to EmiData here; any other element type fails
        // at bind time.
        emiLenderHolder.lenderName.setText(((EmiData) lenders.get(position)).getLenderName());

        // Compared on every bind, so a recycled holder is always recoloured for the row it now
        // shows.
        if(selectedIndex == position) {

            emiLenderHolder.lenderName.setTextColor(context.getResources().getColor(ColorRes.lender_selected_text));
        } else {

            emiLenderHolder.lenderName.setTextColor(context.getResources().getColor(ColorRes.lender_text));
        }

        emiLenderHolder.lenderName.setOnClickListener(clickListener);
        // The position stored here is what onClick reads back, so it must be refreshed on each
        // bind as holders move between rows.
        emiLenderHolder.lenderName.setTag(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View emiLenderView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.emi_lender_item, parent, false);
        EmiLenderHolder emiLenderHolder = new EmiLenderHolder(emiLenderView);

        emiLenderHolder.lenderName = (FontedTextView) emiLenderView.findViewById(ResourceIdsPrimary.lender_name);

        return emiLenderHolder;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The tag is the Integer set in onBindViewHolder; the new index is kept before
            // notifying, so the next bind highlights the tapped row.
            selectedIndex = (Integer) v.getTag();
            listener.onPageChanged(selectedIndex);
        }
    };
}
