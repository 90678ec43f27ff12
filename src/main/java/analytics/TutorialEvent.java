package analytics;

/**
 * Both the title and the screen name are optional, and the logger omits null ones.
 */
public class TutorialEvent {
    String title;
    String screenName;

    public TutorialEvent(String title, String screenName){
        super();
        this.screenName = screenName;
        this.title = title;
    }
}
