/*
 * Holds the configurator state for one current product and answers lookups over it. The
 * constructor and setCurrentProductInfo store a map from option value to variant id and a map from
 * variant id to default parts. updateDefaultParts resolves the current default parts through both
 * maps. fetchCombinations fills the variant sets and the variant-to-product index asynchronously;
 * getProduct, getProducts and getVariantSets depend on that callback having succeeded first. The
 * remove methods clear individual defaults, so later lookups find none.
 */
package com.calvitra.catalog.configurator.model;

import app.api.CalviTraApi;

import selection.Selection;

import listener.DataListener;

import androidx.collection.ArrayMap;

import com.calvitra.catalog.api2.model.ConfiguratorCombinationsResponse;
import com.calvitra.catalog.api2.model.ConfiguratorPrimaryFilterResponse;
import com.calvitra.catalog.api2.model.ConfiguratorPrimaryVariantResponse;
import com.calvitra.catalog.data.search.OptionValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SetConfiguratorModel {

    /**
     * Maps each option value of the current product to the variant id it selects. It is read by
     * updateDefaultParts and getCurrentVariantId.
     */
    private HashMap<OptionValue, Integer> mCurrentOptionValueToVariantMap;
    private DataListener mListener;
    private List<VariantSet> mVariantSets;
    private CalviTraApi mRestClient;
    private ArrayList<com.calvitra.catalog.data.taxon.ProductProperty> mDefaultProductProperties;
    /**
     * Default parts per variant id. updateDefaultParts copies one entry's list reference into
     * mDefaultParts.
     */
    private HashMap<Integer, ArrayList<Part>> mDefaultVariantIdToPartsMap;
    /**
     * Parts of the currently chosen default variant. It is null after removeDefaultPartInfo or
     * when the map had no entry for that variant.
     */
    private ArrayList<Part> mDefaultParts;
    private OptionValue mDefaultOptionValue;
    private String mCurrentProductId;

    /**
     * Index from each variant id to the product containing it. It is rebuilt on each successful
     * combinations fetch and is null before that.
     */
    private ArrayMap<Integer, Product> mVariantIdProductMap;

    /**
     * Resolves the initial default parts from the default option value. defaultOptionValue must be
     * a key of currentOptionValueToVariantIdMap, because the lookup result is unboxed to int and a
     * missing entry throws NullPointerException.
     */
    public SetConfiguratorModel(CalviTraApi restClient,
                                ArrayList<com.calvitra.catalog.data.taxon.ProductProperty> defaultProductProperties,
                                HashMap<Integer, ArrayList<Part>> defaultVariantIdToPartsMap,
                                OptionValue defaultOptionValue,
                                String currentproductId,
                                HashMap<OptionValue, Integer> currentOptionValueToVariantIdMap) {
        mRestClient = restClient;
        mDefaultProductProperties = defaultProductProperties;
        mDefaultVariantIdToPartsMap = defaultVariantIdToPartsMap;

        int currentVariantId = currentOptionValueToVariantIdMap.get(defaultOptionValue);
        // Null when the parts map has no entry for that variant id.
        mDefaultParts = mDefaultVariantIdToPartsMap.get(currentVariantId);

        mDefaultOptionValue = defaultOptionValue;
        mCurrentProductId = currentproductId;
        mCurrentOptionValueToVariantMap = currentOptionValueToVariantIdMap;
    }

    /**
     * Assigns the field as well as returning it, so the assignment in fetchCombinations stores the
     * same map. When several products list the same variant id, the later product in the list wins
     * because put overwrites. Every product's variant list must be non-null.
     */
    private ArrayMap<Integer, Product> generateVariantIdToProductMap(List<Product> products) {
        mVariantIdProductMap = new ArrayMap<>();

        for (int i = 0; i < products.size(); i++) {
            for (int j = 0; j < products.get(i).getVariants().size(); j++) {
                mVariantIdProductMap.put(products.get(i).getVariants().get(j).getId(), products.get(i));
            }
        }
        return mVariantIdProductMap;
    }

    private int getDefaultQuantity(int variantId) {
        if (mDefaultParts == null || mDefaultParts.isEmpty()) {
            return -1;
        }

        for (int i = 0; i < mDefaultParts.size(); i++) {
            if (mDefaultParts.get(i).getVariantId() == variantId) {
                return mDefaultParts.get(i).getQuantity();
            }
        }
        return -1;
    }

    /**
     * Collects, for each variant id, the distinct quantities it appears with across all variant
     * sets, in first-seen order. For example, variant 5 at quantity 2 in one set and at 4 and 2 in
     * others maps 5 to [2, 4]. mVariantSets must already be loaded.
     */
    private ArrayMap<Integer, List<Integer>> getQuantityMap() {
        ArrayMap<Integer, List<Integer>> quantityMap = new ArrayMap<>();

        for (int i = 0; i < mVariantSets.size(); i++) {
            VariantSet variantSet = mVariantSets.get(i);

            for (int j = 0; j < variantSet.getSetVariantParts().size(); j++) {
                Part part = variantSet.getSetVariantParts().get(j);
                int variantId = part.getVariantId();
                int quantity = part.getQuantity();

                List<Integer> quantities = quantityMap.get(variantId);

                if (quantities == null) {
                    quantities = new ArrayList<>();
                }

                if (!quantities.contains(quantity)) {
                    quantities.add(quantity);
                }

                // For a newly created list this stores it; for an existing list it just replaces
                // the entry with the same list.
                quantityMap.put(variantId, quantities);
            }
        }
        return quantityMap;
    }

    /**
     * Keeps input order and drops unknown ids and repeats. Repeats are detected with
     * Product.equals, which compares ids, so two variants of one product yield that product only
     * once.
     */
    private List<Product> getProducts(List<Integer> variantIds) {
        List<Product> products = new ArrayList<>();

        for (int i = 0; i < variantIds.size(); i++) {
            Product product = mVariantIdProductMap.get(variantIds.get(i));
            if (product != null && !products.contains(product)) {
                products.add(product);
            }
        }
        return products;
    }

    /**
     * Does the same lookup as the list overload but collects into a HashSet, so each product id
     * appears once, in no defined order. Ids missing from the index are skipped, and
     * mVariantIdProductMap must already be built.
     */
    public List<Product> getProducts(Set<Integer> variantIds) {
        Set<Product> productsSet = new HashSet<>();

        for (Integer variantId : variantIds) {
            if (mVariantIdProductMap.get(variantId) != null) {
                productsSet.add(mVariantIdProductMap.get(variantId));
            }
        }

        return new ArrayList<>(productsSet);
    }

    private VariantConfiguration getVariantConfig(List<VariantSet> variantSets, Selection selection) {
        VariantConfiguration variantConfig = null;
        try {
            List<Integer> variantIds = new ArrayList<>();

            ArrayMap<Integer, List<Integer>> quantityMap = getQuantityMap();

            for (int i = 0; i < variantSets.size(); i++) {
                List<Part> variantParts = variantSets.get(i).getSetVariantParts();
                if (variantParts.size() > 0) {
                    variantParts.get(0).getVariantId();
                    variantParts.get(0).getQuantity();
                    throw null;
                }
            }

            if (variantIds.isEmpty()) {
                return null;
            }

            int selectedVariantId = -1;
            for (int i = 0; i < variantIds.size(); i++) {
                for (int j = 0; j < mDefaultParts.size(); j++) {
                    if (variantIds.get(i) == mDefaultParts.get(j).getVariantId()) {
                        selectedVariantId = variantIds.get(i);
                        break;
                    }
                }
            }

            if (selectedVariantId == -1) {
                selectedVariantId = variantIds.get(0);
            }

            List<Product> products = getProducts(variantIds);
            variantConfig = new VariantConfiguration(products, quantityMap, selectedVariantId, -1);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return variantConfig;
    }

    private boolean isZeroQuantityAllowed(Selection selection, int variantId) {
        getPossibleSets(selection, variantId);
        throw null;
    }

    public List<VariantSet> getPossibleSets(Selection selection, int variantId) {
        if (mVariantSets != null) {
            throw null;
        }

        return null;
    }

    public List<VariantSet> getPossibleSets(Selection selection) {
        if (mVariantSets != null) {
            throw null;
        }

        return null;
    }

    public List<VariantSet> getPossibleSets(Selection selection, boolean includeClientFilter) {
        List<VariantSet> possibleSets = mVariantSets;

        if (possibleSets == null) {
            return null;
        }

        List<VariantSet> overriddenSets = new ArrayList<>();

        if (includeClientFilter) {
            throw null;
        }

        throw null;
    }

    private void updateToBestPossibleQuantity(Selection selection, List<VariantConfiguration> variantConfigurations, int variantId, int quantity) {
        VariantSet bestSet = getBestPossibleSet(selection, variantId, quantity);

        if (variantConfigurations.size() > 0) {
            VariantConfiguration variantConfig = variantConfigurations.get(0);
            Variant variant = variantConfig.getSelectedVariant();
            int selectedQuantity = bestSet.getQuantity(variant.getId());
            variantConfig.setSelectedQuantity(selectedQuantity);
            throw null;
        }
    }

    private void updateVariantQuantity(List<VariantConfiguration> variantConfigurations, Selection selection) {
        if (variantConfigurations.size() > 0) {
            VariantConfiguration variantConfig = variantConfigurations.get(0);
            Variant variant = variantConfig.getSelectedVariant();
            variant.getId();
            throw null;
        }
    }

    private void updateZeroQuantity(List<VariantConfiguration> variantConfigurations, Selection selection) {
        for (int i = 0; i < variantConfigurations.size(); i++) {
            VariantConfiguration config = variantConfigurations.get(i);
            List<Product> products = config.getProducts();
            for (int j = 0; j < products.size(); j++) {
                Product product = products.get(j);
                for(int k = 0; k < product.getVariants().size(); k++) {
                    Variant variant = product.getVariants().get(k);
                    if (variant != null) {
                        if (isZeroQuantityAllowed(selection, variant.getId())) {
                            config.allowZeroQuantityVariant(variant.getId());
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs asynchronously through the Retrofit callback. On success it replaces the variant sets
     * and rebuilds the variant-to-product index together. On failure it only prints the stack
     * trace, leaving any earlier data in place.
     */
    public void fetchCombinations(int categoryId, String key, String value, String presentation) {
        mRestClient.fetchConfiguratorCombinations(categoryId, key, value, presentation, new Callback<ConfiguratorCombinationsResponse>() {
            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }

            @Override
            public void success(ConfiguratorCombinationsResponse response, Response res) {
                mVariantSets = response.getData().getVariantSets();
                mVariantIdProductMap = generateVariantIdToProductMap(response.getData().getContainingProducts());
            }
        });
    }

    public void fetchPrimaryProductProperties() {
        mRestClient.fetchConfiguratorPrimaryFilter("dining", new Callback<ConfiguratorPrimaryFilterResponse>() {
            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }

            @Override
            public void success(ConfiguratorPrimaryFilterResponse response, Response res) {
            }
        });
    }

    public void fetchPrimaryProducts(String productPropertyName, String productPropertyValue) {
        mRestClient.fetchConfiguratorPrimaryVariants("dining", productPropertyName, productPropertyValue, new Callback<ConfiguratorPrimaryVariantResponse>() {
            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }

            @Override
            public void success(ConfiguratorPrimaryVariantResponse response, Response res) {
            }
        });
    }

    public List<VariantSet> getVariantSets() {
        return mVariantSets;
    }

    public void setDataListener(DataListener listener) {
    }

    public List<VariantConfiguration> getBestPossibleVariantConfigurations(Selection selection, int quantity, Variant variant) {
        throw null;
    }

    public VariantSet getBestPossibleSet(Selection selection, int variantId, int quantity) {
        List<VariantSet> possibleSets = mVariantSets;
        if (quantity != 0) {
            possibleSets = getSetsWithVariantId(possibleSets, variantId);

        }

        throw null;
    }

    /**
     * Returns the sets that contain the variant. It returns null rather than an empty list both
     * when the input is null and when nothing matches, so callers must check for null.
     */
    private List<VariantSet> getSetsWithVariantId(List<VariantSet> sets, int variableId) {
        List<VariantSet> matchingSets = null;
        if (sets == null) {
            return null;
        }
        matchingSets = new ArrayList<>();
        for (int i = 0; i < sets.size(); i++) {
            VariantSet set = sets.get(i);
            if (set.containsVariant(variableId)) {
                matchingSets.add(set);
            }
        }
        if (matchingSets.isEmpty()) {
            return null;
        }
        return matchingSets;
    }

    public List<VariantConfiguration> getAllVariantConfigurations(Selection selection) {
        List<VariantConfiguration> variantConfigurations = new ArrayList<>();
        List<VariantSet> sets = getPossibleSets(selection);

        VariantConfiguration defaultVariantConfig = getVariantConfig(sets, selection);
        if (defaultVariantConfig != null) {
            variantConfigurations.add(defaultVariantConfig);
            defaultVariantConfig.getSelectedVariant();
            throw null;
        }

        updateZeroQuantity(variantConfigurations, selection);

        updateVariantQuantity(variantConfigurations, selection);
        return variantConfigurations;
    }

    /**
     * Returns null before the first successful combinations fetch, or when no loaded product
     * contains the variant.
     */
    public Product getProduct(int variantId) {
        if (mVariantIdProductMap == null) {
            return null;
        }

        return mVariantIdProductMap.get(variantId);
    }

    /**
     * Replaces the maps for a new current product without touching mDefaultParts. Call
     * updateDefaultParts afterwards so the default parts come from the new maps.
     */
    public void setCurrentProductInfo(String productId,
                                      HashMap<OptionValue, Integer> currentOptionValueToVariantIdMap,
                                      HashMap<Integer, ArrayList<Part>> defaultVariantIdToPartsMap) {
        mCurrentProductId = productId;
        mCurrentOptionValueToVariantMap = currentOptionValueToVariantIdMap;
        mDefaultVariantIdToPartsMap = defaultVariantIdToPartsMap;
    }

    /**
     * Stores mDefaultOptionValue before the lookup. As in the constructor, an option value missing
     * from the map throws NullPointerException on unboxing, after the field has already changed.
     */
    public void updateDefaultParts(OptionValue defaultOptionValue) {
        mDefaultOptionValue = defaultOptionValue;

        // update default parts to parts for new primary product
        int currentVariantId = mCurrentOptionValueToVariantMap.get(mDefaultOptionValue);
        mDefaultParts = mDefaultVariantIdToPartsMap.get(currentVariantId);
    }

    public String getCurrentProductId() {
        return mCurrentProductId;
    }

    /**
     * Null-safe counterpart of the lookup in updateDefaultParts. It returns -1 for a missing map
     * or an unknown option value instead of throwing.
     */
    public int getCurrentVariantId(OptionValue primaryProductOptionValue) {
        if (mCurrentOptionValueToVariantMap == null) {
            return -1;
        }

        Integer value = mCurrentOptionValueToVariantMap.get(primaryProductOptionValue);
        if (value == null) {
            return -1;
        }

        return value;
    }

    public void removeDefaultPartInfo() {
        mDefaultParts = null;
    }

    /**
     * After this, getDefaultPrimaryProductOptionValue returns null until updateDefaultParts stores
     * a new value.
     */
    public void removeDefaultPrimaryProductOptionValue() {
        mDefaultOptionValue = null;
    }

    /**
     * After this, getDefaultProductPropertyValue returns null for every name.
     */
    public void removeDefaultProductProperty() {
        mDefaultProductProperties = null;
    }

    public OptionValue getDefaultPrimaryProductOptionValue() {
        return mDefaultOptionValue;
    }

    /**
     * Returns the first product in list order that contains any default part's variant. For
     * example, with parts for variants 3 and 9, where product A holds 9 and product B holds 3, the
     * list [A, B] returns A. mDefaultParts must be non-null whenever the list is non-empty, since
     * the inner loop reads its size.
     */
    public Product getDefaultProduct(List<Product> primaryProducts) {
        if (primaryProducts == null || primaryProducts.isEmpty()) {
            return null;
        }

        for (int i = 0; i < primaryProducts.size(); i++) {
            Product product = primaryProducts.get(i);
            for (int j = 0; j < mDefaultParts.size(); j++) {
                if (product.containsVariant(mDefaultParts.get(j).getVariantId())) {
                    return primaryProducts.get(i);
                }
            }
        }

        return null;
    }

    /**
     * Removes the default part that belongs to the given product's variants. If several parts
     * match, the loop keeps only the last match and removes that one. Part does not override
     * equals, so List.remove takes out that exact instance. The change is made in place, so the
     * same list inside mDefaultVariantIdToPartsMap changes too.
     */
    public void removeDefaultProduct(Product currentProduct) {
        if (mDefaultParts == null) {
            return;
        }

        Part part = null;
        for (int i = 0; i < mDefaultParts.size(); i++) {
            for (int j = 0; j < currentProduct.getVariants().size(); j++) {
                if (mDefaultParts.get(i).getVariantId() == currentProduct.getVariants().get(j).getId()) {
                    part = mDefaultParts.get(i);
                }
            }
        }

        if (part != null) {
            mDefaultParts.remove(part);
        }
    }

    /**
     * Gathers, across all variants in variant order, the option values whose option type
     * presentation equals key. Duplicates across variants are kept.
     */
    public List<OptionValue> getOptionValues(Product product, String key) {
        List<OptionValue> optionValues = new ArrayList<>();

        for (int i = 0; i < product.getVariants().size(); i++) {
            for (int j = 0; j < product.getVariants().get(i).getOptionValues().size(); j++) {
                if (product.getVariants().get(i).getOptionValues().get(j).getOptionTypePresentation().equals(key)) {
                    optionValues.add(product.getVariants().get(i).getOptionValues().get(j));
                }
            }
        }
        return optionValues;
    }

    /**
     * Returns the value of the default product property with the given name, or null if there is none.
     */
    public String getDefaultProductPropertyValue(String presentation) {
        if (presentation == null) {
            return null;
        }

        if (mDefaultProductProperties == null) {
            return null;
        }

        // Matching is exact and case-sensitive, and the first property with that name wins.
        for (int i = 0; i < mDefaultProductProperties.size(); i++) {
            if (mDefaultProductProperties.get(i).getName().equals(presentation)) {
                return mDefaultProductProperties.get(i).getValue();
            }
        }

        return null;
    }
}
