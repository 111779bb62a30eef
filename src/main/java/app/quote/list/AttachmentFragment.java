/*
 * Shows the attachments of one document in a list and opens the attachment detail screen to add
 * one or to view a tapped one. The constructor copies the document ids, endorse flag, approve flag
 * and status from the model. onCreateView then binds the views, starts the load, reads the field
 * permissions and decides whether the add button shows. Loads go through CyleRenRepository and
 * answer on attachmentHandler, which rewrites the shared attachments list the adapter reads. Local
 * broadcasts for attachment save or delete trigger a reload until onDestroyView unregisters the
 * receiver.
 */
package app.quote.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seltenex.R;
import com.github.clans.fab.FloatingActionMenu;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.cyleren.model.SQSlidingModel;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.travel.ActivityAttachmentDetail;
import com.seltenex.travel.ModelTravelAttachment;
import com.seltenex.travel.TravelDataService;
import app.form.keys.FormKeys;
import app.dorsania.adapter.AttachmentAdapter;
import app.cyleren.api.CyleRenRepository;

import java.util.ArrayList;
import java.util.List;

public class AttachmentFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
    protected AttachmentAdapter adapter;
    protected ListView listView;
    private CyleRenRepository presenter;
    private ModelTravelAttachment selectedAttachment;
    /**
     * The adapter is built over this same list instance, so the handler changes it in place with
     * clear and addAll rather than assigning a new list.
     */
    protected List<ModelTravelAttachment> attachments = new ArrayList<>();
    /**
     * Index of the row last clicked or long-clicked; handler message 4899 removes the row at this
     * index.
     */
    private int selectedPosition = 0;
    private List<FieldPermission> permissions = new ArrayList<>();
    /**
     * Taken from the permission entry whose id is "21201"; it stays null when no entry matches,
     * and then the add button stays hidden.
     */
    private String allowedFlag;
    private String endorse;
    private boolean approve;
    private String docStatus;
    protected FloatingActionMenu actionMenu;
    protected Context context;
    protected String reqId;
    protected String docId;
    protected TravelDataService attachmentHelper;

    /**
     * Leaves context and the document fields unset; context is filled in by onAttach and
     * attachmentHelper by loadAttachments.
     */
    public AttachmentFragment(){

    }

    /**
     * With a null model every document field stays null and approve stays false, so the add button
     * stays hidden, because a null docStatus matches neither "0" nor "4".
     */
    @SuppressLint("ValidFragment")
    public AttachmentFragment(Context a, SQSlidingModel model){
        this.context = a;
        if (null != model){
            docId = model.getDocid();
            reqId = model.getReqid();
            endorse = model.getStrendorse();
            approve = model.isApprove();
            docStatus = model.getDocstatus();
        }
        attachmentHelper = new TravelDataService();
    }
    /**
     * Picks the approve or the office permission set by the approve flag and keeps the allowed
     * value of the entry with id "21201". If several entries share that id, the last one wins. A
     * null or empty list leaves allowedFlag unchanged.
     */
    private void loadPermissions(){
        if (approve){
            permissions = PermissionUtils.getFieldPermissions(context, FormKeys.filePermissionApprove);
        }else {
            permissions = PermissionUtils.getFieldPermissions(context, FormKeys.filePermissionOffice);
        }
        if (null != permissions && permissions.size()>0){
            for (FieldPermission p: permissions){
                if ("21201".equals(p.getId()))
                    allowedFlag = p.getAllowed();
            }
        }
    }
    /**
     * Must run after loadPermissions, since it reads allowedFlag. Example: endorse "0",
     * allowedFlag "1", approve false and docStatus "4" make the menu visible, while endorse "1"
     * hides it whatever the other values are.
     */
    private void updateFabVisibility() {
        // show the add button only when not endorsed, attachments may be edited, and the document is in approval or has status 0 or 4
        boolean shouldShowFab = !TextUtils.equals("1", endorse) && TextUtils.equals("1", allowedFlag) && (this.approve || TextUtils.equals("0", docStatus) || TextUtils.equals("4", docStatus));
        if (shouldShowFab) {
            actionMenu.setVisibility(View.VISIBLE);
            actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap only acts when isDebounceElapsed returns true. Passing null as the
                    // attachment opens the detail screen without an existing attachment, unlike
                    // onItemClick, which passes a copy of the row.
                    if (CommonUtils.isDebounceElapsed()){
                        ActivityAttachmentDetail.startForApprove(context, docId, reqId, docStatus,  "sq", null, endorse, approve);
                        actionMenu.close(true);
                    }
                }
            });
        } else {
            actionMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh repository and registers the receiver before the request, so presenter is
     * already set when a broadcast reaches the receiver. The reply comes back through
     * attachmentHandler.
     */
    private void loadAttachments() {
        attachmentHelper = new TravelDataService();
        presenter = new CyleRenRepository();
        registerReceiver();
        presenter.loadAttachments(docId, reqId, context, attachmentHandler);
    }
    /**
     * The adapter holds the attachments field itself, so in-place changes show after
     * notifyDataSetChanged.
     */
    private void setupAdapter() {
        adapter = new AttachmentAdapter(context, attachments);
        listView.setAdapter(adapter);
        listView.setBackgroundResource(R.color.white);
    }
    /**
     * A Handler built with no arguments uses the Looper of the thread that constructs the
     * fragment.
     */
    private Handler attachmentHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 4864 carries the full list in obj. A null obj returns early with no
                // redraw; otherwise the received rows replace all current rows.
                case 4864:
                    if (null == msg.obj)
                        return;
                    List<ModelTravelAttachment> list = (List<ModelTravelAttachment>) msg.obj;
                    if (null == list)
                        return;
                    attachments.clear();
                    attachments.addAll(list);
                    break;
                // Message 4899 reads no obj; it drops the row at selectedPosition, the index
                // recorded by the last click or long click.
                case 4899:
                    attachments.remove(selectedPosition);
                    break;
                // Any other message code returns before notifyDataSetChanged, so the list is not
                // redrawn.
                default:
                    return;
            }
            // Reached only after case 4864 or 4899 has changed the list.
            adapter.notifyDataSetChanged();
        }

    };
    private void registerReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("ATTACHMENT_SAVE");
        filter.addAction("ATTACHMENT_DELETE");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,filter);
    }
    /**
     * Both actions reload the whole list from the repository using the stored docId and reqId.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (null == intent)
                return;
            // A null action becomes the empty string, so the equals calls below cannot throw.
            String action = (null == intent.getAction())?"":intent.getAction();
            if (    action.equals("ATTACHMENT_SAVE")
                    || action.equals("ATTACHMENT_DELETE")
                    ) {
                presenter.loadAttachments(docId, reqId, context, attachmentHandler);
            }
        }
    };
    /**
     * Keeps the context given to the constructor and only fills it in when the no-argument
     * constructor was used.
     */
    @Override
    public void onAttach(Activity activity) {
        if (null == this.context) {
            this.context = activity;
        }
        super.onAttach(activity);
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        if (item.getItemId() == 6) {
            CommonUtils.isDebounceElapsed();
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Order matters here. bindViews must run first, because setupAdapter and updateFabVisibility
     * use listView and actionMenu. loadPermissions must come before updateFabVisibility, which
     * reads allowedFlag.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prattachmentfragment_layout, container, false);
        bindViews(view);
        loadAttachments();
        loadPermissions();
        setupAdapter();
        updateFabVisibility();
        return view;
    }

    /**
     * Unregisters the receiver registered in loadAttachments, so save and delete broadcasts stop
     * reloading this list.
     */
    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /**
     * Records the position and broadcasts it under the action "ATTACH_POSITION" with the int extra
     * "position". It then opens the detail screen with a field-by-field copy of the clicked row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (CommonUtils.isDebounceElapsed()){
            ModelTravelAttachment modelTravelAttachment = (ModelTravelAttachment) listView.getAdapter().getItem(position);
            selectedPosition = position;
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setAction("ATTACH_POSITION");
            bundle.putInt("position", position);
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            // Only the seven fields set below are carried into the new object; other data on the
            // row model is not passed on.
            ModelTravelAttachment attachment = new ModelTravelAttachment();
            attachment.setAttachmentid(modelTravelAttachment.getAttachmentid());
            attachment.setAttachmentname(modelTravelAttachment.getAttachmentname());
            attachment.setNotes(modelTravelAttachment.getNotes());
            attachment.setAttachmentpath(modelTravelAttachment.getAttachmentpath());
            attachment.setAttachmentorgpath(modelTravelAttachment.getAttachmentorgpath());
            attachment.setAttachmenttype(modelTravelAttachment.getAttachmenttype());
            attachment.setUploademp(modelTravelAttachment.getUploademp());

            ActivityAttachmentDetail.startForApprove(context, docId, reqId, docStatus, "sq", attachment, endorse,approve);
        }
    }

    /**
     * Stores the row and its position and returns false, so the long click is not consumed and
     * other long-click handling still runs.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        selectedPosition = position;
        selectedAttachment = (ModelTravelAttachment) listView.getAdapter().getItem(position);
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Registers this fragment as both the item click listener and the long-click listener of the
     * list.
     */
    public void bindViews(View view) {
        actionMenu = view.findViewById(R.id.fam_menu);
        listView = (ListView) view.findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }
}
