/*
 * Base model for a parsed content block with type and position strings and a seen flag; the two
 * type constants choose between SnippetBlock and UploadBlock when parsing.
 */
package com.calvitra.catalog.contentblocks.model;

import com.calvitra.catalog.data.search.IProduct;

import java.io.Serializable;

public class ContentBlock implements IProduct, Serializable
{

	public static final String TYPE_SNIPPET = "snippet";
	public static final String TYPE_UPLOAD = "upload";

	private String type;
	private String position;
	private boolean isSeen;

	public String getPosition()
	{
		return position;
	}

	public String getType()
	{
		return type;
	}

	public boolean isSeen()
	{
		return isSeen;
	}

	public void setPosition(String position)
	{
		this.position = position;
	}

	/**
	 * Every content block reports view type 1 through IProduct.
	 */
	@Override
	public int getViewType()
	{
		return 1;
	}

	public void setSeen(boolean seen)
	{
		isSeen = seen;
	}
}
