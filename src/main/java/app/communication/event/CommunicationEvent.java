/*
 * Carries a payload, an event type string and an int code, all set once in the constructor; only
 * the payload and the type can be read back.
 */
package app.communication.event;

public class CommunicationEvent {
    private Object data;
    private String eventType;
    private int code;

    public CommunicationEvent(Object data, String eventType, int code) {
        this.data = data;
        this.eventType = eventType;
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public String getEventType() {
        return eventType;
    }

}
