/*
 * Read-only view of one filter choice: its label, tag, hex code and enabled flag.
 */
package app.callbacks;

public interface FilterOption {

    String getOptionName();

    String getTag();

    String getHexCode();

    boolean isEnabled();
}
