package app.countersign.event;

/**
 * Event posted on EventBus by CountersignRequester: a page of employees (tag listSuccessCode, with
 * the server's total) or the end of a countersign (tag codeZero).
 */
public class CountersignEvent {
    private Object items;
    private String tag;
    private int total;

    public CountersignEvent(Object items, String tag, int total) {
        this.items = items;
        this.tag = tag;
        this.total = total;
    }

    public Object getItems() {
        return items;
    }

    public String getTag() {
        return tag;
    }

    public int getTotal() {
        return total;
    }
}
