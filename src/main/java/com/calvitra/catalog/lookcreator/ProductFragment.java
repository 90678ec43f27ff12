/*
 * Shows a four-column grid of look-creator products for one category, loads 50 per page as the
 * list scrolls, and passes the tapped product to the host. The category slug is the last path
 * segment of the target URL given to newInstance. currentPage, the loading flag and the adapter's
 * footer flag together control paging: loadProducts runs only when no request is in flight and the
 * last reply reported more pages. The list, the more-pages flag and the page number are saved and
 * restored, so a recreated fragment resumes where it stopped. The host context must implement
 * ProductSelectListener.
 */
package com.calvitra.catalog.lookcreator;

import com.bumptech.glide.Glide;

import app.api.CalviTraApi;
import quabetec.QuabetecFragment;
import app.res.LayoutRes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.calvitra.catalog.data.search.Product;
import com.calvitra.catalog.data.search.ProductListResponse;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductFragment extends QuabetecFragment implements ProductAdapter.OnProductClickListener {

    private ProductAdapter adapter;
    /**
     * The last page received. It is 0 before any load, so the first request pre-increments it to
     * 1.
     */
    private int currentPage;
    private boolean loading;
    private ArrayList products;
    private ProductFragment.ProductSelectListener listener;
    private String slug;
    private String targetUrl;

    private void loadProducts() {
        this.loading = true;
        // The page number is raised before the request is sent, so each call asks for the next
        // page.
        CalviTraApi.getInstance(getActivity().getApplicationContext()).fetchLookCreatorProducts(slug, ++currentPage, 50, new Callback() {
            public void handleResponse(ProductListResponse response, Response raw) {
                if (getActivity() == null) {
                    return;
                }
                // The server's page number replaces the local count. The footer stays while more
                // pages remain: with 5 pages and page 2 loaded it shows, and after page 5 it
                // hides, so onLoadMore stops requesting.
                currentPage = response.getCurrentPage();
                adapter.setFooterShown(response.getPages() > currentPage);
                products.addAll(response.getProducts());
                adapter.notifyDataSetChanged();
                loading = false;
                setLoadingState(false);
            }

            @Override
            public void failure(RetrofitError error) {
                // The counter is rolled back before the attach check, so the next attempt asks for
                // the same page even if the fragment was detached in the meantime.
                currentPage--;
                if (getActivity() == null) {
                    return;
                }
                loading = false;
                setLoadingState(false);
            }

            @Override
            public void success(Object response, Response raw) {
                handleResponse((ProductListResponse) response, raw);
            }
        });
    }

    public static ProductFragment newInstance(String targetUrl) {
        ProductFragment mFragment = new ProductFragment();
        Bundle args = new Bundle();
        args.putString("target_url", targetUrl);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public void onProductClicked(Product product, ImageView productView, int position) {
        // The slug is passed as the quabetecImage argument and the target URL as the url argument.
        this.listener.onProductSelected(product, productView.getDrawable(), this.slug, this.targetUrl);
    }

    @Override
    protected void onViewReady() {
    }

    @Override
    public int getSpanCount() {
        return 4;
    }

    @Override
    protected void onLoadMore() {
        // Both checks stop scroll events from starting a second request while one is running, or
        // any request after the last page.
        if (!loading && adapter.isFooterShown()) {
            loadProducts();
        }
    }

    @Override
    public View getListView() {
        return recyclerView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host does not implement
        // ProductSelectListener.
        listener = (ProductFragment.ProductSelectListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        targetUrl = args.getString("target_url");

        // A target URL whose path ends in /dresses gives the slug "dresses".
        slug = Uri.parse(targetUrl).getLastPathSegment();

        // A new fragment starts with the footer hidden until the first reply reports its page
        // count.
        boolean hasMore = false;

        if (savedInstanceState != null) {
            products = savedInstanceState.getParcelableArrayList("product_list");
            hasMore = savedInstanceState.getBoolean("has_more");
            currentPage = savedInstanceState.getInt("page_number");
        } else {
            products = new ArrayList();
        }
        // The column count passed here matches getSpanCount, so each tile is a quarter of the
        // screen width.
        adapter = new ProductAdapter(Glide.with(getActivity()), getContext(), products, 4);
        adapter.setFooterShown(hasMore);
        adapter.setFragmentListener(this);
    }

    public interface ProductSelectListener {
        void onProductSelected(Product product, Drawable imageDrawable, String quabetecImage, String url);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_look_products, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putParcelableArrayList("product_list", products);
        // The footer flag is saved as the more-pages flag, and onCreate restores it into the new
        // adapter.
        state.putBoolean("has_more", adapter.isFooterShown());
        state.putInt("page_number", this.currentPage);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setHasFixedSize(true);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The position just past the last product spans all four columns, and every
                // product takes one.
                if (position == products.size()) {
                    return getSpanCount();
                }
                return 1;
            }
        });
        setRecyclerAdapter(adapter);
        // Loads only when the list is empty, so a restored list skips the first request.
        if (products.isEmpty()) {
            setLoadingState(true);
            loadProducts();
        }
    }
}
