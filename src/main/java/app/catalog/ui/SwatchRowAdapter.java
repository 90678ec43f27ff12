/*
 * Builds rows of filter options for one property, each row a horizontal LinearLayout holding up to
 * optionsPerRow option views drawn either as checkboxes or as colour swatches. Selection lives in
 * the tag list passed to the constructor: it is read when a row is built and changed in place by
 * the checkbox and swatch listeners. After a change the callback receives groupKey, telling the
 * caller which property's selection moved.
 */
package app.catalog.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.analytics.AppUtils;
import app.callbacks.FilterOption;
import app.callbacks.FilterProperty;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import com.calvitra.catalog.api2.model.PropertyOptions;
import com.calvitra.catalog.views.CircularImageView;
import com.calvitra.catalog.views.SwatchView;

import java.util.List;

public class SwatchRowAdapter extends SwatchView.SwatchAdapter {

	/**
	 * Receives the group key after a listener changes selectedTags.
	 */
	interface SelectionCallback {
		void onSelectionChanged(String key);
	}

	private Context context;
	private FilterProperty optionGroup;
	/**
	 * The caller's own list of selected option tags; the same list object is updated, so the
	 * caller sees every change.
	 */
	private List selectedTags;
	private LayoutInflater inflater = null;
	/**
	 * Maximum number of option views per row, taken from the layoutTypeSmall argument.
	 */
	private int optionsPerRow = 0;
	private int columnCount = 0;
	private SelectionCallback changeCallback;
	/**
	 * 1 draws options as checkboxes, 2 as colour swatches.
	 */
	private int viewType = 0;

	private String groupKey;

	public SwatchRowAdapter(Context context, String tag, FilterProperty optionGroup, List tags, int layoutTypeSmall, int type, SelectionCallback callback) {
		this.context = context;
		this.optionGroup = optionGroup;
		this.selectedTags = tags;

		inflater = LayoutInflater.from(context);

		optionsPerRow = layoutTypeSmall;
		changeCallback = callback;
		viewType = type;
		groupKey = tag;
	}

	/**
	 * For checkboxes, an enabled option is shown normally; a disabled option that is still
	 * selected stays enabled but struck through, so it can be unchecked; a disabled unselected
	 * option is disabled. Any type other than 1 or 2 returns null.
	 */
	private View createOptionView(ViewGroup parent, int type, boolean isSelected, FilterOption option) {
		View view = null;
		switch (type) {
			// checkbox option
			case 1:
				CheckBox aCheckBoxView = (CheckBox) inflater.inflate(LayoutRes.filter_option_checkbox, parent, false);
				view = aCheckBoxView;
				if (option.isEnabled()) {
					aCheckBoxView.setPaintFlags(0);
					view.setEnabled(true);
				} else {
					if (isSelected) {
						view.setEnabled(true);
						aCheckBoxView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					} else {
						aCheckBoxView.setPaintFlags(0);
						view.setEnabled(false);
					}
				}

				// The listener is attached before setChecked and the option's tag only after it,
				// so when setChecked triggers the listener this option's tag is not yet on the
				// view.
				aCheckBoxView.setOnCheckedChangeListener(new OptionCheckListener());
				aCheckBoxView.setText(option.getOptionName());
				aCheckBoxView.setChecked(isSelected);
				view.setTag(option.getTag());

				break;

			// colour swatch option
			case 2:
				FrameLayout aCircularFrameView = (FrameLayout) inflater.inflate(LayoutRes.filter_option_swatch, parent, false);
				CircularImageView cImageView = (CircularImageView) aCircularFrameView.findViewById(ResourceIdsPrimary.swatch_color);
				// Color.parseColor throws IllegalArgumentException for a hex code it cannot parse.
				// A disabled option gets a distinct border and its colour blended with white by a
				// factor of 0.8.
				int color = Color.parseColor(option.getHexCode());
				if (!option.isEnabled()) {
					cImageView.setBorderColor(context.getResources().getColor(ColorRes.swatch_disabled_border));
					color = AppUtils.blendWithWhite(color, 0.8f);
				}
				cImageView.setImageDrawable(new ColorDrawable(color));
				if (option.isEnabled() || isSelected) {
					aCircularFrameView.setEnabled(true);
				} else
					aCircularFrameView.setEnabled(false);

				ImageView tick = (ImageView) aCircularFrameView.findViewById(ResourceIdsPrimary.swatch_tick);
				tick.setVisibility(isSelected ? View.VISIBLE : View.GONE);

				// Here the tag is the whole option object, unlike the checkbox's tag string;
				// OptionClickListener reads it back.
				aCircularFrameView.setTag(option);
				aCircularFrameView.setOnClickListener(new OptionClickListener());
				view = aCircularFrameView;
				break;
		}

		return view;
	}

	/**
	 * Counts options, not rows.
	 */
	@Override
	public int getCount() {
		return optionGroup.getOptions().size();
	}

	/**
	 * Checking adds the tag only if absent and notifies only then; unchecking removes it and
	 * always notifies. A view with an empty or missing tag is ignored.
	 */
	class OptionCheckListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			String tag = (String) buttonView.getTag();
			if (TextUtils.isEmpty(tag)) {
				return;
			}
			if (isChecked) {
				if (!selectedTags.contains(tag)) {
					selectedTags.add(tag);
					if (changeCallback != null) {
						changeCallback.onSelectionChanged(groupKey);
					}
				}
			} else {
				selectedTags.remove(tag);
				if (changeCallback != null) {
					changeCallback.onSelectionChanged(groupKey);
				}
			}

		}

	}

	/**
	 * changeCallback is called without a null check here, so an adapter drawing swatches needs a
	 * callback.
	 */
	class OptionClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			Object object = v.getTag();

			// Acts only when the tag is a PropertyOptions. The option tag is toggled as the
			// selected tag.
			if (object instanceof PropertyOptions && selectedTags != null) {
				String tag = ((FilterOption) object).getTag();
				if (selectedTags.contains(tag)) {
					selectedTags.remove(tag);
				} else {
					selectedTags.add(tag);
				}
				changeCallback.onSelectionChanged(groupKey);
			}

		}

	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	/**
	 * Builds the row that starts at option index position and adds up to optionsPerRow views.
	 * Example: with 5 options, optionsPerRow 3 and position 3, options 3 and 4 are added and index
	 * 5 equals the size, ending the loop.
	 */
	@Override
	public View createRowView(int position, ViewGroup parent) {
		LinearLayout rowView = new LinearLayout(context);
		rowView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		rowView.setOrientation(LinearLayout.HORIZONTAL);

		rowView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		rowView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

		for (int i = 0; i < optionsPerRow; i++) {

			int index = position + i;

			// Stop once the index reaches the end of the option list
			if (index == optionGroup.getOptions().size()) {
				break;
			}

			FilterOption option = (FilterOption) optionGroup.getOptions().get(index);
			boolean isSelected = selectedTags.contains(option.getTag());

			View optionView = createOptionView(rowView, viewType, isSelected, option);

			rowView.addView(optionView);
		}

		return rowView;
	}

	/**
	 * Selection is drawn from selectedTags when a row is built, so nothing happens here.
	 */
	@Override
	public void setItemSelected(View v, boolean selected) {

	}

	/**
	 * Option views are created only inside createRowView, so no separate item view is returned.
	 */
	@Override
	public View createItemView(int position, ViewGroup parent) {
		return null;
	}

}
