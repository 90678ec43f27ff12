/*
 * Static entry points that wrap each story-block builder, letting StoryTelling turn one block into
 * one view without holding builder instances; a null return means the block produced no view.
 */
package com.calvitra.catalog.storytellings;

import com.bumptech.glide.RequestManager;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvitra.catalog.data.taxon.StoryBlock;

public class StoryTellingViewFactory {
  public static LinearLayout inflateStoryTellingBlock(Context context, StoryBlock block) {
    StoryTellingBlock storyTellingBlock = new StoryTellingBlock(context, block);
    return storyTellingBlock.inflateView();
  }

  public static TextView inflateStoryTellingTextView(Context context, StoryBlock block) {
    StoryTellingTextView storyTellingTextView = new StoryTellingTextView(context, block);
    return storyTellingTextView.inflateView();
  }

  public static TextView inflateStoryTellingIcofont(Context context, StoryBlock block) {
    StorytellingIcofont storytellingIcofont = new StorytellingIcofont(context, block);
    // The flag starts true and only inflateView clears it, so a fresh instance reaches
    // inflateView, whose own null return covers a missing icon code or typeface.
    if (storytellingIcofont.isValidIcofont()) {
      return storytellingIcofont.inflateView();
    } else {
      return null;
    }
  }

  public static ImageView inflateStoryTellingImageView(RequestManager glide, Context context,
      StoryBlock block) {
    StoryTellingImageView storyTellingImageView = new StoryTellingImageView(glide, context, block);
    return storyTellingImageView.inflateView();
  }
}
