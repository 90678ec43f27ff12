/*
 * Shows a one-column, paged list of products under a permalink, from which the user picks one for
 * a comparison slot. onCreate reads the permalink and the id to hide from its arguments, then
 * builds the ProductPickerAdapter and ProductPickerPresenter. onViewCreated shows progress and
 * asks the presenter for the first page. Each page arrives in showProducts, which appends it and
 * sets the footer, and onLoadMore asks for another page only while that footer is shown.
 */
package app.comparator;

import com.bumptech.glide.Glide;

import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.api.CalviTraApi;
import app.contract.ComparatorHost;
import app.contract.ProductPickerView;
import app.presenter.ProductPickerPresenter;
import com.calvitra.catalog.fragments.BaseGridFragment;

import java.util.List;

public class ProductPickerFragment extends BaseGridFragment implements ProductPickerView {

    public static final String TAG = "s4.d";

    private static final String PERMALINK = "permalink";
    private static final String VARIANT_ID_TO_REMOVE = "variantIdToRemove";

    private ComparatorHost listener;

    private ProductPickerPresenter presenter;
    private ProductPickerAdapter adapter;

    private LinearLayout listContainer;

    /**
     * The factory is what puts both arguments into the bundle, and onCreate reads them without
     * checks.
     */
    public static ProductPickerFragment newInstance(String permalink, int variantIdToRemove) {
        ProductPickerFragment fragment = new ProductPickerFragment();
        Bundle args = new Bundle();
        args.putString(PERMALINK, permalink);
        args.putInt(VARIANT_ID_TO_REMOVE, variantIdToRemove);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String permalink = getArguments().getString(PERMALINK);
        int variantIdToRemove = getArguments().getInt(VARIANT_ID_TO_REMOVE);

        CalviTraApi api = CalviTraApi.getInstance(getActivity().getApplicationContext());
        // onAttach runs before onCreate, so listener is already the host activity when it is
        // handed to the adapter.
        adapter = new ProductPickerAdapter(Glide.with(getActivity()), getActivity(), variantIdToRemove, listener);
        presenter = new ProductPickerPresenter(this, permalink, api);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_product_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listContainer = (LinearLayout) view.findViewById(ResourceIdsPrimary.ll_product_list);

        setAdapter(adapter);

        showProgress(true);
        presenter.loadProducts();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (ComparatorHost) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public int getSpanCount() {
        return 1;
    }

    @Override
    public void showProducts(List products, boolean hasMoreProducts) {
        // Results that arrive after the fragment has been detached are dropped.
        if (getActivity() == null) {
            return;
        }

        // hasMoreProducts decides whether the footer is shown, and the footer in turn decides
        // whether onLoadMore fetches again.
        adapter.setFooterShown(hasMoreProducts);
        adapter.addProducts(products);
        listContainer.setVisibility(View.VISIBLE);

        showProgress(false);
    }

    @Override
    public void showPickerError(String message) {
        if (getActivity() == null) {
            return;
        }

        showProgress(false);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onLoadMore() {
        if (adapter.isFooterShown()) {
            presenter.loadProducts();
        }
    }

    @Override
    protected void refresh() {

    }

    /**
     * Changes which product is hidden; the product hidden before is shown again.
     */
    public void setVariantIdToRemove(int variantId) {
        adapter.removeVariant(variantId);
    }
}
