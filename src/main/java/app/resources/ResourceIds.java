/*
 * Holds one public, reassignable static int resource id.
 */
package app.resources;

public abstract class ResourceIds {
  public static int resourceId = 2131886313;
}
