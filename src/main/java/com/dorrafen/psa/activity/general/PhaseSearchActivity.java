/*
 * Lets the user search a server's phase list page by page and returns the tapped Phase to the
 * calling activity as a result. initData reads the login values and intent extras, builds a base
 * query URL once, then loadPhases adds paging and filter parameters and hands the URL to
 * RemoteDataLoader along with the handler. Replies come back to the handler, which replaces or
 * extends the shared phases list and rebuilds the adapter. The start, limit, loadingMore and
 * filterText fields are shared between the search button, pull-up load-more and the handler, so a
 * new search resets start to 0 while load-more advances it by limit.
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
import com.seltenex.model.Phase;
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

public class PhaseSearchActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    private String logTag = "PhaseSearchActivity";

    private ActivityController controller = null;

    private List<Phase> phases = new ArrayList<Phase>();

    private PullToRefreshLayout refreshLayout;
    /**
     * uritype
     */
    private String uriType = null;

    /********** controls **********/

    private ListView listView;
    /**
     * search edit
     */
    private EditText searchEdit;

    /**
     * search button
     */
    private TextView searchButton;
    /**
     * clear layout
     */
    private LinearLayout clearLayout;
    private RelativeLayout titleLayout;
    private PhaseSearchAdapter adapter;
    private String baseUrl = null;
    private int start = 0;
    /**
     * Page size sent as the limit parameter; it is also the threshold the handler uses to decide
     * whether another page may exist.
     */
    private int limit = 12;
    private String projectId;
    private String token;
    private String docEmp;
    private String filterText = "";
    private String serverUrl = null;
    /**
     * True only between a pull-up request and its reply, so the handler knows to append and
     * deduplicate rather than replace the list.
     */
    private boolean loadingMore = false;
    private boolean editable;
    /**
     * Row to restore after a load-more rebuilds the adapter; -1 means no restore.
     */
    private int scrollPosition = -1;
    private boolean isContract = false;
    private String phaseSign = "";

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Success reply: obj holds the fetched phases (or null) and arg1 a number compared
                // with start + limit to decide whether pull-up stays enabled.
                case 817:
                    if (loadingMore) {
                        // The pull-up spinner is only stopped here when the reply belongs to a
                        // load-more request.
                        refreshLayout.finishRefresh(0);
                    }
                    Object obj = msg.obj;
                    if (obj == null) {
                        // An empty load-more page keeps the rows shown.
                        if (loadingMore) {
                            loadingMore = false;
                            break;
                        }
                        // A null reply to a fresh search empties the list, and the paging flag is
                        // left as it was.
                        phases.clear();
                        adapter = new PhaseSearchAdapter(PhaseSearchActivity.this, phases,phaseSign);
                        listView.setAdapter(adapter);
                    } else {
                        final List<Phase> newPhases = (List<Phase>) obj;
                        int size = msg.arg1;

                        if (!loadingMore) {
                            phases.clear();
                            if (newPhases.size() > 0)
                                phases.addAll(newPhases);
                        } else {
                            if (newPhases.size() > 0) {
                                // Remembers the last old row so the list can be scrolled back
                                // there after the new adapter resets the position; e.g. 12 rows
                                // held gives 11.
                                scrollPosition = (phases.size()) - 1;
                                for (int i = 0; i < newPhases.size(); i++) {
                                    Phase phase = newPhases.get(i);
                                    // Logs each incoming phase, then the whole current list once
                                    // per incoming phase.
                                    TaggedLogger.getInstance(logTag).info(phase);
                                    for (int j = 0; j < phases.size(); j++) {
                                        Phase ph = phases.get(j);
                                        TaggedLogger.getInstance(logTag).info(ph);
                                    }
                                    // Skips phases already held, as judged by contains and
                                    // therefore Phase.equals, so overlapping pages add no
                                    // duplicate rows.
                                    if (!phases.contains(phase)) {
                                        phases.add(phase);
                                    }
                                }
                            }
                        }
                        loadingMore = false;
                        // A new adapter is set on every reply instead of notifying the old one,
                        // which is why the saved scroll position is applied right after.
                        adapter = new PhaseSearchAdapter(PhaseSearchActivity.this, phases,phaseSign);
                        listView.setAdapter(adapter);
                        if (scrollPosition != -1) {
                            listView.setSelection(scrollPosition);
                        }
                        scrollPosition = -1;
                        // Turns off paging when fewer than one page is held or arg1 is not above the
                        // next offset, e.g. start 12, limit 12 and arg1 24 gives 24 <= 24, and
                        // turns it back on otherwise.
                        refreshLayout.setIscanPullUp(!(phases.size() < limit || size <= start + limit));
                    }
                    break;

                case 1:
                    // Failure reply: clears the load-more flag and finishes the pull with a
                    // different status than the success path.
                    loadingMore = false;
                    refreshLayout.finishRefresh(1);
                    break;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_projectimgClear:
                    searchEdit.getText().clear();
                    clearLayout.setVisibility(View.INVISIBLE);
                    break;
                case R.id.selectproject_searchBtn:
                    // Searches only when CommonUtils.isDebounceElapsed returns true; resetting
                    // start to 0 makes the new query begin at the first page, and since
                    // loadingMore stays false the handler replaces the list.
                    if (CommonUtils.isDebounceElapsed()) {
                        filterText = searchEdit.getText().toString();
                        start = 0;
                        TaggedLogger.getInstance(logTag).info("filter=" + filterText);
                        loadPhases(filterText);
                    }
                    break;
            }
        }
    };

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The row is read from the adapter the handler last installed, so it matches what is
            // on screen.
            Phase phase = (Phase) listView.getAdapter().getItem(position);

            // 返回选中的Phase
            Intent i = new Intent();
            Bundle b = new Bundle();
            // The chosen phase is returned to the caller as the serializable "phase" extra with
            // RESULT_OK, then this screen closes.
            b.putSerializable("phase", phase);

            i.putExtras(b);
            setResult(RESULT_OK, i);

            finish();

        }
    };

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void onBroadcastReceived(String action, int error, Bundle extras) {
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setHomeAsUp(this);
    }

    /**
     * Builds the server query from the stored login URL and entity plus token, docemp and project
     * id, picking the path by uriType; for any other uriType the result is null.
     */
    private String buildPhaseUrl(String uriType) {
        String urlToUse = null;
        // The server URL is read from preferences only if initData has not already set it.
        if (this.serverUrl == null) {
            serverUrl = CookieUtil.getPreferenceValue(this,
                    CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,
                    MODE_MULTI_PROCESS);
        }
        String entity = CookieUtil.getPreferenceValue(this,
                CookieUtil.Entity2Keys.entity2Key, CookieUtil.Entity2Keys.entity2Key, MODE_MULTI_PROCESS);
        try {
            // This check stands apart from the else-if chain below, so a "ts_phase" URL is built
            // here and the later branches do not match it.
            if (uriType.equals("ts_phase")) {
                urlToUse = "/app/ts/findphase";
                urlToUse = serverUrl
                        + "/app/ts/findphase?"
                        + "token="
                        + URLEncoder.encode(this.token, "utf-8")
                        + "&docemp="
                        + URLEncoder.encode(this.docEmp, "utf-8")
                        + "&entity="
                        + URLEncoder.encode(entity, "utf-8")
                        + "&proj="
                        + URLEncoder.encode(this.projectId, "utf-8");
            }
            if (uriType.equals("expense_phase")) {
                // The expense path also sends the intent's "type" extra and prefers the
                // "docemp_submit" extra over the stored docemp.
                String typeString = getIntent().getStringExtra("type");
                urlToUse = "/app/exp/findphase";
                // the submitted docemp is used when given, encoded like the other parameters
                String docempToSubmit = TextUtils.isEmpty(getIntent().getStringExtra("docemp_submit"))
                        ? URLEncoder.encode(docEmp, "utf-8") : URLEncoder.encode(getIntent().getStringExtra("docemp_submit"), "utf-8");
                urlToUse = serverUrl + "/app/exp/findphase?" + "token=" + URLEncoder.encode(this.token, "utf-8") + "&docemp="
                        + docempToSubmit + "&entity=" + URLEncoder.encode(entity, "utf-8")
                        + "&proj=" + URLEncoder.encode(this.projectId, "utf-8") + "&type=" + URLEncoder.encode(typeString, "utf-8");
            } else if (uriType.equals("me_phase")) {
                urlToUse = "/app/me/findphase";
                urlToUse = serverUrl
                        + "/app/me/findphase?"
                        + "token="
                        + URLEncoder.encode(this.token, "utf-8")
                        + "&docemp="
                        + URLEncoder.encode(this.docEmp, "utf-8")
                        + "&entity="
                        + URLEncoder.encode(entity, "utf-8")
                        + "&proj="
                        + URLEncoder.encode(this.projectId, "utf-8");
            } else if (uriType.equals("ot")) {
                urlToUse = "/app/ot/findphase";
                urlToUse = serverUrl
                        + "/app/ot/findphase?"
                        + "token="
                        + URLEncoder.encode(this.token, "utf-8")
                        + "&docemp="
                        + URLEncoder.encode(this.docEmp, "utf-8")
                        + "&entity="
                        + URLEncoder.encode(entity, "utf-8")
                        + "&proj="
                        + URLEncoder.encode(this.projectId, "utf-8");
            } else if (uriType.equals("travel_phase")) {
                urlToUse = "/app/travel/findphase";
                urlToUse = serverUrl
                        + "/app/travel/findphase?"
                        + "token="
                        + URLEncoder.encode(this.token, "utf-8")
                        + "&docemp="
                        + URLEncoder.encode(this.docEmp, "utf-8")
                        + "&entity="
                        + URLEncoder.encode(entity, "utf-8")
                        + "&proj="
                        + URLEncoder.encode(this.projectId, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure the stack trace is printed and whatever URL was built so far
            // is returned.
            e.printStackTrace();
        }
        return urlToUse;
    }

    /**
     * Appends paging and, when editable, the filter to baseUrl, which already holds a query
     * string; e.g. start 12, limit 12, filter "ab" adds "&start=12&limit=12&filter=ab".
     */
    private void loadPhases(String filter) {
        String url = null;
        // Without a stored pversion the filter is never sent, and the search bar is hidden too.
        if (editable) {
            try {
                url = this.baseUrl + "&start=" + URLEncoder.encode(start + "", "utf-8") + "&limit" +
                        "=" + URLEncoder.encode(limit + "", "utf-8") + "&filter=" + URLEncoder.encode(filter, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            try {
                url = this.baseUrl + "&start=" + URLEncoder.encode(start + "", "utf-8") + "&limit" +
                        "=" + URLEncoder.encode(limit + "", "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // The result arrives later through the handler, as message 817 or 1.
        RemoteDataLoader.getInstance().loadPhases(this,
                url, handler);
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear control is shown only while the trimmed text is non-empty.
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                clearLayout.setVisibility(View.INVISIBLE);
                return;
            }
            clearLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Pull-down is turned off in initViews, so only pull-up paging reaches this listener in
     * practice.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Moves the offset one page forward; e.g. start 0 and limit 12 ask next for rows from 12.
        start = start + limit;
        // Uses the last searched filter, not the text now in the box, so every page matches the
        // same query.
        loadPhases(filterText);
        // Set after the request is made; this depends on the reply being handled by the handler
        // after this method returns.
        loadingMore = true;
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * method initViews
     */
    @Override
    protected void initViews() {

        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Only pull-up paging is used; refresh from the top is disabled.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.content_listview);
        searchEdit = (EditText) findViewById(R.id.selectproject_edit);
        clearLayout = (LinearLayout) findViewById(R.id.ll_projectimgClear);
        searchButton = (TextView) findViewById(R.id.selectproject_searchBtn);
        searchButton.setText(ResourceCache.getInstance(this).getString2(R.string.proj_search));
        titleLayout = (RelativeLayout) findViewById(R.id.rll_title_finder);

        listView.setOnItemClickListener(itemClickListener);
        clearLayout.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
        // Keeps the clear control's visibility in step with the search box text.
        searchEdit.addTextChangedListener(searchTextWatcher);
    }

    /**
     * method getLayoutId
     */
    @Override
    protected int getLayoutId() {

        return R.layout.selectprojectsearch_layout;
    }

    /**
     * method initData
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // The progress indicator is started before any request is sent.
        showProgress(this);
        // Whether a pversion is stored decides both the filter parameter and the search bar's
        // visibility.
        editable = CommonUtil.hasPversion(this);
        this.serverUrl = CookieUtil.getPreferenceValue(this,
                CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
        Map map = CookieUtil.getFourValues(this,
                CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey,
                CookieUtil.LoginKeys.tmFormatKey, null,
                MODE_MULTI_PROCESS);
        // The token and docemp read here are put into every URL buildPhaseUrl builds, so they must
        // be set before baseUrl is built.
        this.token = (String) map.get("token");
        this.docEmp = (String) map.get("docemp");

        Intent i = getIntent();
        if (i != null) {
            // A missing UriType becomes an empty string, so buildPhaseUrl leaves baseUrl null
            // instead of failing on a null type.
            this.uriType = i.getStringExtra("UriType");
            if (this.uriType == null)
                this.uriType = "";
            projectId = i.getStringExtra("proj");
            // phaseSign defaults to empty and is passed to every adapter the handler creates.
            phaseSign = i.getStringExtra("phase_sign") != null ? i.getStringExtra("phase_sign") : "";
            baseUrl = buildPhaseUrl(this.uriType);
            isContract = i.getBooleanExtra("isContract", false);
        }
        // Uses titleLayout and navBar, so initViews and setupNavBar must have run before this
        // method.
        titleLayout.setVisibility(editable ? View.VISIBLE : View.GONE);
        // The isContract extra only changes the title, not the request.
        navBar.setTitle(isContract ? ResourceCache.getInstance(this).getString2(R.string.Project) : ResourceCache
                .getInstance(this).getString2(R.string.Phase));
        controller = new ActivityController(this);
        // The first load uses the empty initial filter and start 0.
        loadPhases(filterText);
    }

}
