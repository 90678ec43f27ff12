/*
 * Builds a FontedTextView for a text story block, picking a font file from the style's weight and
 * slant and applying alignment, colour, size, margins and padding from the block style. The
 * block's target URL, when present, becomes the view's default tag.
 */
package com.calvitra.catalog.storytellings;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.AppUtils;
import app.analytics.DisplayUtils;

import com.calvitra.catalog.data.taxon.StoryBlock;
import com.calvitra.catalog.views.FontedTextView;

public class StoryTellingTextView implements IStoryTelling {
  private StoryBlock storyBlock;
  private Context context;

  public StoryTellingTextView(Context context, StoryBlock block) {
    this.context = context;
    this.storyBlock = block;
  }

  @Override public int getViewType() {
    return StoryTellingViewType.TEXTVIEW.ordinal();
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

    FontedTextView textView;
    // Bold with italic takes the bold font, italic alone the serif font, bold alone the bold font,
    // anything else the regular font; so weight "bold" with style "italic" loads Modern-Bold.ttf.
    if ("bold".equals(storyBlock.getBlockStyle().getFontWeight()) && "italic".equals(
        storyBlock.getBlockStyle().getFontStyle())) {
      textView = new FontedTextView(context, "Modern-Bold.ttf");
    } else if ("italic".equals(storyBlock.getBlockStyle().getFontStyle())) {
      textView = new FontedTextView(context, "Serif-Regular.ttf");
    } else if ("bold".equals(storyBlock.getBlockStyle().getFontWeight())) {
      textView = new FontedTextView(context, "Modern-Bold.ttf");
    } else {
      textView = new FontedTextView(context, "Modern-Regular.ttf");
    }
    textView.setText(storyBlock.getData());

    // Only exact "left" and "right" change alignment; any other value, including null, centres the
    // text.
    if ("left".equals(storyBlock.getBlockStyle().getTextAlignment())) {
      textView.setGravity(Gravity.LEFT);
    } else if ("right".equals(storyBlock.getBlockStyle().getTextAlignment())) {
      textView.setGravity(Gravity.RIGHT);
    } else {
      textView.setGravity(Gravity.CENTER);
    }
    if (!TextUtils.isEmpty(storyBlock.getBlockStyle().getTextColor())) {
      // Color.parseColor throws IllegalArgumentException on a colour string it cannot read.
      textView.setTextColor(Color.parseColor(storyBlock.getBlockStyle().getTextColor()));
    }
    // setTextSize(float) treats the value as scaled pixels, so a font size of 14 renders at 14 sp
    // rather than 14 px.
    textView.setTextSize(storyBlock.getBlockStyle().getFontSize());
    textView.setLayoutParams(params);

    if (storyBlock.getBlockStyle() != null) {
      int paddingLeft = DisplayUtils.toPixels(context, storyBlock.getBlockStyle().getPaddingLeft());
      int paddingRight =
          DisplayUtils.toPixels(context, storyBlock.getBlockStyle().getPaddingRight());
      int paddingTop = DisplayUtils.toPixels(context, storyBlock.getBlockStyle().getPaddingTop());
      int paddingBottom =
          DisplayUtils.toPixels(context, storyBlock.getBlockStyle().getPaddingBottom());
      textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    if (!TextUtils.isEmpty(storyBlock.getTargetUrl())) {
      // An empty or null URL leaves the tag unset.
      textView.setTag(storyBlock.getTargetUrl());
    }
    return textView;
  }
}
