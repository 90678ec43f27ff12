package com.calvitra.catalog.storytellings;

import image.ImageLoader2;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import app.analytics.AppUtils;

import com.calvitra.catalog.data.taxon.StoryBlock;

public class StoryTellingImageView implements IStoryTelling {
  private StoryBlock mStoryBlock;
  private Context mContext;
  private ImageLoader2 mGlide;

  public StoryTellingImageView(ImageLoader2 glide, Context context, StoryBlock block) {
    mGlide = glide;
    mContext = context;
    mStoryBlock = block;
  }

  @Override public int getViewType() {
    return StoryTellingViewType.BLOCK.ordinal();
  }

  /**
   * Never returns null.
   */
  public ImageView inflateView() {
    // Image size is converted from dp here but applied only when a block style exists; without a
    // style the view wraps its content.
    int imageWidth = (int) AppUtils.dpToPx(mStoryBlock.getImageWidth(), mContext);
    int imageHeight = (int) AppUtils.dpToPx(mStoryBlock.getImageHeight(), mContext);
    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    // Centred on both axes within the parent.
    params.gravity = Gravity.CENTER;
    if (mStoryBlock.getBlockStyle() != null) {
      int marginLeft = (int) AppUtils.dpToPx(mStoryBlock.getBlockStyle().getMarginLeft(), mContext);
      int marginRight =
          (int) AppUtils.dpToPx(mStoryBlock.getBlockStyle().getMarginRight(), mContext);
      int marginTop = (int) AppUtils.dpToPx(mStoryBlock.getBlockStyle().getMarginTop(), mContext);
      int marginBottom =
          (int) AppUtils.dpToPx(mStoryBlock.getBlockStyle().getMarginBottom(), mContext);
      params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
      params.width = imageWidth;
      params.height = imageHeight;
    }

    ImageView mImageView = new ImageView(mContext);
    mImageView.setLayoutParams(params);
    // FIT_XY stretches the image to the view bounds and ignores its aspect ratio.
    mImageView.setScaleType(ScaleType.FIT_XY);
    AppUtils.loadImage(mGlide, mContext, mStoryBlock.getData(), mImageView);

    if (mStoryBlock.getBlockStyle() != null) {
      int paddingLeft =
          (int) AppUtils.dpToPx(mStoryBlock.getBlockStyle().getPaddingLeft(), mContext);
      int paddingRight =
          (int) AppUtils.dpToPx(mStoryBlock.getBlockStyle().getPaddingRight(), mContext);
      int paddingTop = (int) AppUtils.dpToPx(mStoryBlock.getBlockStyle().getPaddingTop(), mContext);
      int paddingBottom =
          (int) AppUtils.dpToPx(mStoryBlock.getBlockStyle().getPaddingBottom(), mContext);
      mImageView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    // The URL is stored under the view's id key, which is where StoryTelling's click listener
    // reads it. With no URL the tag stays unset.
    if (!TextUtils.isEmpty(mStoryBlock.getTargetUrl())) {
      mImageView.setTag(mImageView.getId(), mStoryBlock.getTargetUrl());
    }
    return mImageView;
  }
}
