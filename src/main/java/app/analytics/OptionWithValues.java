/*
 * A read-only pairing of an OptionProperty with its list of values; the constructor stores the
 * list reference as it is given.
 */
package app.analytics;

import com.calvitra.catalog.api2.model2.OptionProperty;

import java.util.List;

public class OptionWithValues {
    private OptionProperty option;

    private List values;

    public OptionWithValues(OptionProperty option, List values) {
        this.option = option;
        this.values = values;
    }

    public OptionProperty getOption() {
        return this.option;
    }

    public List getValues() {
        return this.values;
    }
}
