/*
 * Shows the revisions of one quotation, whose docId and reqId come from the SQSlidingModel given
 * to the constructor. loadRevisions is called with docId alone, and its reply arrives at the
 * handler as what 103, which replaces or appends the rows. Loads run each time the tab becomes
 * visible, on each addRevisionAction broadcast and on pull-up. onCreateView itself starts no load.
 * Each visibility change is also reported to the static visibilityListener. Tapping a revision
 * opens SQEntryActivity for that revision.
 */
package app.quote.list;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltenex.R;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.cyleren.activity.SQEntryActivity;
import com.seltenex.cyleren.model.SQRevisionModel;
import com.seltenex.cyleren.model.SQSlidingModel;

import cyleren.api.SalesQuoApi;
import app.dorsania.adapter.SQRevisionAdapter;
import app.sale.callback.BoolCallback;
import app.cyleren.api.CyleRenRepository;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Revision list of a sales quotation
 */
public class CyleRenRevisionFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {
    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private SQRevisionAdapter adapter;
    private List<SQRevisionModel> revisions = new ArrayList<>();
    private String docId, reqId;
    private CyleRenRepository presenter;
    private int offset = 0, pageSize = 12;
    /**
     * loadingMore is true only while a pull-up request is pending. The handler uses it to append
     * and to end the animation.
     */
    private boolean  loadingMore = false, userVisible = false;

    @SuppressLint("ValidFragment")
    public CyleRenRevisionFragment(Context context, SQSlidingModel data) {
        this.context = context;
        docId = data.getDocid();
        reqId = data.getReqid();
    }

    /**
     * Shared by every instance. Each visibility hint calls it with true or false before any load
     * starts.
     */
    public static BoolCallback visibilityListener;
    private Context context;

    /**
     * Registers for the add-revision action only. onDestroyView unregisters the same receiver.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SalesQuoApi.addRevisionAction);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    private void initViews(View v) {
        refreshLayout = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) v.findViewById(R.id.recyclerView);
        v.findViewById(R.id.fam_menu).setVisibility(View.GONE);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A null action is treated as an empty string, so it matches nothing.
                String action = intent.getAction() == null ? "" : intent.getAction();
                if (action.equals(SalesQuoApi.addRevisionAction)) {
                    presenter.loadRevisions(docId, context, handler);
                }
            }
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ignores every message while context is null.
            if (context == null)
                return;
            switch (msg.what) {
                case 103:
                    List<SQRevisionModel> ls = (List<SQRevisionModel>) msg.obj;
                    // A null reply clears the rows on a normal load. During a pull-up it leaves
                    // the rows and the animation as they are.
                    if (ls == null) {
                        if (revisions != null && !loadingMore) {
                            revisions.clear();
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                    // Pull-up is switched off after every non-null reply, and nothing here turns
                    // it back on.
                    refreshLayout.setIscanPullUp(false);
                    if (loadingMore)
                        refreshLayout.finishRefresh(0);
                    else
                        revisions.clear();
                    revisions.addAll(ls);
                    adapter.notifyDataSetChanged();
                    loadingMore = false;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Only loadingMore changes the outcome. offset and pageSize are set but not passed to
        // loadRevisions.
        offset = revisions == null ? 0 : revisions.size();
        pageSize = 12;
        loadingMore = true;
        presenter.loadRevisions(docId, context, handler);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onAttach(Context context) {
        if (this.context == null) {
            this.context = context;
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the views and adapter without loading anything. The first rows come from
        // setUserVisibleHint or a broadcast.
        View v = inflater.inflate(R.layout.sq_inprocess_list, container, false);
        presenter = new CyleRenRepository();
        registerReceiver();
        initViews(v);
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new SQRevisionAdapter(context, revisions);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        // 设置纵向排版
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setListener(new ObjectCallback() {
            @Override
            public void onObjectUpdated(int arg0, Object object, String type) {
                SQRevisionModel revisionModel = (SQRevisionModel) object;
                // Passes the revision value in the first slot and "1" as the third argument, where
                // the list screens pass a docid and "0".
                SQEntryActivity.start(context, revisionModel.getRevision(), reqId, "1", "0",docId);
            }

            @Override
            public void onObjectSet(int arg0, Object arg1) {
            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        // Unregisters through the stored context, the same one used to register.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The listener is read once into a local, so both branches use the same callback. The
        // presenter is created here if this runs before onCreateView, and any exception from the
        // load is dropped.
        userVisible = isVisibleToUser;
        BoolCallback boolCallback = visibilityListener;
        if (isVisibleToUser) {
            if (boolCallback != null) {
                boolCallback.onResult(true);
            }
            try {
                if (presenter == null) {
                    presenter = new CyleRenRepository();
                }
                presenter.loadRevisions(docId, context, handler);
            } catch (Exception ignored) {
            }
        } else {
            if (boolCallback != null) {
                boolCallback.onResult(false);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
