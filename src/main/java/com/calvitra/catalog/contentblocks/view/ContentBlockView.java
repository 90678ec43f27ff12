/*
 * A LinearLayout whose content is rebuilt on each showBlock call. The method first clears any
 * previous child, then picks a child view by the block's runtime type. An UploadBlock becomes a
 * ShowcaseBaseAdapter bound with the position and promotion callback, and a SnippetBlock becomes a
 * SnippetView. A null block or any other type leaves the layout empty.
 */
package com.calvitra.catalog.contentblocks.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calvitra.catalog.analytics.analyticshelper.PromotionsAnalyticsHelper;
import com.calvitra.catalog.contentblocks.model.ContentBlock;
import com.calvitra.catalog.contentblocks.model.SnippetBlock;
import com.calvitra.catalog.contentblocks.model.UploadBlock;

import views.SnippetView;
import views.ShowcaseBaseAdapter;

public class ContentBlockView extends LinearLayout {

    public ContentBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showBlock(ContentBlock block, int position, PromotionsAnalyticsHelper.PromotionViewInterface promotionViewInterface){
        removeAllViews();
        if(block == null)
            return;
        if(block instanceof UploadBlock) {
            ShowcaseBaseAdapter adapter = new ShowcaseBaseAdapter(getContext());
            adapter.bind((UploadBlock)block, position, promotionViewInterface);
            // The new child reuses this view's own layout params, so it is sized the way this view
            // is sized in its parent.
            addView(adapter, getLayoutParams());
        } else if(block instanceof SnippetBlock) {
            SnippetView snippetView = new SnippetView(getContext());
            snippetView.setSnippetBlock((SnippetBlock)block);
            addView(snippetView, getLayoutParams());
        }
    }
}
