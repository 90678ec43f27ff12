/*
 * Event type with no fields, the argument type of EventVisitor.visitEmpty.
 */
package analytics;

public class EmptyEvent  {

}
