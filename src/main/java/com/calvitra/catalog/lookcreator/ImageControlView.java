/*
 * Shows a horizontal bar of four image buttons that act on one anchored LookCreatorView within its
 * parent: move it up or down a slot, remove it, or call showNextImage on it. Each click first
 * changes the view hierarchy, then calls the SyncCallbacks method paired with that button. Clicks
 * do nothing until both setAnchor and setOnActionClickListener have been called.
 */
package com.calvitra.catalog.lookcreator;

import app.quabetec.SyncCallbacks;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class ImageControlView extends LinearLayout {

  private View anchorView;
  private ImageButton deleteButton;
  private ImageButton moveUpButton;
  private ImageButton moveDownButton;
  private ImageButton editButton;
  private SyncCallbacks actionListener;

  public ImageControlView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  private void initViews() {
    setOrientation(LinearLayout.HORIZONTAL);
    // The layout is inflated without attaching so that its buttons can be wired before it is added
    // explicitly below.
    View view = LayoutInflater.from(getContext()).inflate(LayoutRes.imageControlView, this, false);
    moveDownButton = (ImageButton) view.findViewById(ResourceIdsPrimary.buttonMoveDown);
    moveUpButton = (ImageButton) view.findViewById(ResourceIdsPrimary.buttonMoveUp);
    editButton = (ImageButton) view.findViewById(ResourceIdsPrimary.buttonEdit);
    deleteButton = (ImageButton) view.findViewById(ResourceIdsPrimary.buttonDelete);
    moveDownButton.setOnClickListener(clickListener);
    moveUpButton.setOnClickListener(clickListener);
    editButton.setOnClickListener(clickListener);
    deleteButton.setOnClickListener(clickListener);
    addView(view);
  }

  /**
   * Field initializers run before the constructor body, so this listener already exists when
   * initViews assigns it to the buttons.
   */
  private OnClickListener clickListener = new OnClickListener() {
    @Override public void onClick(View v) {
      if (actionListener != null && anchorView != null) {
        int id = v.getId();
        // Up pairs with onRefresh, down with onRetry, edit with onSelect and delete with
        // onDismiss, and each callback fires after the change.
        if (id == ResourceIdsPrimary.buttonMoveUp) {
          moveViewUp(anchorView);
          actionListener.onRefresh();
        } else if (id == ResourceIdsPrimary.buttonMoveDown) {
          moveViewDown(anchorView);
          actionListener.onRetry();
        } else if (id == ResourceIdsPrimary.buttonEdit) {
          resetLook(anchorView);
          actionListener.onSelect();
        } else if (id == ResourceIdsPrimary.buttonDelete) {
          removeFromParent(anchorView);
          actionListener.onDismiss();
        }
      }
    }
  };

  private static void moveViewUp(View view) {
    ViewGroup parent = (ViewGroup) view.getParent();
    int index = -1;
    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);
      if (child.equals(view)) index = i;
    }
    // The first child stays where it is. Otherwise, at index 2 for example, the view is removed
    // and reinserted at 1, which swaps it with its former predecessor.
    if (index == 0) return;
    parent.removeView(view);
    parent.addView(view, --index);
  }

  private static void moveViewDown(View view) {
    ViewGroup parent = (ViewGroup) view.getParent();
    int index = -1;
    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);
      if (child.equals(view)) index = i;
    }
    // The last child stays where it is. Removing the view shifts later siblings left, so
    // reinserting at index+1 lands it after its former next sibling: moving A in A,B,C gives
    // B,A,C.
    if (index == parent.getChildCount() - 1) return;
    parent.removeView(view);
    parent.addView(view, ++index);
  }

  private static void removeFromParent(View view) {
    // Does nothing if the view is already detached.
    if (view.getParent() != null) {
      ((ViewGroup) view.getParent()).removeView(view);
    }
  }

  private static void resetLook(View view) {
    ((LookCreatorView) view).showNextImage();
  }

  /**
   * The view must be a LookCreatorView or the cast throws. The edit button shows only when that
   * view reports multiple images.
   */
  public void setAnchor(View view) {
    anchorView = view;
    LookCreatorView look = (LookCreatorView) view;
    if (!look.hasMultipleImages()) {
      editButton.setVisibility(GONE);
    } else {
      editButton.setVisibility(VISIBLE);
    }
  }

  public void setOnActionClickListener(SyncCallbacks actionListener) {
    this.actionListener = actionListener;
  }
}
