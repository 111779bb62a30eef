/*
 * Shows the amount limits of one document in a list. The two-argument constructor takes the
 * document id and may set the context; otherwise onAttach supplies the context. onCreateView
 * builds the adapter over the fragment's own amounts list. When the fragment becomes visible,
 * setUserVisibleHint empties that list and calls loadAmountLimit. That call sends the request URL
 * and resultHandler to ExpenseDocOperationParseData. The handler then refills the same list in
 * place or shows an error dialog.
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

import com.seltenex.R;
import com.seltenex.model.ExpenseDocOperationParseData;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.pr.model.PrDocEntryModel;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.TitledDialog;
import app.cache.lookup.ResourceCache;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpenseLimitFragment extends Fragment {


    private Context context;
    private String docId;
    private ListView listView;
    private AmountLimitAdapter adapter;
    private ExpenseDocOperationParseData parseData = ExpenseDocOperationParseData.getInstance();
    /**
     * The adapter holds this exact list instance. It must be cleared and refilled, never
     * reassigned, or the adapter would keep showing the old contents.
     */
    private List<AmountModel> amounts = new ArrayList<AmountModel>();
    private TitledDialog progressDialog;
    protected TextView availableText;
    protected TextView pendingText;
    protected TextView thisExpText;

    /**
     * The framework needs this no-argument constructor to re-create the fragment. On that path
     * docId stays null and the context comes from onAttach.
     */
    public ExpenseLimitFragment() {

    }

    /**
     * Takes the document id from the model and builds the progress dialog. Any exception while
     * building the dialog is swallowed and leaves progressDialog null, which dismissProgress
     * accepts.
     */
    @SuppressLint("ValidFragment")
    public ExpenseLimitFragment(Context context, PrDocEntryModel prparentmodel) {
        this.context = context;
        docId = prparentmodel.getDocid();
        try {
            initProgressDialog();
        } catch (Exception e) {

        }

    }

    private void initProgressDialog() {
        progressDialog = new TitledDialog(context, R.layout.progress_dialog);
        progressDialog.setTitleResId(R.string.loading);
        progressDialog.setProgressBarId(R.id.progress);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Does nothing when the dialog was never built or is not showing, so both handler branches can
     * call it unconditionally.
     */
    private synchronized void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onAttach(Activity activity) {

        // A context passed to the constructor takes priority. The attaching activity is used only
        // when none was given.
        if (context == null) {
            this.context = activity;
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.exp_limitfragment_layout, null);

        // setUserVisibleHint checks adapter for null because it can run before this method has
        // created the adapter.
        try {

            listView = (ListView) v.findViewById(R.id.listView);
            availableText = (TextView) v.findViewById(R.id.tv_available);
            pendingText = (TextView) v.findViewById(R.id.tv_pending);
            thisExpText = (TextView) v.findViewById(R.id.tv_thisexp);
            availableText.setText(ResourceCache.getInstance(context).getString(R.string.available));
            pendingText.setText(ResourceCache.getInstance(context).getString(R.string.pending));
            thisExpText.setText(ResourceCache.getInstance(context).getString(R.string.thisexp));
            adapter = new AmountLimitAdapter(context, amounts);
            listView.setAdapter(adapter);
        } catch (Exception e) {

        }

        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Each time the fragment becomes visible with a context, the rows are cleared and shown
        // empty at once, before the reload, so old figures are not shown while the request runs. A
        // call while hidden or without a context does nothing.
        if (isVisibleToUser && context != null) {
            amounts.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            loadAmountLimit();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Builds base URL + "/app/exp/findamountlimit?token=<t>&docemp=<e>&entity=<n>&docid=<id>". The
     * first three values are URL-encoded and docid is appended as is. UTF-8 is always supported in
     * Java, so the catch branch does not run in practice.
     */
    public void loadAmountLimit() {
        String baseUrl = CookieUtil.getPreferenceValue(context,
                CookieUtil.LoginKeys.loginUrlKey,
                CookieUtil.LoginKeys.loginUrlKey,
                Context.MODE_MULTI_PROCESS);
        String url = baseUrl + "/app/exp/findamountlimit";
        String entity = CookieUtil.getPreferenceValue(context, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        Map<String, String> loginInfo = CookieUtil.getTwoValues(context,
                CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey,
                Context.MODE_MULTI_PROCESS);
        try {
            url +=
                    "?token=" + URLEncoder.encode(loginInfo.get("token"), "utf-8") +
                            "&docemp=" + URLEncoder.encode(loginInfo.get("docemp"), "utf-8") +
                            "&entity=" + URLEncoder.encode(entity, "utf-8") + "&docid=" + docId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The regex hides the token value up to the next '&'. For example, "token=abc&docemp=x" is
        // logged as "token=***&docemp=x".
        TaggedLogger.getInstance("tag").info("我得到的submit_url=" + url.replaceAll("token=[^&]*", "token=***"));
        parseData.getAmountlist(resultHandler, url, context);
    }

    /**
     * Receives the parser's results on the thread that constructs the fragment. Code 4864 carries
     * a List<AmountModel>, and code 4865 carries a FailureMsgBean whose description is shown in an
     * error dialog.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                // amount list loaded
                case 4864:
                    dismissProgress();
                    if (msg.obj != null) {
                        List<AmountModel> list = (List<AmountModel>) msg.obj;
                        amounts.clear();
                        // Copying into the existing list keeps the adapter's reference valid, and
                        // notifyDataSetChanged then redraws the rows.
                        amounts.addAll(list);
                        adapter.notifyDataSetChanged();
                    }

                    break;
                // request failed
                case 4865:
                    dismissProgress();
                    if (msg.obj != null) {
                        String error = ((FailureMsgBean) msg.obj).getDesc();
                        CommonUtil.getInstance().showMessageDialog(context,
                                R.string.error,
                                error,
                                R.string.ok,
                                null,
                                false);
                    }

                    break;


            }
        }
    };


}
