/*
 * Lists the attachments of one document request, loaded through a CyleRenRepository whose results
 * come back to a Handler that rewrites the shared list and refreshes the adapter. Loads run when
 * the fragment is shown and again whenever a local broadcast reports an attachment save or delete.
 * Tapping a row broadcasts its position and opens the detail screen with a copy of the attachment,
 * while the insert row opens it with none. A long press records the row, and the context menu's
 * delete entry, offered only when editing is allowed, deletes that recorded attachment.
 */
package com.seltenex.rm2022101.sq;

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

import app.cyleren.api.CyleRenRepository;

import com.seltenex.R;
import com.seltenex.rm2022101.ActivityAttachmentDetail2022101;
import com.seltenex.cyleren.model.SQSlidingModel;
import com.seltenex.tool.CommonUtils;
import com.seltenex.travel.ModelTravelAttachment;
import com.seltenex.travel.TravelDataService;

import java.util.ArrayList;
import java.util.List;

import app.cache.lookup.ResourceCache;

public class AttachmentFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
    protected Context context;
    protected String reqId;
    protected String docId;
    protected ListView listView;
    protected LinearLayout insertLayout;
    protected AttachmentAdapter adapter;
    /**
     * The adapter is built over this same list instance, so it must be changed in place, never
     * reassigned.
     */
    protected List<ModelTravelAttachment> attachments=new ArrayList<ModelTravelAttachment>();
    protected TravelDataService helper;
    private ModelTravelAttachment selectedAttachment;
    private int selectedPosition=0;
    // attachment id sent in the latest delete request
    private String deletingId;
    protected boolean editable;
    private CyleRenRepository loader;

    public AttachmentFragment() {
    }
    @SuppressLint("ValidFragment")
    public AttachmentFragment(Context context, SQSlidingModel sqSlidingModel) {
        this.context = context;
        if(sqSlidingModel!=null) {
            this.docId = sqSlidingModel.getDocid();
            this.reqId = sqSlidingModel.getReqid();
            this.editable=sqSlidingModel.isAllowEditor();

        }
        helper=new TravelDataService();
    }
    private void registerReceiver() {
        // 实例化过滤器IntentFilter
        IntentFilter filter = new IntentFilter();
        // 添加过滤的Action值
        filter.addAction("ATTACHMENT_SAVE");
        // Both actions lead to a full reload in the receiver below.
        filter.addAction("ATTACHMENT_DELETE");
        // 注册广播，实现动态注册
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }
    /**
     * Message 4864 carries a freshly loaded list. Message 4899 removes the row whose
     * attachment was deleted. Any other code returns without refreshing the adapter.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            int what=msg.what;
            switch (what) {
                case 4864:
                    Object object=msg.obj;
                    if (object==null) return;
                    List<ModelTravelAttachment> list=(List<ModelTravelAttachment>)object;
                    if (list==null) return;
                    // Clearing and refilling instead of assigning the new list keeps the adapter
                    // pointing at the data it shows.
                    attachments.clear();
                    attachments.addAll(list);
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
    @Override
    public void onAttach(Activity activity) {
        // A context passed to the constructor wins; the activity is used only when none was given.
        if (context == null) {
            context = activity;
        }
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_insert) {
            if (CommonUtils.isDebounceElapsed()){
                ActivityAttachmentDetail2022101.launchDetail(context,docId,reqId,null,true,"sq",editable);
            }
        }
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        int itemId=item.getItemId();
        switch (itemId) {
            // Item id 6 is the delete entry added in onCreateContextMenu.
            case 6:
                if (CommonUtils.isDebounceElapsed() && editable) {
                    // The id is stored before the request so that message 4899 can later remove
                    // the matching row from the list.
                    deletingId = selectedAttachment.getAttachmentid();
                    loader.deleteAttachment(docId,reqId, deletingId, context, handler);
                }
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (editable) {
            // Without edit rights this fragment adds no entry, so no delete can be chosen from the
            // menu.
            menu.add(0, 6, 0, ResourceCache.getInstance(context).getString2(R.string.delete));
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.prattachmentfragment_layout2022101,container,false);
        loader=new CyleRenRepository();
        // Registered here and unregistered in onDestroyView, so each created view holds one
        // registration.
        registerReceiver();
        initViews(rootView);
        adapter=new AttachmentAdapter(context,attachments);
        listView.setAdapter(adapter);
        // Loads now only if the page is already visible; otherwise setUserVisibleHint starts the
        // load once it is shown.
        if (getUserVisibleHint()) {
            loader.loadAttachments(docId,reqId, context, handler);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if ( CommonUtils.isDebounceElapsed()){
            ModelTravelAttachment mpr=(ModelTravelAttachment)listView.getAdapter().getItem(position);
            Intent i;
            Bundle b;
            selectedPosition=position;
            i = new Intent();
            b = new Bundle();
            // Announces the opened row's position through a local broadcast under the
            // ATTACH_POSITION action.
            i.setAction("ATTACH_POSITION");
            b.putInt("position", position);
            i.putExtras(b);
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            // The detail screen receives a new object with six fields copied from the row, not the
            // list's own entry.
            ModelTravelAttachment attachment=new ModelTravelAttachment();
            attachment.setAttachmentid(mpr.getAttachmentid());
            attachment.setAttachmentname(mpr.getAttachmentname());
            attachment.setNotes(mpr.getNotes());
            attachment.setAttachmentpath(mpr.getAttachmentpath());
            attachment.setAttachmentorgpath(mpr.getAttachmentorgpath());
            attachment.setAttachmenttype(mpr.getAttachmenttype());
            ActivityAttachmentDetail2022101.launchDetail(context,docId,reqId, attachment, editable,"sq",editable);
        }
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        selectedPosition=position;
        selectedAttachment=(ModelTravelAttachment)listView.getAdapter().getItem(position);
        // Returning false leaves the press unconsumed, so the context menu registered on the list
        // still opens, with selectedAttachment already set for onContextItemSelected.
        return false;
    }
    BroadcastReceiver receiver=new BroadcastReceiver() {

        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            if (intent != null) {
                // A missing action is treated as an empty string so the equals checks below never
                // run on null.
                String action = "";
                if (intent.getAction() == null) {
                    action = "";
                } else {
                    action = intent.getAction();
                }
                if (action.equals("ATTACHMENT_SAVE")) {
                    // Save and delete both reload the whole list, using the receiver's context.
                    loader.loadAttachments(docId,reqId, receiverContext, handler);
                }
                if (action.equals("ATTACHMENT_DELETE")) {
                    loader.loadAttachments(docId,reqId, receiverContext, handler);
                }
            }
        }
    };

    public void initViews(View view){
        insertLayout = (LinearLayout) view.findViewById(R.id.ll_insert);
        listView = (ListView) view.findViewById(R.id.list);
        insertLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        registerForContextMenu(listView);
        // The insert row shows only with edit rights, matching the delete entry in the context
        // menu.
        insertLayout.setVisibility(editable?View.VISIBLE:View.GONE);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // loader is created only in onCreateView. A visibility hint arriving earlier throws inside
        // this try and is ignored; onCreateView then loads.
        if (isVisibleToUser){
            try {
                loader.loadAttachments(docId,reqId, context, handler);
            }catch (Exception e){

            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
