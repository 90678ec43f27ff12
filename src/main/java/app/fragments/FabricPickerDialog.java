/*
 * Bottom-anchored dialog that lists fabrics in a four-column grid and reports the chosen one to
 * the fragment that opened it. onCreate casts the target fragment to FabricPickerTarget and builds
 * the adapter from its fabrics and fabric type, with this dialog as selection listener.
 * onFabricSelected forwards the fabric and dismisses, while the close view and outside touches
 * dismiss without a pick. The opener must set a FabricPickerTarget as target fragment before
 * showing.
 */
package app.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.ui.FabricAdapter;
import com.bumptech.glide.Glide;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StyleRes;

import com.calvitra.catalog.data.sofa.Fabric;

import java.util.List;

public class FabricPickerDialog extends DialogFragment implements FabricAdapter.FabricSelectListener,
        View.OnClickListener {

    public static final String TAG = "j4.s";
    private FabricAdapter fabricAdapter;
    /**
     * Supplies the data and receives the pick.
     */
    private FabricPickerTarget callbackTarget;

    public static FabricPickerDialog newInstance() {

        return new FabricPickerDialog();
    }

    /**
     * Only the close view uses this listener, so any click here dismisses without a selection.
     */
    @Override
    public void onClick(View view) {
        dismissAllowingStateLoss();
    }

    /**
     * Contract for the target fragment: the list and type feed the adapter, and onFabricPicked
     * receives the choice.
     */
    public interface FabricPickerTarget {

        void onFabricPicked(Fabric fabric);
        List getFabrics();
        String getFabricType();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A missing target fails on the next line, and one that does not implement the interface
        // fails with a ClassCastException here.
        callbackTarget = (FabricPickerTarget) getTargetFragment();
        fabricAdapter = new FabricAdapter(
                Glide.with(getActivity()),
                getContext(),
                callbackTarget.getFabrics(),
                callbackTarget.getFabricType(),
                this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), StyleRes.compactDialog);
        dialog.setContentView(LayoutRes.dialogFabricPicker);
        dialog.setCanceledOnTouchOutside(true);

        RecyclerView listView = (RecyclerView) dialog.findViewById(ResourceIdsPrimary.fabricList);
        // Four spans per row, with each position's span size taken from the adapter: a size of 4
        // fills a row, a size of 1 takes a quarter.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                return fabricAdapter.getSpanSize(pos);
            }
        });
        listView.setHasFixedSize(true);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(fabricAdapter);

        dialog.findViewById(ResourceIdsPrimary.fabricPickerClose).setOnClickListener(this);
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        return dialog;
    }

    @Override
    public void onFabricSelected(Fabric fabric) {

        callbackTarget.onFabricPicked(fabric);
        // The state-loss variant lets a pick close the dialog even after the host has saved its
        // state.
        dismissAllowingStateLoss();
    }
}
