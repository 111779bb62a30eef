/*
 * Shows and edits the attachments saved offline for one request, keyed by the current user and
 * oaType, in a list with pull-to-refresh turned off. onCreateView registers with EventBus, binds
 * the insert button, builds the adapter over the shared attachments list and then fills that list
 * from the cache; onDestroyView unregisters. New files arrive as selectAttach events and deletions
 * come from the adapter's "del" callback; both write the whole attachments list back into the
 * cache entry for reqId. When snyStatus is "1", either change sends a status broadcast and sets
 * snyStatus to "0". Edit events show or hide the insert button and the delete buttons.
 */
package app.offline.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;
import app.config.AppConfig;
import app.offline.adapter.OfflineAttachmentAdapter;
import app.offline.sync.SyncEvent;
import app.ui.dialog.AlertDialogBuilder;

import com.seltenex.R;
import com.seltenex.offline.model.OfflineAttachmentListModel;
import com.seltenex.offline.model.OfflineAttachmentModel;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.PublicTakePhotoActivity;
import com.seltenex.tool.filemanager.bean.FileInfo;
import com.seltenex.tool.image.FileViewer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OfflineAttachmentFragment extends Fragment implements View.OnClickListener {

    /**
     * Set from the activity in onAttach only while it is still null, and used for every cache,
     * dialog and broadcast call in this class.
     */
    protected Context context;

    /**
     * Read from the fragment arguments; a masterSave event can replace reqId, and snyStatus
     * becomes "0" after the first status broadcast.
     */
    protected String oaType, reqId, snyStatus;

    protected OfflineAttachmentAdapter adapter;

    /**
     * The adapter is built on this same instance, so it is changed in place and followed by
     * notifyDataSetChanged rather than reassigned; it is also the list written to the cache as the
     * request's attachments.
     */
    protected List<OfflineAttachmentModel> attachments = new ArrayList<>();

    private PullToRefreshLayout refreshLayout;

    private PullableRecycleView recyclerView;

    /**
     * Set by the item callback before the delete dialog or file viewer opens; the dialog's
     * positive button removes this object.
     */
    protected OfflineAttachmentModel currentAttachment;

    /**
     * Stays true when the arguments omit allowEdit; edit events overwrite it later.
     */
    protected boolean allowEdit = true;

    protected LinearLayout insertLayout;

    @Override
    public void onAttach(Activity activity) {

        // Keeps a context assigned earlier instead of replacing it on a later attach.
        if (context == null) {
            context = activity;
        }

        super.onAttach(activity);
    }

    /** 加载附件缓存 */
    private void loadAttachments() {

        // Must run after bindInsertButton and setupRecyclerView, because it uses insertLayout and
        // adapter.
        Bundle args = getArguments();

        if (args != null) {

            oaType = args.getString("oatype");

            reqId = args.getString("reqid");

            snyStatus = args.getString("snystatus");

            allowEdit = args.getBoolean("allowEdit", true);
        }

        // 只读时隐藏添加按钮
        insertLayout.setVisibility(allowEdit ? View.VISIBLE : View.GONE);

        // 读取用户级别附件列表
        String cacheKey = AppConfig.resolveUserKey(context) + oaType + "ATTACHMENT";

        // For oaType "X" the key is the user key followed by "XATTACHMENT"; every read and write
        // in this class rebuilds the same key, so they all use one stored list.
        ArrayList<OfflineAttachmentListModel> items = PermissionUtils.loadList(context, cacheKey);

        // Only the first cached entry whose reqId matches is loaded. Its items replace the contents
        // of attachments, the list the adapter was built with.
        attachments.clear();
        for (OfflineAttachmentListModel item : items) {

            // A request with no matching entry, or whose entry holds a null list, leaves
            // attachments empty.
            if (TextUtils.equals(item.getReqid(), reqId) && item.getListAttachs() != null) {

                attachments.addAll(item.getListAttachs());
                break;
            }
        }
        // 只读时 false，隐藏删除按钮
        adapter.setShowDelete(allowEdit);
        // Setting the adapter again makes the list redraw with the loaded items and the delete
        // flag.
        recyclerView.setAdapter(adapter);
    }

    /** 初始化 RecyclerView 与适配器并注册条目点击事件 */
    private void setupRecyclerView(View view) {

        refreshLayout = view.findViewById(R.id.refresh_view);
        recyclerView = view.findViewById(R.id.recyclerView);
        //禁止下拉刷新
        refreshLayout.setIscanPullDown(false);
        //禁止上拉加载更多
        refreshLayout.setIscanPullUp(false);

        // Built while attachments is still empty and before the arguments are read, so
        // loadAttachments later corrects the delete flag through setShowDelete.
        adapter = new OfflineAttachmentAdapter(context, attachments, allowEdit);

        // 默认线性布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setAdapter(adapter);

        // 设置默认的添加和删除动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnItemClickListener(new ObjectCallback() {
            @Override
            public void onObjectSet(final int position, Object object) {}

            @Override
            public void onObjectUpdated(final int position, Object object, String operate) {
                // The position is ignored; the clicked model object is kept, and List.remove later
                // finds it by equals.
                currentAttachment = (OfflineAttachmentModel) object;
                // "del" asks for confirmation before deleting, "path" opens the file at its stored
                // fileurl, and any other operate value only records currentAttachment.
                if (TextUtils.equals("del", operate)) {
                    showDeleteDialog();
                } else if (TextUtils.equals("path", operate)) {
                    new FileViewer(context, currentAttachment.getFileurl(), 0);
                }
            }
        });
    }

    /**
     * Asks for confirmation; cancelling or tapping outside leaves both the list and the cache
     * unchanged.
     */
    private void showDeleteDialog() {
        new AlertDialogBuilder(context)
                .build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle(ResourceCache.getInstance(context).getString(R.string.Message))
                .setMessage(ResourceCache.getInstance(context).getString(R.string.Offline_DelTip))
                .setWidthRatio(0.75f)
                .setPositiveButton(ResourceCache.getInstance(context).getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 本地删除
                        attachments.remove(currentAttachment);
                        adapter.notifyDataSetChanged();
                        // 处理附件R表的记录
                        // 自己删除自己添加的附件不需要删除已有数据, 不存在于数据库, attachmentid = null
                        // 读取附件R表缓存
                        ArrayList<OfflineAttachmentListModel> items = PermissionUtils.loadList(context,
                                AppConfig.resolveUserKey(context) + oaType + "ATTACHMENT");
                        // 缓存删除的id
                        for (OfflineAttachmentListModel item : items) {

                            // Only the first entry for the current reqId is updated, because the
                            // loop breaks there.
                            if (!TextUtils.equals(item.getReqid(), reqId))
                                continue;

                            // Only a non-empty attachmentid is queued, so each such delete grows
                            // listRemoveid by one; an attachment without an id just leaves
                            // listAttachs.
                            if (!TextUtils.isEmpty(currentAttachment.getAttachmentid())) {
                                List<String> removeids = item.getListRemoveid();

                                if (removeids == null) {
                                    removeids = new ArrayList<>();
                                }

                                removeids.add(currentAttachment.getAttachmentid());
                                // 添加删除附件列表
                                item.setListRemoveid(removeids);
                            }
                            // 更新此次附件列表
                            item.setListAttachs(attachments);
                            break;
                        }
                        // 覆盖存储附件缓存
                        PermissionUtils.deleteCache(context, AppConfig.resolveUserKey(context) + oaType + "ATTACHMENT");
                        PermissionUtils.saveList(context, items, AppConfig.resolveUserKey(context) + oaType + "ATTACHMENT");

                        // 再次从列表移除并刷新
                        attachments.remove(currentAttachment);
                        adapter.notifyDataSetChanged();
                        // 通知同步状态变更
                        if (TextUtils.equals("1", snyStatus)) {
                            // Sent only while snyStatus is "1"; because it is then reset to "0",
                            // later edits in this fragment send no further broadcast.
                            Intent statusIntent = new Intent();
                            statusIntent.setAction(SyncEvent.status);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(statusIntent);
                            snyStatus = "0";
                        }
                    }
                })
                .setCancelButton(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {}
                        })
                .show();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_insert:

                // Returns without doing anything when CommonUtils reports that the debounce
                // interval has not yet elapsed.
                if (!CommonUtils.isDebounceElapsed()) {
                    return;
                }

                // Attachments are stored per reqId, so without one the user only sees a tip and no
                // picker opens.
                if (TextUtils.isEmpty(reqId)) {
                    showTip(ResourceCache.getInstance(context).getString(R.string.Offline_ReqidTip));
                } else {
                    // Casts getContext to Activity, so the fragment must be hosted by an activity.
                    PublicTakePhotoActivity.launch((Activity) getContext(), false);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Paired with the unregister in onDestroyView, so events are received only while this view
        // exists.
        EventBus.getDefault().register(this);

        final View view = inflater.inflate(R.layout.offline_attach_layout, container, false);
        // Order matters: insertLayout and adapter must exist before loadAttachments uses them.
        bindInsertButton(view);
        setupRecyclerView(view);
        // 加载附件缓存（含 allowEdit 参数，只读时隐藏删除按钮）
        loadAttachments();

        return view;
    }

    /** 事件接收 selectAttach / edit 等 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(SyncEvent event) {

        String action = event.getAction();

        // The event value is an Intent whose extras hold either a FileInfo under "file", or a path
        // under "bitmapPath" together with a File under "pcreturnbitfile".
        if (TextUtils.equals(SyncEvent.selectAttach, action)) {

            if (!TextUtils.isEmpty(reqId)) {

                Intent intent = (Intent) event.getValue();
                Bundle bundle = intent.getExtras();
                String imgPath = bundle.getString("bitmapPath", "");
                File file = (File) bundle.getSerializable("pcreturnbitfile");
                FileInfo fileInfo = bundle.getParcelable("file");
                // 加入当次附件列表
                OfflineAttachmentModel item = new OfflineAttachmentModel();
                // No attachmentid is set here, so deleting this item later queues nothing in
                // listRemoveid.
                item.setAdd(true);
                // Without a FileInfo, the URL is the bitmapPath string, which is "" when absent,
                // and the name comes from the returned File.
                if (fileInfo == null) {
                    item.setFileurl(imgPath);
                    item.setAttachmentname(file.getName());
                } else {
                    item.setFileurl(fileInfo.getPath());
                    item.setAttachmentname(fileInfo.getName());
                }
                attachments.add(item);
                adapter.notifyDataSetChanged();
                // 存储当次R表附件
                ArrayList<OfflineAttachmentListModel> listAll = PermissionUtils.loadList(context,
                        AppConfig.resolveUserKey(context) + oaType + "ATTACHMENT");
                // 更新或新增当前单据的附件缓存
                if (listAll.size() != 0) {
                    // Stays true when no entry has this reqId, so a new entry is appended; a
                    // matching entry instead gets attachments as its list.
                    boolean addList = true;
                    for (OfflineAttachmentListModel obj : listAll) {

                        if (TextUtils.equals(obj.getReqid(), reqId)) {

                            List<OfflineAttachmentModel> list = obj.getListAttachs();

                            if (list == null) {
                                list = new ArrayList<>();
                            }

                            list.clear();
                            obj.setListAttachs(attachments);
                            addList = false;
                            break;
                        }
                    }

                    if (addList) {
                        OfflineAttachmentListModel attachment = new OfflineAttachmentListModel();
                        attachment.setReqid(reqId);
                        attachment.setListAttachs(attachments);
                        listAll.add(attachment);
                    }
                } else {
                    // An empty cache gets its first entry, for this reqId, holding the attachments
                    // list.
                    OfflineAttachmentListModel attachment = new OfflineAttachmentListModel();
                    attachment.setReqid(reqId);
                    attachment.setListAttachs(attachments);
                    listAll.add(attachment);
                }

                // Unlike the delete path, the list is saved here without deleting the old cache
                // first.
                PermissionUtils.saveList(context, listAll, AppConfig.resolveUserKey(context) + oaType + "ATTACHMENT");

                // 通知同步状态变更
                if (TextUtils.equals("1", snyStatus)) {
                    Intent statusIntent = new Intent();
                    statusIntent.setAction(SyncEvent.status);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(statusIntent);
                    snyStatus = "0";
                }
            } else {
                // Without a reqId the selected file is not added or stored; only the tip is shown.
                showTip(ResourceCache.getInstance(context).getString(R.string.Offline_ReqidTip));
            }

        } else if (TextUtils.equals(SyncEvent.edit, action) || TextUtils.equals(SyncEvent.gridEdit, action)) {
            // 编辑状态控制列表展示
            if (event.getType() == 1) {
                // Type 1 turns editing on; any other type turns it off and hides the insert
                // button.
                allowEdit = true;
                insertLayout.setVisibility(View.VISIBLE);
            } else {
                allowEdit = false;
                insertLayout.setVisibility(View.GONE);
            }
            // 更新 Adapter 删除按钮可见性并刷新列表
            adapter.setShowDelete(allowEdit);
            adapter.notifyDataSetChanged();
        } else if (TextUtils.equals(SyncEvent.masterSave, action)) {
            // Replaces reqId with the event value; if that value is non-empty, inserts and
            // selectAttach events go past the reqId tip afterwards.
            reqId = (String) event.getValue();
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets visibility from allowEdit as it stands at bind time; loadAttachments sets it again once
     * the arguments are read.
     */
    public void bindInsertButton(View view) {
        insertLayout = view.findViewById(R.id.ll_insert);
        insertLayout.setOnClickListener(this);
        insertLayout.setVisibility(allowEdit ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示提示对话框
     */
    public void showTip(String msg) {
        // Shows msg with a single OK button whose handler does nothing further.
        new AlertDialogBuilder(context)
                .build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle(ResourceCache.getInstance(context).getString(R.string.Message))
                .setMessage(msg)
                .setWidthRatio(0.75f)
                .setPositiveButton(ResourceCache.getInstance(context).getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {}
                })
                .show();
    }
}
