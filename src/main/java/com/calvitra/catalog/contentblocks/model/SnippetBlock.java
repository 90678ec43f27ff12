/*
 * Snippet content block whose body string Gson fills from the JSON body field.
 */
package com.calvitra.catalog.contentblocks.model;

public class SnippetBlock extends ContentBlock
{

	private String body;

	public String getBody()
	{
		return body;
	}

}
