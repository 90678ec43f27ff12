/*
 * Bottom-anchored list dialog for choosing a Variant, fed entirely by its target fragment.
 * onCreate casts the target to VariantHost and asks it for the variant list and the currently
 * selected index, onCreateDialog shows them in a RecyclerView, and a pick is passed back through
 * onVariantChosen before the dialog dismisses. The close view dismisses without a choice.
 */
package app.fragments;

import com.bumptech.glide.Glide;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.ui.VariantAdapter;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StyleRes;

import com.calvitra.catalog.data.taxon.Variant;
import com.calvitra.catalog.views.LinearLayoutManager;

import java.util.List;

public class VariantPickerDialog extends DialogFragment implements VariantAdapter.VariantSelectListener, View.OnClickListener {

    public static final String TAG = "j4.O";
    private VariantHost host;
    private VariantAdapter adapter;

    public static VariantPickerDialog newInstance() {
        return new VariantPickerDialog();
    }

    @Override
    public void onVariantSelected(Variant variant) {
        host.onVariantChosen(variant);
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The target fragment must be set and implement VariantHost; unlike the other pickers no
        // data travels in arguments, so the host is the only source of the list.
        host = (VariantHost) getTargetFragment();
        // The adapter receives the host's selected index, which must point into the same list
        // returned by getVariants.
        adapter = new VariantAdapter(Glide.with(getActivity()), getContext(), host.getVariants(),
                host.getSelectedIndex(), this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), StyleRes.bottom_list_dialog);
        dialog.setContentView(LayoutRes.list_dialog);
        dialog.setCanceledOnTouchOutside(true);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(ResourceIdsPrimary.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        dialog.findViewById(ResourceIdsPrimary.dialog_close)
                .setOnClickListener(this);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and 80 is Gravity.BOTTOM,
        // anchoring the list to the bottom edge.
        dialog.getWindow().setLayout(-1, -2);
        dialog.getWindow().setGravity(80);
        return dialog;
    }

    public interface VariantHost {
        List getVariants();

        int getSelectedIndex();

        void onVariantChosen(Variant variant);
    }
}
