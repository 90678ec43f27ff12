package analytics;

import java.util.Map;

public class DispatchConfig {

    Integer maxPrice;
    Integer minPrice;
    Map selectedProperties;

    /**
     * Takes minPrice first, although maxPrice is declared first. The fields are boxed, so
     * null is accepted.
     */
    public DispatchConfig(Integer minPrice, Integer maxPrice, Map selectedProperties) {
        this.maxPrice = maxPrice;
        this.minPrice = minPrice;
        this.selectedProperties = selectedProperties;
    }
}
