/*
 * Holds the top-level Category list parsed from a categories response; the list stays null if the
 * JSON has no "categories" key.
 */
package com.calvitra.catalog.data.taxon;

import java.util.List;

public class CategoriesResponse {
  private List<Category> categories;

  public List<Category> getCategories() {
    return categories;
  }
}
