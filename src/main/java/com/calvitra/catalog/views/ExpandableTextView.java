/*
 * Lays out a text view and a toggle button vertically, and can fold long text down to
 * maxCollapsedLines with an animated height change. setText and bindText set a pending measure.
 * The next onMeasure lays out the full text, and only if it is longer than the limit does it show
 * the toggle and record the full and folded heights. A tap on the text or the button flips the
 * expanded flag and saves it, keyed by position, in a caller-owned SparseBooleanArray, so
 * rebinding the same position restores it. It then runs ExpandAnimation, which resizes the layout
 * each frame. Touches are intercepted until the animation ends, and only then is the listener
 * notified.
 */
package com.calvitra.catalog.views;

import app.res.AttrRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    protected TextView contentView;
    protected Button toggleButton;

    /**
     * True from a click until onAnimationEnd; onInterceptTouchEvent returns it so children get no
     * touches while the height is changing.
     */
    private boolean animating;
    /**
     * When true the text is limited to maxCollapsedLines and the button reads collapseText; the
     * listener receives its negation as isExpanded.
     */
    private boolean expanded = true;
    /**
     * Set by setText and consumed by the first onMeasure while the view is not GONE.
     */
    private boolean measurePending;
    private int position; // key of this view's state in the expanded states map

    private int animationDuration; // milliseconds
    /**
     * Measured layout height with the text limited, recorded in onMeasure; the target of the
     * shrinking animation.
     */
    private int collapsedHeight;
    /**
     * Full text height from getTextHeight, taken while no line limit is set.
     */
    private int contentHeight;
    private int maxCollapsedLines;
    /**
     * Layout height minus text height, read after layout; ExpandAnimation subtracts it to turn a
     * layout height into the text's max height.
     */
    private int heightOffset;

    /**
     * Alpha the text drops to when an animation starts; it rises back to 1 as the animation runs.
     */
    private float textAlpha;

    private String collapseText;
    private String expandText;

    private OnExpandStateChangeListener expandStateListener;
    private SparseBooleanArray expandedStates; // map of states for flags for expanded view

    private static boolean canSetAlpha() {
        return true;
    }

    private static void setViewAlpha(View v, float alpha) {
        if (canSetAlpha()) {
            v.setAlpha(alpha);
        } else {
            Animation animation = new AlphaAnimation(alpha, alpha);
            //make it instant
            animation.setDuration(0);
            animation.setFillAfter(true);
            v.startAnimation(animation);
        }
    }

    /**
     * getLineTop(lineCount) is the bottom of the last line, so adding the compound paddings gives
     * the height needed for every line; the TextView must already have a layout.
     */
    private static int getTextHeight(TextView textView) {
        return textView.getLayout().getLineTop(textView.getLineCount())
                + (textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom());
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * Defaults are 8 lines, 300 ms and 0.7 alpha, and empty labels fall back to string resources.
     * The view starts GONE until setText receives non-empty text.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a =
                getContext().obtainStyledAttributes(attrs, AttrRes.ExpandableTextView);

        maxCollapsedLines = a.getInt(AttrRes.ExpandableTextView_maxCollapsedLines, 8);
        animationDuration = a.getInt(AttrRes.ExpandableTextView_animationDuration, 300);
        textAlpha = a.getFloat(AttrRes.ExpandableTextView_textAlpha, .7f);
        collapseText = a.getString(AttrRes.ExpandableTextView_collapseText);
        expandText = a.getString(AttrRes.ExpandableTextView_expandText);
        if (TextUtils.isEmpty(collapseText)) {
            collapseText = getContext().getString(StringRes.collapse_text);
        }
        if (TextUtils.isEmpty(expandText)) {
            expandText = getContext().getString(StringRes.expand_text);
        }

        a.recycle();

        setOrientation(LinearLayout.VERTICAL);
        setVisibility(View.GONE);
    }

    /**
     * Both children must exist with these ids once inflation finishes; both get this view as click
     * listener, so tapping the text also toggles.
     */
    private void bindViews() {
        contentView = (TextView) findViewById(ResourceIdsPrimary.expandable_content);
        contentView.setOnClickListener(this);
        toggleButton = (Button) findViewById(ResourceIdsPrimary.expand_toggle);
        toggleButton.setText(expanded ? collapseText : expandText);
        toggleButton.setOnClickListener(this);
    }

    public CharSequence getText() {
        // Returns an empty string until onFinishInflate has bound the children.
        return contentView == null ? "" : contentView.getText();
    }

    @Override
    public void onClick(final View view) {
        // A hidden toggle means the text fits, so taps do nothing.
        if (toggleButton.getVisibility() != View.VISIBLE) {
            return;
        }

        // Tells a button tap from a text tap; it reaches the listener as isFromToggle.
        final boolean buttonClicked = view.getId() == ResourceIdsPrimary.expand_toggle;
        expanded = !expanded;
        toggleButton.setText(expanded ? collapseText : expandText);
        if (expandedStates != null) {
            expandedStates.put(position, expanded);
        }

        animating = true;

        Animation animation;
        // Flag now true means shrink to collapsedHeight. Otherwise the layout grows by the gap
        // between full and current text height; for example, a 300 px layout showing 200 px of a
        // 500 px text ends at 600.
        if (expanded) {
            animation = new ExpandAnimation(this, getHeight(), collapsedHeight);
        } else {
            animation = new ExpandAnimation(this, getHeight(), getHeight() + contentHeight - contentView.getHeight());
        }
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                // Clears the finished animation, re-enables touches and reports the flag's
                // negation to the listener.
                clearAnimation();
                animating = false;
                if (expandStateListener != null) {
                    expandStateListener.onExpandStateChanged(ExpandableTextView.this, !expanded, buttonClicked);
                }
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationStart(final Animation animation) {
                // The alpha drop happens here, and applyTransformation raises it again frame by
                // frame.
                setViewAlpha(contentView, textAlpha);
            }
        });
        // Cancels any running animation so only one resizes the layout at a time.
        clearAnimation();
        startAnimation(animation);
    }

    @Override
    protected void onFinishInflate() {
        // Children are bound here, so setText and bindText need inflation to have finished.
        bindViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercept touch events while the animation is running.
        return animating;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Runs the two-pass measure once per setText, and only while the view is shown.
        if (measurePending && getVisibility() != View.GONE) {
            measurePending = false;

            // measure the full text to see whether the toggle is needed
            toggleButton.setVisibility(GONE);
            // With no line limit, getLineCount below reports every line of the text.
            contentView.setMaxLines(Integer.MAX_VALUE);

            // measure with the updated params
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Text that fits keeps the toggle hidden, sets no limit and uses the first pass's
            // size.
            if (contentView.getLineCount() <= maxCollapsedLines) {
                return;
            }

            contentHeight = getTextHeight(contentView);
            // Limits the lines before the second pass, so that pass measures the folded height.
            if (expanded) {
                contentView.setMaxLines(maxCollapsedLines);
            }

            toggleButton.setVisibility(VISIBLE);

            // measure again with the original params
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if (expanded) {
                // Posted because getHeight is valid only after layout, which follows this measure.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        heightOffset = getHeight() - contentView.getHeight();
                    }
                });

                collapsedHeight = getMeasuredHeight();
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Sets the text and restores the state stored for the given position.
     */
    public void bindText(CharSequence description, SparseBooleanArray expandStateArray, final int position) {
        // If it's a rebind, we want to maintain the previous expanded state
        expandedStates = expandStateArray;
        this.position = position;
        // A position with no stored state defaults to true, the limited display.
        boolean expanded = expandStateArray.get(position, true);

        // Stops an animation left over from this view's previous binding.
        clearAnimation();
        this.expanded = expanded;
        toggleButton.setText(expanded ? collapseText : expandText);

        // will trigger a measure pass
        setText(description);

        // reset LayoutParams
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        // With the animated fixed height replaced by WRAP_CONTENT just above, this layout pass
        // lets the pending measure size the view from the new text.
        requestLayout();
    }

    public void setOnExpandStateChangeListener(final OnExpandStateChangeListener listener) {
        this.expandStateListener = listener;
    }

    @Override
    public void setOrientation(final int orientation) {
        // Rejects HORIZONTAL with IllegalArgumentException; readAttributes sets VERTICAL during
        // construction.
        if (LinearLayout.HORIZONTAL == orientation) {
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    public void setText(CharSequence text) {
        // Set before the text changes so the next measure rechecks the line count; null or empty
        // text hides the view, which also defers that measure.
        measurePending = true;
        contentView.setText(text);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public interface OnExpandStateChangeListener {
        /**
         * Called when the expand/collapse animation has been finished
         */
        void onExpandStateChanged(final ExpandableTextView textView, final boolean isExpanded, final boolean isFromToggle);
    }

    /**
     * Moves the layout height linearly from startHeight to endHeight over animationDuration.
     */
    class ExpandAnimation extends Animation {
        private final int startHeight;
        private final int endHeight;
        private final View view;

        public ExpandAnimation(final View view, final int startHeight, final int endHeight) {
            this.view = view;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animationDuration);
        }

        @Override
        protected void applyTransformation(final float interpolatedTime, final Transformation trasnformation) {
            // For example, from 300 to 600 at time 0.5 gives 450, and the text's max height
            // becomes 450 minus heightOffset.
            final int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            contentView.setMaxHeight(newHeight - heightOffset);

            // gradually fade in/out the text while expanding/collapsing
            if (Float.compare(textAlpha, 1.f) != 0) {
                setViewAlpha(contentView, textAlpha + interpolatedTime * (1.f - textAlpha));
            }

            // Writes the layout height every frame and requests layout so the parent resizes as
            // well.
            view.getLayoutParams().height = newHeight;
            view.requestLayout();
        }

        @Override
        public void initialize(final int width, final int height, final int parentWidth, final int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
