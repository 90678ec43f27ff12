/*
 * Bottom-anchored list dialog that lets the user pick one Set and hands it to the fragment that
 * opened it. newInstance stores the list in the arguments, onCreate reads it back and builds the
 * adapter with this dialog as its selection callback, and onCreateDialog puts that adapter in a
 * RecyclerView. A pick reports to the target fragment then dismisses; the close view only
 * dismisses.
 */
package app.fragments;

import com.bumptech.glide.Glide;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.ui.SetAdapter;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StyleRes;

import com.calvitra.catalog.api2.model2.Set;
import com.calvitra.catalog.views.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SetPickerDialog extends DialogFragment implements SetAdapter.OnSetSelectedListener, View.OnClickListener {

    public static final String TAG = "j4.N";
    private SetAdapter adapter;
    private SetPickedListener listener;

    public static SetPickerDialog newInstance(List sets) {
        Bundle arguments = new Bundle();
        // The cast requires an ArrayList of Parcelable items; keeping it in the arguments lets the
        // list survive the fragment being recreated.
        arguments.putParcelableArrayList("sets", (ArrayList) sets);
        SetPickerDialog dialog = new SetPickerDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onSetSelected(Set set) {
        listener.onSetChosen(set);
        // dismissAllowingStateLoss still dismisses after the state has been saved, where plain
        // dismiss would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before showing, the opener must call setTargetFragment with a fragment implementing
        // SetPickedListener, as onSetSelected calls it without a null check.
        listener = (SetPickedListener) getTargetFragment();
        ArrayList sets = getArguments().getParcelableArrayList("sets");
        // Built here because onCreate runs before onCreateDialog, which attaches this adapter.
        adapter = new SetAdapter(Glide.with(getActivity()), getContext(), sets, this);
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

        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and 80 is Gravity.BOTTOM, so
        // the list spans the screen width at the bottom edge.
        dialog.getWindow().setLayout(-1, -2);
        dialog.getWindow().setGravity(80);
        return dialog;
    }

    public interface SetPickedListener {
        /**
         * Callback triggered, when a set is selected.
         *
         * @param set The set, which has just been chosen.
         */
        void onSetChosen(Set set);
    }
}
