/*
 * Hosts the bundle flow in a dialog pinned to the screen bottom, with two child fragments in one
 * container. The product list is added first, and choosing a product (onProductSelected) adds a
 * details page on the back stack under ProductBundleDetailsFragment.TAG. The back button, the
 * system back press and the header title are all tied to that stack. goBack pops the details page
 * and restores the product-name title, or closes the dialog when no details page exists. The
 * arguments from newInstance must be set before onCreate, which reads them.
 */
package app.bundles;

import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StyleRes;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.calvitra.catalog.api2.model.Product;
import com.calvitra.catalog.data.taxon.Variant;
import com.calvitra.catalog.dynamicbundling.model.RecommendedBundle;

import app.analytics.AppUtils;

public class BundleDialogFragment extends DialogFragment implements View.OnClickListener, BundleProductsFragment.BundleSelectionListener {
    public static final String TAG = "i4.b";
    private RecommendedBundle recommendedBundle;
    private String productName;
    private TextView titleView;

    private void closeDialog() {
        // Uses the state-loss variant so the dialog can still be closed from click handlers after
        // its state has been saved.
        dismissAllowingStateLoss();
    }

    // Returns from the product details page if it is shown, otherwise closes the dialog.
    private void goBack() {
        // The details page is looked up by the tag that onProductSelected uses for both the add
        // and the back-stack entry, so the two methods must keep the same tag.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(ProductBundleDetailsFragment.TAG);
        if (fragment == null) {
            closeDialog();
        } else {
            getChildFragmentManager().popBackStack();
            // The title reverts to the product name because onProductSelected switched it to the
            // bundle name.
            titleView.setText(productName);
        }
    }

    private void showProductList() {
        Variant variant = getArguments().getParcelable("primary_variant");
        BundleProductsFragment fragment = BundleProductsFragment.newInstance(variant, recommendedBundle);
        getChildFragmentManager().beginTransaction().add(ResourceIdsPrimary.bundle_fragment_container, fragment, BundleProductsFragment.TAG).commit();
    }

    public static BundleDialogFragment newInstance(Variant variant, String productName, RecommendedBundle recommendedBundle) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("primary_variant", variant);
        bundle.putString("product_name", productName);
        bundle.putParcelable("recommended_bundle", recommendedBundle);
        BundleDialogFragment fragment = new BundleDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        productName = getArguments().getString("product_name");
        recommendedBundle = getArguments().getParcelable("recommended_bundle");
    }

    /**
     * The anonymous Dialog sends the system back key through goBack, so back leaves the details
     * page first instead of closing the whole dialog. Touches outside the dialog do not close it.
     */
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = new Dialog(getActivity(), StyleRes.BundleDialog) {
            public void onBackPressed() {
                goBack();
            }
        };
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(-1, -2);
        dialog.getWindow().setGravity(80);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.dialog_bundle, container, false);
        titleView = (TextView) view.findViewById(ResourceIdsPrimary.bundle_dialog_title);
        titleView.setText(productName);
        view.findViewById(ResourceIdsPrimary.bundle_dialog_back).setOnClickListener(this);
        view.findViewById(ResourceIdsPrimary.bundle_dialog_close).setOnClickListener(this);
        getDialog().getWindow().setGravity(80);
        return view;
    }

    @Override
    public void onProductSelected(Product product) {
        // While details are shown the header shows the bundle name; goBack puts the product name
        // back.
        titleView.setText(recommendedBundle.getName());
        Fragment fragment = ProductBundleDetailsFragment.newInstance(
                String.valueOf(product.getProductId()),
                product.getVariantId(),
                product.getPriceBreakup().getDiscountedPrice(),
                product.getPriceBreakup().getDisplayDiscountedPrice());
        // add is used instead of replace, so the product list stays under the details page and
        // keeps its loaded items and scroll state when the page is popped.
        getChildFragmentManager()
                .beginTransaction()
                .add(ResourceIdsPrimary.bundle_fragment_container, fragment, ProductBundleDetailsFragment.TAG)
                .addToBackStack(ProductBundleDetailsFragment.TAG)
                .commit();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIdsPrimary.bundle_dialog_back) {
            goBack();
        } else if (id == ResourceIdsPrimary.bundle_dialog_close) {
            closeDialog();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When state is restored, the child fragment manager has already recreated the children,
        // so adding the list again would stack a second copy in the container.
        if (savedInstanceState == null) {
            showProductList();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart because the window height has to be set after the dialog is shown; for
        // example, a 2000 px screen gives a height of 1800 px.
        int height = AppUtils.getScreenHeight(getContext());
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The dialog takes 90% of the screen height.
        attributes.height = (int) (height * 0.90);
        window.setAttributes(attributes);
    }
}
