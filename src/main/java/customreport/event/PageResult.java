/*
 * Carries one page of results, the tag a receiver checks before using it, and the total row count
 * reported alongside the page.
 */
package customreport.event;

public class PageResult<T> {

    public static String EVENT_TAG = "CUSREPORT_LIST";

    private T data;
    private String tag;
    private int total;

    public PageResult(T data, String tag, int total) {
        this.data = data;
        this.tag = tag;
        this.total = total;
    }

    public T getData() {
        return data;
    }

    public String getTag() {
        return tag;
    }

    public int getTotal() {
        return total;
    }
}
