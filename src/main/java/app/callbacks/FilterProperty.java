/*
 * Filterable property with display and internal names, a raw option list and an enabled flag.
 */
package app.callbacks;

import java.util.List;

public interface FilterProperty {
    String getPresentationName();

    String getPropertyName();

    List getOptions();

    boolean isEnabled();
}
