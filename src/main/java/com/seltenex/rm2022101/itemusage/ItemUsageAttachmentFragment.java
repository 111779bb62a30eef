/*
 * Shows the attachments of one document, identified by docId and reqId, and lets the user open,
 * add or delete entries. Loading and deleting go through an ItemUsageRequest presenter that
 * answers on the shared handler. The handler rewrites the attachments list that the adapter also
 * holds, then refreshes the list view. Local broadcasts with the actions ATTACHMENT_SAVE or
 * ATTACHMENT_DELETE make the fragment reload, so edits made in the detail screen appear here.
 * onCreateView must run before any load, since it creates the presenter, registers the receiver
 * and builds the adapter; onDestroyView unregisters the receiver.
 */
package com.seltenex.rm2022101.itemusage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seltenex.R;
import app.cache.lookup.ResourceCache;
import itemusage.ItemUsageConstants;
import com.seltenex.itemusage.model.ItemUsageSlidingModel;
import itemusage.request.ItemUsageRequest;
import com.seltenex.rm2022101.ActivityAttachmentDetail2022101;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.travel.AttachmentAdapter;
import com.seltenex.travel.ModelTravelAttachment;
import com.seltenex.travel.TravelDataService;

import java.util.ArrayList;
import java.util.List;

public class ItemUsageAttachmentFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    protected Context context;

    protected ListView listView;
    protected LinearLayout insertLayout;
    protected AttachmentAdapter adapter;
    private ItemUsageRequest presenter;
    /**
     * The adapter is built on this same list object, so the handler changes it in place with clear
     * and addAll; assigning a new list would leave the adapter showing stale rows.
     */
    protected List<ModelTravelAttachment> attachments = new ArrayList<>();
    private int selectedPosition = 0;
    // attachment id sent in the latest delete request
    private String deletingId;
    private boolean canEdit = true;
    protected String status;
    protected String docId;
    protected String reqId;
    protected String cacheKey;
    protected TravelDataService travelDataService;
    private ModelTravelAttachment selectedAttachment;
    protected boolean readOnly;
    /**
     * Message what 4864 replaces the list with the List in msg.obj, or empties it when obj is
     * null. What 4899 drops the row matching deletingId. Any other what returns early, so only
     * these two cases refresh the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4864:
                    if(msg.obj!=null){
                            List<ModelTravelAttachment> tmp = (List<ModelTravelAttachment>) msg.obj;
                            if(tmp == null){
                                return;
                            }
                            attachments.clear();
                            attachments.addAll(tmp);
                    }else {
                        attachments.clear();
                    }
                  break;
                case 4899:
                    // Removes the row whose attachment id was sent in the delete request, if it
                    // is still shown.
                    ModelTravelAttachment.removeById(attachments, deletingId);
                    break;
                default:
                    return;
            }
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * A null intent and any other action are ignored. A null action is mapped to the empty string
     * so the equals calls cannot throw.
     */
    BroadcastReceiver attachmentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                String action = intent.getAction() == null ? "" : intent.getAction();
                if (action.equals("ATTACHMENT_SAVE")
                        || action.equals("ATTACHMENT_DELETE")) {
                    presenter.getTravelAttachments(cacheKey, handler);
                }
            }
        }
    };
    public ItemUsageAttachmentFragment() {

    }
    /**
     * Used when the host builds the fragment with its data. With the no-argument constructor the
     * ids, status, travelDataService and cacheKey stay unset, and onAttach only supplies the
     * context.
     */
    @SuppressLint("ValidFragment")
    public ItemUsageAttachmentFragment(Context context, ItemUsageSlidingModel svm) {

        this.context = context;
        travelDataService = new TravelDataService();
        docId = svm.getDocid();
        reqId = svm.getReqid();
        status = svm.getStatus();
        // Status "0" or "4" sets readOnly and canEdit both to true, which shows the insert row and
        // adds the delete menu item. Any other status, for example "2", sets both to false, so the
        // insert row is hidden and no delete item is offered.
        if ("0".equals(svm.getStatus()) || "4".equals(svm.getStatus())) {
            readOnly=true;
            canEdit = true;
        } else {
            readOnly = false;
            canEdit = false;
        }
        // cacheKey is the attachments lookup URL with docid and reqid as parameters, and every
        // load call in this fragment passes this same value to the presenter.
        cacheKey = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, ItemUsageConstants.FIND_ATTACHMENTS_URL, "docid", docId, "reqid", reqId);

    }
    /**
     * register receiver
     */
    private void registerAttachmentReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ATTACHMENT_SAVE");
        intentFilter.addAction("ATTACHMENT_DELETE");
        LocalBroadcastManager.getInstance(context).registerReceiver(attachmentReceiver, intentFilter);
    }
    @Override
    public void onAttach(Activity activity) {
        // Keeps a context given to the constructor and falls back to the activity only when none
        // was given.
        if (this.context == null) {
            context = activity;
        }

        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_insert:
                if (CommonUtils.isDebounceElapsed()) {
                    // Passes a null attachment and true, unlike onItemClick, which passes a copy
                    // of the tapped row together with readOnly.
                    ActivityAttachmentDetail2022101.launchDetail(context, docId, reqId, null, true, "itemusage",canEdit);
                }
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            // Item id 6 is the delete entry that onCreateContextMenu adds. selectedAttachment was
            // set by onItemLongClick before the menu opened. deletingId is stored before the
            // request is sent so the 4899 reply can find and remove the row.
            case 6:
                if (CommonUtils.isDebounceElapsed()  && canEdit) {
                    deletingId = selectedAttachment.getAttachmentid();
                    presenter.deleteAttachment(handler, deletingId, docId, reqId);
                }
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Without canEdit no item is added, so a long press offers no delete action.
        if (canEdit) {
            menu.add(0, 6, 0, ResourceCache.getInstance(context)
                    .getString2(R.string.delete));
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.prattachmentfragment_layout2022101,container,false);
        // The presenter must exist before registerAttachmentReceiver, because any broadcast that
        // arrives afterwards calls presenter.getTravelAttachments.
        presenter = new ItemUsageRequest(context, status, handler);
        registerAttachmentReceiver();
        initViews(view);
         adapter = new AttachmentAdapter(context, attachments, docId, null, readOnly, "itemusage");
        listView.setAdapter(adapter);
        // When the fragment is already visible at creation it loads here; otherwise
        // setUserVisibleHint triggers the load when the fragment becomes visible.
        if (getUserVisibleHint()) {
            presenter.getTravelAttachments(cacheKey, handler);
        }

        return view;
    }
    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(attachmentReceiver);
        super.onDestroyView();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ModelTravelAttachment item= (ModelTravelAttachment) listView.getAdapter().getItem(position);
        selectedPosition=position;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Publishes the tapped position as an ATTACH_POSITION local broadcast before the detail
        // screen opens.
        intent.setAction("ATTACH_POSITION");
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // Copies six fields into a fresh model instead of passing the list item, so the detail
        // screen gets its own object and not the row the adapter shows.
        ModelTravelAttachment modelTravelAttachment = new ModelTravelAttachment();
        modelTravelAttachment.setAttachmentid(item.getAttachmentid());
        modelTravelAttachment.setAttachmentname(item.getAttachmentname());
        modelTravelAttachment.setNotes(item.getNotes());
        modelTravelAttachment.setAttachmentpath(item.getAttachmentpath());
        modelTravelAttachment.setAttachmentorgpath(item.getAttachmentorgpath());
        modelTravelAttachment.setAttachmenttype(item.getAttachmenttype());
        ActivityAttachmentDetail2022101.launchDetail(context, docId, reqId, modelTravelAttachment, readOnly, "itemusage",canEdit);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition=position;
        selectedAttachment= (ModelTravelAttachment)listView.getAdapter().getItem(position);
        // Returning false leaves the long click unconsumed, so the context menu registered in
        // initViews still opens, with selectedAttachment already set.
        return false;
    }

    public void initViews(View view){

        insertLayout = (LinearLayout) view.findViewById(R.id.ll_insert);
        listView = (ListView) view.findViewById(R.id.list);
        insertLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        registerForContextMenu(listView);
        // The insert row is visible only when readOnly is true, that is for status "0" or "4".
        insertLayout.setVisibility(readOnly ? View.VISIBLE : View.GONE);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            try {

                // This can run before onCreateView while presenter is still null; the exception is
                // swallowed and onCreateView loads instead.
                presenter.getTravelAttachments(cacheKey, handler);

            } catch (Exception e) {

            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

}
