/*
 * Holds one flag that FirebaseEventLogger.cartViewed logs under PARAM_FLAG.
 */
package analytics;

public class BooleanEvent {
    Boolean value;

    public BooleanEvent(boolean value){
        super();
        // Autoboxed from the primitive parameter, so the field is non-null after construction.
        this.value = value;
    }
}
