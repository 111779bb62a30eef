/*
 * Carries one message over the EventBus: action picks the handler, value holds the payload, type
 * selects a variant, and extra is an optional second integer. The static strings are the action
 * names that senders and subscribers compare with TextUtils.equals.
 */
package app.offline.sync;

public class SyncEvent {
    public static String SAGE300_ITEM = "OFFLINE_SAGE300ITEM";
    public static String masterSave = "OFFLINE_MASTER_SAVE";
    public static String listSuccess = "OFFLINE_LIST_SUCCESS";
    public static String refreshList = "REFRESH_OFFLINELIST";
    public static String refreshGrid = "REFRESH_OFFLINEGRID";
    public static String refreshSny = "REFRESH_OFFLINESNY";
    public static String edit = "OFFLINE_EDIT";
    public static String gridEdit = "OFFLINE_GRID_EDIT";
    public static String getDetails = "OFFLINE_GETDETAILS";
    public static String check = "OFFLINE_CHECK";
    public static String gridList = "OFFLINE_GRIDLIST";
    public static String snyTrue = "SNY_TRUE";
    public static String snyHeaderFailed = "SNY_HEADER_FAILED";
    public static String snyDetailsFailed = "SNY_DETAILS_FAILED";
    public static String snySuccess = "SNY_SUCCESS";
    public static String snyAttachment = "SNY_ATTACHMENT";
    public static String attachmentList = "OFFLINE_ATTACHMENT_LIST";
    public static String selectAttach = "OFFLINE_SELECT_ATTACH";
    public static String status ="OFFLINE_STATUS";
    /**
     * Subscribers cast it by action, for example to a String request id for masterSave and to a
     * Sage300KeyCodeItem for SAGE300_ITEM, so its class must match the action.
     */
    private Object value;
    private String action;
    private int type;
    private int extra;
    /**
     * extra stays 0 with this constructor.
     */
    public SyncEvent(Object value, String action,  int type) {
        this.value = value;
        this.action = action;
        this.type = type;
    }

    public SyncEvent(Object value, String action,  int type,int extra) {
        this.value = value;
        this.action = action;
        this.type = type;
        this.extra = extra;
    }

    public Object getValue() {
        return value;
    }
    public int getExtra(){
        return extra;
    }
    public String getAction() {
        return action;
    }
    public int getType() {return type;}
}
