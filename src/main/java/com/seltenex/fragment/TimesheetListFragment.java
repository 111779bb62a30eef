/*
 * Shows timesheet documents in a pull-to-refresh list and opens a document's detail screen on tap.
 * When the fragment becomes visible, the presenter loads documents for status "2". It hands them
 * back through onSelect, which refills docs, the list the adapter holds. Pulling to refresh moves
 * the offset on by ten and requests that page through TimesheetDocParseData, whose result arrives
 * at the handler. onCreateView has to run before any of this, since it creates the adapter, the
 * list views and parseData used by these callbacks.
 */
package com.seltenex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.seltenex.R;
import com.seltenex.activity.expense.ExpenseApproveListView;
import com.seltenex.activity.expense.RefreshListener;
import com.seltenex.model.TimesheetDoc;
import com.seltenex.model.TimesheetDocParseData;
import com.seltenex.rm2021.ts.TimeSheetDocInfoActivity2021;
import com.seltenex.rm2022101.ts.TimeSheetDocInfoActivity2022101;
import com.seltenex.slideViewUtil.SliderListView_timesheeta1;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.view.LoginActivity;

import app.timesheet.adapter.TimesheetAdapter;
import app.timesheet.calendar.TimesheetDocPresenter;
import app.timesheet.listener.TimesheetListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TimesheetListFragment extends Fragment implements RefreshListener, TimesheetListener, AdapterView.OnItemClickListener {
    private Context context;
    private TimesheetAdapter adapter;
    private SliderListView_timesheeta1 listView;
    private ExpenseApproveListView approveListView;
    /**
     * The adapter is built on this list object, so it must be changed in place and never
     * reassigned.
     */
    private List<TimesheetDoc> docs = new ArrayList<TimesheetDoc>();
    /**
     * Sent as the limit parameter of each page request.
     */
    private int pageSize = 10; // 每页条数
    /**
     * Start index for paging. It begins at 0 and is only ever increased, by refresh, never reset
     * here.
     */
    private int offset = 0;
    private List<TimesheetDoc> allDocs = new ArrayList<TimesheetDoc>();
    private String bgVersion;
    /**
     * Read from preferences on the first page request and reused afterwards.
     */
    private String baseUrl = null;
    private TimesheetDocParseData parseData = null;
    /**
     * Status code passed to presenter.loadDocs when the fragment becomes visible.
     */
    private String status = "2";
    private TimesheetDocPresenter presenter;

    public TimesheetListFragment() {
    }

    /**
     * This constructor creates the presenter; onAttach creates it when it is missing.
     * onCreateView and setUserVisibleHint both use it.
     */
    public TimesheetListFragment(Context context) {
        this.context = context;
        presenter = new TimesheetDocPresenter(context);
    }

    /**
     * Builds the doclist GET URL from the stored login URL, token, document employee, entity, the
     * given status, the offset and the page size, each URL-encoded as UTF-8. parseData then
     * fetches it and reports to handler. Example: offset 10 and pageSize 10 give
     * start=10&limit=10.
     */
    private void loadDocList(String status) {
        if (baseUrl == null) {
            baseUrl = CookieUtil.getPreferenceValue(getActivity(), CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        }
        String entity = CookieUtil.getPreferenceValue(getActivity(), CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        Map<String, String> userData = CookieUtil.getTwoValues(getActivity(), CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        String url;
        try {
            url = baseUrl + "/app/ts/doclist?token="
                    + URLEncoder.encode(userData.get("token"), "utf-8") + "&docemp="
                    + URLEncoder.encode(userData.get("docemp"), "utf-8") + "&entity="
                    + URLEncoder.encode(entity, "utf-8") + "&status=" + URLEncoder.encode(status, "utf-8") + "&start="
                    + URLEncoder.encode(offset + "", "utf-8") + "&limit="
                    + URLEncoder.encode(pageSize + "", "utf-8");
            // parseData is created in onCreateView, so this call requires the view to have been
            // created.
            parseData.parseGet_doc_list(handler, url, getActivity());
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this branch is not expected.
            // If it did run, no request would be sent.
            e.printStackTrace();
        }
    }

    /**
     * A null page is ignored before the refresh indicator is touched. A non-null page is appended
     * to allDocs. The shown list keeps the presenter's documents (start 0, limit 999), which
     * already hold this page.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x359:
                    List<TimesheetDoc> page = (List<TimesheetDoc>) msg.obj;
                    if (page == null) {
                        return;
                    }
                    approveListView.onRefreshComplete();
                    allDocs.addAll(page);
                    adapter.notifyDataSetInvalidated();
                    break;
            }

        }
    };

    @Override
    public void refresh() {
        // Steps by a literal 10, which equals pageSize. The first refresh therefore asks for
        // start=10, the second for start=20.
        offset += 10; // 翻页参数
        // Always requests status "2", the same value as the status field.
        loadDocList("2");
    }

    @Override
    public void onEvent(Object object, String code) {

    }

    @Override
    public void onSelect(Object object) {
        // Cleared and refilled rather than replaced, because the adapter holds this same list
        // object.
        docs.clear();
        if (object != null){
            docs.addAll((List<TimesheetDoc>)object);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDelete(Object object) {

    }

    @Override
    public void onEdit(Object object) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // Keeps a presenter made by the Context constructor. The no-argument constructor leaves it
        // null, so it is created here.
        if (presenter == null) {
            presenter = new TimesheetDocPresenter(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parseData = new TimesheetDocParseData(getActivity());
        bgVersion = CookieUtil.getPreferenceValue(getActivity(), LoginActivity.bgVersionKey,
                "bgversion", Context.MODE_MULTI_PROCESS);

        View view = inflater.inflate(R.layout.listview, container, false);
        listView = (SliderListView_timesheeta1) view.findViewById(R.id.listview);
        // The layout holds two lists. This screen hides the slider list and uses the refreshable
        // approve list for both display and paging.
        listView.setVisibility(View.GONE);
        approveListView = (ExpenseApproveListView) view.findViewById(R.id.expense_lists);
        approveListView.setVisibility(View.VISIBLE);
        approveListView.setOnItemClickListener(this);
        adapter = new TimesheetAdapter(getActivity(), docs);
        approveListView.setAdapter(adapter);
        // Routes the presenter's results to this fragment's TimesheetListener methods, such as
        // onSelect.
        presenter.setListener(this);
        // Pull-to-refresh calls refresh() on this fragment, which requests the next page.
        approveListView.setOnRefreshListener(this);
        return view;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TimesheetDoc model = (TimesheetDoc) approveListView.getAdapter().getItem(position);
        Intent intent;
        // Chooses the detail activity by CommonUtils' two version-range checks, tried in order.
        // When neither matches, the tap is ignored.
        if (CommonUtils.isBgVersion680Range(context)) {
            intent = new Intent(context, TimeSheetDocInfoActivity2021.class);
        } else if (CommonUtils.isBgVersion690Range(context)) {
            intent = new Intent(context, TimeSheetDocInfoActivity2022101.class);
        } else {
            return;
        }
        // The detail screen receives only the document id, under "docid".
        intent.putExtra("docid", model.getDocid());
        context.startActivity(intent);
    }

    /**
     * only load data when the fragment becomes visible
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        if (isVisibleToUser) {
            // Uses the presenter set by the Context constructor or by onAttach, so one of them
            // must have run before the fragment becomes visible.
            presenter.loadDocs(status);
        }

        super.setUserVisibleHint(isVisibleToUser);
    }
}
