/*
 * Section name constants plus a view-type accessor that each story-telling view builder
 * implements.
 */
package com.calvitra.catalog.storytellings;

public interface IStoryTelling {
  String SECTION_TOP = "SECTION_TOP";
  String SECTION_1 = "SECTION_1";
  String SECTION_2 = "SECTION_2";
  String SECTION_3 = "SECTION_3";
  String SECTION_4 = "SECTION_4";

  int getViewType();

}
