/*
 * Holds a product list, a map from variant id to allowed quantities, and the selected variant id
 * and quantity. Selection lookups scan the products in list order for the product or variant
 * matching the selected variant id, so the first match wins and null comes back when none matches.
 * The quantity map is a raw ArrayMap whose values are cast to List<Integer> on read, and
 * allowZeroQuantityVariant creates or extends those lists in place. The constructor keeps the
 * passed list and map by reference, so changes made here are visible to the caller.
 */
package com.calvitra.catalog.configurator.model;

import androidx.collection.ArrayMap;

import com.calvitra.catalog.data.search.OptionValue;

import java.util.ArrayList;
import java.util.List;

public class VariantConfiguration
{

	private List<Product> mProducts;
	// variant id -> allowed quantities
	private ArrayMap mVariantIdQuantityMap;
	private int mSelectedVariantId;
	private int mSelectedQuantity;

	public VariantConfiguration(List<Product> variantProduct,
			ArrayMap variantIdQuantityMap, int selectedVariantId,
			int selectedQuantity)
	{
		mProducts = variantProduct;
		mVariantIdQuantityMap = variantIdQuantityMap;
		mSelectedVariantId = selectedVariantId;
		mSelectedQuantity = selectedQuantity;
	}

	public void allowZeroQuantityVariant(int variantId)
	{

		// Keys are autoboxed Integer ids; an absent key gives null, so an empty list is created
		// and stored before 0 is added.
		List<Integer> quantityList = (List<Integer>) mVariantIdQuantityMap.get(variantId);
		if (quantityList == null)
		{
			quantityList = new ArrayList<Integer>();
			mVariantIdQuantityMap.put(variantId, quantityList);
		}

		// Keeps 0 from being added twice when this is called repeatedly for the same variant.
		if (!quantityList.contains(0))
		{
			quantityList.add(0);
		}
	}

	/**
	 * Collects every option value whose option type presentation equals optionType across all
	 * variants, in variant order and then option order, keeping duplicates across variants.
	 * Returns null rather than an empty list for null inputs, a product without variants, or no
	 * match, so callers must null-check.
	 */
	public List<OptionValue> getOptionValues(Product product, String optionType)
	{

		if (product == null || optionType == null)
		{
			return null;
		}
		
		if(product.getVariants() == null) return null;

		List<OptionValue> optionValues = new ArrayList<OptionValue>();

		for (int i = 0; i < product.getVariants().size(); i++)
		{

			for (int j = 0; j < product.getVariants().get(i).getOptionValues().size(); j++)
			{
				if (product.getVariants().get(i).getOptionValues().get(j)
						.getOptionTypePresentation().equals(optionType))
				{
					optionValues.add(product.getVariants().get(i).getOptionValues()
							.get(j));
				}
			}
		}
		if(optionValues.isEmpty()) return null;
		return optionValues;
	}

	public int getProductPosition(Product product)
	{
		return mProducts.indexOf(product);
	}

	public List<Product> getProducts()
	{
		return mProducts;
	}

	public List<Integer> getQuantityList(int variantId)
	{
		return (List<Integer>) mVariantIdQuantityMap.get(variantId);
	}

	/**
	 * Requires some product to contain the selected variant id, since getSelectedProduct returns
	 * null otherwise; returns the first option value of the given type on the selected variant.
	 */
	public OptionValue getSelectedOptionType(String optionType)
	{
		Product selectedProduct = getSelectedProduct();
		for (int i = 0; i < selectedProduct.getVariants().size(); i++)
		{
			if (selectedProduct.getVariants().get(i).getId() == mSelectedVariantId)
			{
				for (int j = 0; j < selectedProduct.getVariants().get(i).getOptionValues()
						.size(); j++)
				{
					if (selectedProduct.getVariants().get(i).getOptionValues().get(j)
							.getOptionTypePresentation().equals(optionType))
					{
						return selectedProduct.getVariants().get(i).getOptionValues().get(j);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Delegates the match to Product.containsVariant and returns the first product in list order
	 * that accepts the selected id.
	 */
	public Product getSelectedProduct()
	{
		for (int i = 0; i < mProducts.size(); i++)
		{
			if (mProducts.get(i).containsVariant(mSelectedVariantId))
			{
				return mProducts.get(i);
			}
		}

		return null;
	}

	public int getSelectedQuantity()
	{
		return mSelectedQuantity;
	}

	/**
	 * Compares variant ids directly, and returns the first variant in product order and then
	 * variant order.
	 */
	public Variant getSelectedVariant()
	{
		for (int i = 0; i < mProducts.size(); i++)
		{
			for (int j = 0; j < mProducts.get(i).getVariants().size(); j++)
			{
				if (mProducts.get(i).getVariants().get(j).getId() == mSelectedVariantId)
				{
					return mProducts.get(i).getVariants().get(j);
				}
			}
		}
		return null;
	}

	public void setSelectedQuantity(int selectedQuantity)
	{
		mSelectedQuantity = selectedQuantity;
	}

	public void setSelectedVariantId(int selectedVariantId)
	{
		mSelectedVariantId = selectedVariantId;
	}

}
