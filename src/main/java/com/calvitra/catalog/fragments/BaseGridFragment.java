/*
 * Base for fragments that show a RecyclerView grid and page in more items: onViewCreated finds
 * recycler_view, gives it a GridLayoutManager with the subclass's span count and attaches the
 * scroll listener, which calls the subclass's onLoadMore near the end of the list. If the layout
 * has no recycler_view, none of this is set up.
 */
package com.calvitra.catalog.fragments;

import app.res.ResourceIdsPrimary;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.ui.BaseLoadMoreAdapter;
import app.fragments.BaseFragment;

public abstract class BaseGridFragment extends BaseFragment {
    protected RecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    protected BaseLoadMoreAdapter adapter;

    /**
     * On every scroll state change, including when scrolling stops, this adds the visible child
     * count to the first visible index and loads more once that reaches the item count; with 6
     * children from index 14 of 20 items, 6 + 14 >= 20 triggers it, and it can fire again on later
     * changes.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        int firstVisiblePosition, totalItemCount, lastVisiblePosition;

        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            firstVisiblePosition = layoutManager.getChildCount();
            totalItemCount = layoutManager.getItemCount();
            lastVisiblePosition = layoutManager.findFirstVisibleItemPosition();

            if (firstVisiblePosition + lastVisiblePosition >= totalItemCount) {
                onLoadMore();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerview, int dx, int dy) {
            super.onScrolled(recyclerview, dx, dy);
        }
    };

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public abstract int getSpanCount();

    protected abstract void onLoadMore();

    /**
     * The adapter is attached only if the view already exists, so subclasses set it after
     * super.onViewCreated.
     */
    public void setAdapter(BaseLoadMoreAdapter adapter) {
        this.adapter = adapter;
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(ResourceIdsPrimary.recycler_view);
        if (recyclerView != null) {
            layoutManager = new GridLayoutManager(getContext(), getSpanCount());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addOnScrollListener(scrollListener);
            recyclerView.setHasFixedSize(false);
        }
    }

}
