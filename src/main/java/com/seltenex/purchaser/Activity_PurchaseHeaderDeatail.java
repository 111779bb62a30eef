/*
 * Shows the read-only header of one purchase requisition. initViews binds the views and fills the
 * static captions. initData then reads the document id, totals text and employee id from the
 * intent, builds the prheader request URL and hands it to DetailRequester. Replies come back on
 * the handler: 4864 carries a list of header items, 4865 a failure description and 4965 an error
 * code. Each reply first closes the progress dialog. Only the first item is displayed: dates of 8
 * characters are reformatted with the stored pattern, and the optional-field view is shown or
 * hidden.
 */
package com.seltenex.purchaser;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seltenex.R;
import app.cache.lookup.ResourceCache;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;


import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.seltenex.tool.CookieUtil;
import app.config.AppConfig;
import com.seltenex.tool.CommonUtil;

public class Activity_PurchaseHeaderDeatail extends BaseActivity {

    protected TextView nameView;
    protected TextView docView;
    protected TextView totalsView;
    protected TextView requisitionDateView;
    protected TextView requiredDateView;
    protected TextView typeView;
    protected TextView vendorView;
    protected TextView locationView;
    protected ImageView statusIcon;
    protected EditText notesEdit;
    protected DetailRequester requester;
    protected OptionalFieldView optionalFieldView;
    /**
     * List from the latest 4864 reply, replaced by reference each time.
     */
    protected List<PurchaseHeaderItem> items = new ArrayList<PurchaseHeaderItem>();
    /**
     * Separate list holding the same elements, which bindHeader reads.
     */
    protected List<PurchaseHeaderItem> cachedItems = new ArrayList<PurchaseHeaderItem>();
    /**
     * Date pattern stored under "dateformat" in the "config" preferences; empty when absent.
     */
    protected String dateFormat = "";
    protected String docId = "";
    /**
     * Text from the intent extra "fun", shown as the totals without change; the reply does not
     * supply it.
     */
    protected String totals = "";
    /**
     * Employee id sent as docemp: the intent's value if present, otherwise the logged-in user's
     * stored value.
     */
    protected String docEmp = "";
    protected ScrollView scrollView;

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void initViews() {
        nameView = (TextView) findViewById(R.id.tv_name);
        docView = (TextView) findViewById(R.id.tv_doc);
        totalsView = (TextView) findViewById(R.id.tv_totals);
        requisitionDateView = (TextView) findViewById(R.id.tv_daterequisition);
        requiredDateView = (TextView) findViewById(R.id.tv_daterequired);
        typeView = (TextView) findViewById(R.id.tv_type);
        vendorView = (TextView) findViewById(R.id.tv_vendor);
        locationView = (TextView) findViewById(R.id.tv_location);
        statusIcon = (ImageView) findViewById(R.id.iv_job);
        notesEdit = (EditText) findViewById(R.id.et_notes);
        optionalFieldView = (OptionalFieldView) findViewById(R.id.opf);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        // 清除EditText的焦点
        notesEdit.setEnabled(false);
        notesEdit.clearFocus();
        // 设置整个页面在顶部
        scrollView.post(new Runnable() {

            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);

            }
        });
        // Must run after notesEdit is looked up, because bindLabels also sets its hint.
        bindLabels();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.purchase_detailtop_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showProgress(this);
        // Order matters: the requester must exist and readIntent must fill docId and docEmp before
        // loadDetail builds the URL from them.
        requester = new DetailRequester();
        readIntent();
        loadDetail();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.pur_mainlist);
        navBar.setHomeAsUp(this);
    }

    @Override
    protected void onBroadcastReceived(String eventName, int num, Bundle params) {

    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter registeFilter) {

    }

    /**
     * Replies that arrive while the activity is finishing are dropped, so no dialog opens on a
     * closing screen. Any exception raised while handling, e.g. a 4865 reply without a
     * FailureMsgBean, is logged and discarded.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (isFinishing()) {
                return;
            }
            try {
                switch (msg.what) {
                    case 4864:
                        dismissProgress();
                        // A null obj leaves the header already on screen unchanged.
                        if (msg.obj != null) {
                            items.clear();
                            cachedItems.clear();
                            // Both lists are cleared first. items then takes the received list
                            // itself, and cachedItems gets its own list of the same elements.
                            items = (List<PurchaseHeaderItem>) msg.obj;
                            if (items == null) {
                                return;
                            }
                            cachedItems.addAll(items);
                            bindHeader();
                        }
                        break;
                    case 4865:
                        dismissProgress();
                        FailureMsgBean failuremsg = (FailureMsgBean) msg.obj;
                        String info = failuremsg.getDesc();
                        CommonUtil.getInstance().showMessageDialog(Activity_PurchaseHeaderDeatail.this, R.string.error, info, R.string.ok, null, false);
                        break;

                    case 4965:
                        dismissProgress();
                        // arg1 is passed unchanged to showErrorDialog.
                        int i = msg.arg1;
                        CommonUtil.getInstance().showErrorDialog(Activity_PurchaseHeaderDeatail.this, R.string.error, i, R.string.ok);
                        break;
                }

            } catch (Exception e) {
                TaggedLogger.getInstance("Activity_PurchaseHeader").info(e.getMessage());
            }
        }

        ;
    };

    /**
     * Builds the prheader URL from the stored server root and entity, the current token, and the
     * docId and docEmp set by readIntent, then passes it with the handler to requester.load. The
     * result returns only through the handler's message codes. If UTF-8 encoding fails, strUrl
     * stays the bare path without a query.
     */
    public void loadDetail() {
        String host = CookieUtil.LoginKeys.loginUrlKey;
        String baseUrl = CookieUtil.getPreferenceValue(this, host, host, Context.MODE_MULTI_PROCESS);
        String url = baseUrl + "/app/tdl/prheader";
        String strUrl = url;
        String entityKey = CookieUtil.EntityKeys.entityKey;
        String entityValue = CookieUtil.getPreferenceValue(this, entityKey, entityKey, Context.MODE_MULTI_PROCESS);
        // Only the token is taken from here; docemp comes from readIntent.
        Map<String, String> sValues = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        String token = sValues.get("token");
        try {
            // Token, docemp, entity and docid are URL-encoded; approver is appended as it is.
            strUrl = url + "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(String.valueOf(docEmp), "utf-8")
                    + "&entity=" + URLEncoder.encode(entityValue, "utf-8")
                    + "&approver=" + app.config.AppConfig.approver
                    + "&docid=" + URLEncoder.encode(docId, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // the token is masked before logging
        TaggedLogger.getInstance("Activity_PurchaseHeader").info("我得到的submit_url=" + strUrl.replaceAll("token=[^&]*", "token=***"));
        requester.load(handler, strUrl, this);
    }


    public void readIntent() {
        // Multi-process mode, so values written by another process of the app are read.
        SharedPreferences preferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");
        Intent intent = getIntent();
        Map<String, String> sValues = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        if (intent != null) {
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            totals = intent.getStringExtra("fun") == null ? "" : intent.getStringExtra("fun");
            // A missing docemp falls back to the stored login value. A missing docid or fun
            // becomes an empty string, and without an intent all three keep their defaults.
            docEmp = intent.getStringExtra("docemp") == null ? sValues.get("docemp") : intent.getStringExtra("docemp");
        }
    }

    /**
     * Fills each caption from ResourceCache rather than from the layout text, and uses the same
     * string as the notes hint.
     */
    public void bindLabels() {
        TextView nameres = (TextView) findViewById(R.id.tv_nameres);
        TextView docres = (TextView) findViewById(R.id.tv_docres);
        TextView totalsres = (TextView) findViewById(R.id.tv_totalsres);
        TextView requisitiondateres = (TextView) findViewById(R.id.tv_daterequisitionres);
        TextView requireddateres = (TextView) findViewById(R.id.tv_daterequiredres);
        TextView typeres = (TextView) findViewById(R.id.tv_typeres);
        TextView vendores = (TextView) findViewById(R.id.tv_vendorres);
        TextView locatiores = (TextView) findViewById(R.id.tv_locationres);
        TextView jobres = (TextView) findViewById(R.id.tv_jobres);
        TextView notes = (TextView) findViewById(R.id.tv_note_left);

        nameres.setText(ResourceCache.getInstance(this).getString(R.string.Employee));
        docres.setText(ResourceCache.getInstance(this).getString(R.string.ts_doc_num));
        totalsres.setText(ResourceCache.getInstance(this).getString(R.string.pur_req_totals));
        requisitiondateres.setText(ResourceCache.getInstance(this).getString(R.string.pur_reqdate));
        requireddateres.setText(ResourceCache.getInstance(this).getString(R.string.pur_datereq));
        typeres.setText(ResourceCache.getInstance(this).getString(R.string.expense_type));
        vendores.setText(ResourceCache.getInstance(this).getString(R.string.pur_vendor));
        locatiores.setText(ResourceCache.getInstance(this).getString(R.string.pur_location));
        jobres.setText(ResourceCache.getInstance(this).getString(R.string.pur_job));
        notes.setText(ResourceCache.getInstance(this).getString(R.string.ts_doc_desc));
        notesEdit.setHint(ResourceCache.getInstance(this).getString(R.string.ts_doc_desc));

    }

    /**
     * 绑定头部内容
     */
    public void bindHeader() {
        // No reply yet, or an empty list: the views keep their layout defaults.
        if (cachedItems.size() == 0) {
            return;
        }
        // Only the first header item is shown; any further items are ignored.
        PurchaseHeaderItem item = cachedItems.get(0);
        String requisitiondate = item.getRequisitionDate();
        String requiredDate = item.getRequiredDate();

        String rDate = requisitiondate;
        // Only 8-character values are passed to formatDateByIndexOrDefault with the stored
        // pattern. An empty value, or one of any other length, is shown as received.
        if (!TextUtils.isEmpty(rDate) && rDate.length() == 8) {
            rDate = AppUtils.formatDateByIndexOrDefault(this, rDate, dateFormat);
        }
        String requDate = requiredDate;
        // The same 8-character rule applies to the required date.
        if (!TextUtils.isEmpty(requDate) && requDate.length() == 8) {
            requDate = AppUtils.formatDateByIndexOrDefault(this, requDate, dateFormat);
        }
        String jobIcon = item.getStatus();

        List<OptionalfieldsModel> optionalFields = item.getOptionalFields();
        nameView.setText(item.getName());
        docView.setText(item.getDocNo());
        // Totals come from the intent extra, not from the item.
        totalsView.setText(totals);
        requisitionDateView.setText(rDate);
        requiredDateView.setText(requDate);
        typeView.setText(item.getType());
        vendorView.setText(item.getVendor());
        locationView.setText(item.getLocation());
        notesEdit.setText(item.getNotes());

        // Status "0" shows the off switch image; any other value, null included, shows the on
        // image.
        if ("0".equals(jobIcon)) {
            statusIcon.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
            statusIcon.setBackgroundResource(R.drawable.switchbutton_on);
        }
        // 自定义字段
        if (optionalFields == null || optionalFields.size() == 0) {
            // 自定义字段取消布局
            optionalFieldView.setVisibility(View.GONE);
        } else {
            // Shown only when the item has at least one optional field; null and an empty list
            // both hide the view.
            optionalFieldView.setVisibility(View.VISIBLE);
            optionalFieldView.setOptionalFields(optionalFields, false);

        }

    }

}
