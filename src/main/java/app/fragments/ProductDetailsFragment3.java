/*
 * Fills a product detail page from its arguments: an HTML description, a table of property rows
 * and up to five policy sections. Each part sits in a collapsible block that is hidden when its
 * data is empty. newInstance writes the arguments, and the setup methods that onCreateView calls
 * in turn read them back under the same keys. Policy sections show cached page content at once, or
 * request the page by its slug and let SlugContentCallback fill the text view and cache the body
 * later. Expanding a shown block reports its lowercased title with the product SKU to analytics.
 */
package app.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvitra.catalog.analytics.analyticshelper.BaseProductDetailsAnalyticsHelper;
import com.calvitra.catalog.data.taxon.PageContentResponse;
import com.calvitra.catalog.data.taxon.ProductInfoSlug;
import com.calvitra.catalog.data.taxon.ProductProperty;
import com.calvitra.catalog.views.CollapsibleBlock;
import com.calvitra.catalog.views.FontedTextView;

import java.util.ArrayList;
import java.util.List;

import app.analytics.AppCache;
import app.analytics.AppUtils;
import app.analytics.SimpleLinkMovement;
import app.api.CalviTraApi;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductDetailsFragment3 extends Fragment implements CollapsibleBlock.ExpandListener {

    public static final String TAG;

    static {
        TAG = "j4.x";
    }

    /**
     * properties must really be an ArrayList of parcelable items, since it is cast and stored as a
     * parcelable list. A null description or property list later hides its block, and a null info
     * slug skips the policy sections.
     */
    public static ProductDetailsFragment3 newInstance(String description, List<ProductProperty> properties, ProductInfoSlug infoSlug, String sku) {
        Bundle args = new Bundle();
        args.putString("product_description", description);
        args.putParcelableArrayList("product_properties", (ArrayList) properties);
        args.putParcelable("product_info_slug", infoSlug);
        args.putString("sku", sku);
        ProductDetailsFragment3 fragment = new ProductDetailsFragment3();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each setup method reads only its own argument and touches only its own blocks, so their
        // order does not matter.
        View view = inflater.inflate(LayoutRes.fragment_product_desc_prop, container, false);
        setupDescription(view);
        setupProperties(view);
        setupPolicyBlocks(view);
        return view;
    }

    @Override
    public void onBlockExpanded(String blockTitle) {
        // The title comes from whichever block was expanded and is lowercased before tracking; the
        // SKU is read from the arguments on every call rather than stored.
        BaseProductDetailsAnalyticsHelper.trackProductPropertiesExpanded(blockTitle.toLowerCase(), getArguments().getString("sku"));
    }

    private void setupDescription(View view) {
        String description = getArguments().getString("product_description");
        CollapsibleBlock descBlock = (CollapsibleBlock) view.findViewById(ResourceIdsPrimary.cb_description);
        // TextUtils.isEmpty treats null and "" alike, so a missing description hides the block and
        // never registers it for expansion tracking.
        if (!TextUtils.isEmpty(description)) {
            TextView textViewDescription = (TextView) view.findViewById(ResourceIdsPrimary.tv_description);
            // The description goes through formatListHtml before HTML parsing, the same treatment
            // the policy sections give cached and fetched content.
            textViewDescription.setText(Html.fromHtml(AppUtils.formatListHtml(description)));
            textViewDescription.setMovementMethod(SimpleLinkMovement.getInstance());
            descBlock.setVisibility(View.VISIBLE);
            descBlock.setListener(this);
        } else {
            descBlock.setVisibility(View.GONE);
        }
    }

    private void setupProperties(View view) {
        TableLayout propertyTable = (TableLayout) view.findViewById(ResourceIdsPrimary.vt_product_properties);
        // Clears old rows first, so a recreated view holds only the rows built in this pass.
        propertyTable.removeAllViews();
        ArrayList<ProductProperty> properties = getArguments().getParcelableArrayList("product_properties");
        CollapsibleBlock propDetBlock = (CollapsibleBlock) view.findViewById(ResourceIdsPrimary.cb_product_properties);
        if (properties != null && !properties.isEmpty()) {
            for (int i = 0; i < properties.size(); i++) {
                // Only properties with a layout format whose below-tiles settings exist and are
                // not marked hidden get a row; all others are skipped.
                if (properties.get(i).getLayoutFormat() != null) {
                    if (properties.get(i).getLayoutFormat().getProductPropertiesBelowTiles() != null &&
                            !properties.get(i).getLayoutFormat().getProductPropertiesBelowTiles().isHidden()) {
                        // Each row is inflated without a parent and added to the table; the name
                        // cell shows the property's presentation and the value cell its value.
                        TableRow tableRow = (TableRow) LayoutInflater.from(getContext()).inflate(getResources().getLayout(LayoutRes.table_row_product_properties), null);
                        TextView tvName = (FontedTextView) tableRow.findViewById(ResourceIdsPrimary.tv_product_property_name);
                        TextView tvValue = (FontedTextView) tableRow.findViewById(ResourceIdsPrimary.tv_product_property_value);
                        tvName.setText(properties.get(i).getPresentation());
                        tvValue.setText(properties.get(i).getValue());
                        propertyTable.addView(tableRow);
                    }
                }
            }
            // The block is shown for any non-empty list, whether or not the filter above added
            // rows.
            propDetBlock.setVisibility(View.VISIBLE);
            propDetBlock.setListener(this);
        } else {
            propDetBlock.setVisibility(View.GONE);
        }
    }

    private void setupPolicyBlocks(View view) {
        ProductInfoSlug slug = getArguments().getParcelable("product_info_slug");
        // Without an info slug every policy block keeps the visibility set in the layout, and no
        // request is made.
        if (slug == null) {
            return;
        }

        // The cache is keyed by the slug string and holds the raw page body; formatting is applied
        // again on every render.
        AppCache appCache = AppCache.getInstance(getActivity().getApplicationContext());
        // Care slug
        CollapsibleBlock careBlock = (CollapsibleBlock) view.findViewById(ResourceIdsPrimary.cb_care_and_safety);
        // Each of the five sections repeats this pattern: an empty slug hides the block; otherwise
        // a cached body renders at once, or a fetch starts and the text stays as laid out until
        // the callback fills it. The block is shown either way. For example, a care slug with
        // nothing cached triggers fetchPageContent; a successful body is stored under that slug,
        // so the next build of the page renders it from cache without a request.
        if (!TextUtils.isEmpty(slug.getCareSlug())) {
            TextView textViewCare = (TextView) view.findViewById(ResourceIdsPrimary.tv_care_and_safety);
            textViewCare.setMovementMethod(SimpleLinkMovement.getInstance());
            String careSlug = slug.getCareSlug();
            String cachedCareContent = appCache.getCachedValue(careSlug);
            if (TextUtils.isEmpty(cachedCareContent)) {
                Callback<PageContentResponse> careCallback = new SlugContentCallback(careSlug, textViewCare);
                CalviTraApi.getInstance(getActivity().getApplicationContext()).fetchPageContent(careSlug, careCallback);
            } else {
                textViewCare.setText(Html.fromHtml(AppUtils.formatListHtml(cachedCareContent)));
            }
            careBlock.setVisibility(View.VISIBLE);
            careBlock.setListener(this);
        } else {
            careBlock.setVisibility(View.GONE);
        }
        // Warranty slug
        CollapsibleBlock warrantyBlock = (CollapsibleBlock) view.findViewById(ResourceIdsPrimary.cb_warranty);
        // Warranty section, the same cache-or-fetch flow keyed by the warranty slug.
        if (!TextUtils.isEmpty(slug.getWarrantySlug())) {
            TextView textViewWarranty = (TextView) view.findViewById(ResourceIdsPrimary.tv_warranty_policy);
            textViewWarranty.setMovementMethod(SimpleLinkMovement.getInstance());
            String warrantySlug = slug.getWarrantySlug();
            String cachedWarrantyContent = appCache.getCachedValue(warrantySlug);
            if (TextUtils.isEmpty(cachedWarrantyContent)) {
                Callback<PageContentResponse> warrantyCallback = new SlugContentCallback(warrantySlug, textViewWarranty);
                CalviTraApi.getInstance(getActivity().getApplicationContext()).fetchPageContent(warrantySlug, warrantyCallback);
            } else {
                textViewWarranty.setText(Html.fromHtml(AppUtils.formatListHtml(cachedWarrantyContent)));
            }
            warrantyBlock.setVisibility(View.VISIBLE);
            warrantyBlock.setListener(this);
        } else {
            warrantyBlock.setVisibility(View.GONE);
        }
        // Return policy slug
        CollapsibleBlock returnPolicyBlock = (CollapsibleBlock) view.findViewById(ResourceIdsPrimary.cb_privacy_and_returns);
        // Return policy section, keyed by its own slug so its cache entry stays separate from the
        // others.
        if (!TextUtils.isEmpty(slug.getReturnPolicySlug())) {
            TextView textViewReturnPolicy = (TextView) view.findViewById(ResourceIdsPrimary.tv_privacy_and_returns);
            textViewReturnPolicy.setMovementMethod(SimpleLinkMovement.getInstance());
            String returnPolicySlug = slug.getReturnPolicySlug();
            String cachedReturnPolicyContent = appCache.getCachedValue(returnPolicySlug);
            if (TextUtils.isEmpty(cachedReturnPolicyContent)) {
                Callback<PageContentResponse> returnPolicyCallback = new SlugContentCallback(returnPolicySlug, textViewReturnPolicy);
                CalviTraApi.getInstance(getActivity().getApplicationContext()).fetchPageContent(returnPolicySlug, returnPolicyCallback);
            } else {
                textViewReturnPolicy.setText(Html.fromHtml(AppUtils.formatListHtml(cachedReturnPolicyContent)));
            }
            returnPolicyBlock.setVisibility(View.VISIBLE);
            returnPolicyBlock.setListener(this);
        } else {
            returnPolicyBlock.setVisibility(View.GONE);
        }
        // Quality promise slug
        CollapsibleBlock qualityPromiseBlock = (CollapsibleBlock) view.findViewById(ResourceIdsPrimary.cb_quality_and_promise);
        // Quality promise section, following the same cache-or-fetch flow.
        if (!TextUtils.isEmpty(slug.getQualityPromiseSlug())) {
            TextView textViewQualityPromise = (TextView) view.findViewById(ResourceIdsPrimary.tv_quality_and_promise);
            textViewQualityPromise.setMovementMethod(SimpleLinkMovement.getInstance());
            String qualityPromiseSlug = slug.getQualityPromiseSlug();
            String cachedQualityPromiseContent = appCache.getCachedValue(qualityPromiseSlug);
            if (TextUtils.isEmpty(cachedQualityPromiseContent)) {
                Callback<PageContentResponse> qualityPromiseCallback = new SlugContentCallback(qualityPromiseSlug, textViewQualityPromise);
                CalviTraApi.getInstance(getActivity().getApplicationContext()).fetchPageContent(qualityPromiseSlug, qualityPromiseCallback);
            } else {
                textViewQualityPromise.setText(Html.fromHtml(AppUtils.formatListHtml(cachedQualityPromiseContent)));
            }
            qualityPromiseBlock.setVisibility(View.VISIBLE);
            qualityPromiseBlock.setListener(this);
        } else {
            qualityPromiseBlock.setVisibility(View.GONE);
        }
        // Faqs slug
        CollapsibleBlock faqsBlock = (CollapsibleBlock) view.findViewById(ResourceIdsPrimary.cb_faqs);
        // FAQ section, the last of the five and handled the same way.
        if (!TextUtils.isEmpty(slug.getFaqsSlug())) {
            TextView textViewFaqs = (TextView) view.findViewById(ResourceIdsPrimary.tv_faqs);
            textViewFaqs.setMovementMethod(SimpleLinkMovement.getInstance());
            String faqsSlug = slug.getFaqsSlug();
            String cachedFaqsContent = appCache.getCachedValue(faqsSlug);
            if (TextUtils.isEmpty(cachedFaqsContent)) {
                Callback<PageContentResponse> faqsCallback = new SlugContentCallback(faqsSlug, textViewFaqs);
                CalviTraApi.getInstance(getActivity().getApplicationContext()).fetchPageContent(faqsSlug, faqsCallback);
            } else {
                textViewFaqs.setText(Html.fromHtml(AppUtils.formatListHtml(cachedFaqsContent)));
            }
            faqsBlock.setVisibility(View.VISIBLE);
            faqsBlock.setListener(this);
        } else {
            faqsBlock.setVisibility(View.GONE);
        }
    }

    /**
     * Bound to one slug and one text view, it delivers the API result for that section into the
     * view and the cache. As an inner class it reaches the fragment, so each entry point first
     * checks that the fragment still has an activity.
     */
    private class SlugContentCallback implements Callback<PageContentResponse> {

        private final TextView textView;
        private final String slug;

        public SlugContentCallback(String slug, TextView textView) {
            this.textView = textView;
            this.slug = slug;
        }

        public void onContentLoaded(PageContentResponse pageContentResponse, Response response) {
            // The response can arrive after the fragment has left its activity; without this check
            // the application context lookup below would fail.
            if (getActivity() == null) {
                return;
            }
            // The formatted text only decides what is shown; the cache receives the unformatted
            // body, so cache hits are formatted again exactly like fresh loads.
            String policyContent = AppUtils.formatListHtml(pageContentResponse.getBody());
            // An empty result leaves both the cache and the text untouched, so the next build of
            // the page requests the slug again.
            if (!TextUtils.isEmpty(policyContent)) {
                AppCache.getInstance(getActivity().getApplicationContext()).putCachedValue(slug, pageContentResponse.getBody());
                textView.setText(Html.fromHtml(policyContent));
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // getString needs an attached fragment, so a failure that arrives late is dropped.
            if (getActivity() == null) {
                return;
            }
            // When the error text equals the app's network error string, a generic retry message
            // is shown; any other error's localized message is shown as it is, and a null message
            // leaves the text empty.
            if (getString(StringRes.network_error_message).equals(error
                    .getLocalizedMessage())) {
                textView.setText("Failed to load. Please try again.");
            } else {
                textView.setText(error.getLocalizedMessage());
            }
        }

        @Override
        public void success(PageContentResponse listLandingPagesResponse, Response response) {
            // Retrofit's success entry point only forwards to onContentLoaded, which holds all of
            // the handling.
            onContentLoaded(listLandingPagesResponse, response);
        }
    }
}
