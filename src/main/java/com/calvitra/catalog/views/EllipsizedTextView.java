/*
 * Shows text truncated at word boundaries so it fits the line limit, ending in "..." and
 * optionally a styled "view more" line. onTextChanged saves each outside text change into
 * originalText and sets dirty, and setMaxLines also sets dirty. The next onDraw then calls
 * updateEllipsis, which measures originalText with a StaticLayout and writes the shortened result
 * back. The settingText flag marks the view's own writes, so onTextChanged does not replace
 * originalText with the shortened text.
 */
package com.calvitra.catalog.views;

import app.res.ColorRes;
import app.res.StringRes;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

public class EllipsizedTextView extends FontedTextView {
	private Context context;
	/**
	 * Set by text or limit changes and cleared at the end of updateEllipsis; onDraw recomputes
	 * only while it is set.
	 */
	private boolean dirty;
	private int maxLines = -1;
	/**
	 * Full untruncated text; updateEllipsis always cuts from this and never from the text
	 * currently displayed.
	 */
	private String originalText;
	private float spacingMultiplier = 1.0f;
	private float spacingAdd = 0.0f;
	/**
	 * True only while updateEllipsis writes its own result, so onTextChanged skips that change.
	 */
	private boolean settingText;
	private boolean showViewMore = false;

	public EllipsizedTextView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}
	/**
	 * Wraps text at the view's width minus horizontal padding, with the spacing stored by
	 * setLineSpacing, so line counts match what is drawn; the width is only known after layout,
	 * which onDraw guarantees.
	 */
	private Layout buildLayout(final String workingText) {
		return new StaticLayout(workingText, getPaint(),
				getWidth() - getPaddingLeft() - getPaddingRight(),
				Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, false);
	}

	private void updateEllipsis() {

		// The overridden getter returns the field, so -1, the default, means no limit and the text
		// is shown whole.
		final int maxLines = getMaxLines();

		CharSequence result = originalText;

		// Ellipsize
		if (maxLines != -1) {
			Layout layout = buildLayout(originalText);

			if (layout.getLineCount() > maxLines) {

					// Keeps the first maxLines - 1 lines; for example, with maxLines 3,
					// getLineEnd(1) is the end offset of the second line.
					String workingText = originalText.substring(0,
							layout.getLineEnd(maxLines - 2)).trim();

					boolean trimmed = false;
					// Drops whole trailing words until the text plus "..." wraps to fewer than
					// maxLines lines. A text with no space left, such as one long word, ends the
					// loop as it is.
					while (buildLayout(workingText.concat("...")).getLineCount() >= maxLines) {
						int lastSpace = workingText.lastIndexOf(' ');
						if (lastSpace == -1) {
							break;
						}
						workingText = workingText.substring(0, lastSpace);
						trimmed = true;
					}
					// If any word was dropped, one more is removed, leaving slack after the
					// ellipsis on its line.
					if (trimmed) {
						int lastSpace = workingText.lastIndexOf(' ');
						if(lastSpace != -1){
							workingText = workingText.substring(0, lastSpace);
						}
					}
					// The view_more string gets its own line after the ellipsis, colored and
					// underlined along its full length.
					if(showViewMore){
						String viewMoreString = context.getResources().getString(StringRes.view_more);
						SpannableString spanableText = new SpannableString(viewMoreString);
						ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(ColorRes.view_more_link));
						spanableText.setSpan(colorSpan, 0, viewMoreString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						UnderlineSpan underlineSpan = new UnderlineSpan();
						spanableText.setSpan(underlineSpan, 0, viewMoreString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						result = TextUtils.concat(workingText, "...", "\n", spanableText);
					}else{
						result = TextUtils.concat(workingText, "...");
					}
			} else {
				setText(result);
			}
		}
		// Writes only when the result differs from the shown text; finally clears settingText even
		// if setText throws.
		if (!result.equals(getText())) {
			settingText = true;
			try {
				setText(result);
			} finally {
				settingText = false;
			}
		}
		dirty = false;
	}

	@Override
	public int getMaxLines() {
		return maxLines;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (dirty) {
			// Clears the platform ellipsis so TextView does not truncate the already shortened
			// text a second time.
			super.setEllipsize(null);
			updateEllipsis();
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start,
			final int before, final int after) {
		super.onTextChanged(text, start, before, after);
		// Only outside changes reach here, so originalText always holds the last text set by a
		// caller.
		if (!settingText) {
			originalText = text.toString();
			dirty = true;
		}
	}


	@Override
	public void setLineSpacing(final float add, final float mult) {
		this.spacingAdd = add;
		this.spacingMultiplier = mult;
		super.setLineSpacing(add, mult);
	}

	@Override
	public void setMaxLines(final int maxLines) {
		// The limit is not passed to super, so TextView never cuts lines itself; updateEllipsis
		// applies it at the next draw.
		this.maxLines = maxLines;
		dirty = true;
	}

	/**
	 * Does not set dirty, so the change shows only when text or the limit next changes.
	 */
	public void setShowViewMore(boolean showMore){
		showViewMore = showMore;
	}
}
