/*
 * Upload content block carrying an image source, target link, title, id and attachment dimensions,
 * which Gson fills through the field names and SerializedName mappings; each getter returns one
 * field.
 */
package com.calvitra.catalog.contentblocks.model;

import com.google.gson.annotations.SerializedName;

public class UploadBlock extends ContentBlock
{

	/**
	 * Both dimensions stay 0 when the JSON omits them.
	 */
	@SerializedName("attachment_height")
	private int attachmentHeight;

	@SerializedName("attachment_width")
	private int attachmentWidth;

	private String id;

	@SerializedName("src")
	private String imageUrl;

	@SerializedName("target_url")
	private String targetUrl;

	private String title;

	public int getAttachmentHeight()
	{
		return attachmentHeight;
	}

	public int getAttachmentWidth()
	{
		return attachmentWidth;
	}

	public String getId()
	{
		return id;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public String getTargetUrl()
	{
		return targetUrl;
	}

	public String getTitle()
	{
		return title;
	}

}
