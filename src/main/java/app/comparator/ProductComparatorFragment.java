/*
 * Shows two product variants side by side in slots 1 and 2, with their images, prices and a table
 * of property rows. onCreate builds the presenter, the property adapter and the Glide loader.
 * onViewCreated binds the views and calls requestCompare for slot 1 with the variant id from the
 * arguments; requestCompare opens a progress dialog and asks the presenter to load that variant.
 * onVariantSelected fills the chosen slot and calls showComparison, which sets which columns are
 * visible, rebuilds the rows through the presenter, stores the mode and dismisses the dialog. The
 * activity, cast to ComparatorHost on attach, receives the panel, filter and comparison-loading
 * calls.
 */
package app.comparator;

import com.bumptech.glide.Glide;

import com.bumptech.glide.RequestManager;

import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;
import app.api.CalviTraApi;
import app.contract.ComparatorHost;
import app.contract.ComparatorView;
import app.fragments.BaseFragment;
import app.presenter.ComparatorPresenter;

import com.calvitra.catalog.ProductDetailsActivity;
import com.calvitra.catalog.ProductImageZoomActivity;
import com.calvitra.catalog.data.ProductImageZoomData;
import com.calvitra.catalog.productcomparator.model.Variant;
import com.calvitra.catalog.productcomparator.model.VariantProperty;
import com.calvitra.catalog.views.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself to ComparatorPresenter as the ComparatorView and is the single click listener for
 * every tappable view on the screen.
 */
public class ProductComparatorFragment extends BaseFragment implements ComparatorView, View.OnClickListener {

    public static final String TAG = "s4.b";

    /**
     * Bundle key for the variant id that newInstance stores and onViewCreated loads into slot 1.
     */
    private static final String VARIANT_ID = "variant_id";

    private RequestManager imageLoader;
    private ComparatorHost host;
    private ComparatorPresenter presenter;

    private VariantPropertyAdapter adapter;

    private RelativeLayout firstImageLayout;
    /**
     * Variant in slot 1, set only by onVariantSelected; the visibility, zoom and click code
     * dereference it without null checks, so they need slot 1 filled first.
     */
    private Variant firstVariant;
    private ImageView firstImage;
    private ImageView firstDimensionImage;
    private TextView firstDimensionHint;
    private TextView firstName;
    private TextView firstPrice;
    private LinearLayout firstDetailsLayout;
    private Button compareButton;

    private RelativeLayout secondImageLayout;
    /**
     * Variant in slot 2; it stays null until a second variant is selected, and while it is null
     * onVariantSelected keeps the screen in single-column mode 1.
     */
    private Variant secondVariant;
    private ImageView secondImage;
    private ImageView secondDimensionImage;
    private TextView secondDimensionHint;
    private TextView secondName;
    private TextView secondPrice;
    private LinearLayout secondDetailsLayout;
    private LinearLayout dimensionContainer;

    private NestedScrollView scrollView;

    /**
     * Mode of the last showComparison call, read by openDimensionZoom to decide which variants'
     * dimension images go to the zoom screen.
     */
    private int mode;

    /**
     * Shows or hides every slot 1 view except the no-dimension hint, which follows the variant's
     * dimension images instead: it is visible whenever that list is empty, whatever the argument
     * is.
     */
    private void setFirstVariantVisibility(int visibility) {
        firstDetailsLayout.setVisibility(visibility);
        firstImage.setVisibility(visibility);
        firstPrice.setVisibility(visibility);
        if (firstVariant.getDimensionImages().isEmpty()) firstDimensionHint.setVisibility(View.VISIBLE);
        else firstDimensionHint.setVisibility(View.GONE);
        firstImageLayout.setVisibility(visibility);
    }

    private void setSecondVariantVisibility(int visibility) {
        secondDetailsLayout.setVisibility(visibility);
        secondImage.setVisibility(visibility);
        secondPrice.setVisibility(visibility);
        // A missing second variant counts as having no dimension images, so the hint is shown for
        // an empty slot 2.
        if (secondVariant == null || secondVariant.getDimensionImages().isEmpty()) secondDimensionHint.setVisibility(View.VISIBLE);
        else secondDimensionHint.setVisibility(View.GONE);
        secondImageLayout.setVisibility(visibility);
    }

    /**
     * The factory is what puts the variant id into the arguments, and onViewCreated reads it from
     * there to load slot 1.
     */
    public static ProductComparatorFragment newInstance(int variantId) {
        Bundle arguments = new Bundle();
        arguments.putInt(VARIANT_ID, variantId);
        ProductComparatorFragment fragment = new ProductComparatorFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    protected void refresh() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(ResourceIdsPrimary.rv_properties);
        firstDetailsLayout = (LinearLayout) view.findViewById(ResourceIdsPrimary.ll_first_details);
        firstImageLayout = (RelativeLayout) view.findViewById(ResourceIdsPrimary.rl_first_image);
        firstDimensionHint = (TextView) view.findViewById(ResourceIdsPrimary.tv_first_no_dimension);
        firstName = (TextView) view.findViewById(ResourceIdsPrimary.tv_first_name);
        firstPrice = (TextView) view.findViewById(ResourceIdsPrimary.tv_first_price);
        firstImage = (ImageView) view.findViewById(ResourceIdsPrimary.iv_first_image);
        firstDimensionImage = (ImageView) view.findViewById(ResourceIdsPrimary.iv_first_dimension);
        compareButton = (Button) view.findViewById(ResourceIdsPrimary.btn_change_first);

        secondDetailsLayout = (LinearLayout) view.findViewById(ResourceIdsPrimary.ll_second_details);
        secondImageLayout = (RelativeLayout) view.findViewById(ResourceIdsPrimary.rl_second_image);
        secondDimensionHint = (TextView) view.findViewById(ResourceIdsPrimary.tv_second_no_dimension);
        secondName = (TextView) view.findViewById(ResourceIdsPrimary.tv_second_name);
        secondPrice = (TextView) view.findViewById(ResourceIdsPrimary.tv_second_price);
        secondImage = (ImageView) view.findViewById(ResourceIdsPrimary.iv_second_image);
        secondDimensionImage = (ImageView) view.findViewById(ResourceIdsPrimary.iv_second_dimension);
        dimensionContainer = (LinearLayout) view.findViewById(ResourceIdsPrimary.ll_dimensions);
        scrollView = (NestedScrollView) view.findViewById(ResourceIdsPrimary.sv_comparison);

        // Nested scrolling is off so the rows scroll with the enclosing NestedScrollView rather
        // than on their own; the adapter already exists because onCreate runs before this.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        firstImage.setOnClickListener(this);
        secondImage.setOnClickListener(this);
        firstDimensionImage.setOnClickListener(this);
        secondDimensionImage.setOnClickListener(this);
        compareButton.setOnClickListener(this);
        // The second change button is not kept in a field, since only its click listener is
        // needed.
        view.findViewById(ResourceIdsPrimary.btn_change_second).setOnClickListener(this);

        // Loads the argument variant into slot 1; Bundle.getInt returns 0 if the key is missing.
        requestCompare(1, getArguments().getInt(VARIANT_ID));
    }

    @Override
    public void onVariantSelected(int id, Variant selectedVariant) {
        // The result can arrive after the fragment has left its activity; returning early avoids
        // touching views and a host that onDetach has set to null.
        if (getActivity() == null) {
            return;
        }

        String taxonName;
        // slot of the other variant, whose picker leaves out the selected one
        int otherSlot = 2;

        switch (id) {
            case 1:
                firstVariant = selectedVariant;
                // Uses the detailed display name when it is non-null and non-empty, otherwise the
                // plain name; the null check reads selectedVariant, which is the same object as
                // firstVariant after the assignment.
                taxonName = selectedVariant.getDisplayDetailedName() != null && !firstVariant.getDisplayDetailedName().isEmpty() ? firstVariant.getDisplayDetailedName() : firstVariant.getName();
                firstName.setText(taxonName);
                firstPrice.setText(firstVariant.getPriceBreakup().getDisplayDiscountedPrice());
                if (firstVariant.getVariantImages().isEmpty()) {
                    AppUtils.loadImageResource(imageLoader, DrawableIds.placeholder, firstImage);
                } else {
                    AppUtils.loadImage(imageLoader, getContext(), firstVariant.getVariantImages().get(0).getUrl(), firstImage);
                }

                if (firstVariant.getDimensionImages().isEmpty()) {
                    AppUtils.loadImageResource(imageLoader, DrawableIds.placeholder, firstDimensionImage);
                } else {
                    // Every /product/ segment in the dimension image URL is replaced with
                    // /original/, so a path ending in /product/a.jpg is loaded as /original/a.jpg.
                    AppUtils.loadImage(imageLoader, getContext(), firstVariant.getDimensionImages().get(0).getUrl().replaceAll("/product/", "/original/"), firstDimensionImage);
                }
                break;

            case 2:
                secondVariant = selectedVariant;
                taxonName = selectedVariant.getDisplayDetailedName() != null && !secondVariant.getDisplayDetailedName().isEmpty() ? secondVariant.getDisplayDetailedName() : secondVariant.getName();
                secondName.setText(taxonName);
                secondPrice.setText(secondVariant.getPriceBreakup().getDisplayDiscountedPrice());
                if (secondVariant.getVariantImages().isEmpty()) {
                    AppUtils.loadImageResource(imageLoader, DrawableIds.placeholder, secondImage);
                } else {
                    AppUtils.loadImage(imageLoader, getContext(), secondVariant.getVariantImages().get(0).getUrl(), secondImage);
                }

                if (secondVariant.getDimensionImages().isEmpty()) {
                    AppUtils.loadImageResource(imageLoader, DrawableIds.placeholder, secondDimensionImage);
                } else {
                    AppUtils.loadImage(imageLoader, getContext(), secondVariant.getDimensionImages().get(0).getUrl().replaceAll("/product/", "/original/"), secondDimensionImage);
                }
                // Choosing slot 2 makes slot 1 the other slot; an id other than 1 or 2 assigns no
                // variant and passes slot 0.
                otherSlot = 1;
                break;

            default:
                otherSlot = 0;
                break;
        }

        // While slot 2 is empty the screen stays in mode 1, and the host is given the selected
        // variant's primary taxon permalink and id to load a comparison for it.
        if (secondVariant == null) {
            showComparison(1);
            host.loadComparison(selectedVariant.getPrimaryTaxon().getPermalink(), selectedVariant.getVariantId());
        } else {
            // Once both slots are filled the panel is closed, the other slot's filter learns which
            // variant was just picked, and both columns are shown.
            host.hidePanel();
            host.onFilterChanged(otherSlot, selectedVariant.getVariantId());

            showComparison(0);
            // Track the comparison in the analytics
            AnalyticsTracker.trackButtonClick("PRODUCT COMPARATOR", "Compare", firstVariant.getName() + "_" + firstVariant.getSku() + "_" + secondVariant.getName() + "_" + secondVariant.getSku());
        }
    }

    @Override
    public void showCompareError(String message) {
        if (getActivity() == null) {
            return;
        }

        // Closes the dialog opened by requestCompare before the message is shown.
        dismissProgressDialog();
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens a progress dialog and asks the presenter to load variantId for slot id; showComparison
     * or showCompareError closes that dialog again.
     */
    public void requestCompare(int id, int variantId) {
        showProgressDialog(getString(StringRes.loading));
        presenter.loadVariant(id, variantId);
    }

    /**
     * Builds the zoom screen's list from the dimension images the current mode allows; the
     * argument is the tapped slot, 1 or 2, not a variant id.
     */
    private void openDimensionZoom(int variantId) {
        List<ProductImageZoomData> dataItemList = new ArrayList<>();
        String title = "";
        int firstPosition = 0;
        int secondPosition = 0;
        // onVariantSelected sets mode 0 only when secondVariant is non-null, so both variants can
        // be read in that case.
        switch (mode) {
            case 0:
                if (variantId == 1) {
                    AnalyticsTracker.trackButtonClick("DIMENSION", "compare_dimension", firstVariant.getProductName());
                    // The tapped slot keeps position 0 and the other slot gets -1; for example,
                    // tapping slot 2 gives firstPosition -1 and secondPosition 0.
                    secondPosition = -1;
                } else {
                    AnalyticsTracker.trackButtonClick("DIMENSION", "compare_dimension", secondVariant.getProductName());
                    firstPosition = -1;
                }

                // Each variant is added only if it has dimension images, and the title becomes the
                // product name of the last one added.
                if (!firstVariant.getDimensionImages().isEmpty()) {
                    dataItemList.add(new ProductImageZoomData(firstVariant.getProductName(), firstPosition, firstVariant.getDimensionImages(), firstVariant.getPrimaryTaxon(), firstVariant.getSku()));
                    title = firstVariant.getProductName();
                }

                if (!secondVariant.getDimensionImages().isEmpty()) {
                    dataItemList.add(new ProductImageZoomData(secondVariant.getProductName(), secondPosition, secondVariant.getDimensionImages(), secondVariant.getPrimaryTaxon(), secondVariant.getSku()));
                    title = secondVariant.getProductName();
                }

                // When both variants contribute images, the title becomes the shared comparison
                // string instead of a product name.
                if (!firstVariant.getDimensionImages().isEmpty() && !secondVariant.getDimensionImages().isEmpty()) {
                    title = getString(StringRes.compare_dimensions_title);
                }
                break;

            case 1:
                // In mode 1 only slot 1 is on screen, so only its images are sent, starting at
                // position 0.
                AnalyticsTracker.trackButtonClick("DIMENSION", "compare_dimension", firstVariant.getProductName());
                dataItemList.add(new ProductImageZoomData(firstVariant.getProductName(), 0, firstVariant.getDimensionImages(), firstVariant.getPrimaryTaxon(), firstVariant.getSku()));
                title = firstVariant.getProductName();
                break;

            case 2:
                AnalyticsTracker.trackButtonClick("DIMENSION", "compare_dimension", secondVariant.getProductName());
                dataItemList.add(new ProductImageZoomData(secondVariant.getProductName(), 0, secondVariant.getDimensionImages(), secondVariant.getPrimaryTaxon(), secondVariant.getSku()));
                title = secondVariant.getProductName();
                break;
        }

        ProductImageZoomActivity.start(getActivity(), title, dataItemList, "dimension_image", "product comparator");
    }

    // mode 0 shows both variants, 1 only the first, 2 only the second
    public void showComparison(int mode) {
        List<List<VariantProperty>> data = null;
        // Each mode sets the two slots' visibility and gives the presenter the properties of the
        // visible slots only, with null for a hidden slot; the rows come back as pairs that
        // VariantPropertyAdapter reads.
        switch (mode) {
            case 1:
                setFirstVariantVisibility(View.VISIBLE);
                setSecondVariantVisibility(View.GONE);
                data = presenter.buildPropertyRows(firstVariant.getFilterableProperties(), null);
                break;

            case 2:
                setFirstVariantVisibility(View.GONE);
                setSecondVariantVisibility(View.VISIBLE);
                data = presenter.buildPropertyRows(null, secondVariant.getFilterableProperties());
                break;

            case 0:
                setFirstVariantVisibility(View.VISIBLE);
                setSecondVariantVisibility(View.VISIBLE);
                data = presenter.buildPropertyRows(firstVariant.getFilterableProperties(), secondVariant.getFilterableProperties());
                break;
        }

        // The slot 1 change button appears only once slot 2 holds a variant.
        if (secondVariant == null) {
            compareButton.setVisibility(View.GONE);
        } else {
            compareButton.setVisibility(View.VISIBLE);
        }

        // The dimension section is shown if either variant has dimension images; the inner check
        // also covers an empty slot 2.
        if (!firstVariant.getDimensionImages().isEmpty()) {
            dimensionContainer.setVisibility(View.VISIBLE);
        } else {
            if (secondVariant != null && !secondVariant.getDimensionImages().isEmpty()) {
                dimensionContainer.setVisibility(View.VISIBLE);
            } else {
                dimensionContainer.setVisibility(View.GONE);
            }
        }

        // The adapter gets the same mode to hide the matching value column, and the mode is then
        // kept for openDimensionZoom.
        adapter.update(mode, data);
        this.mode = mode;

        dismissProgressDialog();

        // The scroll view is revealed and reset to the top so each new comparison starts at its
        // header.
        scrollView.setVisibility(View.VISIBLE);
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement ComparatorHost, or this cast throws
        // ClassCastException.
        host = (ComparatorHost) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no activity reference after detaching; the result
        // callbacks check getActivity before they reach host.
        host = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_product_comparator, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is non-null here because onAttach has already run; the API client is built
        // from the application context.
        CalviTraApi api = CalviTraApi.getInstance(getActivity().getApplicationContext());
        presenter = new ComparatorPresenter(this, api);

        adapter = new VariantPropertyAdapter();
        // Glide.with on the activity ties these image requests to that activity's lifecycle.
        imageLoader = Glide.with(getActivity());
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: the change buttons ask the host to show its panel for their slot,
        // the product images open the details screen, and the dimension images open the zoom.
        int id = v.getId();
        if (id == ResourceIdsPrimary.btn_change_first) {
            host.showPanel(1);
            AnalyticsTracker.trackButtonClick("PRODUCT COMPARATOR", "Compare_Change", firstVariant.getName() + "_" + firstVariant.getSku());
        } else if (id == ResourceIdsPrimary.btn_change_second) {
            host.showPanel(2);
            AnalyticsTracker.trackButtonClick("PRODUCT COMPARATOR", "Compare_Change", secondVariant.getName() + "_" + secondVariant.getSku());
        } else if (id == ResourceIdsPrimary.iv_first_image) {
            ProductDetailsActivity.startById(getActivity(), firstVariant.getProductId(), firstVariant.getVariantId(), firstVariant.getSku(), firstVariant.getPrimaryTaxon().getName(), false);
        } else if (id == ResourceIdsPrimary.iv_second_image) {
            ProductDetailsActivity.startById(getActivity(), secondVariant.getProductId(), secondVariant.getVariantId(), secondVariant.getSku(), secondVariant.getPrimaryTaxon().getName(), false);
        } else if (id == ResourceIdsPrimary.iv_first_dimension) {
            openDimensionZoom(1);
        } else if (id == ResourceIdsPrimary.iv_second_dimension) {
            openDimensionZoom(2);
        }
    }
}
