/*
 * Button that switches between a normal look and a selected look, each with its own text,
 * background drawable and text color, applied together by setButtonSelected. The text setters
 * store a label and show it at once, whatever the current state.
 */
package com.calvitra.catalog.views;

import app.res.ColorRes;
import app.res.DrawableIds;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

public class SelectableButton extends FontedButton {
    private String normalText;
    private String selectedText;

    private boolean selected;
    private Context context;

    public SelectableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFontAsset(context, "Modern-Bold.ttf");
        this.context = context;
    }

    /**
     * Reports the flag from setButtonSelected, not the view state set through setSelected.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setButtonSelected(boolean isSelected) {
        selected = isSelected;
        if (isSelected) {
            setText(selectedText);
            setBackgroundResource(DrawableIds.selectable_button_selected);
            setTextColor(ContextCompat.getColor(context, ColorRes.white));
        } else {
            setText(normalText);
            setBackgroundResource(DrawableIds.selectable_button_unselected);
            setTextColor(ContextCompat.getColor(context, ColorRes.text_primary));
        }
    }

    /**
     * Shows the text immediately even while selected; setButtonSelected(false) reapplies it later.
     */
    public void setNormalText(String text) {
        normalText = text;
        setText(text);
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
        setText(selectedText);
    }

}
