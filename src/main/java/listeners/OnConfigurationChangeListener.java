package listeners;

/**
 * Told of changes in a SetConfiguratorView; the view takes one but calls nothing on it.
 */
public interface OnConfigurationChangeListener {
}
