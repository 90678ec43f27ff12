package com.calvitra.catalog.contentblocks.model;

import annotations.JsonName;

/**
 * Block of type "upload". Its fields are read from the JSON names given in the annotations. The
 * width and height stay 0 when the response omits them.
 */
public class UploadBlock extends ContentBlock
{

	@JsonName("attachment_height")
	private int attachmentHeight;

	@JsonName("attachment_width")
	private int attachmentWidth;

	private String id;

	@JsonName("src")
	private String imageUrl;

	@JsonName("target_url")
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
