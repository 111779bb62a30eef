/*
 * Carries a tag, an optional list position and any payload object, with two shared action names
 * available as tags.
 */
package overtime.event;

public class OvertimeEvent {

    public static String ACTION_ADD = "OVERTIME_ADD";
    public static String ACTION_REFRESH = "OVERTIME_REFRESH";
    
    private String tag;
    private Object data;
    private int position;

    /**
     * With this constructor, position stays 0.
     */
    public OvertimeEvent(Object t, String tag) {
        this.data = t;
        this.tag = tag;
    }

    public OvertimeEvent(Object t, String tag, int position) {
        this.data = t;
        this.tag = tag;
        this.position = position;
    }

    public Object getData() {
        return data;
    }

    public String getTag() {
        return tag;
    }

    public int getPosition() {
        return position;
    }
}
