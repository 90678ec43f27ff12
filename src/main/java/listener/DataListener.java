package listener;

/**
 * Receives set configurator data; SetConfiguratorModel takes one but calls nothing on it.
 */
public interface DataListener {
}
