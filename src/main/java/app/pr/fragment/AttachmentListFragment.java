/*
 * Shows the attachments of one PR document in a list and lets the user open one, add one through
 * the floating menu, or delete one from a long-press context menu. onCreateView builds a PrNetwork
 * that replies on messageHandler, registers attachmentReceiver for save and delete broadcasts, and
 * requests the list. The handler then replaces or trims the shared attachments list and refreshes
 * the adapter, and either broadcast triggers a fresh load. Permissions are read before
 * updateMenuVisibility, which also sets canDelete, the flag that both the context menu and the
 * delete action check.
 */
package app.pr.fragment;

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
import com.seltenex.pr.model.PrDocModel;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.travel.ActivityAttachmentDetail;
import com.seltenex.travel.AttachmentAdapter;
import com.seltenex.travel.ModelTravelAttachment;
import com.seltenex.travel.TravelDataService;

import app.cache.lookup.ResourceCache;
import app.form.keys.FormKeys;
import app.lookup.PrRequestData;
import app.pr.lookup.PrNetwork;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check on fragments with non-default constructors is suppressed because the two-argument
 * constructor below is what supplies the context and document.
 */
@SuppressLint("ValidFragment")
public class AttachmentListFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private FloatingActionMenu actionMenu;

    protected ListView listView;
    /**
     * Handed to the adapter in setupAdapter; after that the handler only changes it in place and
     * then calls notifyDataSetChanged.
     */
    protected List<ModelTravelAttachment> attachments = new ArrayList<ModelTravelAttachment>();
    /**
     * Set by onItemLongClick before the context menu opens, and read by the delete action; null
     * until the first long press.
     */
    private ModelTravelAttachment selectedAttachment;

    private int selectedPosition = 0;
    // attachment id sent in the latest delete request
    private String deletingId;
    /**
     * Starts true, but updateMenuVisibility overwrites it during onCreateView, before any row can
     * be long-pressed.
     */
    private boolean canDelete = true;

    protected Context context;
    protected String prNumber;
    protected String status;
    protected boolean isEditable;

    protected AttachmentAdapter attachmentAdapter;
    protected TravelDataService attachmentStore;
    private PrNetwork presenter;

    private PrRequestData prController;
    /**
     * "1" or "0", taken from the document's isIsjiaqian flag; stays null when no document was
     * given.
     */
    private String jiaQian;
    /**
     * The allowed value of the field permission with id "20101"; it stays null when that
     * permission is absent, and the add menu is then hidden.
     */
    private String allowedPermission;

    /* 保存权限列表 */
    private List<FieldPermission> permissions = new ArrayList<>();

    /**
     * Required by the framework to recreate the fragment; it leaves every document field unset.
     */
    public AttachmentListFragment() {


    }

    /**
     * Copies the document number, controller, status and jiaQian flag from prRequest; a null
     * prRequest leaves all of them null.
     */
    @SuppressLint("ValidFragment")
    public AttachmentListFragment(Context context, PrDocModel prRequest) {
        this.context = context;

        if (prRequest != null) {
            prNumber = prRequest.getPrumber();
            prController = prRequest.getController();
            status = prRequest.getStatus();
            jiaQian = prRequest.isIsjiaqian() ? "1" : "0";
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // A context given to the constructor is kept; the hosting activity is used only when none
        // was given.
        if (context == null) {
            context = activity;
        }
        super.onAttach(activity);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            // 6 is the item id that onCreateContextMenu gives the delete entry, so the two values
            // must stay equal.
            case 6:
                // Deleting needs both an elapsed debounce interval and canDelete; the id is stored
                // first so the handler knows which row to drop once the reply arrives.
                if (CommonUtils.isDebounceElapsed() && canDelete) {
                    deletingId = selectedAttachment.getAttachmentid();
                    presenter.deleteAttachment(deletingId);
                }
                break;

            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // With canDelete false, no entry is added, so a long press offers no delete action.
        if (canDelete)
            menu.add(0, 6, 0, ResourceCache.getInstance(context).getString2(R.string.delete));
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.purchase_attach_layout, container, false);

        // bindViews runs first because setupAdapter and updateMenuVisibility use listView and
        // actionMenu, and loadPermissions must run before updateMenuVisibility because it fills
        // allowedPermission.
        bindViews(rootView);
        loadAttachments();
        //权限控制
        loadPermissions();
        setupAdapter();
        updateMenuVisibility();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Removes the receiver that loadAttachments registered in onCreateView, so a recreated
        // view does not add a second one.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(attachmentReceiver);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (CommonUtils.isDebounceElapsed()) {
            // Takes the row from the list's adapter, then announces the tapped position in an
            // ATTACH_POSITION local broadcast before opening the detail screen.
            ModelTravelAttachment attachment = (ModelTravelAttachment) listView.getAdapter().getItem(position);
            selectedPosition = position;
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setAction("ATTACH_POSITION");
            bundle.putInt("position", position);
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            // Builds a new model holding only the listed fields instead of passing the row object
            // itself; any other field keeps its default.
            ModelTravelAttachment attachmentForAll = new ModelTravelAttachment();
            attachmentForAll.setAttachmentid(attachment.getAttachmentid());
            attachmentForAll.setAttachmentname(attachment.getAttachmentname());
            attachmentForAll.setNotes(attachment.getNotes());
            attachmentForAll.setAttachmentpath(attachment.getAttachmentpath());
            attachmentForAll.setAttachmentorgpath(attachment.getAttachmentorgpath());
            attachmentForAll.setAttachmenttype(attachment.getAttachmenttype());
            attachmentForAll.setUploademp(attachment.getUploademp());
            // The last argument is true only when the controller's prEntryFromto is "1".
            ActivityAttachmentDetail.startForApprove(context, prNumber, "", status, "pr", attachmentForAll, jiaQian, "1".equals(prController.prEntryFromto));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        selectedAttachment = (ModelTravelAttachment) listView.getAdapter().getItem(position);
        // Returning false lets the long press go on to open the context menu, which then acts on
        // the attachment stored here.
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /*
     *	关联视图组件
     */
    public void bindViews(View rootView) {
        actionMenu = (FloatingActionMenu) rootView.findViewById(R.id.fam_menu);

        listView = (ListView) rootView.findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Long presses on rows now open the menu built in onCreateContextMenu.
        registerForContextMenu(listView);

        listView.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * 根据审批类型/状态/权限决定是否显示编辑菜单
     */
    private void updateMenuVisibility() {
        // Example: jiaQian "0", allowedPermission "1" and status "4" show the menu even when
        // prEntryFromto is not "1"; jiaQian "1" hides it whatever the other values are.
        boolean shouldShow = !TextUtils.equals("1", jiaQian)
                && TextUtils.equals("1", allowedPermission)
                && ("1".equals(prController.prEntryFromto) || TextUtils.equals("0", status) || TextUtils.equals("4", status));
        // A row's delete entry is offered under the same rule as the add menu.
        canDelete = shouldShow;

        if (shouldShow) {
            actionMenu.setVisibility(View.VISIBLE);
            actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isDebounceElapsed()) {
                        // The same call as a row tap, but with a null attachment; the menu closes
                        // after the screen is started.
                        ActivityAttachmentDetail.startForApprove(context, prNumber, "", status, "pr", null, jiaQian, "1".equals(prController.prEntryFromto));
                        actionMenu.close(true);
                    }
                }
            });
        } else {
            actionMenu.setVisibility(View.GONE);
        }
    }

    private void loadAttachments() {
        attachmentStore = new TravelDataService();
        // The presenter posts its replies to messageHandler, which must already exist because it
        // is a field initializer.
        presenter = new PrNetwork(context, status, messageHandler);
        // The receiver is registered before the first request, so a save or delete broadcast that
        // arrives during loading still triggers a reload.
        registerReceiver();
        presenter.loadAttachments(prNumber);
    }

    private void setupAdapter() {
        attachmentAdapter = new AttachmentAdapter(context, attachments, prNumber, null, isEditable, "pr");

        listView.setAdapter(attachmentAdapter);
    }

    private void registerReceiver() {
        IntentFilter it = new IntentFilter();
        it.addAction("ATTACHMENT_SAVE");
        it.addAction("ATTACHMENT_DELETE");
        LocalBroadcastManager.getInstance(context).registerReceiver(attachmentReceiver, it);
    }

    private void loadPermissions() {
        String fieldPermission;
        // prEntryFromto "0" selects the office permission key; any other value, null included,
        // selects the approve key.
        if ("0".equals(prController.prEntryFromto)) {
            fieldPermission = FormKeys.prPermissionOffice;
        } else {
            fieldPermission = FormKeys.prPermissionApprove;
        }

        permissions = PermissionUtils.getFieldPermissions(
                context, fieldPermission
        );

        // If "20101" appears more than once, the last match wins.
        if (permissions != null && permissions.size() > 0) {
            for (FieldPermission permission : permissions) {
                if ("20101".equals(permission.getId())) {
                    allowedPermission = permission.getAllowed();
                }
            }
        }
    }

    /**
     * Built with the looper of the thread that constructed the fragment. Each handled code ends in
     * notifyDataSetChanged, while unknown codes return before reaching it.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 4864:
                    // A null payload empties the list instead of keeping the old rows.
                    if (msg.obj != null) {
                        List<ModelTravelAttachment> models = (List<ModelTravelAttachment>) msg.obj;
                        attachments.clear();
                        attachments.addAll(models);
                    } else {
                        attachments.clear();
                    }
                    break;

                // 4899 removes the row whose attachment id was sent in the delete request, if it
                // is still shown.
                case 4899:
                    ModelTravelAttachment.removeById(attachments, deletingId);
                    break;

                default:
                    return;
            }
            attachmentAdapter.notifyDataSetChanged();
        }
    };

    BroadcastReceiver attachmentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A missing action becomes an empty string, so the equals checks below cannot
                // throw.
                String action = (intent.getAction() == null) ? "" : intent.getAction();
                if (action.equals("ATTACHMENT_SAVE") || action.equals("ATTACHMENT_DELETE")) {
                    // Both actions lead to a full reload from the server rather than a local edit
                    // of the list.
                    presenter.loadAttachments(prNumber);
                }
            }
        }
    };
}
