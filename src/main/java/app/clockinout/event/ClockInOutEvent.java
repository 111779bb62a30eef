package app.clockinout.event;

/**
 * Result of a clock-in/out request, posted on the EventBus default bus. tag is a TimeCardConstants
 * key that tells the subscriber how to cast data; code is the tapped cell or action (0 in, 1 out,
 * 10 break start, 11 break end) where the sender sets one.
 */
public class ClockInOutEvent {

    private Object data;
    private String tag;
    private int code;

    public ClockInOutEvent(Object data, String tag, int code) {
        this.data = data;
        this.tag = tag;
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public String getTag() {
        return tag;
    }

    public int getCode() {
        return code;
    }
}
