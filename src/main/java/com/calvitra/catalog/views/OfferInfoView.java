/*
 * Builds an offer block from one populate call. A single offer shows its HTML description
 * centered. Several offers show a tappable count badge and a collapsed description that the badge
 * opens or closes with a height animation, and a non-empty image URL adds a screen-scaled image.
 * onClick dispatches by view id to the toggle or to the link listener with the stored linkUrl.
 * Description links reach the listener captured when the description is built, so
 * setLinkClickListener must come before populate for them.
 */
package com.calvitra.catalog.views;

import com.bumptech.glide.Glide;

import app.res.ColorRes;
import app.res.ResourceIdsPrimary;
import app.res.LayoutRes;
import app.res.StringRes;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callbacks.StringListener;

import app.analytics.CallbackLinkMovement;

import app.analytics.AppUtils;

import app.util.FontLoader;

public class OfferInfoView extends LinearLayout implements View.OnClickListener {
    /**
     * True only when populate got a count of exactly 1; it picks the gravity and background for
     * the description.
     */
    private boolean centerAligned;
    private Context context;
    private TextView descriptionView;
    private RelativeLayout container;
    private StringListener linkClickListener;
    private String linkUrl;
    private TextView toggleButtonView;

    public OfferInfoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    private void addQuantityBadge(int count) {
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(LayoutRes.view_offer_badge, this, false);
        this.container = relativeLayout;
        this.toggleButtonView = (TextView) relativeLayout.findViewById(ResourceIdsPrimary.toggle_text);
        TextView textView = (TextView) this.container.findViewById(ResourceIdsPrimary.offer_badge_text);
        // The container is the click target, so its layout must carry the offer_badge id that
        // onClick checks.
        this.container.setOnClickListener(this);
        textView.setText(String.format(getContext().getString(StringRes.offers_applied), new Object[]{String.valueOf(count)}));
        textView.setTypeface(FontLoader.getTypeface(this.context, "Modern-Regular.ttf"));
        addView(this.container);
    }

    private void addImage(String imageUrl, String linkUrl) {
        // Height is the screen width divided by 3.75: on a 1080 px wide screen the image is 288 px
        // tall.
        int imageHeight = (int) (((float) AppUtils.getScreenWidth(this.context)) / 3.75f);
        ImageView imageView = (ImageView) LayoutInflater.from(getContext()).inflate(LayoutRes.view_offer_image, this, false);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = imageHeight;
        imageView.setLayoutParams(layoutParams);
        imageView.setOnClickListener(this);
        AppUtils.loadImage(Glide.with(this.context), this.context, imageUrl, imageView);
        addView(imageView);
    }

    private void addDescription(String descriptionHtml) {
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(LayoutRes.view_offer_description, this, false);
        this.descriptionView = textView;
        textView.setText(Html.fromHtml(descriptionHtml));
        this.descriptionView.setGravity(this.centerAligned ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
        this.descriptionView.setBackgroundColor(getResources().getColor(this.centerAligned ? ColorRes.offer_background_centered : ColorRes.offer_background));
        this.descriptionView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, getResources().getDisplayMetrics()), 1.0f);
        this.descriptionView.setMovementMethod(new CallbackLinkMovement(this.linkClickListener));
        addView(this.descriptionView);
    }

    private static void collapse(final View view) {
        final int measuredHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                // At the final frame the view becomes GONE rather than staying at height 0; its
                // layout height keeps the last shrunk value until expand resets it.
                if (interpolatedTime == 1.0f) {
                    view.setVisibility(View.GONE);
                    return;
                }
                view.getLayoutParams().height = measuredHeight - ((int) (measuredHeight * interpolatedTime));
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Duration in milliseconds equals the height in dp: a 300 px view at density 2.0 collapses
        // over 150 ms.
        animation.setDuration((long) ((int) (((float) measuredHeight) / view.getContext().getResources().getDisplayMetrics().density)));
        view.startAnimation(animation);
    }

    private static void expand(final View view) {
        view.measure(-1, -2);
        int measuredHeight = view.getMeasuredHeight();
        // The natural height is measured first and the view starts at height 1, so each frame can
        // scale toward the natural height.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        final View target = view;
        final int targetHeight = measuredHeight;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                // The last frame switches to WRAP_CONTENT so the view follows later content
                // changes instead of keeping the measured height.
                target.getLayoutParams().height = interpolatedTime == 1.0f ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                target.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration((long) ((int) (((float) measuredHeight) / view.getContext().getResources().getDisplayMetrics().density)));
        view.startAnimation(animation);
    }

    private void toggleDescription() {
        // isShown is also false while any ancestor is hidden, in which case the toggle expands.
        // This method is reached only from a badge tap, so both views exist only when count is
        // above 1.
        if (this.descriptionView.isShown()) {
            this.toggleButtonView.setText(StringRes.show_more);
            collapse(this.descriptionView);
            return;
        }
        this.toggleButtonView.setText(StringRes.show_less);
        expand(this.descriptionView);
    }

    public void populate(String descriptionHtml, String imageUrl, String linkUrl, int count) {
        setOrientation(VERTICAL);
        this.linkUrl = linkUrl;
        // Count 1 gives a visible centered description, count above 1 a badge plus a hidden
        // description, and zero or less no description at all. Views are appended without
        // clearing, so each call adds another set.
        this.centerAligned = count == 1;
        if (this.centerAligned) {
            addDescription(descriptionHtml);
        }
        if (count > 1) {
            addQuantityBadge(count);
            addDescription(descriptionHtml);
            this.descriptionView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            addImage(imageUrl, linkUrl);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIdsPrimary.offer_badge) {
            toggleDescription();
        } else if (id == ResourceIdsPrimary.offer_image && this.linkClickListener != null) {
            this.linkClickListener.onValueSelected(this.linkUrl);
        }
    }

    public void setLinkClickListener(StringListener stringListener) {
        this.linkClickListener = stringListener;
    }
}
