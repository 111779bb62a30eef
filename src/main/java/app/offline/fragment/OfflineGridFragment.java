/*
 * Lists the line items of one offline request as rows and opens an editor activity for a row or
 * for a new line. refreshItems loads the user's cached list for the current oaType, takes the line
 * items of the entry whose reqid equals requestId, and turns each item into a row model holding
 * its line number and up to two display values. SyncEvent messages from the EventBus change the
 * shared requestId and allowEdit state or trigger a reload. onCreateView must find the add button
 * and build the adapter before loadArguments, because loadArguments shows or hides that button and
 * refreshItems notifies that adapter.
 */
package app.offline.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltenex.R;
import com.seltenex.offline.activity.CusOfflineGridActivity;
import com.seltenex.offline.model.CusOfflineItemsModel;
import com.seltenex.offline.model.CusOfflineListModel;
import com.seltenex.offline.model.DetailsModel;
import com.seltenex.offline.model.OfflineGrideModel;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.PermissionUtils;

import app.cache.lookup.ResourceCache;
import app.config.AppConfig;
import app.offline.adapter.OfflineGridAdapter;
import app.offline.sync.SyncEvent;
import app.ui.dialog.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class OfflineGridFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener,View.OnClickListener {
    /**
     * Used for the adapter, dialogs and activity launches; a value given to the constructor is
     * kept, and onAttach fills it only while it is still null.
     */
    private Context context;
    /**
     * requestId selects which cached entry supplies the rows; while it is empty, the add button
     * shows a prompt instead of opening the editor.
     */
    private String oaType, requestId,oaName;
    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private OfflineGridAdapter gridAdapter;
    private ImageView addButton;
    /**
     * Passed to the editor when a row is opened and drives the add button's visibility; set from
     * the arguments and from edit events.
     */
    private boolean allowEdit;
    /**
     * itemModels holds the raw line items of the selected entry; gridModels holds the derived rows
     * and is the same list object handed to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<CusOfflineItemsModel> itemModels = new ArrayList<>();
    private List<OfflineGrideModel> gridModels = new ArrayList<>();
    private List<String> pendingNames = new ArrayList<>();
    public OfflineGridFragment(Context context) {
        this.context = context;
    }

    public OfflineGridFragment() {
    }

    /**
     * allowEdit defaults to true when the key is absent from the arguments, but stays false when
     * there are no arguments at all, which hides the add button.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            oaType = bundle.getString("oatype");
            requestId = bundle.getString("reqid");
            oaName = bundle.getString("oaname");
            allowEdit = bundle.getBoolean("allowEdit", true);
        }
        if (!allowEdit) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }
        refreshItems();
    }

    private void initAddButton(View view) {
        addButton = (ImageView) view.findViewById(R.id.iv_add);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);
    }

    private void initRecyclerView(View view) {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        // The adapter receives gridModels itself, so refreshItems only has to refill that list and
        // notify.
        gridAdapter = new OfflineGridAdapter(context, gridModels);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(gridAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Opening a row passes its line number and the current edit flag to
        // CusOfflineGridActivity; onObjectSet is left empty.
        gridAdapter.setItemClickListener(new ObjectCallback() {
            @Override
            public void onObjectSet(int pos, Object data) {

            }

            @Override
            public void onObjectUpdated(int pos, Object data, String value) {
                OfflineGrideModel model = (OfflineGrideModel) data;
                CusOfflineGridActivity.start(context,requestId,oaName,oaType,model.getLinenum(),allowEdit);
            }
        });
    }

    /**
     * The loop stops at the first entry with a matching reqid that has items; a matching entry
     * with no items is passed over and the search continues. When requestId is empty, itemModels
     * is not cleared, so the rows are rebuilt from whatever it held before.
     */
    private void refreshItems() {
        if (!TextUtils.isEmpty(requestId)) {
            itemModels.clear();
            List<CusOfflineListModel> models = (List<CusOfflineListModel>) PermissionUtils.loadList(context, AppConfig.resolveUserKey(context) + oaType);
            if (models != null && models.size() > 0) {
                for (CusOfflineListModel model : models) {
                    if (TextUtils.equals(model.getReqid(), requestId)) {
                        List<CusOfflineItemsModel> items = model.getListItems();
                        if (items != null && items.size() > 0) {
                            itemModels.addAll(items);
                            break;
                        }
                    }
                }
            }
        }
        gridModels.clear();
        for (CusOfflineItemsModel itemsModel : itemModels) {
            OfflineGrideModel model = new OfflineGrideModel();
            model.setLinenum(itemsModel.getLinenum());
            List<DetailsModel> itemsModels = itemsModel.getListitems();
            // Each value is additionalfieldvalue, or defdata when that is empty. Example: details
            // [(additional "", def "A"), (additional "B", def "X")] give text1 "A" and text2 "B";
            // a single detail sets only text1, and details after the second are not shown.
            if (itemsModels != null && itemsModels.size() == 1) {
                model.setText1(TextUtils.isEmpty(itemsModels.get(0).getAdditionalfieldvalue()) ? itemsModels.get(0).getDefdata() : itemsModels.get(0).getAdditionalfieldvalue());
            } else if (itemsModels != null && itemsModels.size() > 1) {
                model.setText1(TextUtils.isEmpty(itemsModels.get(0).getAdditionalfieldvalue()) ? itemsModels.get(0).getDefdata() : itemsModels.get(0).getAdditionalfieldvalue());
                model.setText2(TextUtils.isEmpty(itemsModels.get(1).getAdditionalfieldvalue()) ? itemsModels.get(1).getDefdata() : itemsModels.get(1).getAdditionalfieldvalue());
            }
            gridModels.add(model);
        }
        // Needs the adapter, so initRecyclerView must already have run.
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Both pull directions are turned off in initRecyclerView; these callbacks do nothing.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * A context passed to the constructor takes precedence over the one supplied at attach time.
     */
    @Override
    public void onAttach(Context context) {
        if (this.context == null) {
            this.context = context;
        }
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_add:
                // Without a request id, only the tip dialog is shown. Otherwise the editor opens
                // with an empty line number and editing enabled, whatever allowEdit holds.
                if(TextUtils.isEmpty(requestId)){
                    showMessage(ResourceCache.getInstance(context).getString2(R.string.Offline_ReqidTip));
                }else{
                    CusOfflineGridActivity.start(context,requestId,oaName,oaType,"",true);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so each created view registers exactly
        // once.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.offline_grid_layout, container, false);
        initAddButton(view);
        initRecyclerView(view);
        loadArguments();
        return view;
    }

    /**
     * refreshGrid reloads only when requestId is set, and gridList always reloads. For edit and
     * gridEdit, type 1 enables editing and any other type disables it, with no reload. masterSave
     * stores the event value as the new request id, also with no reload. All other actions are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(SyncEvent event) {
        String action = event.getAction();
        if(TextUtils.equals(SyncEvent.refreshGrid,action)){
            if(TextUtils.isEmpty(this.requestId)){
                return;
            }
        }else if(TextUtils.equals(SyncEvent.edit,action)||TextUtils.equals(SyncEvent.gridEdit,action)){
            int type = event.getType();
            if (type == 1) {
                allowEdit = true;
                addButton.setVisibility(View.VISIBLE);
            } else {
                allowEdit = false;
                addButton.setVisibility(View.GONE);
            }
            return;
        }else if(TextUtils.equals(SyncEvent.masterSave,action)){
            this.requestId = (String) event.getValue();
            return;
        }else if(!TextUtils.equals(SyncEvent.gridList,action)){
            return;
        }
        refreshItems();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the notice in a cancelable dialog titled with the Message string; the OK listener has
     * an empty body.
     */
    public void showMessage(final String notice) {
        new AlertDialogBuilder(context)
                .build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle(ResourceCache.getInstance(context).getString2(R.string.Message))
                .setMessage(notice)
                .setWidthRatio(0.75f)
                .setPositiveButton(ResourceCache.getInstance(context).getString2(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }
}
