/*
 * Shows one list row per approval type with its description and pending count, and opens the
 * matching approval screen when a row is tapped. getView binds rows through a ViewHolder that
 * records the row position, and onClick reads that holder back from the tapped layout to find the
 * ApproveType. Before opening most screens, onClick checks judgeMap, read once in the constructor
 * from stored preferences; a value of "0" under the type's key shows a message dialog instead of
 * navigating. The constructor also reads unit and version preferences into fields, using localized
 * text from ResourceCache where the day unit is missing.
 */
package app.timesheet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.approve.ApproveSubmitter;
import app.cache.lookup.ResourceCache;
import app.config.AppConfig;
import app.ui.dialog.AlertDialogBuilder;

import com.seltenex.R;
import com.seltenex.belvatro.activity.BelvaTroApproveMainActivity;
import com.seltenex.approve.activity.ApproveMainActivity;
import com.seltenex.model.ApproveType;
import com.seltenex.model.LeaveCache;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.view.LoginActivity;

import java.util.List;
import java.util.Map;

public class ApproveTypeAdapter extends BaseAdapter implements OnClickListener {

    /**
     * May be null, which getCount treats as an empty list.
     */
    private List<ApproveType> approveTypes;
    private LayoutInflater inflater;
    private Context context;
    protected String dayUnit = "";
    protected String hourUnit = "";
    protected String bgVersion = "";

    /**
     * Preference key to stored value; only the text "0" under a type's key blocks that type, and a
     * missing key lets it through.
     */
    protected Map<String, String> judgeMap;

    public ApproveTypeAdapter(Context context, List<ApproveType> types) {
        this.context = context;
        this.approveTypes = types;
        this.inflater = LayoutInflater.from(context);

        // The day unit comes from the leave preferences; when none is stored, the localized "days"
        // text is used instead.
        String strRs = CookieUtil.getPreferenceValue(context, LeaveCache.LEAVEUOM, LeaveCache.uom, Context.MODE_MULTI_PROCESS);
        dayUnit = strRs;
        if (strRs == null) {
            dayUnit = ResourceCache.getInstance(context).getString2(R.string.days);
        }
        // The hour unit comes from the time preferences and falls back to empty text, while
        // bgVersion is kept as returned.
        String dayUom = CookieUtil.getPreferenceValue(context, CookieUtil.TimeKeys.prefFileName, CookieUtil.TimeKeys.timeUomKey, Context.MODE_MULTI_PROCESS);
        hourUnit = dayUom;
        if (dayUom == null) hourUnit = "";
        bgVersion = CookieUtil.getPreferenceValue(context, LoginActivity.bgVersionKey, "bgversion", Context.MODE_MULTI_PROCESS);

        // The judge_InOrReject values for every approval type's keys are read once here, so values
        // saved later are seen only by a new adapter.
        this.judgeMap = CookieUtil.getNonEmptyValues(context, "judge_InOrReject", CookieUtil.GlobalKeys.expKey,
                CookieUtil.GlobalKeys.expDescKey, CookieUtil.GlobalKeys.lvKey,
                CookieUtil.GlobalKeys.lvDescKey, CookieUtil.GlobalKeys.tsKey,
                CookieUtil.GlobalKeys.tsDescKey, CookieUtil.GlobalKeys.tdlKey,
                CookieUtil.GlobalKeys.tdlDescKey, CookieUtil.GlobalKeys.caKey,
                CookieUtil.GlobalKeys.caDescKey, CookieUtil.GlobalKeys.travelKey,
                CookieUtil.GlobalKeys.travelDescKey, CookieUtil.GlobalKeys.prKey,
                CookieUtil.GlobalKeys.prDescKey, CookieUtil.GlobalKeys.itemUsageKey,
                CookieUtil.GlobalKeys.itemUsageDescKey, CookieUtil.GlobalKeys.salesQuoNumKey,
                CookieUtil.GlobalKeys.salesQuoInfoKey, CookieUtil.GlobalKeys.inOutNumKey,
                CookieUtil.GlobalKeys.inOutInfoKey, CookieUtil.GlobalKeys.belvaTroNumKey,
                CookieUtil.GlobalKeys.APINVOICEDESC_INFO_KEY, CookieUtil.GlobalKeys.RECEIPTREQ_NUM_KEY,
                CookieUtil.GlobalKeys.RECEIPTREQDESC_INFO_KEY, CookieUtil.GlobalKeys.APPAYMENTREQ_NUM_KEY,
                CookieUtil.GlobalKeys.APPAYMENTREQDESC_INFO_KEY, CookieUtil.GlobalKeys.POINVOICEREQ_NUM_KEY,
                CookieUtil.GlobalKeys.POINVOICEREQDESC_INFO_KEY, CookieUtil.GlobalKeys.overtimeKey,
                CookieUtil.GlobalKeys.overtimeDescKey, CookieUtil.GlobalKeys.lemKey,
                CookieUtil.GlobalKeys.lemDescKey, CookieUtil.GlobalKeys.customReportKey, CookieUtil.GlobalKeys.customReportDescKey);
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        if (approveTypes == null) {
            return 0;
        }
        return approveTypes.size();
    }

    @Override
    public ApproveType getItem(int position) {
        return approveTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }


    /**
     * Shows the CIO_InvalidMessage text formatted with the given type description, with localized
     * title and button labels; neither button handler does anything itself.
     */
    public void showMessageDialog(String tag) {
        new AlertDialogBuilder(context).build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle(ResourceCache.getInstance(context).getString2(R.string.Message))
                .setMessage(CommonUtil.formatMessage(ResourceCache.getInstance(context).getString2(R.string.CIO_InvalidMessage), tag))
                .setWidthRatio(0.75f)
                .setPositiveButton(ResourceCache.getInstance(context).getString2(R.string.ok),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                .setNegativeButton(ResourceCache.getInstance(context).getString2(R.string.cancel),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ApproveType type = getItem(position);
        // Only a freshly inflated row gets a new ViewHolder; recycled rows reuse the one stored in
        // their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.approveactivity_layout, null);
            TextView item1View = (TextView) convertView.findViewById(R.id.Approv_layout_listItem1);
            LinearLayout approvLayout = (LinearLayout) convertView.findViewById(R.id.Approv_layout);
            ViewHolder viewHolder = new ViewHolder(item1View, approvLayout);
            convertView.setTag(viewHolder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The position is rewritten on every bind because a recycled row may now show a different
        // item, and onClick relies on this value.
        holder.position = position;
        // A description "Leave" with count 3 shows as "Leave (3)".
        holder.titleView.setText(type.getDesc() + " (" + type.getCount() + ")");
        // The inner layout, not the whole row, takes clicks, and it carries the holder as its tag
        // so onClick can recover the position.
        holder.layoutView.setOnClickListener(this);
        holder.layoutView.setTag(holder);
        return convertView;
    }

    class ViewHolder {
        private TextView titleView;
        private LinearLayout layoutView;
        /**
         * -2 is only a start value; getView sets the real position before the layout gets its
         * click listener.
         */
        private int position = -2;

        public ViewHolder(TextView titleView, LinearLayout layout) {
            this.titleView = titleView;
            this.layoutView = layout;
        }

    }

    @Override
    public void onClick(View v) {
        // Only clicks on the row layout are handled, which is the one view getView registers this
        // adapter on.
        if (v.getId() == R.id.Approv_layout) {
            // Taps that arrive before the debounce check passes are ignored.
            if (!CommonUtils.isDebounceElapsed())
                return;
            // The holder was attached to this layout by getView.
            ViewHolder tag = (ViewHolder) v.getTag();

            int position = tag.position;
            ApproveType item = getItem(position);

            // Branches are tried in order on the item's type; each gated branch shows the dialog
            // when its judge value is exactly "0" and otherwise launches the screen for that type.
            if (TextUtils.equals(ApproveSubmitter.TYPE_TIMESHEET, item.getType())) {
                if (judgeMap.get(CookieUtil.GlobalKeys.tsKey) != null && judgeMap.get(CookieUtil.GlobalKeys.tsKey).equals("0")) {
                    showMessageDialog(item.getDesc());
                } else {
                    // Timesheet, expense, leave, purchase and cash pass their ApproveSubmitter
                    // type code straight through, while the branches from travel through overtime
                    // pass AppConfig screen codes.
                    ApproveMainActivity.launch(context, ApproveSubmitter.TYPE_TIMESHEET,null,null);
                }
            } else if (TextUtils.equals(ApproveSubmitter.TYPE_EXPENSE, item.getType())) {
                if (judgeMap.get(CookieUtil.GlobalKeys.expKey) != null && judgeMap.get(CookieUtil.GlobalKeys.expKey).equals("0")) {
                    showMessageDialog(item.getDesc());
                } else {
                    ApproveMainActivity.launch(context, ApproveSubmitter.TYPE_EXPENSE,null,null);
                }
            } else if (TextUtils.equals(ApproveSubmitter.TYPE_LEAVE, item.getType())) {
                if (judgeMap.get(CookieUtil.GlobalKeys.lvKey) != null && judgeMap.get(CookieUtil.GlobalKeys.lvKey).equals("0")) {
                    showMessageDialog(item.getDesc());
                } else {
                    ApproveMainActivity.launch(context, ApproveSubmitter.TYPE_LEAVE,null,null);
                }
            } else if (TextUtils.equals(ApproveSubmitter.TYPE_LEAVE_ALT, item.getType())) {
                // The alternative leave type is gated by the same lvKey as the leave type.
                if (judgeMap.get(CookieUtil.GlobalKeys.lvKey) != null && judgeMap.get(CookieUtil.GlobalKeys.lvKey).equals("0")) {
                    showMessageDialog(item.getDesc());
                } else {
                    ApproveMainActivity.launch(context, ApproveSubmitter.TYPE_LEAVE_ALT,null,null);
                }
            } else if (TextUtils.equals(ApproveSubmitter.TYPE_PURCHASE, item.getType())) {
                if (judgeMap.get(CookieUtil.GlobalKeys.prKey) != null && judgeMap.get(CookieUtil.GlobalKeys.prKey).equals("0")) {
                    showMessageDialog(item.getDesc());
                } else {
                    ApproveMainActivity.launch(context, ApproveSubmitter.TYPE_PURCHASE,null,null);
                }
            } else if (TextUtils.equals(ApproveSubmitter.TYPE_CASH, item.getType())) {
                if (judgeMap.get(CookieUtil.GlobalKeys.caKey) != null && judgeMap.get(CookieUtil.GlobalKeys.caKey).equals("0")) {
                    showMessageDialog(item.getDesc());
                } else {
                    ApproveMainActivity.launch(context, ApproveSubmitter.TYPE_CASH,null,null);
                }
            } else if (TextUtils.equals(ApproveSubmitter.TYPE_TRAVEL, item.getType())
                    || TextUtils.equals(ApproveSubmitter.TYPE_TRAVEL_ALT, item.getType())) {
                // Both travel types share travelKey and open the travel screen with the tapped
                // type as the extra argument.
                if (judgeMap.get(CookieUtil.GlobalKeys.travelKey) != null && judgeMap.get(CookieUtil.GlobalKeys.travelKey).equals("0")) {
                    showMessageDialog(item.getDesc());
                } else {
                    ApproveMainActivity.launch(context, AppConfig.approve_travel,item.getType(),null);
                }
            } else if (TextUtils.equals(ApproveSubmitter.TYPE_AP_INVOICE_APPROVE, item.getType())) {
                // This type is gated by belvaTroNumKey and opens a separate activity instead of
                // ApproveMainActivity.
                if (judgeMap.get(CookieUtil.GlobalKeys.belvaTroNumKey) != null && judgeMap.get(CookieUtil.GlobalKeys.belvaTroNumKey).equals("0")) {
                    showMessageDialog(item.getDesc());
                } else {
                    BelvaTroApproveMainActivity.start(context);
                }
            } else if (TextUtils.equals(ApproveSubmitter.TYPE_ITEM_USAGE, item.getType())) {
                if (judgeMap.get(CookieUtil.GlobalKeys.itemUsageKey) != null && judgeMap.get(CookieUtil.GlobalKeys.itemUsageKey).equals("0")) {
                    showMessageDialog(item.getDesc());
                } else {
                    ApproveMainActivity.launch(context, AppConfig.approve_itemusage,null,null);
                }
            } else if (TextUtils.equals(ApproveSubmitter.TYPE_RECEIPT, item.getType())) {
                if (judgeMap.get(CookieUtil.GlobalKeys.RECEIPTREQ_NUM_KEY) != null && judgeMap.get(CookieUtil.GlobalKeys.RECEIPTREQ_NUM_KEY).equals("0")) {
                    showMessageDialog(item.getDesc());
                } else {
                    ApproveMainActivity.launch(context, AppConfig.approve_receiptreq,null,null);
                }
            } else if (TextUtils.equals(ApproveSubmitter.TYPE_SALES_QUOTATION, item.getType())) {
                if (judgeMap.get(CookieUtil.GlobalKeys.salesQuoNumKey) != null && judgeMap.get(CookieUtil.GlobalKeys.salesQuoNumKey).equals("0")) {
                    showMessageDialog(item.getDesc());
                } else {
                    ApproveMainActivity.launch(context, AppConfig.approve_cyleren,null,null);
                }
            } else if (TextUtils.equals(ApproveSubmitter.TYPE_PAYMENT, item.getType())) {
                if (judgeMap.get(CookieUtil.GlobalKeys.APPAYMENTREQ_NUM_KEY) != null && judgeMap.get(CookieUtil.GlobalKeys.APPAYMENTREQ_NUM_KEY).equals("0")) {
                    showMessageDialog(item.getDesc());
                } else {
                    ApproveMainActivity.launch(context, AppConfig.approve_appayment,null,null);
                }
            } else if (TextUtils.equals(ApproveSubmitter.TYPE_PO_INVOICE, item.getType())) {
                if (judgeMap.get(CookieUtil.GlobalKeys.POINVOICEREQ_NUM_KEY) != null && judgeMap.get(CookieUtil.GlobalKeys.POINVOICEREQ_NUM_KEY).equals("0")) {
                    showMessageDialog(item.getDesc());
                } else {
                    ApproveMainActivity.launch(context, AppConfig.approve_poinvoice,null,null);
                }
            } else if (TextUtils.equals(ApproveSubmitter.TYPE_CLOCK_IN_OUT, item.getType())) {
                if (judgeMap.get(CookieUtil.GlobalKeys.inOutNumKey) != null && judgeMap.get(CookieUtil.GlobalKeys.inOutNumKey).equals("0")) {
                    showMessageDialog(item.getDesc());
                } else {
                    // The extra argument is the fixed text "0" here and "140" for the LEM report
                    // branch below.
                    ApproveMainActivity.launch(context, AppConfig.approve_clockinout,"0",null);
                }
            } else if (TextUtils.equals(ApproveSubmitter.TYPE_LEM_REPORT, item.getType())) {
                if (judgeMap.get(CookieUtil.GlobalKeys.lemKey) != null && judgeMap.get(CookieUtil.GlobalKeys.lemKey).equals("0")) {
                    showMessageDialog(item.getDesc());
                } else {
                    ApproveMainActivity.launch(context, AppConfig.approve_lemr,"140",null);
                }
            } else if (item.getType().equals("6")) {
                // Type "6" is compared as a literal rather than against an ApproveSubmitter
                // constant, and is gated by overtimeKey.
                if (judgeMap.get(CookieUtil.GlobalKeys.overtimeKey) != null && judgeMap.get(CookieUtil.GlobalKeys.overtimeKey).equals("0")) {
                    showMessageDialog(item.getDesc());
                } else {
                    ApproveMainActivity.launch(context, AppConfig.approve_overtime,"",null);
                }
            } else if (TextUtils.equals(ApproveSubmitter.TYPE_AP_INVOICE, item.getType())) {
                // This type and the three after it have no judge check and open directly with an
                // empty extra argument.
                ApproveMainActivity.launch(context, ApproveSubmitter.TYPE_AP_INVOICE,"",null);
            } else if (TextUtils.equals(ApproveSubmitter.TYPE_GL_JOURNAL, item.getType())) {
                ApproveMainActivity.launch(context, ApproveSubmitter.TYPE_GL_JOURNAL,"",null);
            } else if (TextUtils.equals(ApproveSubmitter.TYPE_IC_TRANSFER, item.getType())) {
                ApproveMainActivity.launch(context, ApproveSubmitter.TYPE_IC_TRANSFER,"",null);
            } else if (TextUtils.equals(ApproveSubmitter.TYPE_PJC_REVISED, item.getType())) {
                ApproveMainActivity.launch(context, ApproveSubmitter.TYPE_PJC_REVISED,"",null);
            } else{
                // Any type not matched above opens the custom approval screen with both its type
                // and its description.
                ApproveMainActivity.launch(context, AppConfig.approve_custom,item.getType(),item.getDesc());
            }
        }
    }

}
