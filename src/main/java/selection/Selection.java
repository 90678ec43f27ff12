package selection;

/**
 * The user's current choices in the set configurator. SetConfiguratorModel only passes it along.
 */
public class Selection {
}
