/*
 * Shows a bottom-anchored dialog with a four-column grid of colour options and hands the tapped
 * option to the fragment that opened it. newInstance stores the list in the arguments, onCreate
 * reads it back and builds the adapter with this dialog as its click listener, and onCreateDialog
 * attaches that adapter to the grid. Any selection or a tap on the close view dismisses the
 * dialog.
 */
package app.fragments;

import com.bumptech.glide.Glide;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.ui.OptionAdapter;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StyleRes;

import com.calvitra.catalog.api2.model2.OptionValue;

import java.util.ArrayList;
import java.util.List;

public class ColourPickerDialog extends DialogFragment implements OptionAdapter.OptionClickListener, View.OnClickListener {

  public static final String TAG = "j4.l";

  private OptionAdapter colourAdapter;

  private ColourSelectionListener listener;

  public static ColourPickerDialog newInstance(List<OptionValue> colours) {
    Bundle args = new Bundle();
    // The cast requires the caller to pass an ArrayList; any other List type throws
    // ClassCastException here.
    args.putParcelableArrayList("colour_options", (ArrayList<OptionValue>) colours);
    ColourPickerDialog d = new ColourPickerDialog();
    d.setArguments(args);
    return d;
  }

  @Override public void onOptionSelected(OptionValue value) {
    // listener is the target fragment cast in onCreate, so the caller must set a target fragment
    // implementing ColourSelectionListener before showing the dialog.
    listener.onOptionSelected(value);
    // dismissAllowingStateLoss still closes the dialog if the host's state has already been saved.
    dismissAllowingStateLoss();
  }

  @Override public void onClick(View v) {
    dismissAllowingStateLoss();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    listener = (ColourSelectionListener) getTargetFragment();
    ArrayList<OptionValue> options = getArguments().getParcelableArrayList("colour_options");
    // The adapter is built here, before onCreateDialog, because the span lookup there queries it.
    colourAdapter = new OptionAdapter(Glide.with(getActivity()), getContext(), options, this);
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog d = new Dialog(getActivity(), StyleRes.compactDialog);
    d.setContentView(LayoutRes.dialog_colour_picker);
    d.setCanceledOnTouchOutside(true);
    RecyclerView optionList = (RecyclerView) d.findViewById(ResourceIdsPrimary.colour_option_list);
    // With 4 columns, a normal item takes 1 cell and a view-type-1 item takes all 4, so it sits
    // alone on its row.
    GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      // Items of view type 1 span the whole row.
      @Override public int getSpanSize(int position) {
        if (colourAdapter.getItemViewType(position) == 1) {
          return 4;
        } else {
          return 1;
        }
      }
    });
    optionList.setHasFixedSize(true);
    optionList.setLayoutManager(manager);
    optionList.setAdapter(colourAdapter);
    d.findViewById(ResourceIdsPrimary.colour_picker_close).setOnClickListener(this);
    // The window fills the screen width and wraps its content height, pinned to the bottom edge.
    d.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    d.getWindow().setGravity(Gravity.BOTTOM);
    return d;
  }

  public interface ColourSelectionListener {

    void onOptionSelected(OptionValue option);
  }
}
