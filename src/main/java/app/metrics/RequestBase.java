/*
 * Holds one public string value that getValue returns unchanged.
 */
package app.metrics;

public abstract class RequestBase {
  public String value;

  public String getValue() {

    return value;
  }
}
