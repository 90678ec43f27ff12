package analytics;

/**
 * Both the step and the user id are optional, and the logger omits null ones.
 */
public class TutorialEvent {
    String step;
    String userId;

    public TutorialEvent(String step, String userId){
        super();
        this.userId = userId;
        this.step = step;
    }
}
