/*
 * Wraps a Gson-parsed response whose data.contents object maps section names to blocks, and turns
 * it into content blocks through three getters. Each getter walks every key, keeps only its own
 * set of section names, takes that section's MOBILE_WEB child if present, and parses it with Gson
 * as SnippetBlock or UploadBlock according to its type field. Unknown types and sections without
 * that child are skipped. Each parsed block gets its section name as position and is stored under
 * a key chosen per getter: integer slots for the listing map, section names for the other two.
 */
package com.calvitra.catalog.contentblocks.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Set;

public class ContentBlocksResponse
{

	public static final int HEADER_BLOCK_POSITION = 0;
	/**
	 * Listing map key for the bottom section, while the header section takes 0.
	 */
	public static final int LAST_BLOCK_POSITION = 99999;
	private static final String SECTIONS_PREFIX = "SECTION_";
	public static final String TOP_SECTION = "AFTER_PAGEHEADER";
	public static final String AFTER_EXPLORE_CATALOGUE = "AFTER_CATALOG_CTA";
	public static final String BOTTOM_SECTION = "ABOVE_PAGEFOOTER";

	public static final String ABOVE_DELIVERY_SLA = "ABOVE_DELIVERY_SLA";
	public static final String ABOVE_BROWSE_CATEGORY = "ABOVE_CATEGORIES";
	public static final String AFTER_PRODUCT_DETAILS = "AFTER_PRODUCT_DETAILS";

	private Data data;

	private static final String APP_BLOCK_NAME = "MOBILE_WEB";

	/**
	 * Keys are 0 for the top section, LAST_BLOCK_POSITION for the bottom section and N for
	 * SECTION_N; for example SECTION_3 with an upload child lands at key 3. Names that resolve to
	 * the same key overwrite each other in key iteration order, as SECTION_0 does with the top
	 * section at 0.
	 */
	public HashMap<Integer, ContentBlock> getListingContentBlocks()
	{
		// Requires data and its contents object to have been present in the parsed JSON.
		Set<String> blocks = data.contents.keySet();
		// Gson fills the subclass fields by their names and SerializedName annotations.
		Gson gson = new GsonBuilder().create();

		HashMap<Integer, ContentBlock> listingContentBlocks = new HashMap<Integer, ContentBlock>();
		for (String blockName : blocks)
		{
			if (!blockName.startsWith(SECTIONS_PREFIX) && !TOP_SECTION.equals(blockName)
					&& !BOTTOM_SECTION.equals(blockName))
			{
				continue;
			}

			// Each selected section value must be a JSON object, since getAsJsonObject casts it.
			JsonObject blockObject = data.contents.getAsJsonObject(blockName);

			if (blockObject.has(APP_BLOCK_NAME))
			{
				JsonObject appBlock = blockObject.getAsJsonObject(APP_BLOCK_NAME);

				// Every MOBILE_WEB child must carry a type string; get returns null for a missing
				// member.
				String blockType = appBlock.get("type").getAsString();

				ContentBlock contentBlock = null;

				switch (blockType)
				{
				case ContentBlock.TYPE_SNIPPET:
					contentBlock = gson.fromJson(appBlock, SnippetBlock.class);
					break;

				case ContentBlock.TYPE_UPLOAD:
					contentBlock = gson.fromJson(appBlock, UploadBlock.class);
					break;

				default:
					break;
				}

				if (contentBlock != null)
				{
					contentBlock.setPosition(blockName);
					if (TOP_SECTION.equals(blockName))
					{
						listingContentBlocks.put(HEADER_BLOCK_POSITION, contentBlock);
					}
					else if (BOTTOM_SECTION.equals(blockName))
					{
						listingContentBlocks.put(LAST_BLOCK_POSITION, contentBlock);
					}
					else
					{
						int position = -1;
						try
						{
							// replaceAll treats the prefix as a regex, which here matches plain
							// text: SECTION_12 becomes 12, while SECTION_A fails parsing and the
							// catch skips that block.
							position = Integer.parseInt(blockName.replaceAll(SECTIONS_PREFIX, ""));
						} catch(NumberFormatException error)
						{
							continue;
						}

						listingContentBlocks.put(position, contentBlock);
					}

				}
			}
		}

		return listingContentBlocks;
	}

	/**
	 * Keeps the ABOVE_DELIVERY_SLA, AFTER_PRODUCT_DETAILS and bottom sections, each keyed by its
	 * own name, so the map holds at most three entries.
	 */
	public HashMap<String, ContentBlock> getPDPContentBlocks()
	{
		Set<String> blocks = data.contents.keySet();
		Gson gson = new GsonBuilder().create();

		HashMap<String, ContentBlock> pdpContentBlocks = new HashMap<String, ContentBlock>();
		for (String blockName : blocks)
		{
			if (!ABOVE_DELIVERY_SLA.equals(blockName) && !AFTER_PRODUCT_DETAILS.equals(blockName) && !BOTTOM_SECTION.equals(blockName))
			{
				continue;
			}

			JsonObject blockObject = data.contents.getAsJsonObject(blockName);

			if (blockObject.has(APP_BLOCK_NAME))
			{
				JsonObject appBlock = blockObject.getAsJsonObject(APP_BLOCK_NAME);

				String blockType = appBlock.get("type").getAsString();

				ContentBlock contentBlock = null;

				switch (blockType)
				{
				case ContentBlock.TYPE_SNIPPET:
					contentBlock = gson.fromJson(appBlock, SnippetBlock.class);
					break;

				case ContentBlock.TYPE_UPLOAD:
					contentBlock = gson.fromJson(appBlock, UploadBlock.class);
					break;

				default:
					break;
				}

				if (contentBlock != null)
				{
					contentBlock.setPosition(blockName);
					if (ABOVE_DELIVERY_SLA.equals(blockName))
					{
						pdpContentBlocks.put(ABOVE_DELIVERY_SLA, contentBlock);
					}
					else if (AFTER_PRODUCT_DETAILS.equals(blockName))
					{
						pdpContentBlocks.put(AFTER_PRODUCT_DETAILS, contentBlock);
					} else if (BOTTOM_SECTION.equals(blockName))
					{
						pdpContentBlocks.put(BOTTOM_SECTION, contentBlock);
					}
				}
			}
		}

		return pdpContentBlocks;
	}

	/**
	 * Keeps the top, ABOVE_CATEGORIES and AFTER_CATALOG_CTA sections, keyed by section name, with
	 * at most three entries.
	 */
	public HashMap<String, ContentBlock> getShowcaseContentBlocks()
	{
		Set<String> blocks = data.contents.keySet();
		Gson gson = new GsonBuilder().create();

		HashMap<String, ContentBlock> pdpContentBlocks = new HashMap<String, ContentBlock>();
		for (String blockName : blocks)
		{
			if (!TOP_SECTION.equals(blockName) && !ABOVE_BROWSE_CATEGORY.equals(blockName) && !AFTER_EXPLORE_CATALOGUE.equals(blockName))
			{
				continue;
			}

			JsonObject blockObject = data.contents.getAsJsonObject(blockName);

			if (blockObject.has(APP_BLOCK_NAME))
			{
				JsonObject appBlock = blockObject.getAsJsonObject(APP_BLOCK_NAME);

				String blockType = appBlock.get("type").getAsString();

				ContentBlock contentBlock = null;

				switch (blockType)
				{
				case ContentBlock.TYPE_SNIPPET:
					contentBlock = gson.fromJson(appBlock, SnippetBlock.class);
					break;

				case ContentBlock.TYPE_UPLOAD:
					contentBlock = gson.fromJson(appBlock, UploadBlock.class);
					break;

				default:
					break;
				}

				if (contentBlock != null)
				{
					contentBlock.setPosition(blockName);
					if (TOP_SECTION.equals(blockName))
					{
						pdpContentBlocks.put(TOP_SECTION, contentBlock);
					}
					else if (ABOVE_BROWSE_CATEGORY.equals(blockName))
					{
						pdpContentBlocks.put(ABOVE_BROWSE_CATEGORY, contentBlock);
					} else if (AFTER_EXPLORE_CATALOGUE.equals(blockName))
					{
						pdpContentBlocks.put(AFTER_EXPLORE_CATALOGUE, contentBlock);
					}
				}
			}
		}

		return pdpContentBlocks;

	}

	/**
	 * Keeps the contents as a raw JsonObject so that each getter picks and parses its own
	 * sections.
	 */
	public static class Data
	{
		private JsonObject contents;
	}
}
