package analytics;

import java.util.Map;

public class DispatchConfig {

    Integer intervalSeconds;
    Integer batchSize;
    Map extras;

    /**
     * Takes batchSize first, although intervalSeconds is declared first. The fields are boxed, so
     * null is accepted.
     */
    public DispatchConfig(Integer batchSize, Integer intervalSeconds, Map extras) {
        this.intervalSeconds = intervalSeconds;
        this.batchSize = batchSize;
        this.extras = extras;
    }
}
