/*
 * Shows a pageable, optionally filtered list of projects fetched from the server and returns the
 * tapped project to the calling screen. initData reads the login values and the intent's
 * "modeldata" map, builds the base query with constructUrl, then calls loadProjects.
 * RemoteDataLoader answers through dataHandler, which either replaces or extends the shared
 * projects list and rebuilds the adapter. Pull-up in PullToRefreshLayout calls onLoadMore, which
 * moves begIndex forward one page. The search button restarts paging at zero with the typed text.
 * The fields begIndex, filter and isLoadMore are shared state that must stay in step across these
 * paths.
 */
package com.dorrafen.psa.activity.general;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.controller.ActivityController;
import com.seltenex.model.Project;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProjectSearchActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    private List<Project> projects = new ArrayList<Project>();
    private PullToRefreshLayout refresh_view;
    private EditText searchEditText;
    private TextView searchBtn;
    private LinearLayout ll_projectimgClear;
    private ListView projectListView;
    private ProjectSearchAdapter adapter;
    private String docEmp;
    private String token;
    private String uriType = null;
    private String baseUrl = null;
    /**
     * Offset of the first row requested, sent as "start". It grows by pageSize on each load-more,
     * goes back by pageSize when that load fails, and returns to 0 on a new search.
     */
    private int begIndex=0;
    private int pageSize=12;
    /**
     * Set in initData from CommonUtil.hasPversion. When false, loadProjects omits the filter
     * parameter and the search bar is hidden.
     */
    private boolean canFilter;
    /**
     * The last text submitted with the search button. It is kept so that load-more pages use the
     * same query, even if the box has been edited since.
     */
    private String filter="";
    private String url=null;
    /**
     * Tells dataHandler whether the reply belongs to a load-more. If true, the page is appended
     * and the footer is closed. If false, the list is replaced.
     */
    private boolean isLoadMore=false;
    // 刷新加载更多后保留原seletion的位置
    private int selectionIndex=-1;

    private static final String TAG = ProjectSearchActivity.class.getSimpleName();
    /**
     * The title switches between Contract and Project.
     */
    private boolean isContract;

    /**
     * Passed unchanged to every ProjectSearchAdapter built in dataHandler.
     */
    private String projSign = "";
    /**
     * Appended to the "ts" and "expense" URLs exactly as given, without URL encoding.
     */
    private String custom="";
    private ActivityController mController = null;
    private RelativeLayout rll_title_finder;
    /**
     * For "expense", a non-empty value replaces the encoded docEmp and is inserted into the URL as
     * given.
     */
    private String docempSubmit="";

    /**
     * initData uses rll_title_finder and navBar, so the views set up in initViews must already
     * exist when it runs.
     */
    @Override
    protected void initData(Bundle arg0) {
        showProgress(ProjectSearchActivity.this);
        canFilter=CommonUtil.hasPversion(ProjectSearchActivity.this);
        url=CookieUtil.getPreferenceValue(ProjectSearchActivity.this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
        // Only the "token" and "docemp" entries of the returned map are used here.
        Map<String, String> value = CookieUtil.getFourValues(ProjectSearchActivity.this,
                CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,CookieUtil.LoginKeys.docEmpKey,
                CookieUtil.LoginKeys.tmFormatKey, null, MODE_MULTI_PROCESS);
        token = value.get("token");
        docEmp = value.get("docemp");
        Intent intent = getIntent();
        String proj = "";
        String isContractStr = "0";
        if (intent!=null) {
            Map<String, Object> modelData = (Map<String, Object>)intent.getSerializableExtra("modeldata");
            uriType = modelData.get("UriType")==null?"":(String)modelData.get("UriType");
            custom = modelData.get("custom")==null?"":(String)modelData.get("custom");
            docempSubmit = modelData.get("docemp_submit") == null ? "" : (String) modelData.get("docemp_submit");
            if(uriType==null){
                uriType = "";
            }
            // constructUrl reads token and docEmp, so it must run after both are set above. An
            // unrecognised UriType gives a null baseUrl.
            baseUrl = constructUrl(uriType);
            isContractStr = modelData.get("isContract")==null?"0":(String)modelData.get("isContract");
            proj = modelData.get("proj_sign")==null?"":(String)modelData.get("proj_sign");
        }

        // Any value other than "0" counts as a contract, including an empty string. A missing key
        // defaults to "0".
        if(isContractStr.equals("0")) {
            isContract = false;
        }else {
            isContract = true;
        }

        projSign = proj;
        if(!canFilter){
            //filter函数不可用，表头不显示搜索栏
            rll_title_finder.setVisibility(View.GONE);
        }else{
            rll_title_finder.setVisibility(View.VISIBLE);
        }

        if(isContract) {
            navBar.setTitle(ResourceCache.getInstance(this).getString(R.string.Contract));
        }else {
            navBar.setTitle(ResourceCache.getInstance(this).getString(R.string.Project));
        }

        mController = new ActivityController(this);
        // The first request uses the empty filter and begIndex 0.
        loadProjects(filter);
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void initViews() {
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Only load-more is offered. onRefresh is therefore left empty.
        refresh_view.setIscanPullDown(false);
        refresh_view.setOnRefreshListener(this);
        projectListView = (ListView) findViewById(R.id.content_listview);
        searchEditText = (EditText) findViewById(R.id.selectproject_edit);
        ll_projectimgClear =(LinearLayout) findViewById(R.id.ll_projectimgClear);
        searchBtn = (TextView) findViewById(R.id.selectproject_searchBtn);
        searchBtn.setText(ResourceCache.getInstance(ProjectSearchActivity.this).getString(R.string.proj_search));
        rll_title_finder = (RelativeLayout) findViewById(R.id.rll_title_finder);
        projectListView.setOnItemClickListener(itemClickListener);
        ll_projectimgClear.setOnClickListener(clickListener);
        searchBtn.setOnClickListener(clickListener);
        searchEditText.addTextChangedListener(textWatcher);
    }

    @Override
    protected void setupNavBar(final NavBarLayout navBar) {
        navBar.setHomeAsUp(this);
    }

    @Override
    protected void onBroadcastReceived(String action, int returnCode, Bundle extras) {
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
    }

    @Override
    protected void releaseResources() {
    }

    /**
     * The offset is advanced before the request is built, so the request asks for the next window.
     * For example, with pageSize 12, it moves from 0 to 12.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        begIndex = begIndex + pageSize;
        // The last searched filter is kept, so every page matches the same query.
        loadProjects(filter);
        // The flag is set after the request is issued. dataHandler reads it only when the reply
        // message is handled.
        isLoadMore=true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.selectprojectsearch_layout;
    }

    /**
     * Appends the paging parameters, and the filter when canFilter is true, to baseUrl. For
     * example, with begIndex 12, pageSize 12 and filter "a b", it appends
     * "&start=12&limit=12&filter=a+b", because URLEncoder encodes spaces as "+".
     */
    private void loadProjects(String filter){
        String uri = null;
        if(canFilter){
            try {
                uri = baseUrl+"&start="+URLEncoder.encode(""+begIndex,"utf-8")+"&limit="+URLEncoder.encode(""+pageSize,"utf-8")+"&filter="+URLEncoder.encode(filter,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            try {
                uri = baseUrl +"&start="+URLEncoder.encode(""+begIndex,"utf-8")+"&limit="+URLEncoder.encode(""+pageSize,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The result comes back to dataHandler as message 1 or 809.
        RemoteDataLoader.getInstance().loadProjects(ProjectSearchActivity.this, uri, dataHandler);
    }

    // 返回请求链接
    private String constructUrl(String key) {
        // Picks the server path from the UriType key and builds a query that already has a "?", so
        // loadProjects can append "&"-prefixed parameters. The server URL is re-read when it is
        // not yet loaded.
        if(url==null) {
            url = CookieUtil.getPreferenceValue(ProjectSearchActivity.this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
        }
        String entity =CookieUtil.getPreferenceValue(ProjectSearchActivity.this, CookieUtil.Entity2Keys.entity2Key, CookieUtil.Entity2Keys.entity2Key, MODE_MULTI_PROCESS);

        String reUrl = null;
        if(key.equals("ot")) {
            reUrl ="/app/ot/findproject";
            try {
                reUrl = url+reUrl+"?token="+ URLEncoder.encode(token,"utf-8")+"&docemp="+ URLEncoder.encode(docEmp,"utf-8")+"&entity="+ URLEncoder.encode(entity,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if(key.equals("me_project")) {
            reUrl ="/app/me/findproject";
            try {
                reUrl = url+reUrl+"?token="+ URLEncoder.encode(token,"utf-8")+"&docemp="+ URLEncoder.encode(docEmp,"utf-8")+"&entity="+ URLEncoder.encode(entity,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else if(key.equals("ts")) {
            reUrl ="/app/ts/findproject";
            try {
                // Unlike the other keys, "ts" and "expense" also carry the custom value.
                reUrl = url+reUrl+"?token="+ URLEncoder.encode(token,"utf-8")+"&docemp="+ URLEncoder.encode(docEmp,"utf-8")+"&entity="+ URLEncoder.encode(entity,"utf-8")+"&custom="+custom;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if(key.equals("expense")) {
            reUrl ="/app/exp/findproject";
            try {
                // A non-empty docempSubmit replaces the login's docEmp, so the expense lookup can
                // run for another submitter.
                String subDocEmp = TextUtils.isEmpty(docempSubmit)?URLEncoder.encode(docEmp,"utf-8"):docempSubmit;
                reUrl = url+reUrl+"?token="+ URLEncoder.encode(token,"utf-8")+"&docemp="+ subDocEmp +"&entity="+ URLEncoder.encode(entity,"utf-8")+"&custom="+custom;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Null for any key other than "ot", "me_project", "ts" or "expense".
        return reUrl;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.ll_projectimgClear:
                    // Clearing the text does not reload the list. The next search picks up the
                    // empty filter.
                    searchEditText.getText().clear();
                    ll_projectimgClear.setVisibility(View.INVISIBLE);
                    break;
                case R.id.selectproject_searchBtn:
                    // Repeated taps are ignored until CommonUtils.isDebounceElapsed() returns
                    // true.
                    if (CommonUtils.isDebounceElapsed()) {
                        filter = searchEditText.getText().toString();
                        // A new search starts again from the first page, and dataHandler replaces
                        // the list unless isLoadMore is still set.
                        begIndex=0;
                        TaggedLogger.getInstance(TAG).info("filter="+filter);
                        loadProjects(filter);
                    }
                    break;
            }
        }
    };

    // 数据加载完成后处理
    private Handler dataHandler = new Handler() {
        // Handles the two replies from RemoteDataLoader: message 1 for a failure and message 809
        // for a page. In message 809, obj holds the page of projects and arg1 holds the server's
        // total match count.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 ends the footer animation and leaves the list unchanged. A failed
                    // next page gives back its window, so the next pull asks for it again.
                    refresh_view.finishRefresh(1);
                    if (isLoadMore) {
                        begIndex = begIndex - pageSize;
                        isLoadMore = false;
                    }
                    break;
                // The footer is closed only for load-more replies, because a search or the first
                // load opens the progress dialog instead, and that dialog is dismissed below.
                case 809:
                    if(isLoadMore){
                        refresh_view.finishRefresh(0);
                    }

                    @SuppressWarnings("unchecked")
                    List<Project> page = (List<Project>) msg.obj;
                    int count = msg.arg1;
                    dismissProgress();
                    // A total of zero empties the list and returns early. The adapter is refreshed
                    // only if one already exists, and the pull-up setting is left unchanged.
                    if (count == 0) {
                        projects.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        return;
                    }
                    // 刷新加载更多后保留原seletion的位置
                    if (!isLoadMore) {
                        projects.clear();
                        if (page.size() > 0)
                            projects.addAll(page);
                    } else {// 加载更多
                        if (page.size() > 0) {
                            // Remembers the last old row, so the list can scroll back to it after
                            // the adapter is replaced. For example, with 12 rows shown,
                            // selectionIndex becomes 11.
                            selectionIndex=projects.size()-1;
                            for (int i = 0; i < page.size(); i++) {
                                Project project = page.get(i);
                                TaggedLogger.getInstance(TAG).info(project);
                                // This inner loop only logs the current list. It has no effect on
                                // the merge.
                                for (int j = 0; j < projects.size(); j++) {
                                    Project sg = projects.get(j);
                                    TaggedLogger.getInstance(TAG).info(sg);
                                }
                                // Rows already in the list, as judged by Project.equals, are
                                // skipped, so an overlapping page adds no duplicates.
                                if (!projects.contains(project)) {
                                    projects.add(project);
                                }
                            }
                        }
                    }
                    isLoadMore = false;
                    // A new adapter is built on every reply. Without setSelection below, the list
                    // would jump back to the top.
                    adapter = new ProjectSearchAdapter(ProjectSearchActivity.this, projects, projSign);
                    projectListView.setAdapter(adapter);
                    // 刷新加载更多后保留原seletion的位置
                    if (selectionIndex != -1) {
                        projectListView.setSelection(selectionIndex);
                    }
                    selectionIndex=-1;
                    // Pull-up is disabled once a page comes back short or the window reaches the
                    // total. For example, with count 36, begIndex 24 and pageSize 12, 36 <= 36, so
                    // no further page is requested. Otherwise it is turned back on.
                    refresh_view.setIscanPullUp(!(projects.size() < pageSize || count <= (begIndex + pageSize)));
                    break;
            }
        }
    };

    public AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is read through the list's current adapter, so the position matches the
            // merged projects list.
            Project project=(Project)projectListView.getAdapter().getItem(position);

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("project", project);
            intent.putExtras(bundle);
            // The chosen project goes back to the caller under the extra key "project" before the
            // screen closes.
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    // 输入框输入改变时
    public TextWatcher textWatcher=new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text made only of spaces counts as empty and hides the clear button.
            if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                ll_projectimgClear.setVisibility(View.INVISIBLE);
            } else {
                ll_projectimgClear.setVisibility(View.VISIBLE);
            }
        }

    };
}
