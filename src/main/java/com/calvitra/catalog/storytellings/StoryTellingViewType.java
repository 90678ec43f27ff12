/*
 * Story view kinds whose ordinals, 0 to 3, are returned by getViewType.
 */
package com.calvitra.catalog.storytellings;

public enum StoryTellingViewType {
  BLOCK, TEXTVIEW, IMAGEVIEW, ICOFONT
}
