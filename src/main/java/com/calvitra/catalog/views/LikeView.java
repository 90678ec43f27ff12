/*
 * Shows a like state as an icon glyph. The icon font is loaded over the attribute font, and text
 * swaps between the liked and unliked icon strings. It starts unliked, and isLiked reports the
 * last value passed to setLiked.
 */
package com.calvitra.catalog.views;

import app.res.StringRes;

import android.content.Context;
import android.util.AttributeSet;

public class LikeView extends FontedTextView {

    private String likedText;
    private String unlikedText;
    private boolean liked;

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Replaces the typeface from the attributes, so the icon strings draw with the icon font.
        setFontAsset(context, "icofont.ttf");
        loadStrings(context);
    }

    private void loadStrings(Context context) {
        likedText = context.getString(StringRes.liked_icon);
        unlikedText = context.getString(StringRes.unliked_icon);
        // Starts unliked, after both strings are loaded.
        setLiked(false);
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        if (liked) {
            setText(likedText);
        } else {
            setText(unlikedText);
        }
    }

    public boolean isLiked() {
        return liked;
    }

}
