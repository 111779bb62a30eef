/*
 * Loads a month of timesheet calendar marks and the entries of a single day from the server,
 * deletes one entry, and formats a year/month heading for a TextView. Each network method builds a
 * URL through ServerUrlBuilder, sends it with EasyRequest, and in the callback hands the parsed
 * result to the listener set for that call. The two static parsers turn the reply JSON into model
 * objects and need no instance. Month names and labels are read once in the constructor, and
 * dateStyle, taken from the stored language index, chooses the heading layout in showDate.
 */
package app.timesheet.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;

import com.necer.ncalendar.model.CalendarItemWork;
import com.seltenex.R;
import com.seltenex.clander.CalendarItemUnWork;
import com.seltenex.model.JsonCalendarDetailResultInfo;
import com.seltenex.model.TimeSheet;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 总控制器
 */

public class TimesheetCalendarPresenter {

    /**
     * Fetches the timesheet calendar, the entries of one day and deletes entries. Results go to
     * three listeners, which must be set before the matching call. A listener left unset throws
     * inside the callback's try, so that result is dropped.
     */
    private Context                 context;

    /**
     * Layout selector for showDate. It stays 0 unless the stored language index is a non-empty
     * number, and only the value 2 picks the year-first layout.
     */
    public int                      dateStyle;
    private OnListLoadedListener    listListener;
    private OnDeleteListener        deleteListener;
    private OnCalendarLoadedListener calendarListener;
    private ResourceCache stringResources;
    /**
     * Localized labels are cached once at construction. showDate reads only these fields, so it
     * keeps the strings resolved at that moment.
     */
    private String yearLabel;
    private String monthLabel;
    private String january;
    private String february;
    private String march;
    private String april;
    private String may;
    private String june;
    private String july;
    private String august;
    private String september;
    private String october;
    private String november;
    private String december;

    public interface OnDeleteListener {
        void onDeleted(Object result);
    }

    public interface OnListLoadedListener {
        void onListLoaded(Object result);
    }

    public interface OnCalendarLoadedListener {
        void onCalendarLoaded(Object result);
    }

    /**
     * Resolves every label through ResourceCache up front, then reads the language index from
     * shared preferences.
     */
    public TimesheetCalendarPresenter(Context context) {
        this.context = context;
        stringResources = ResourceCache.getInstance(context);
        yearLabel = stringResources.getString2(R.string.Year);
        monthLabel = stringResources.getString2(R.string.Month);
        january = stringResources.getString2(R.string.January);
        february = stringResources.getString2(R.string.February);
        march = stringResources.getString2(R.string.March);
        april = stringResources.getString2(R.string.April);
        may = stringResources.getString2(R.string.May);
        june = stringResources.getString2(R.string.June);
        july = stringResources.getString2(R.string.July);
        august = stringResources.getString2(R.string.August);
        september = stringResources.getString2(R.string.September);
        october = stringResources.getString2(R.string.October);
        november = stringResources.getString2(R.string.November);
        december = stringResources.getString2(R.string.December);

        String languageIndex = CookieUtil.getPreferenceValue(context, CookieUtil.LanguageKeys.cookieNameKey, CookieUtil.LanguageKeys.languageIndexKey, Context.MODE_MULTI_PROCESS);
        // An empty value leaves dateStyle at 0, which falls into the default layout. A non-numeric
        // value makes Integer.parseInt throw out of the constructor.
        if (!TextUtils.isEmpty(languageIndex)) {
            dateStyle = Integer.parseInt(languageIndex);
        }
    }


    /**
     * Asks the server to delete a single entry. The form carries an empty Docid and reqids as a
     * JSON array holding just this id, so reqid "17" goes out as ["17"]. Only status "0" counts as
     * success here, unlike the "2" the load calls expect. On success the delete listener gets
     * null; any other status or a network error leaves it uncalled.
     */
    public void deleteItem(String reqid) {
        String        url    = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, "/app/ts/delete");

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("Docid", "");
        try {
            JSONArray array = new JSONArray();
            array.put(reqid);
            params.put("reqids", array.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String status, JSONObject data) {
                try {
                    if (TextUtils.equals("0", status)) {
                        deleteListener.onDeleted(null);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String tag, String status, Object data) {

            }
        }, null);

    }

    /**
     * Requests the calendar marks for one month, with year and month passed through as query
     * values unchanged. A "2" reply goes through parseCalendar to the calendar listener. A parse
     * failure is logged and the listener is not called, and network errors are ignored.
     */
    public void loadCalendar(String year,String month) {
  
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, "/app/ts/listinfo", "year", year, "month", month);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
                @Override
                public void onNetCallBack(String tag, String status, JSONObject data) {
                    try {
                        if (TextUtils.equals("2", status)) {
                            calendarListener.onCalendarLoaded(parseCalendar(data));
                        }
                    } catch (Exception e) {
                        Log.e("tag", "loadCalendar failed", e);
                    }
                }

                @Override
                public void onNetCallBackError(String tag, String status, Object data) {

                }
            });
    }

    /**
     * Requests every entry recorded on one work date, sent as wdate. On status "2" the parsed list
     * goes to the list listener; other statuses and errors produce no callback.
     */
    public void loadDateList(String date) {

        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, "/app/ts/datelistall", "wdate", date);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
                @Override
                public void onNetCallBack(String tag, String status, JSONObject data) {
                    try {
                        if (TextUtils.equals("2", status)) {
                            listListener.onListLoaded(parseDateList(data));
                        }
                    } catch (Exception e) {
                        Log.e("tag", "loadDateList failed", e);
                    }
                }

                @Override
                public void onNetCallBackError(String tag, String status, Object data) {

                }
            });
    }

    /**
     * The calendar of one /app/ts/listinfo reply (also read by HttpHelper for CalendarActivity).
     */
    public static JsonCalendarDetailResultInfo parseCalendar(JSONObject data) throws Exception {
        // Flattens every element of datas into two lists: non-working days (date, type) and
        // per-day work status (date, status, total). Items are appended in reply order, so days
        // from several elements end up in one list. An empty datas array yields a result holding
        // two empty lists.
        JsonCalendarDetailResultInfo response = new JsonCalendarDetailResultInfo();
        List<CalendarItemUnWork>calendarItemUnWork_List =new ArrayList<>();
        calendarItemUnWork_List.clear();
        List<CalendarItemWork>calendarItemWork_List =new ArrayList<>();
        calendarItemWork_List.clear();
        // getJSONArray throws when "datas" is missing, so the caller gets no calendar (the
        // presenter's catch logs it, and no callback fires).
        JSONArray        datas = data.getJSONArray("datas");
        if (null != datas && datas.length() > 0) {
            for (int i = 0; i < datas.length(); i++) {
                JSONObject json_data = datas.getJSONObject(i);
                // Both arrays are read with getJSONArray and each field with getString. An element
                // lacking unworkdates or datestatus, or an item lacking date, type, status or
                // total, throws and discards the whole result, not just that item.
                JSONArray      json_dataunwork = json_data.getJSONArray("unworkdates");
                JSONArray      json_datestatus_list= json_data.getJSONArray("datestatus");
                if (json_dataunwork != null && json_dataunwork.length() > 0) {
                    for (int j = 0; j < json_dataunwork.length(); j++) {
                        JSONObject json_data_unwork = json_dataunwork.getJSONObject(j);
                        String date = json_data_unwork.getString("date");
                        String type      = json_data_unwork.getString("type");
                        CalendarItemUnWork unwork =new CalendarItemUnWork();
                        unwork.setDate(date);
                        unwork.setType(type);
                        calendarItemUnWork_List.add(unwork);
                    }
                }

                if (json_datestatus_list != null && json_datestatus_list.length() > 0) {
                    for (int k= 0; k < json_datestatus_list.length(); k++) {
                        JSONObject json_data_status_unit = json_datestatus_list.getJSONObject(k);
                        String date = json_data_status_unit.getString("date");
                        String statusn      = json_data_status_unit.getString("status");
                        String total = json_data_status_unit.getString("total");
                        CalendarItemWork datastatus_unity =new CalendarItemWork();
                        datastatus_unity.setDate(date);
                        datastatus_unity.setStatus(statusn);
                        // The total field becomes the item's hours, kept as the server's string.
                        datastatus_unity.setHours(total);
                        calendarItemWork_List.add(datastatus_unity);
                    }
                }
            }
        }
        response.setCalendarItemUnWork_List(calendarItemUnWork_List);
        response.setCalendarItemWork_List(calendarItemWork_List);
        return response;
    }

    /**
     * The entries of one /app/ts/datelistall reply (also read by HttpHelper for CalendarActivity).
     */
    public static List<TimeSheet> parseDateList(JSONObject data) throws Exception {
        // Builds one TimeSheet per element of datas, in reply order. Fields are read with
        // optString, so a missing field becomes an empty string instead of failing the parse; only
        // a missing datas array throws.
        List<TimeSheet> response = new ArrayList<>();

        JSONArray       datas    = data.getJSONArray("datas");
        for (int i = 0; i < datas.length(); i++) {
            TimeSheet   entity = new TimeSheet();
            JSONObject json_data = datas.getJSONObject(i);

            String reqid     = json_data.optString("reqid");
            String projdesc  = json_data.optString("projdesc");
            String taskdesc = json_data.optString("taskdesc");
            String timesheetDesc = json_data.optString("desc");
            String worktime = json_data.optString("worktime");
            String statusn      = json_data.optString("status");
            String docid  = json_data.optString("docid");
            String type = json_data.optString("type");
            String address = json_data.optString("address");
            String clockin = json_data.optString("clockin");
            String clockout = json_data.optString("clockout");
            String totaltime = json_data.optString("totaltime");

            entity.setReqid(reqid);
            entity.setProjdesc(projdesc);
            entity.setTaskdesc(taskdesc);
            entity.setDesc(timesheetDesc);
            entity.setWorktime(worktime);
            entity.setStatus(statusn);
            entity.setDocid(docid);
            entity.setType(type);
            entity.setAddress(address);
            entity.setClockin(clockin);
            entity.setClockout(clockout);
            entity.setTotaltime(totaltime);
            response.add(entity);
        }
        return response;
    }

    /**
     * Writes the heading into text and logs it. month is parsed as an integer, so "03" and "3"
     * both pick the March label, giving that label, a space and the year. A non-numeric month
     * throws NumberFormatException. A number outside 1 to 12 matches no case and leaves the
     * TextView's earlier text in place, and that older text is what gets logged.
     */
    public void showDate(TextView text, String year, String month) {
        // style 2 shows "year + label month + label"; every other style shows "month name year"
        switch (dateStyle) {
            default:

                switch (Integer.parseInt(month)) {
                    case 1:
                        text.setText(january + " " + year);
                        break;
                    case 2:
                        text.setText(february + " " + year);
                        break;
                    case 3:
                        text.setText(march + " " + year);
                        break;
                    case 4:
                        text.setText(april + " " + year);
                        break;
                    case 5:
                        text.setText(may + " " + year);
                        break;
                    case 6:
                        text.setText(june + " " + year);
                        break;
                    case 7:
                        text.setText(july + " " + year);
                        break;
                    case 8:
                        text.setText(august + " " + year);
                        break;
                    case 9:
                        text.setText(september + " " + year);
                        break;
                    case 10:
                        text.setText(october + " " + year);
                        break;
                    case 11:
                        text.setText(november + " " + year);
                        break;
                    case 12:
                        text.setText(december + " " + year);
                        break;
                }
                break;
            case 2:
                // Year-first form: year, year label, a space, month, month label. Here month is
                // used as given, so "03" stays "03".
                text.setText(year + yearLabel + " " + month + monthLabel);
                break;
        }
        Log.i("tag", "setDate==" + text.getText().toString());
    }

    /**
     * The listener setters may be called at any time. Each network callback reads its field when
     * the reply arrives, so the listener set last before then receives the result.
     */
    public void setDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    public void setCalendarListener(OnCalendarLoadedListener listener) {
        calendarListener = listener;
    }

    public void setListListener(OnListLoadedListener listener) {
        listListener = listener;
    }
}
