/*
 * Builds a centred ImageView for an image story block, loading the block's data through
 * AppUtils.loadImage with the supplied Glide RequestManager. Size, margins and padding come from
 * the block's dimensions and style, converted with DisplayUtils.toPixels.
 */
package com.calvitra.catalog.storytellings;

import com.bumptech.glide.RequestManager;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import app.analytics.AppUtils;
import app.analytics.DisplayUtils;

import com.calvitra.catalog.data.taxon.StoryBlock;

public class StoryTellingImageView implements IStoryTelling {
  private StoryBlock mStoryBlock;
  private Context mContext;
  private RequestManager mGlide;

  public StoryTellingImageView(RequestManager glide, Context context, StoryBlock block) {
    mGlide = glide;
    mContext = context;
    mStoryBlock = block;
  }

  @Override public int getViewType() {
    return StoryTellingViewType.IMAGEVIEW.ordinal();
  }

  public ImageView inflateView() {
    // Width and height are always converted but only applied when a block style exists; without
    // one the image keeps WRAP_CONTENT.
    int imageWidth = DisplayUtils.toPixels(mContext, mStoryBlock.getImageWidth());
    int imageHeight = DisplayUtils.toPixels(mContext, mStoryBlock.getImageHeight());
    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER;
    if (mStoryBlock.getBlockStyle() != null) {
      int marginLeft = DisplayUtils.toPixels(mContext, mStoryBlock.getBlockStyle().getMarginLeft());
      int marginRight =
          DisplayUtils.toPixels(mContext, mStoryBlock.getBlockStyle().getMarginRight());
      int marginTop = DisplayUtils.toPixels(mContext, mStoryBlock.getBlockStyle().getMarginTop());
      int marginBottom =
          DisplayUtils.toPixels(mContext, mStoryBlock.getBlockStyle().getMarginBottom());
      params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
      params.width = imageWidth;
      params.height = imageHeight;
    }

    ImageView mImageView = new ImageView(mContext);
    mImageView.setLayoutParams(params);
    // FIT_XY stretches the image to exactly the view's bounds, ignoring aspect ratio: a 200x100
    // source in a 100x100 view is squeezed horizontally.
    mImageView.setScaleType(ScaleType.FIT_XY);
    // Loading starts before padding is set; padding applied afterwards still shrinks the area the
    // drawable is drawn into.
    AppUtils.loadImage(mGlide, mContext, mStoryBlock.getData(), mImageView);

    if (mStoryBlock.getBlockStyle() != null) {
      int paddingLeft =
          DisplayUtils.toPixels(mContext, mStoryBlock.getBlockStyle().getPaddingLeft());
      int paddingRight =
          DisplayUtils.toPixels(mContext, mStoryBlock.getBlockStyle().getPaddingRight());
      int paddingTop = DisplayUtils.toPixels(mContext, mStoryBlock.getBlockStyle().getPaddingTop());
      int paddingBottom =
          DisplayUtils.toPixels(mContext, mStoryBlock.getBlockStyle().getPaddingBottom());
      mImageView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    if (!TextUtils.isEmpty(mStoryBlock.getTargetUrl())) {
      // Stored under the view's own id, the keyed lookup StoryTelling's click listener uses.
      mImageView.setTag(mImageView.getId(), mStoryBlock.getTargetUrl());
    }
    return mImageView;
  }
}
