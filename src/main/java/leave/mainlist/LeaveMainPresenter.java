/*
 * Loads the full leave summary list into a RecyclerView that the caller supplies. The public
 * recyclerView field must be set before start(), because start first builds the adapter and layout
 * on it and then requests the list. onMainListResult replaces leaveList when a MAIN_LIST_SUCCESS
 * event arrives, and tapping a row opens the entry screen for that model.
 */
package leave.mainlist;

import android.app.Activity;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.leave.adapter.LeaveMainAdapter;
import app.leave.net.LeaveDataLoader;

import com.seltenex.leave.activity.LeaveEntryActivity;
import com.seltenex.leave.model.LeaveMainModel;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.ServerUrlBuilder;

import java.util.ArrayList;
import java.util.List;

import leave.event.LeaveResultEvent;

public class LeaveMainPresenter
{
    private LeaveDataLoader leaveService;
    
    private LeaveMainAdapter adapter;

    public RecyclerView recyclerView;

    /**
     * Shared with the adapter and changed only in place, so notifyDataSetChanged is enough to
     * redraw it.
     */
    public List<LeaveMainModel> leaveList = new ArrayList<LeaveMainModel>();

    private Activity activity;

    public LeaveMainPresenter(Activity act)
    {
        this.activity = act;
        this.leaveService = new LeaveDataLoader(activity);
    }

    private void setupRecyclerView()
    {
        adapter = new LeaveMainAdapter(leaveList, activity);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        //竖直
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置适配器
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        
        adapter.setOnItemClickListener(new IndexedStringCallback()
        {
            @Override
            public void onValueRemoved(int position)
            {
            }

            @Override
            public void onValueSet(int position, String arg0)
            {
                // The position indexes leaveList directly, which holds because the adapter was
                // built over this same list.
                LeaveEntryActivity.start(activity, leaveList.get(position));
            }
        });
    }

    public void onMainListResult(LeaveResultEvent msg)
    {
        String type = msg.getType();
        if (LeaveResultEvent.MAIN_LIST_SUCCESS.equals(type))
        {
            List<LeaveMainModel> mlist = (List<LeaveMainModel>) msg.getPayload();
            // Clearing first means a null or empty payload leaves the list empty instead of stale.
            leaveList.clear();
            if (mlist != null && mlist.size() > 0)
            {
                leaveList.addAll(mlist);
            }
            // The adapter is created in start, so this method needs start to have run first.
            adapter.notifyDataSetChanged();
        }
    }

    public void loadMainList()
    {
        // Requests offset 0 with a limit of 999999999, so the whole summary list comes back in one
        // request with no paging.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, "/app/lv/summarylist", "start", "0", "limit", "999999999");
        leaveService.loadLeaveMainList(url);
    }

    public void start()
    {
        setupRecyclerView();
        loadMainList();
    }
}
