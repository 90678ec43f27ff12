/*
 * Shows a three-column grid of uploaded backgrounds under a relative path and passes the chosen
 * image and its displayed drawable to the host. onCreate builds the list and the adapter, and
 * restores the list from saved state when there is one. onViewCreated attaches the adapter and
 * fetches only while the list is empty, so a restored list is not fetched again. The fetch appends
 * one page of up to 50 uploads to the list the adapter reads. The host context must implement
 * BackgroundSelectListener.
 */
package com.calvitra.catalog.lookcreator;

import com.bumptech.glide.Glide;

import app.api.CalviTraApi;
import quabetec.QuabetecFragment;
import app.res.LayoutRes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.calvitra.catalog.data.taxon.UploadsImage;
import com.calvitra.catalog.data.taxon.UploadsResponse;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BackgroundFragment extends QuabetecFragment implements BackgroundAdapter.OnBackgroundClickListener {

    private BackgroundAdapter adapter;
    private ArrayList backgrounds;
    private BackgroundSelectListener listener;
    private String relativePath;

    private void loadBackgrounds() {
        // Requests page 1 with at most 50 items. No later page is requested, because onLoadMore
        // does nothing.
        CalviTraApi.getInstance(getActivity().getApplicationContext()).fetchUploadsAsyncFiltered(relativePath, 1, 50, new Callback() {

            public void handleResponse(UploadsResponse response, Response raw) {
                // A null activity means the fragment is no longer attached when the reply arrives,
                // so the list and views are left alone.
                if (getActivity() == null) {
                    return;
                }
                // Appends to the same list object the adapter holds, so notifying the adapter is
                // enough to show the new items.
                backgrounds.addAll(response.getUploads());
                adapter.notifyDataSetChanged();
                setLoadingState(false);
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() == null) {
                    return;
                }
                setLoadingState(false);
                Toast.makeText(getActivity(), "Failed to fetch backgrounds", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(Object response, Response raw) {
                // Retrofit hands back an Object here, and the cast expects this call to return an
                // UploadsResponse.
                handleResponse((UploadsResponse) response, raw);
            }
        });
    }

    public static BackgroundFragment newInstance(String relativePath) {
        BackgroundFragment mFragment = new BackgroundFragment();
        Bundle args = new Bundle();
        // onCreate reads the path back under the same key.
        args.putString("relative_path", relativePath);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    protected void onViewReady() {
    }

    @Override
    public int getSpanCount() {
        return 3;
    }

    @Override
    protected void onLoadMore() {
    }

    @Override
    public View getListView() {
        return recyclerView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host does not implement
        // BackgroundSelectListener.
        listener = (BackgroundSelectListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        relativePath = args.getString("relative_path");

        if (savedInstanceState != null) {
            // The restored list replaces the empty one, and onViewCreated then skips the fetch as
            // long as the list holds items.
            backgrounds = savedInstanceState.getParcelableArrayList("background_list");
        } else {
            backgrounds = new ArrayList();
        }
        adapter = new BackgroundAdapter(Glide.with(getActivity()), getContext(), backgrounds);
        adapter.setClickListener(this);
    }

    public interface BackgroundSelectListener {
        void onBackgroundSelected(UploadsImage image, Drawable imageDrawable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_look_backgrounds, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        // Saving the whole list lets a recreated fragment show the backgrounds without asking the
        // server again.
        state.putParcelableArrayList("background_list", backgrounds);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setHasFixedSize(true);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The position just past the last background takes all three columns, and every
                // background takes one. With 50 backgrounds, position 50 spans the whole row.
                if (position == backgrounds.size()) {
                    return getSpanCount();
                }
                return 1;
            }
        });
        setRecyclerAdapter(adapter);
        if (backgrounds.isEmpty()) {
            setLoadingState(true);
            loadBackgrounds();
        }
    }

    @Override
    public void onBackgroundClicked(UploadsImage upload, ImageView backgroundView, int position) {
        // The listener is the host context stored in onAttach.
        if (listener == null) {
            return;
        }
        listener.onBackgroundSelected(upload, backgroundView.getDrawable());
    }
}
