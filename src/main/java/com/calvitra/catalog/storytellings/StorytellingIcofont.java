/*
 * Renders an icon-font story block as a TextView: the block's data is looked up in IcoFontPrefs
 * and the stored value is shown in the typeface from AppUtils.loadServerTypeface. It returns null
 * and clears isValidIcofont when either lookup yields nothing; otherwise it applies colour, size,
 * margins, padding and the target URL tag from the block style.
 */
package com.calvitra.catalog.storytellings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.AppUtils;
import app.analytics.DisplayUtils;
import app.analytics.IcoFontPrefs;

import com.calvitra.catalog.data.taxon.StoryBlock;

public class StorytellingIcofont implements IStoryTelling {
  private StoryBlock storyBlock;
  /**
   * Cleared by inflateView on failure and never set back to true.
   */
  private boolean isValidIcofont = true;
  private Context context;

  public StorytellingIcofont(Context context, StoryBlock block) {
    this.context = context;
    this.storyBlock = block;
  }

  @Override public int getViewType() {
    return StoryTellingViewType.ICOFONT.ordinal();
  }

  public TextView inflateView() {
    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER;
    if (storyBlock.getBlockStyle() != null) {
      int marginLeft = DisplayUtils.toPixels(context, storyBlock.getBlockStyle().getMarginLeft());
      int marginRight = DisplayUtils.toPixels(context, storyBlock.getBlockStyle().getMarginRight());
      int marginTop = DisplayUtils.toPixels(context, storyBlock.getBlockStyle().getMarginTop());
      int marginBottom =
          DisplayUtils.toPixels(context, storyBlock.getBlockStyle().getMarginBottom());
      params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
    }

    TextView icofontTextView = new TextView(context);
    // The block's data is used as a preference key, not shown directly; the stored value is what
    // gets displayed.
    String icofontIcodeForName = IcoFontPrefs.getInstance(context).getPreference(storyBlock.getData());

    if (!TextUtils.isEmpty(icofontIcodeForName)) {
      icofontTextView.setGravity(Gravity.CENTER);

      // Checked before any text is set, so a missing typeface drops the view instead of falling
      // back to the default font.
      Typeface tf = AppUtils.loadServerTypeface(context);
      if (tf == null) {
        isValidIcofont = false;
        return null;
      }
      icofontTextView.setTypeface(tf);
      // Html.fromHtml interprets markup and character references in the stored value before
      // display.
      icofontTextView.setText(Html.fromHtml(icofontIcodeForName));
      if (!TextUtils.isEmpty(storyBlock.getBlockStyle().getTextColor())) {
        icofontTextView.setTextColor(Color.parseColor(storyBlock.getBlockStyle().getTextColor()));
      }
      // The value is applied as scaled pixels, as in the text builder.
      icofontTextView.setTextSize(storyBlock.getBlockStyle().getFontSize());
      icofontTextView.setLayoutParams(params);
    } else {
      isValidIcofont = false;
      return null;
    }
    if (storyBlock.getBlockStyle() != null) {
      int paddingLeft = DisplayUtils.toPixels(context, storyBlock.getBlockStyle().getPaddingLeft());
      int paddingRight =
          DisplayUtils.toPixels(context, storyBlock.getBlockStyle().getPaddingRight());
      int paddingTop = DisplayUtils.toPixels(context, storyBlock.getBlockStyle().getPaddingTop());
      int paddingBottom =
          DisplayUtils.toPixels(context, storyBlock.getBlockStyle().getPaddingBottom());
      icofontTextView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
    // Set as the view's default tag only when the URL is non-empty.
    if (!TextUtils.isEmpty(storyBlock.getTargetUrl())) {
      icofontTextView.setTag(storyBlock.getTargetUrl());
    }
    return icofontTextView;
  }

  public boolean isValidIcofont() {
    return isValidIcofont;
  }
}
