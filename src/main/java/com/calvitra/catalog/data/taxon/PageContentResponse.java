/*
 * Holds a title and a body string parsed from a page content response; each is null if its key is
 * missing.
 */
package com.calvitra.catalog.data.taxon;

public class PageContentResponse {
  private String title;
  private String body;

  public String getBody() {
    return body;
  }

  public String getTitle() {
    return title;
  }
}
