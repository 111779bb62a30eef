/*
 * Lists timesheet documents of list type "1" and lets the user withdraw one through a long-press
 * menu, or open it with a tap. The presenter loads documents when the fragment becomes visible or
 * a local FRAGMENTPENDING broadcast arrives. It returns them through onSelect into docs, the list
 * the adapter holds. A long press stores the row's document id, which the unsubmit item then
 * passes to the presenter. When the presenter reports onDelete, the fragment broadcasts
 * cal_update_datas and reloads.
 */
package com.seltenex.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seltenex.R;
import com.seltenex.model.TimesheetDoc;
import com.seltenex.rm2021.ts.TimeSheetDocInfoActivity2021;
import com.seltenex.rm2022101.ts.TimeSheetDocInfoActivity2022101;
import com.seltenex.slideViewUtil.SliderListView_timesheeta1;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.view.LoginActivity;

import app.cache.lookup.ResourceCache;
import app.timesheet.adapter.TimesheetAdapter;
import app.timesheet.calendar.TimesheetDocPresenter;
import app.timesheet.listener.TimesheetListener;

import java.util.ArrayList;
import java.util.List;

public class TimesheetPendingFragment extends Fragment implements AdapterView.OnItemClickListener, TimesheetListener {
    private TimesheetAdapter adapter;
    private SliderListView_timesheeta1 listView;
    private List<TimesheetDoc> docs = new ArrayList<TimesheetDoc>();
    private Context context = null;
    /**
     * Set by onCreateContextMenu and read by the unsubmit menu action.
     */
    private String docId;
    /**
     * Type code for every presenter.loadDocs call in this fragment.
     */
    private String listType = "1";
    private String bgVersion;
    private TimesheetDocPresenter presenter;

    public TimesheetPendingFragment() {
    }

    /**
     * This constructor creates the presenter; onAttach creates it when it is missing. Loading, the
     * receiver and the menu actions all need it.
     */
    public TimesheetPendingFragment(Context context) {
        this.context = context;
        presenter = new TimesheetDocPresenter(context);
    }

    /**
     * Registers on the application-context manager so onDestroyView can unregister from the same
     * instance. onCreateView calls this once per created view.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FRAGMENTPENDING");
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(receiver, intentFilter);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("FRAGMENTPENDING")) {
                // Any FRAGMENTPENDING broadcast reloads the whole pending list, whatever its
                // extras.
                presenter.loadDocs(listType);
            }
        }
    };


    @Override
    public void onEvent(Object object, String code) {

    }

    @Override
    public void onSelect(Object object) {
        // Refilled in place because the adapter was built on this same list object.
        docs.clear();
        if (object != null) {
            docs.addAll((List<TimesheetDoc>) object);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDelete(Object object) {
        // Tells other local listeners, through the cal_update_datas action, that documents
        // changed, then refreshes this list.
        AppUtils.getInstance().sendLocalBroadcast(context, "cal_update_datas", 0, null);
        presenter.loadDocs(listType);
    }

    @Override
    public void onEdit(Object object) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // A presenter from the Context constructor is kept. It is created here only after the
        // no-argument constructor.
        if (presenter == null) {
            presenter = new TimesheetDocPresenter(context);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 7:
                // Item 7, the only item this menu adds, withdraws the remembered document with the
                // presenter's unsubmit action.
                presenter.docAction(docId, presenter.unsubmitAction);
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position;
        // Every row gets the same single unsubmit item, whatever its status.
        docId = docs.get(position).getDocid();
        menu.add(0, 7, 1, ResourceCache.getInstance(context).getString2(R.string.unsubmit));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview, container, false);
        bgVersion = CookieUtil.getPreferenceValue(getActivity(), LoginActivity.bgVersionKey,
                "bgversion", Context.MODE_MULTI_PROCESS);

        // 动态注册监听提交器
        registerReceiver();
        listView = (SliderListView_timesheeta1) view.findViewById(R.id.listview);
        // Passes no handler, unlike the open list, so this adapter has no handler to post to.
        adapter = new TimesheetAdapter(getActivity(), docs, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        presenter.setListener(this);
        registerForContextMenu(listView);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters from the application-context manager used in registerReceiver. A recreated
        // view registers again.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TimesheetDoc model = (TimesheetDoc) listView.getAdapter().getItem(position);
        Intent intent;
        // Picks the detail activity by the two version-range checks in order. When neither
        // matches, the tap is ignored.
        if (CommonUtils.isBgVersion680Range(context)) {
            intent = new Intent(context, TimeSheetDocInfoActivity2021.class);
        } else if (CommonUtils.isBgVersion690Range(context)) {
            intent = new Intent(context, TimeSheetDocInfoActivity2022101.class);
        } else {
            return;
        }
        intent.putExtra("docid", model.getDocid());
        context.startActivity(intent);
    }

    /**
     * only load data when the fragment becomes visible
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        if (isVisibleToUser) {
            // Reloads list type "1" each time the tab becomes visible. The presenter must already
            // exist from the Context constructor or onAttach.
            presenter.loadDocs(listType);
        }

        super.setUserVisibleHint(isVisibleToUser);
    }
}
