/*
 * Shows the quantity limits that apply to one expense document as a list. The two-argument
 * constructor keeps the document id and prepares a loading dialog. onCreateView binds an adapter
 * to limitList. Each time the page becomes visible, setUserVisibleHint empties that list and calls
 * loadQuantityLimit. That method builds a request URL from stored login values and hands it to
 * ExpenseDocOperationParseData together with handler. The handler then either appends the returned
 * rows or shows the failure text in a dialog.
 */
package com.seltenex.activity.expense;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.model.ExpenseDocOperationParseData;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.pr.model.PrDocEntryModel;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.TitledDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpenseLimitFragment2 extends Fragment {
    /**
     * Only the two-argument constructor creates this; dismissProgressDialog checks for null, so
     * dismissing is a no-op after a no-argument creation or a failed build.
     */
    private TitledDialog progressDialog;

    private Context context;
    private ListView listView;
    private LimitListAdapter limitAdapter;
    private ExpenseDocOperationParseData operationData = ExpenseDocOperationParseData.getInstance();
    private List<QuantityModel> limitList = new ArrayList<>();
    private String docId;
    protected TextView availableView;
    protected TextView pendingView;
    protected TextView thisExpView;

    public ExpenseLimitFragment2() {
    }

    /**
     * Keeps only the docid from the entry, which loadQuantityLimit later appends to the request; a
     * fragment created through the no-argument constructor has docId null.
     */
    @SuppressLint("ValidFragment")
    public ExpenseLimitFragment2(Context context, PrDocEntryModel docEntryModel) {
        super();
        this.context = context;
        this.docId = docEntryModel.getDocid();
        // If the dialog cannot be built, the exception is dropped and the fragment carries on
        // without a loading dialog.
        try {
            initProgressDialog();
        } catch (Exception ex) {
        }
    }

    /**
     * 进度条对话框
     */
    private void initProgressDialog() {
        progressDialog = new TitledDialog(context, R.layout.progress_dialog);
        progressDialog.setTitleResId(R.string.loading);
        progressDialog.setProgressBarId(R.id.progress);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 关闭进度条对话框
     */
    private synchronized void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // A context given to the constructor wins; the activity fills in only when none was given,
        // so loadQuantityLimit still has a context after a no-argument creation.
        if (context == null) {
            context = activity;
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.exp_limitfragment_layout, null);
        try {
            listView = (ListView) view.findViewById(R.id.listView);
            availableView = (TextView) view.findViewById(R.id.tv_available);
            pendingView = (TextView) view.findViewById(R.id.tv_pending);
            thisExpView = (TextView) view.findViewById(R.id.tv_thisexp);
            availableView.setText(ResourceCache.getInstance(context).getString2(R.string.available));
            pendingView.setText(ResourceCache.getInstance(context).getString2(R.string.pending));
            thisExpView.setText(ResourceCache.getInstance(context).getString2(R.string.thisexp));
            // The adapter wraps limitList itself, so the handler's addAll and the clear in
            // setUserVisibleHint appear after notifyDataSetChanged without a new adapter.
            limitAdapter = new LimitListAdapter(context, limitList);
            listView.setAdapter(limitAdapter);
        } catch (Exception ex) {
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Clearing before every reload keeps rows from an earlier visit from being doubled when
        // new results are appended; the adapter null check covers a hint that arrives before
        // onCreateView.
        if (isVisibleToUser && context != null) {
            limitList.clear();
            if (limitAdapter != null) {
                limitAdapter.notifyDataSetChanged();
            }
            loadQuantityLimit();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void loadQuantityLimit() {
        String key = CookieUtil.getPreferenceValue(context, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        String submit_url = key + "/app/exp/findquantitylimit";
        String entityKey = CookieUtil.getPreferenceValue(context, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        Map map = CookieUtil.getTwoValues(context, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        try {
            // Each value is URL-encoded as UTF-8, so a token "a b" is sent as "a+b"; Java always
            // supports UTF-8, so the catch is not reached in practice.
            submit_url = submit_url + "?token=" + URLEncoder.encode((String) map.get("token"), "utf-8") + "&docemp=" + URLEncoder.encode((String) map.get("docemp"), "utf-8") + "&entity=" + URLEncoder.encode(entityKey, "utf-8") + "&docid=" + docId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        TaggedLogger classLogger = TaggedLogger.getInstance("tag");
        // the query carries the session token, so only the address is logged
        classLogger.info("我得到的submit_url=" + submit_url.split("\\?")[0]);
        // The result comes back later as a Message to handler, not as a return value.
        operationData.getQuantitylist(handler, submit_url, context);
    }

    /**
     * The no-argument Handler uses the looper of the thread that builds the fragment, and
     * handleMessage runs there, which is where the adapter is updated.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 4864 carries a List of QuantityModel that is appended to limitList, and 4865
                // carries a FailureMsgBean whose desc is shown in an error dialog. Both close the
                // loading dialog first, and a null obj only closes it.
                case 4864:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        List<QuantityModel> quantityList = (List<QuantityModel>) msg.obj;
                        limitList.addAll(quantityList);
                        limitAdapter.notifyDataSetChanged();
                    }
                    break;
                case 4865:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        FailureMsgBean bean = (FailureMsgBean) msg.obj;
                        String desc = bean.getDesc();
                        CommonUtil.getInstance().showMessageDialog(context,
                                R.string.error, desc, R.string.ok, null, false);
                    }
                    break;
            }
        }
    };

}
