/*
 * Names the home tabs as plain constants with no data attached.
 */
package com.calvitra.catalog.data.enums;

public enum HomeTab {
    SHOWCASE,
    EXPLORE,
    MOODBOARDS,
    ULBLOG,
    TESTIMONIALS,
    ULSTORY
}
