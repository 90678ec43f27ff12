/*
 * Shows a horizontal strip of recommended bundles for a taxon and variant, and a title chosen from
 * the taxon title and a flag. onViewCreated sets up the list and adapter and asks
 * BundleListPresenter to load. The presenter then calls showBundles, which hides the progress bar,
 * appends the bundles and updates the title. Each title update also posts a FlagRecord with the
 * raw title and flag to SingletonRegistry.
 */
package app.bundles;

import com.bumptech.glide.Glide;

import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvitra.catalog.views.UnderlineTextView;

import java.util.List;

import app.analytics.SingletonRegistry;
import app.api.CalviTraApi;
import app.bundles.presenter.BundleListPresenter;
import app.bundles.view.BundleListView;

public class BundleListFragment extends Fragment implements BundleListView {
    public static final String TAG = "i4.f";
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private BundleAdapter adapter;
    private int variantId;
    private int taxonId;
    private BundleListPresenter presenter;
    private UnderlineTextView titleView;

    public static BundleListFragment newInstance(int taxonId, int variantId) {
        Bundle bundle = new Bundle();
        bundle.putInt("primary_taxon_id", taxonId);
        bundle.putInt("variant_id", variantId);
        BundleListFragment fragment = new BundleListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showBundles(List bundles, String taxonTitle, boolean flag) {
        // The presenter can answer after the fragment has left its activity; returning early
        // avoids touching views that may no longer be usable.
        if (getActivity() == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        adapter.addBundles(bundles);
        updateTitle(taxonTitle, flag);

    }

    /**
     * A non-empty taxonTitle picks between the flagged and the per-taxon format strings, and an
     * empty or null one falls back to the default title. The FlagRecord is posted in every case,
     * even when the default title is used.
     */
    public void updateTitle(String taxonTitle, boolean flag) {
        String title;
        if (!TextUtils.isEmpty(taxonTitle)) {
            if (flag) {
                title = getString(StringRes.bundle_list_title_flagged, taxonTitle);
            } else {
                title = getString(StringRes.bundle_list_title_for_taxon, taxonTitle);
            }
        } else {
            title = getString(StringRes.bundle_list_title_default);
        }
        titleView.setTitle(title);
        SingletonRegistry.getRegistry().post(new SingletonRegistry.FlagRecord(taxonTitle, flag));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        taxonId = getArguments().getInt("primary_taxon_id");
        variantId = getArguments().getInt("variant_id");
        // The presenter lives as long as the fragment, not its view. onViewCreated gives each view
        // a new adapter and starts a load each time a view is created.
        CalviTraApi api = CalviTraApi.getInstance(getActivity());
        presenter = new BundleListPresenter(this, api);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_bundle_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(ResourceIdsPrimary.bundle_list);
        titleView = (UnderlineTextView) view.findViewById(ResourceIdsPrimary.bundle_list_title);
        progressBar = (ProgressBar) view.findViewById(ResourceIdsPrimary.bundle_list_progress);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // A new adapter is made for each view, and the presenter fills it through showBundles
        // after the load.
        adapter = new BundleAdapter(Glide.with(getActivity()), getActivity());
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.VISIBLE);
        presenter.load(taxonId, variantId);
    }
}
