/*
 * A vertical layout with an inflated header above one content view taken from XML; tapping the
 * header shows or hides the content. The constructor reads the attributes and inserts the header
 * at index 0 before the XML child is added. onFinishInflate then finds the header at 0 and the
 * content at 1, applies the collapsed state and wires the click. The collapsed flag survives
 * configuration changes through a Bundle, and every state change goes through collapse or expand,
 * which set the content's visibility and the toggle text.
 */
package com.calvitra.catalog.views;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;
import app.res.AttrRes;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This widget has a header view and a content view.
 * Clicking the header collapses or expands the content.
 */
public class CollapsibleBlock extends LinearLayout {

    private TextView toggleText;
    private String title;

    public interface ExpandListener {
        void onBlockExpanded(String label);
    }

    private ExpandListener listener;

    private View headerView;
    private View contentView;

    private boolean collapsed = false;

    public CollapsibleBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // If the block is created without attributes, it gets no header and no toggle text.
        if (attrs == null) {
            return;
        }

        Resources.Theme theme = getContext().getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, AttrRes.CollapsibleBlock, 0, 0);

        int layoutResId = a.getResourceId(AttrRes.CollapsibleBlock_headerLayout, LayoutRes.view_collapsible_header);
        String headerTitle = a.getString(AttrRes.CollapsibleBlock_title);
        // When the attribute is absent, collapsed defaults to true, replacing the field's initial
        // false; the header layout likewise defaults to view_collapsible_header.
        collapsed = a.getBoolean(AttrRes.CollapsibleBlock_collapsed, true);

        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(layoutResId, this, false);

        // The XML children have not been added yet at this point, so this gives null;
        // onFinishInflate sets the real content view.
        contentView = (getChildCount() > 0) ? getChildAt(0) : null;

        if (!TextUtils.isEmpty(headerTitle)) {
            TextView title = (TextView) headerView.findViewById(ResourceIdsPrimary.collapsible_block_title);
            title.setText(headerTitle);
            // title is kept only for a non-empty attribute; otherwise the listener receives null.
            this.title = headerTitle;
        }

        setOrientation(VERTICAL);
        addView(headerView, 0);
        // This finds the toggle inside the header just added, since findViewById searches this
        // view's children.
        toggleText = (TextView) findViewById(ResourceIdsPrimary.collapsible_block_toggle);
    }

    private void toggle() {
        if (!isCollapsed()) {
            collapse();
        } else {
            expand();
        }
    }

    public void collapse() {
        collapsed = true;
        contentView.setVisibility(GONE);
        TextView title = (TextView) headerView.findViewById(ResourceIdsPrimary.collapsible_block_title);
        title.setTextColor(getResources().getColor(ColorRes.dark_grey));
        toggleText.setText(getContext().getString(StringRes.show_more));
    }


    public void expand() {
        collapsed = false;
        contentView.setVisibility(VISIBLE);
        toggleText.setText(getContext().getString(StringRes.show_less));

        if (null != listener) {
            listener.onBlockExpanded(title);
        }
    }

    public boolean isCollapsed() {
        return this.collapsed;
    }

    public void updateState() {
        if (isCollapsed()) {
            collapse();
        } else {
            expand();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A single child means only the header is present, with no content; more than two children
        // means more than one content view.
        if (getChildCount() == 1) {
            throw new IllegalStateException("CollapsibleBlock should contain exactly 1 child");
        }

        if (getChildCount() > 2) {
            throw new IllegalStateException("CollapsibleBlock cannot have more than 1 child");
        }

        contentView = getChildAt(1);

        updateState();

        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });

    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        // The state is the Bundle built by onSaveInstanceState, read with the same two keys.
        Parcelable superState = bundle.getParcelable("instance_state");
        this.collapsed = bundle.getBoolean("collapsed");
        super.onRestoreInstanceState(superState);
        // Re-applies the restored state; an expanded block goes through expand, so the
        // ExpandListener fires here too.
        updateState();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instance_state", super.onSaveInstanceState());
        bundle.putBoolean("collapsed", this.collapsed);
        return bundle;
    }

    public void setListener(ExpandListener listener) {
        this.listener = listener;
    }
}
