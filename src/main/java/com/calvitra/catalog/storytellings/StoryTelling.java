/*
 * Builds a view tree from a list of story blocks into a caller-supplied LinearLayout, recursing
 * into nested blocks and handing each leaf to StoryTellingViewFactory. Callers construct it, call
 * inflateStoryTellingView, then read isLayoutValid and getStoryTellingLayout; the flag records
 * whether any builder returned null. Clicks on generated views post the view's keyed tag to
 * SingletonRegistry.
 */
package com.calvitra.catalog.storytellings;

import com.bumptech.glide.RequestManager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.SingletonRegistry;

import com.calvitra.catalog.data.taxon.StoryBlock;

import java.util.ArrayList;
import java.util.List;

public class StoryTelling {
  private LinearLayout parentLayout;
  /**
   * Starts true and is only ever cleared, so one failed child anywhere in the tree marks the whole
   * layout invalid.
   */
  private boolean isLayoutValid = true;
  private Context context;
  private RequestManager mGlide;
  private ArrayList<StoryBlock> storyBlocks;

  public StoryTelling(RequestManager glide, Context context, LinearLayout layout,
      List<StoryBlock> storyBlockList) {
    mGlide = glide;
    this.context = context;
    parentLayout = layout;
    // The cast needs the runtime list to be an ArrayList; any other List type throws
    // ClassCastException here.
    storyBlocks = (ArrayList<StoryBlock>) storyBlockList;
  }

  private View.OnClickListener mClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      // Reads the tag stored under the view's own id, the keyed form the image path writes; a null
      // or empty action posts nothing.
      String clickAction = (String) v.getTag(v.getId());
      if (!TextUtils.isEmpty(clickAction)) {
        SingletonRegistry.getRegistry().post(new SingletonRegistry.TokenHolder(clickAction));
      }
    }
  };

  private void populateView(ArrayList<StoryBlock> blockList, LinearLayout layout) {
    if (blockList == null || blockList.size() == 0) {
      return;
    }
    // Block types are matched exactly; an unrecognised or null type adds nothing and leaves
    // isLayoutValid unchanged.
    for (int i = 0; i < blockList.size(); i++) {
      if ("block".equals(blockList.get(i).getBlockType())) {
        LinearLayout linearLayout =
            StoryTellingViewFactory.inflateStoryTellingBlock(context, blockList.get(i));
        if (linearLayout != null) {
          linearLayout.setOnClickListener(mClickListener);
          // Children fill the new container before it is attached, so a block holding an image and
          // a text becomes one sub-layout with two views.
          populateView((ArrayList<StoryBlock>) blockList.get(i).getBlocks(), linearLayout);
          layout.addView(linearLayout);
        } else {
          isLayoutValid = false;
        }
      } else if ("text".equals(blockList.get(i).getBlockType())) {
        TextView textView =
            StoryTellingViewFactory.inflateStoryTellingTextView(context, blockList.get(i));
        if (textView != null) {
          textView.setOnClickListener(mClickListener);
          textView.setTag(blockList.get(i).getTargetUrl());
          layout.addView(textView);
        } else {
          isLayoutValid = false;
        }
      } else if ("image".equals(blockList.get(i).getBlockType())) {
        ImageView imageView =
            StoryTellingViewFactory.inflateStoryTellingImageView(mGlide, context, blockList.get(i));
        if (imageView != null) {
          imageView.setOnClickListener(mClickListener);
          imageView.setTag(imageView.getId(), blockList.get(i).getTargetUrl());
          layout.addView(imageView);
        } else {
          isLayoutValid = false;
        }
      } else if ("icofont".equals(blockList.get(i).getBlockType())) {
        TextView textView =
            StoryTellingViewFactory.inflateStoryTellingIcofont(context, blockList.get(i));
        if (textView != null) {
          textView.setOnClickListener(mClickListener);
          textView.setTag(blockList.get(i).getTargetUrl());
          layout.addView(textView);
        } else {
          isLayoutValid = false;
        }
      }
    }
  }

  public LinearLayout getStoryTellingLayout() {
    return parentLayout;
  }

  public void inflateStoryTellingView() {
    // Appends to parentLayout without clearing it, so a second call adds every view again.
    populateView(storyBlocks, parentLayout);
  }

  public boolean isLayoutValid() {
    return isLayoutValid;
  }
}
