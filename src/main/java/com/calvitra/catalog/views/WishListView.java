/*
 * Heart-style toggle drawn as an icon-font glyph: setLiked swaps the text between the liked and
 * unliked glyph strings and the color between accent and inactive. It starts unliked; callers
 * switch state through setLiked and read it with isLiked.
 */
package com.calvitra.catalog.views;

import app.res.ColorRes;
import app.res.StringRes;

import android.content.Context;
import android.util.AttributeSet;

public class WishListView extends FontedTextView {
    private boolean liked;
    private String likedLabel;
    private String unlikedLabel;

    public WishListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The icon font must be set for the glyph strings loaded next to render as icons.
        setFontAsset(context, "icofont.ttf");
        loadLabels(context);
    }

    private void loadLabels(Context context) {
        this.likedLabel = context.getString(StringRes.icon_liked);
        this.unlikedLabel = context.getString(StringRes.icon_unliked);
        setLiked(false);
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        if(liked) {
            this.setText(likedLabel);
            this.setTextColor(getResources().getColor(ColorRes.accent));
        } else {
            this.setText(unlikedLabel);
            this.setTextColor(getResources().getColor(ColorRes.inactive_icon));
        }
    }

    public boolean isLiked() {
        return this.liked;
    }
}
