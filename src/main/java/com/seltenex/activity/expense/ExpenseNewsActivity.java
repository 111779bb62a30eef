/*
 * Shows a summary of the user's expense lines with type and amount. It is loaded in initData and
 * again whenever one of four broadcast actions arrives. loadSummaryList builds the summarylist URL
 * from stored login values, entity and a fixed window of start 0 and limit 100, and sends it
 * through HttpHelper; the handler puts the returned list into a new adapter. The nav bar carries a
 * reject sign whose state comes from stored preferences, read in setupNavBar and again in each
 * onResume. A bottom bar with one submit tile opens AllSubmitExpenseActivity.
 */
package com.seltenex.activity.expense;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.model.Expense;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.view.AllSubmitExpenseActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.cache.lookup.ResourceCache;
import com.seltenex.HttpUtil.HttpHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;

public class ExpenseNewsActivity extends BaseActivity {
    private ListView listView;
    private TextView typeView;// 报销类型
    private TextView amountView;// 报销金额费用
    private List<Expense> expenses;
    private ExpenseSummaryAdapter adapter;
    private HttpHelper requestHelper;
    private String logTag = ExpenseNewsActivity.class.getSimpleName();
    private NavBarLayout navBarLayout;
    /**
     * Starts as false. Stored "0" or "1" values set it, and any other stored value leaves it as it
     * was.
     */
    private boolean rejectedOnly;
    protected LinearLayout bottomLayout;
    protected TileBar bottomBar;

    /**
     * Acts only on what 1026, with the list in obj. A null list leaves the current adapter on
     * screen, and other message codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1026) {
                expenses = (List<Expense>) msg.obj;
                if (expenses == null) {
                    return;
                }
                // A new adapter is built for each reply, and notifyDataSetInvalidated is called
                // right after setAdapter.
                adapter = new ExpenseSummaryAdapter(ExpenseNewsActivity.this, expenses);
                listView.setAdapter(adapter);
                adapter.notifyDataSetInvalidated();
            }
        };
    };
    /**
     * Fixed window: one request for up to 100 rows from offset 0, and nothing here moves it.
     */
    private int start = 0;
    private int limit = 100;

    /**
     * Reads token and docemp from the login preference map and entity from its own preference,
     * appends them to the stored base URL plus /app/exp/summarylist, and sends it with code 1025.
     * requestHelper must already exist, which initData ensures.
     */
    private void loadSummaryList() {
        Map<String, String> userMap = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey
                , CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, Context.MODE_MULTI_PROCESS);
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        String summaryList_action = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey
                , Context.MODE_MULTI_PROCESS) + "/app/exp/summarylist";
        try {
            summaryList_action = summaryList_action
                    + "?token="
                    + URLEncoder.encode(userMap.get("token"),
                    "utf-8")
                    + "&entity="
                    + URLEncoder.encode(entity, "utf-8")
                    + "&docemp="
                    + URLEncoder.encode(userMap.get("docemp"), "utf-8")
                    + "&start=" + this.start + "&limit=" + this.limit;
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the URL keeps only the base and path, and that is what gets
            // requested.
            e.printStackTrace();
        }
        if (summaryList_action != null) {
            // 添加请求服务
            requestHelper.asyncGet(handler, summaryList_action,
                    1025);
        }
    }

    /**
     * Reloads the whole list for the same four actions that registerFilters adds; any other action
     * is ignored.
     */
    protected void onBroadcastReceived(String action, int sign, Bundle extras) {
        if (action.equals("ExpenseTypeActivity") || action.equals("AllSubmitExpenseActivity") || action.equals("TYPE_ONCLICK_SAVE") || action.equals("expense_delete_list")) {
            loadSummaryList();
        }

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initViews() {
        bindViews();
        setLabels();
    }

    private void setLabels() {
        typeView.setText(ResourceCache.getInstance(this).getString(
                R.string.expensecode));// 报销类型
        amountView.setText(ResourceCache.getInstance(this).getString(R.string.amount));// 总金额

    }

    private void bindViews() {
        typeView = (TextView) findViewById(R.id.tv_news_expense_type);
        amountView = (TextView) findViewById(R.id.tv_news_expense_amount);
        listView = (ListView) findViewById(R.id.lv_news_exxpense);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // The bar is emptied before the submit tile is added, so the layout ends up with exactly
        // one tile.
        bottomBar = new TileBar(this, bottomLayout);
        bottomBar.setListener(bottomListener);
        bottomLayout.removeAllViews();
        bottomBar.addTile(R.string.submit, 1, 0, R.color.White, 0);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.expensenewsactivity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Created before the first loadSummaryList call, which sends its request through it.
        requestHelper = new HttpHelper(ExpenseNewsActivity.this);
        loadSummaryList();
    }


    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBarLayout = navBar;
        navBar.setTitle(R.string.expense);
        navBar.setHomeAsUp(this);
        // rejexpdoc is read from the rejected-document preference file. "0" clears the flag, "1"
        // sets it, and any other value keeps the current one.
        Map<String, String> userMap = CookieUtil.getTwoValues(this, CookieUtil.RejectedDocKeys.prefFileName,
                CookieUtil.RejectedDocKeys.rejExpDocKey, CookieUtil.RejectedDocKeys.rejTsDocKey, Context.MODE_MULTI_PROCESS);
        String rejectedExpDoc = userMap.get("rejexpdoc");
        if ("0".equals(rejectedExpDoc)) {
            rejectedOnly = false;
        } else if ("1".equals(rejectedExpDoc)) {
            rejectedOnly = true;
        }
        updateNavBar(navBar, rejectedOnly);
    }

    @Override
    protected boolean needsReceiver() {

        return true;
    }

    protected void registerFilters(IntentFilter intentFilter) {
        intentFilter.addAction("expense_delete_list");
        intentFilter.addAction("ExpenseTypeActivity");
        intentFilter.addAction("AllSubmitExpenseActivity");
        intentFilter.addAction("TYPE_ONCLICK_SAVE");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onResume() {
        // Reads a separate file, "rejectdoc" with key "expdocre" defaulting to "0", so the reject
        // sign is refreshed whenever the screen returns. It uses navBarLayout, which setupNavBar
        // saves.
        SharedPreferences sharedPreferences = getSharedPreferences(
                "rejectdoc", Context.MODE_MULTI_PROCESS);
        if (sharedPreferences.getString("expdocre", "0").equals("0")) {
            rejectedOnly = false;
        } else if (sharedPreferences.getString("expdocre", "0").equals("1")) {
            rejectedOnly = true;
        }
        updateNavBar(navBarLayout, rejectedOnly);
        super.onResume();
    }

    /**
     * Passes the flag to setRejectSign with a listener that opens ExpenseStatusActivity only when
     * a network is available.
     */
    private void updateNavBar(NavBarLayout navBar, boolean sign) {
        TaggedLogger.getInstance(logTag).info("sign=" + sign);
        navBar.setRejectSign(sign, R.string.cal_range,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtil.isNetworkAvailable()) {
                            Intent intent = new Intent(
                                    ExpenseNewsActivity.this,
                                    ExpenseStatusActivity.class);
                            startActivity(intent);

                        }
                    }
                });
    }

    private TileBar.OnTileClickListener bottomListener = new TileBar.OnTileClickListener() {

        @Override
        public void onTileClick(View view) {
            // The tile's tag is cast to SpinnerPopType. Mark id 1 opens AllSubmitExpenseActivity,
            // and any other id does nothing.
            SpinnerPopType tag = (SpinnerPopType) view.getTag();
            switch (tag.getMarkId()) {
                case 1:

                    Intent intent = new Intent(ExpenseNewsActivity.this, AllSubmitExpenseActivity.class);




                    startActivity(intent);

                    break;

            }
        }
    };

}
