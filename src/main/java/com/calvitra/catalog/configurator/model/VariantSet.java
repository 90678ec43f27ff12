/*
 * Gson-mapped set with a product id, a variant id and a list of secondary parts, each carrying a
 * variant id and quantity. Every lookup scans the parts linearly by variant id.
 */
package com.calvitra.catalog.configurator.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VariantSet
{

	@SerializedName("set_product_id")
	private int setProductId;

	@SerializedName("set_variant_id")
	private int setVariantId;

	@SerializedName("secondary_parts")
	private List<Part> setVariantParts;

	/**
	 * Returns false when the part list is null or empty.
	 */
	public boolean containsVariant(int variantId)
	{
		if (setVariantParts == null || setVariantParts.isEmpty()) return false;
		
		for (int i = 0; i < setVariantParts.size(); i++)
		{
			if (variantId == setVariantParts.get(i).getVariantId())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * True only when every requested id matches some part; for example, parts 3 and 5 give true
	 * for [3, 5] and false for [3, 7] at 7. A null request returns true, while an empty request
	 * returns true only when parts exist.
	 */
	public boolean containsVariants(List<Integer> variantIds)
	{
		if (variantIds == null) return true;
		
		if (setVariantParts == null || setVariantParts.isEmpty()) return false;

		for (int i = 0; i < variantIds.size(); i++)
		{
			boolean flag = false;
			for (int j = 0; j < setVariantParts.size(); j++)
			{
				if (setVariantParts.get(j).getVariantId() == variantIds.get(i))
				{
					flag = true;
					break;
				}
			}

			if (!flag)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Quantity of the first part with this variant id, or 0 when none matches, so an absent part
	 * and a zero quantity look the same.
	 */
	public int getQuantity(int variantId)
	{
		if (setVariantParts == null || setVariantParts.size() == 0) return 0;
		
		for (int i = 0; i < setVariantParts.size(); i++)
		{
			if (setVariantParts.get(i).getVariantId() == variantId)
			{
				return setVariantParts.get(i).getQuantity();
			}
		}
		return 0;
	}

	public int getSetProductId()
	{
		return setProductId;
	}

	public int getSetVariantId()
	{
		return setVariantId;
	}

	public List<Part> getSetVariantParts()
	{
		return setVariantParts;
	}

}
