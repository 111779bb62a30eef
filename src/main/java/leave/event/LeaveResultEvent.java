/*
 * Carries the outcome of a leave data load: a payload object, a type string naming which load
 * finished, and a total count. Receivers compare the type with these constants, then cast the
 * payload to the list type they expect; the history screen reads total as the server's full row
 * count for paging.
 */
package leave.event;

public class LeaveResultEvent
{

    /* 主页面数据加载成功 */
    public static String MAIN_LIST_SUCCESS = "LV_MAINLIST_SUCCESS";
    
    public static String DETAIL_SUCCESS = "LV_DETAIL_SUCCESS";
    
    /* 拉取请假天数成功 */
    public static String LOAD_DAYS_SUCCESS = "LV_LOADDAYS_SUCCESS";
    
    public static String HISTORY_SUCCESS = "LV_HISTORY_SUCCESS";
    
    public static String DOC_SUCCESS = "LV_DOC_SUCCESS";

    private Object payload;

    private String type;

    private int total;

    public LeaveResultEvent(Object payload, String type, int total)
    {
        this.payload = payload;
        this.type = type;
        this.total = total;
    }

    public Object getPayload()
    {
        return payload;
    }

    public String getType()
    {
        return type;
    }
    
    public int getTotal()
    {
        return total;
    }



}
