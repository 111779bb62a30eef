/*
 * Holds the editable header of a sales quotation and links it to the server and to the finder
 * screen. The constructor loads the date format, the currency preference and the cached header
 * optional fields, and readIntent supplies the document keys and permission flags. submitDoc loads
 * a default template for a new document, while submitApproval loads an existing header. loadHeader
 * copies a loaded header into the fields, and saveQuotation posts them back. Replies arrive on the
 * Handler.
 */
package app.pr.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import app.cache.lookup.ResourceCache;
import cyleren.api.SalesQuoApi;
import app.cyleren.api.CyleRenRepository;

import com.seltenex.activity.expense.OptionalFieldCache;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.pr.activity.PrFinderActivity;
import com.seltenex.cyleren.model.SQHeaderModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class SQQuotationEditor {
    public String statusNew = "0";
    public String statusSaved = "1";
    public String docId;
    public String reqId;
    public String revision;
    public String statusSubmitted = "4";
    public String docNo;
    public String quoType = "";
    public String customer = "";
    public String customerDesc;
    public String quoDate;
    public String expDate;
    public String shipDate;
    public String deliverDate;
    public String isTax = "0";
    public String location = "";
    public String track;
    public String reference;
    public String desc;
    public String quoExpire;
    public String pmFlag;
    public String projInvoicing;
    public String modifyFlag = "0";

    public boolean isApprove;
    public boolean allowEditor;
    public boolean isSkip;
    public String docEmpName;

    /**
     * Request codes for openFinder, so that results from different pickers can be told apart.
     */
    public int requestSelect = 100;
    public int requestFinder = 101;
    public int requestAttach = 102;

    public ResourceCache i18n;
    public String dateFormat;
    public String amountFormat;
    private Handler handler;
    private Context context;
    private CyleRenRepository api;

    /**
     * Must be set before saveQuotation, which calls toString on it.
     */
    public JSONArray optionalFieldsJson = null;
    public List<OptionalfieldsModel> optionalFields = new ArrayList<>();

    public SQQuotationEditor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        init();
    }

    /**
     * 把1转换为 "01"，把2转换为 "02"
     *
     * @param n 需要转换的数字
     * @return 0~9之间转换为00到09的字符串
     */
    private String pad2(int n) {

        // Locale.US keeps ASCII digits whatever the device locale. Example: 7 becomes "07" and 12
        // stays "12".
        return String.format(Locale.US, "%02d", n);
    }

    private void init() {
        i18n = ResourceCache.getInstance(context);
        api = new CyleRenRepository();
        SharedPreferences preferencesConfig = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // Empty when no format is saved; it is passed to the AppUtils date formatting helpers.
        dateFormat = preferencesConfig.getString("dateformat", "");

        // Header optional fields come from the cache at first; loadHeader replaces them with the
        // document's own.
        optionalFields = OptionalFieldCache.getInstance(context).getSqHeaderFields();

        amountFormat = CookieUtil.getPreferenceValue(context, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
    }

    public String addDays(String date) {
        int dayOfMonth = 0;
        try {
            // quoExpire holds a day count. If it is null or not numeric the offset stays 0, and
            // the date is only reformatted.
            dayOfMonth = Integer.parseInt(quoExpire);
        } catch (Exception e) {

        }

        // The date is converted from the display format to yyyyMMdd, shifted, then formatted back.
        // Example: quoExpire "30" applied to the 15th of a 31-day month lands on the 14th of the
        // next month.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String formatString = AppUtils.formatDateByIndex(context, date, dateFormat);

        Date udate = null;
        try {
            udate = simpleDateFormat.parse(formatString);
            Calendar cal = Calendar.getInstance();
            cal.setTime(udate);
            cal.add(Calendar.DAY_OF_YEAR, dayOfMonth);
            date = simpleDateFormat.format(cal.getTime());
            date = AppUtils.formatDateByIndexOrDefault(context, date, dateFormat);

        } catch (ParseException e) {
            // On a parse failure the input date is returned unchanged.
            e.printStackTrace();
        }
        return date;
    }

    public void submitDoc() {
        // Loads the default template for document number docNo; the result arrives on the handler.
        api.loadDefaultTemplate(docNo, context, handler);
    }

    public void submitApproval() {
        // Needs docId, reqId and revision from readIntent.
        api.loadQuotationHeader(docId, reqId, revision, context, handler); // load data
    }

    public void readIntent(Intent intent) {
        if (intent != null) {
            // Missing string extras become "" and boolean flags default to false; docEmpName may
            // stay null.
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
            revision = intent.getStringExtra("revision") == null ? "" : intent.getStringExtra("revision");
            allowEditor = intent.getBooleanExtra("allowEditor", false);
            isSkip = intent.getBooleanExtra("isSkip", false);
            isApprove = intent.getBooleanExtra("isApprove", false);
            docEmpName = intent.getStringExtra("docempname");
        }
    }

    public String today() {
        //实例化一个日历实体
        Calendar ca = Calendar.getInstance();
        //得到年
        int year = ca.get(Calendar.YEAR);
        //得到月，因为从0开始的，所以要加1
        int month = ca.get(Calendar.MONTH) + 1;
        //得到日
        int day = ca.get(Calendar.DAY_OF_MONTH);
        //返回当前的年月日，用字符串表示
        String yymd = year + pad2(month) + pad2(day);
        // yymd is built before display formatting. Example: the 9th of March gives the year
        // followed by "0309".
        String today = AppUtils.formatDateByIndexOrDefault(context, yymd, dateFormat) ;
        return today;
    }

    public void saveQuotation() {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.saveHeaderPath);
        LinkedHashMap<String , String > params = new LinkedHashMap<>();
        // When pmFlag equals "0", projInvoicing is forced to "0" before it is sent.
        if ( TextUtils.equals(statusNew, pmFlag) ) {
            projInvoicing = statusNew;
        }

        params.put("docid", docId);
        params.put("quotype", quoType);
        params.put("customer", customer);
        params.put("quodate", quoDate);
        params.put("expdate", expDate);
        params.put("shipdate", shipDate);
        params.put("istax", isTax);
        params.put("location", location);
        params.put("deliverdate", deliverDate);
        params.put("track", track);
        params.put("reference", reference);
        params.put("desc", desc);
        params.put("projinvoicing", projInvoicing);
        // Sent as "0" unless a caller has changed modifyFlag.
        params.put("modify", modifyFlag);
        params.put("optionalfields", optionalFieldsJson.toString());

        api.saveHeader(url, params, context, handler);
    }

    public void loadHeader(SQHeaderModel model) {
        quoType = model.getType();
        customer = model.getCustomer();
        customerDesc = model.getCustomerdesc();
        isTax = model.getIstax();
        location = model.getLocation();
        track = model.getTrack();
        quoExpire = model.getQuoexpire();
        optionalFields = model.getOptionalfields();
        pmFlag = model.getPmflag();

        projInvoicing = model.getProjinvoicing();
    }
    // choose value from you select
    public void openFinder(String sign, int request, String select) {
        // The context must be an Activity, because it is cast in order to call
        // startActivityForResult. The request code comes back with the result.
        Intent i = new Intent(context, PrFinderActivity.class);
        i.putExtra("sign", sign);
        i.putExtra("select", select);
        i.putExtra("type", quoType);
        ((Activity) context).startActivityForResult(i, request);
    }

}
