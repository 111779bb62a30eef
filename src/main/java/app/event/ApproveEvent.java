/*
 * Holder posted through EventBus. data is the payload, tag tells receivers which kind of event it
 * is, and code is stored alongside both.
 */
package app.event;

public class ApproveEvent {
    public static String TRANSFER_ACTION = "APPROVE_TRANSFER";
    private Object data;
    private String tag;
    private int code;
    public ApproveEvent(Object data, String tag, int code) {
        this.data=data;
        this.tag=tag;
        this.code=code;
    }
    public Object getData() {
        return data;
    }
    public String getTag() {
        return tag;
    }
}
