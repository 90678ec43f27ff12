/*
 * Argument checks that throw IllegalArgumentException naming the value; a blank string is null,
 * empty or whitespace only.
 */
package app.metrics;

public abstract class Preconditions {
    public static void requireNonNull(Object value, String name) {
        check(value != null, name + " cannot be null");
    }

    public static void requireNotBlank(String value, String name) {
        check(value != null && value.trim().length() > 0, name + " cannot be blank");
    }

    static void check(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
