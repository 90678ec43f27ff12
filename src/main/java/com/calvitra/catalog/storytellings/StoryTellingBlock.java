/*
 * Creates an empty LinearLayout container for a block-type story block, sized and oriented from
 * its orientation string and styled from its optional block style. Child views are added later by
 * StoryTelling.
 */
package com.calvitra.catalog.storytellings;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import app.analytics.AppUtils;
import app.analytics.DisplayUtils;

import com.calvitra.catalog.data.taxon.StoryBlock;

public class StoryTellingBlock implements IStoryTelling {
  private StoryBlock storyBlock;
  private Context context;

  public StoryTellingBlock(Context context, StoryBlock storyBlock) {
    this.context = context;
    this.storyBlock = storyBlock;
  }

  @Override public int getViewType() {
    return StoryTellingViewType.BLOCK.ordinal();
  }

  /**
   * Only "vertical" and "horizontal" are handled; any other orientation returns a plain
   * LinearLayout with no layout params, gravity, margins or background set.
   */
  public LinearLayout inflateView() {
    LinearLayout blockView = new LinearLayout(context);
    if ("vertical".equals(storyBlock.getOrientation())) {
      // Vertical blocks span the parent's full width and stack their children top to bottom,
      // centred horizontally.
      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);
      if (storyBlock.getBlockStyle() != null) {
        // toPixels rounds to the nearest pixel, so a 10.5 px result becomes 11.
        int marginLeft = DisplayUtils.toPixels(context, storyBlock.getBlockStyle().getMarginLeft());
        int marginRight =
            DisplayUtils.toPixels(context, storyBlock.getBlockStyle().getMarginRight());
        int marginTop = DisplayUtils.toPixels(context, storyBlock.getBlockStyle().getMarginTop());
        int marginBottom =
            DisplayUtils.toPixels(context, storyBlock.getBlockStyle().getMarginBottom());
        params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
      }

      blockView.setLayoutParams(params);
      blockView.setGravity(Gravity.CENTER_HORIZONTAL);
      blockView.setOrientation(LinearLayout.VERTICAL);

      if (storyBlock.getBlockStyle() != null
          && storyBlock.getBlockStyle().getBackgroundColor() != null) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot read, such as a
        // hex value without its leading '#'.
        blockView.setBackgroundColor(Color.parseColor(storyBlock.getBlockStyle().getBackgroundColor()));
      }
    } else if ("horizontal".equals(storyBlock.getOrientation())) {
      // Horizontal blocks wrap their content in both directions and take a layout weight below.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);

      if (storyBlock.getBlockStyle() != null) {
        int marginLeft = DisplayUtils.toPixels(context, storyBlock.getBlockStyle().getMarginLeft());
        int marginRight = DisplayUtils.toPixels(context, storyBlock.getBlockStyle().getMarginRight());
        int marginTop = DisplayUtils.toPixels(context, storyBlock.getBlockStyle().getMarginTop());
        int marginBottom = DisplayUtils.toPixels(context, storyBlock.getBlockStyle().getMarginBottom());
        params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
      }

      // With weight 1 each such block shares spare space equally with other weighted siblings in a
      // horizontal parent: two blocks with 100 px of content and no margins in a 300 px row get 50
      // px extra apiece.
      params.weight=1.0f;

      blockView.setLayoutParams(params);
      blockView.setGravity(Gravity.CENTER_HORIZONTAL);
      blockView.setOrientation(LinearLayout.HORIZONTAL);

      if (storyBlock.getBlockStyle() != null
              && storyBlock.getBlockStyle().getBackgroundColor() != null) {
        blockView.setBackgroundColor(Color.parseColor(storyBlock.getBlockStyle().getBackgroundColor()));
      }
    }

    return blockView;
  }
}
