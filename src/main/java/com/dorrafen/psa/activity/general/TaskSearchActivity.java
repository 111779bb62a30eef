/*
 * Lets the user pick a task from a server list that is paged twelve rows at a time and, when the
 * search bar is enabled, filtered by the searched text. The chosen Task goes back to the caller as
 * the "task" extra with RESULT_OK. initData reads the server address, token and employee code from
 * preferences, and the project, phase, wbs and type from the intent. It then builds the base query
 * with buildUrl and fetches the first page. loadData adds the paging and filter parameters and
 * hands the request to RemoteDataLoader, whose replies arrive in messageHandler. The handler and
 * the search and load-more paths share offset, filterText and loadingMore: a search resets offset
 * to 0, and a pull-up advances it by pageSize and sets loadingMore so the reply is appended
 * instead of replacing the list.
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

import com.seltenex.R;
import com.seltenex.controller.ActivityController;
import com.seltenex.model.Task;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.view.base.NavBarLayout;

import app.cache.lookup.ResourceCache;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 搜索任务
public class TaskSearchActivity extends com.seltenex.view.base.BaseActivity implements
		PullToRefreshLayout.OnRefreshListener {
	private String logTag = "TaskSearchActivity";

	private ActivityController controller = null;
	/**
	 * Rows shown in the list. The adapter is rebuilt over this same list after each reply, so it
	 * holds every page loaded for the current search.
	 */
	private List<Task> taskList = new ArrayList<Task>();
	private com.dorrafen.psa.activity.general.TaskSearchAdapter adapter;

	/**
	 * Selects which findtask endpoint buildUrl targets; initData turns a missing extra into an
	 * empty string.
	 */
	private String uriType = null;// get the activity type which from the
									// forward activity
	private String requestUrl = null;// request server url
	/**
	 * offset is the zero-based start index sent as start, and pageSize is sent as limit. A search
	 * resets offset to 0 and each pull-up adds 12, so the third page requests start=24&limit=12.
	 */
	private int offset = 0, pageSize = 12;
	/**
	 * Holds the text of the last search, not the live edit box; the first load and every page use
	 * it, so text typed but not yet searched does not affect paging.
	 */
	private String filterText = "";

	private PullToRefreshLayout refreshView;
	private ListView listView;

	private EditText searchEdit;
	private TextView searchButton;
	private LinearLayout clearButton;


	/**
	 * Session token and employee code come from login preferences; the project, phase and wbs
	 * codes come from the intent and are all sent as query parameters by buildUrl.
	 */
	private String token;
	private String docEmployee;
	private String projectCode;
	private String phaseCode;
	private String wbsCode;

	private String serverUrl = null;
	/**
	 * True while a pull-up page is outstanding. The handler appends when it is set, replaces when
	 * it is clear, and clears it after each 819 reply.
	 */
	private boolean loadingMore = false;
	/**
	 * Index of the last row held before an append, or -1 when no jump is needed after the adapter
	 * is replaced.
	 */
	private int scrollPosition = -1;

	/**
	 * Passed unchanged to every new adapter; a missing extra becomes an empty string.
	 */
	private String taskSign = "";
	/**
	 * When false, the title search area is hidden and loadData sends no filter parameter.
	 */
	private boolean showSearchBar;

	private RelativeLayout titleFinderLayout;

	// message codes sent by the data loader
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Code 1 ends the refresh with result 1; it leaves loadingMore as it is.
				case 1:
					refreshView.finishRefresh(1);
					break;
				// Code 819 carries the page as a List<Task> in obj and the server's total row
				// count in arg1.
				case 819:
					if (loadingMore) {
						refreshView.finishRefresh(0);
					}
					// A null payload on a first page or new search empties the list and shows an
					// empty adapter; on a load-more the shown rows are kept. Either way it returns
					// before the paging checks below.
					if (msg.obj == null) {
						if (loadingMore) {
							loadingMore = false;
							return;
						}
						taskList.clear();
						adapter = new TaskSearchAdapter(TaskSearchActivity.this, taskList, taskSign);
						listView.setAdapter(adapter);
						return;
					}
					List<Task> tasks = (List<Task>) msg.obj;
					int total = msg.arg1;
					if (!loadingMore) {
						taskList.clear();
						if (tasks != null && tasks.size() > 0) {
							taskList.addAll(tasks);
						}
					} else {
						if (tasks != null && tasks.size() > 0) {
							// The last existing row is remembered so that, once the new adapter is
							// installed below, the list can be moved back to it; with 12 rows
							// shown this is 11.
							scrollPosition = taskList.size() - 1;
							for (int i = 0; i < tasks.size(); i++) {
								Task task = tasks.get(i);
								TaggedLogger.getInstance(logTag).info(task);
								// This inner loop only logs the rows already held and does not
								// affect the merge.
								for (int index = 0; index < taskList.size(); index++) {
									Task rcd = taskList.get(index);
									TaggedLogger.getInstance(logTag).info(rcd);
								}
								// A row the list already contains, judged by contains and so by
								// Task equality, is skipped, so an overlapping page adds no
								// duplicates.
								if (!taskList.contains(task)) {
									taskList.add(task);
								}

							}
						}
					}

					loadingMore = false;
					// A fresh adapter is built over the whole list on every reply instead of
					// updating the old one, which is why the scroll position is restored
					// afterwards.
					adapter = new TaskSearchAdapter(TaskSearchActivity.this, taskList, taskSign);
					listView.setAdapter(adapter);
					if (scrollPosition != -1) {
						listView.setSelection(scrollPosition);
					}
					// Reset so that a later replacing load does not reuse an old scroll target.
					scrollPosition = -1;
					// Pull-up is turned off once a page comes back short or the total is reached:
					// with offset 12 and total 24, 24 <= 24 ends paging.
					if (taskList.size() < pageSize || total <= pageSize + offset) {
						// The size test counts all rows held, not only this page, so it ends
						// paging early only when the first page is short; a first page of 5 rows
						// stops pull-up at once.
						refreshView.setIscanPullUp(false);
					}
					break;
			}
		}

	};

	// click handling for the clear and search buttons
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				// clear the edit text view
				case R.id.ll_projectimgClear:
					searchEdit.getText().clear();
					clearButton.setVisibility(View.INVISIBLE);
					break;
				// run the search with the current filter
				case R.id.selectproject_searchBtn:
					if (CommonUtils.isDebounceElapsed()) {
						filterText = searchEdit.getText().toString();
						// A search restarts paging at offset 0 and allows pull-up again, since an
						// earlier search may have turned it off.
						offset = 0;
						refreshView.setIscanPullUp(true);
						TaggedLogger.getInstance(logTag).info("filter=" + filterText);
						loadData(filterText);
					}
					break;
			}
		}
	};

	// return the selected task to the caller
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row is read from the list's current adapter, which is the last one the handler
			// installed.
			Task task = (Task) listView.getAdapter().getItem(position);
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("task", task);
			intent.putExtras(mBundle);
			// The caller receives RESULT_OK with the Serializable Task under "task", and finish
			// closes the picker.
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	public TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Text made only of spaces counts as empty after trim, so the clear button stays
			// hidden.
			if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
				// 文本框为空
				clearButton.setVisibility(View.INVISIBLE);
			} else {
				// 文本框有值了
				clearButton.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void onBroadcastReceived(String action, int flag, Bundle b) {

	}

	// build the request url for the given type; on an encoding error only the path is returned
	private String buildUrl(final String type) {

		// initData normally sets serverUrl already; it is read from preferences here only while
		// still null.
		if (serverUrl == null) {
			serverUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey,CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
		}
		// The entity code is read fresh on every call and is sent for every type.
		String entity = CookieUtil.getPreferenceValue(this, CookieUtil.Entity2Keys.entity2Key,CookieUtil.Entity2Keys.entity2Key, MODE_MULTI_PROCESS);
		String tempUrl = null;
		try {
			// Each recognised type picks its own endpoint, and me_task leaves out the wbs
			// parameter. Any other type, including the empty string initData uses for a missing
			// extra, leaves the result null.
			if (type.equals("ts_task")) {
				tempUrl = "/app/ts/findtask";
				tempUrl = serverUrl + "/app/ts/findtask?token=" + URLEncoder.encode(token, "utf-8") + "&docemp="
						+ URLEncoder.encode(docEmployee, "utf-8") + "&entity="
						+ URLEncoder.encode(entity, "utf-8") + "&proj="
						+ URLEncoder.encode(projectCode, "utf-8") + "&phase="
						+ URLEncoder.encode(phaseCode, "utf-8") + "&wbs="
						+ URLEncoder.encode(wbsCode, "utf-8");
			} else if (type.equals("expense_task")) {
				tempUrl = "/app/exp/findtask";
				// For expense_task, a non-empty docemp_submit extra replaces the login employee
				// code and is inserted as given, without URL encoding. Otherwise the encoded login
				// code is used.
				String docEmp = TextUtils.isEmpty(getIntent().getStringExtra("docemp_submit")) ? URLEncoder.encode(docEmployee, "utf-8") : getIntent().getStringExtra("docemp_submit");
				tempUrl = serverUrl + "/app/exp/findtask?token=" + URLEncoder.encode(token, "utf-8") + "&docemp="
						+ docEmp + "&entity="
						+ URLEncoder.encode(entity, "utf-8") + "&proj="
						+ URLEncoder.encode(projectCode, "utf-8") + "&phase="
						+ URLEncoder.encode(phaseCode, "utf-8") + "&wbs="
						+ URLEncoder.encode(wbsCode, "utf-8");
			}else if (type.equals("me_task")) {
				tempUrl = "/app/me/findtask";
				tempUrl = serverUrl + "/app/me/findtask?token=" + URLEncoder.encode(token, "utf-8") + "&docemp="
						+ URLEncoder.encode(docEmployee, "utf-8") + "&entity="
						+ URLEncoder.encode(entity, "utf-8") + "&proj="
						+ URLEncoder.encode(projectCode, "utf-8") + "&phase="
						+ URLEncoder.encode(phaseCode, "utf-8");
			}else if (type.equals("travel_task")) {
				tempUrl = "/app/travel/findtask";
				tempUrl = serverUrl + "/app/travel/findtask?token=" + URLEncoder.encode(token, "utf-8") + "&docemp="
						+ URLEncoder.encode(docEmployee, "utf-8") + "&entity="
						+ URLEncoder.encode(entity, "utf-8") + "&proj="
						+ URLEncoder.encode(projectCode, "utf-8") + "&phase="
						+ URLEncoder.encode(phaseCode, "utf-8") + "&wbs="
						+ URLEncoder.encode(wbsCode, "utf-8");
			}else if (type.equals("ot")) {
				tempUrl = "/app/ot/findtask";
				tempUrl = serverUrl + "/app/ot/findtask?token=" + URLEncoder.encode(token, "utf-8") + "&docemp="
						+ URLEncoder.encode(docEmployee, "utf-8") + "&entity="
						+ URLEncoder.encode(entity, "utf-8") + "&proj="
						+ URLEncoder.encode(projectCode, "utf-8") + "&phase="
						+ URLEncoder.encode(phaseCode, "utf-8") + "&wbs="
						+ URLEncoder.encode(wbsCode, "utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return tempUrl;
	}

	// load data from server
	private void loadData(final String filter) {
		String tempUrl = null;
		try {
			// The filter is sent only when the search bar is shown; with it hidden, every request
			// is unfiltered whatever filterText holds.
			if (showSearchBar) {
				// The base query from buildUrl already has its '?', so parameters are joined with
				// '&': offset 12 and filter "ab" give &start=12&limit=12&filter=ab.
				tempUrl = requestUrl + "&start=" + URLEncoder.encode("" + offset, "utf-8") + "&limit="
						+ URLEncoder.encode("" + pageSize, "utf-8") + "&filter="
						+ URLEncoder.encode(filter, "utf-8");
			} else {
				tempUrl = requestUrl + "&start=" + URLEncoder.encode("" + offset, "utf-8") + "&limit="
						+ URLEncoder.encode("" + pageSize, "utf-8");
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// The reply comes back through messageHandler; this method changes neither loadingMore nor
		// offset.
		RemoteDataLoader.getInstance().loadTasks(this, tempUrl, messageHandler);
	}

	@Override
	protected boolean needsReceiver() {
		return false;
	}

	@Override
	protected void registerFilters(IntentFilter filter) {

	}

	@Override
	public void onRefresh(PullToRefreshLayout refreshView) {
	}

	@Override
	public void onLoadMore(PullToRefreshLayout refreshView) {
		offset += pageSize;
		// Paging uses the last searched text, so every page matches the same query.
		loadData(filterText);
		// The flag must be true by the time the reply is handled, or the new page would replace
		// the rows instead of being appended.
		loadingMore = true;
	}

	@Override
	protected void initViews() {
		refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Pull-down is off, so onRefresh has nothing to do and only pull-up paging is used.
		refreshView.setIscanPullDown(false);
		refreshView.setOnRefreshListener(this);

		listView = (ListView) findViewById(R.id.content_listview);

		searchEdit = (EditText) findViewById(R.id.selectproject_edit);
		clearButton = (LinearLayout) findViewById(R.id.ll_projectimgClear);
		searchButton = (TextView) findViewById(R.id.selectproject_searchBtn);
		searchButton.setText(ResourceCache.getInstance(this).getString2(R.string.proj_search));
		titleFinderLayout = (RelativeLayout) findViewById(R.id.rll_title_finder);

		listView.setOnItemClickListener(itemClickListener);
		clearButton.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);
		searchEdit.addTextChangedListener(textWatcher);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.selectprojectsearch_layout;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		showProgress(this);
		showSearchBar = CommonUtil.hasPversion(this);
		serverUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey,CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);

		// Only the token and docemp entries of the returned map are used.
		Map<String, String> map = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey,CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, MODE_MULTI_PROCESS);
		token = map.get("token");
		docEmployee = map.get("docemp");

		Intent intent = getIntent();
		if (intent != null) {
			uriType = intent.getStringExtra("UriType");
			projectCode = intent.getStringExtra("proj");
			phaseCode = intent.getStringExtra("phase");
			wbsCode = intent.getStringExtra("wbs");
			taskSign = intent.getStringExtra("task_sign") == null ? "" : intent.getStringExtra("task_sign");

			uriType = uriType == null ? "" : uriType;

			requestUrl = buildUrl(uriType);
		}

		// titleFinderLayout is looked up in initViews, so that must have run before this point.
		if (showSearchBar) {
			titleFinderLayout.setVisibility(View.VISIBLE);
		} else {
			titleFinderLayout.setVisibility(View.GONE);
		}

		controller = new ActivityController(this);

		// load default data
		loadData(filterText);
	}

	@Override
	protected void setupNavBar(NavBarLayout bar) {
		bar.setTitle(R.string.Task);
		bar.setHomeAsUp(this);
	}


}
