/*
 * Lists the offline caches kept for each user and entity, shows how much space they use, and
 * deletes one entry's cached data after the user confirms. initViews reads the current login's
 * employee id, entity and database file name, then builds the list around the shared userModels
 * list. initData relies on the adapter and sizeText that initViews creates: it loads the saved
 * "OFFLINE_USERLIST", recomputes the size for the current login's entry, and shows the total. A
 * "delete" action from the adapter records the entry's names in fields and opens a confirmation
 * dialog. Confirming clears that entry's cache keys and preferences, removes the entry, saves the
 * list again and may broadcast "CLEARCACHEACTIVITY".
 */
package com.seltenex.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltenex.R;
import com.seltenex.offline.model.CustreqlistModel;
import com.seltenex.offline.model.Sage300KeyCodeModel;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.CookieUtil.EntityKeys;
import com.seltenex.tool.CookieUtil.LoginKeys;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;
import app.cache.lookup.ResourceCache;
import app.offline.OfflineDbManager;
import app.ui.dialog.AlertDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClearCacheActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    /**
     * These three upper-cased names are set in onObjectUpdated and read later by the confirm
     * click, so they always hold the entry that was tapped most recently.
     */
    private String entityName;
    private String empName;
    private String writeEmpName;
    /**
     * The adapter receives this same list object, so every change here must be followed by
     * notifyDataSetChanged to show on screen.
     */
    private List<OfflineUserModel> userModels = new ArrayList<OfflineUserModel>();
    private ClearCacheAdapter adapter;
    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private TextView sizeText;
    /**
     * docEmpId and docEntity together identify the logged-in user; an entry counts as "own" only
     * when both match.
     */
    private String docEmpId;
    private String docEntity;
    /**
     * Names the current login's database file; initData uses it only to add that file's length to
     * the own entry's size.
     */
    private String dbFileName;

    /**
     * Returning false means no broadcast receiver is set up, which is why registerFilters and
     * onBroadcastReceived are left empty.
     */
    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initViews() {

        Map<String, String> map = CookieUtil.getTwoValues(this, LoginKeys.loginKey,
                LoginKeys.tokenKey, LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        // The map returned by getTwoValues is read under the "docemp" key to get the logged-in
        // employee id.
        docEmpId = map.get("docemp");
        String  docEntity1 = CookieUtil.getPreferenceValue(this, EntityKeys.entityKey, EntityKeys.entityKey,Context.MODE_MULTI_PROCESS);
        docEntity =docEntity1;
        SharedPreferences sharedPreferences2 = getSharedPreferences(
                "LoginPw2", Context.MODE_MULTI_PROCESS);
        String userId = sharedPreferences2.getString("login_userId2", "");
        // Both parts are upper-cased before the fixed suffix; for example, entity "hq" and user id
        // "u1" give "HQU1normimg_offline.db".
        dbFileName = docEntity1.toUpperCase() + userId.toUpperCase()
                + "normimg_offline.db";
        sizeText = (TextView) findViewById(R.id.tv_msg);
        sizeText.setVisibility(View.VISIBLE);
        findViewById(R.id.view_top).setVisibility(View.GONE);
        initListView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.prlistfragment_layout;
    }

    private void initListView() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        // Both pull directions are turned off, so the list is static; the activity still registers
        // itself as the listener, and its callbacks are empty.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setIscanPullUp(false);
        adapter = new ClearCacheAdapter(this, userModels, docEmpId, docEntity);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Only onObjectUpdated acts, and only for the "delete" action; onObjectSet ignores its
        // input.
        adapter.setItemListener(new ObjectCallback() {
            @Override
            public void onObjectSet(int tag, Object o) {

            }

            @Override
            public void onObjectUpdated(int tag, Object o, String action) {
                final OfflineUserModel model = (OfflineUserModel) o;
                // These are stored in fields rather than passed on, because the dialog's click
                // listener builds its preference and cache keys from them.
                entityName = model.getEntity().toUpperCase();
                empName = model.getEmpname().toUpperCase();
                writeEmpName = model.getWriteempname().toUpperCase();
                if ("delete".equals(action)) {
                    // The name is built from entity and writing-employee name, for example "hq"
                    // and "w" give "HQWnormimg_offline.db"; this differs from dbFileName, which
                    // uses the login user id.
                    String dbName = model.getEntity().toUpperCase()
                            + model.getWriteempname().toUpperCase()
                            + "normimg_offline.db";
                    String confirmMessage = ResourceCache.getInstance(ClearCacheActivity.this).getString2(R.string.Offline_Entity)+model.getEntity()+"  "+ResourceCache.getInstance(ClearCacheActivity.this).getString2(R.string.Offline_Emp)+model.getEmpname();
                    // The appended tip depends on whether both the employee id and the entity
                    // match the current login.
                    if(TextUtils.equals(docEmpId,model.getEmpid()) && TextUtils.equals(docEntity,model.getEntity())){
                        confirmMessage += ResourceCache.getInstance(ClearCacheActivity.this).getString2(R.string.Offline_CacheOwnTip);
                    }else {
                        confirmMessage += ResourceCache.getInstance(ClearCacheActivity.this).getString2(R.string.Offline_CacheOtherTip);
                    }
                    showConfirmDialog(confirmMessage,dbName, model);
                }
            }
        });
    }

    private void showConfirmDialog(String confirmMessage,final String dbName, final OfflineUserModel model) {
        AlertDialogBuilder alertDialog = new AlertDialogBuilder(this);
        alertDialog.build().setCancelable(true).setCanceledOnTouchOutside(true)
                .setTitle(ResourceCache.getInstance(ClearCacheActivity.this).getString2(R.string.Message))
                .setMessage(confirmMessage).setWidthRatio(0.75f)
                .setPositiveButton(ResourceCache.getInstance(ClearCacheActivity.this).getString2(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Each request type has two cache keys, built from the upper-cased
                        // employee id plus entity; for example empid "7", entity "hq" and type
                        // "LV" give "7HQLV" and "7HQLVDEL".
                        List<CustreqlistModel> allRequests = OfflineDbManager.getInstance().getAllRequests();
                        String empIdName = model.getEmpid() + model.getEntity();
                        if (allRequests != null && allRequests.size() > 0) {
                            for (CustreqlistModel custreqlistModel : allRequests) {
                                PermissionUtils.deleteCache(ClearCacheActivity.this,
                                        empIdName.toUpperCase() + custreqlistModel.getOatype());
                                PermissionUtils.deleteCache(ClearCacheActivity.this,
                                        empIdName.toUpperCase() + custreqlistModel.getOatype() + "DEL");
                            }
                        }
                        // Preferences are cleared under both the writing-employee name and the
                        // employee name, so either naming form of the entry's saved data is
                        // removed.
                        CookieUtil.clearPreferences(ClearCacheActivity.this, writeEmpName + entityName + "OFFLINE_EMPNAME");
                        CookieUtil.clearPreferences(ClearCacheActivity.this, empName + entityName + "OFFLINE_EMPNAME");
                        CookieUtil.clearPreferences(ClearCacheActivity.this, empName + "ENTITYONE");
                        CookieUtil.clearPreferences(ClearCacheActivity.this, writeEmpName + "ENTITYONE");
                        PermissionUtils.deleteCache(ClearCacheActivity.this, writeEmpName + "ENTITYLIST");
                        PermissionUtils.deleteCache(ClearCacheActivity.this, empIdName.toUpperCase() + "RandomAPPDocid");
                        PermissionUtils.deleteCache(ClearCacheActivity.this, empIdName.toUpperCase() + "ATTACHMENT");
                        PermissionUtils.deleteCache(ClearCacheActivity.this, empIdName.toUpperCase() + "ATTACHMENT");

                        List<Sage300KeyCodeModel> allKeyCodes = OfflineDbManager.getInstance().getAllKeyCodes();
                        if(allKeyCodes !=null && allKeyCodes.size()>0){
                            for (Sage300KeyCodeModel codeModel : allKeyCodes) {
                                // Key codes use the order entity, employee id, table, for example
                                // "HQ7T"; this matches the keys whose sizes initData adds up.
                                String keyStrname = model.getEntity().toUpperCase() + model.getEmpid().toUpperCase() + codeModel.getTable().toUpperCase();
                                PermissionUtils.deleteCache(ClearCacheActivity.this, keyStrname);
                            }
                        }
                        // Passes the entry's database name to initTables; this happens before the
                        // list entry is removed.
                        OfflineDbManager.getInstance().initTables(ClearCacheActivity.this, dbName);

                        // The entry is removed from the shared list, the adapter is refreshed, and
                        // the list is saved again, so the entry is also gone the next time
                        // initData loads it.
                        userModels.remove(model);
                        adapter.notifyDataSetChanged();
                        PermissionUtils.saveList(ClearCacheActivity.this, (ArrayList<?>) userModels, "OFFLINE_USERLIST");

                        // Only the employee id is compared here, not the entity, so deleting
                        // another entity's entry for the same employee also sends the broadcast.
                        if(TextUtils.equals(docEmpId, model.getEmpid())){
                            sendLocalBroadcast("CLEARCACHEACTIVITY", 0, null);
                        }
                    }
                })
                .setNegativeButton(ResourceCache.getInstance(ClearCacheActivity.this).getString2(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The stored list comes back untyped, and each element is cast to OfflineUserModel below.
        List<?> list = PermissionUtils.loadList(ClearCacheActivity.this, "OFFLINE_USERLIST");
        long allSize = 0 ;
        if (list != null && list.size() > 0) {
            for (Object obj : list) {
                long size = 0;
                OfflineUserModel model = (OfflineUserModel) obj;
                // Only the current login's entry is measured again; the other entries keep the
                // size and length they were saved with.
                if (TextUtils.equals(docEmpId, model.getEmpid()) && TextUtils.equals(docEntity, model.getEntity())) {
                    String keyName = model.getEmpid() + model.getEntity();
                    List<CustreqlistModel> allRequests = OfflineDbManager
                            .getInstance().getAllRequests();
                    if (allRequests != null && allRequests.size() > 0) {
                        for (CustreqlistModel custreqlistModel : allRequests) {
                            // Only the plain per-request-type keys are measured here, without the
                            // "DEL" variants.
                            size += PermissionUtils.getCacheSize(ClearCacheActivity.this,keyName.toUpperCase() + custreqlistModel.getOatype());
                        }
                    }
                    size = size
                            + PermissionUtils.getCacheSize(ClearCacheActivity.this, model.getWriteempname().toUpperCase() + "ENTITYLIST")
                            + PermissionUtils.getCacheSize(ClearCacheActivity.this, keyName.toUpperCase() + "RandomAPPDocid")
                            + PermissionUtils.getCacheSize(ClearCacheActivity.this, keyName.toUpperCase() + "ATTACHMENT");
                    // The file length comes from dbFileName; File.length returns 0 when the file
                    // does not exist, so a missing database adds nothing.
                    File dbFil = getDatabasePath(dbFileName.trim());
                    size = size+dbFil.length();
                    List<Sage300KeyCodeModel> allKeyCodes = OfflineDbManager.getInstance().getAllKeyCodes();
                    if(allKeyCodes !=null && allKeyCodes.size()>0){
                        for (Sage300KeyCodeModel codeModel : allKeyCodes) {
                            String keyStrname = model.getEntity() + model.getEmpid() + codeModel.getTable();
                            size = size+ PermissionUtils.getCacheSize(ClearCacheActivity.this, keyStrname.toUpperCase());
                        }
                    }
                    // The byte count is stored both as readable text for the row and as a raw
                    // length for the total below.
                    String sizeStr =  Formatter.formatFileSize(ClearCacheActivity.this, size);
                    model.setSize(sizeStr);
                    model.setLength(size);
                }
            }
            // The list is saved back right away, so the recomputed size is kept with the list.
            userModels.addAll((List<OfflineUserModel>)list);
            PermissionUtils.saveList(ClearCacheActivity.this, (ArrayList<?>) userModels, "OFFLINE_USERLIST");
        }
        // The adapter is refreshed even when nothing was loaded, so an empty list still shows a
        // zero total.
        adapter.notifyDataSetChanged();
        // The total adds up the stored length of every entry, including entries that were not
        // measured again this time.
        for (OfflineUserModel m : userModels) {
            allSize = allSize + m.getLength();
        }
        // Fills the localized template with two values: the total cache size and the free space on
        // the data partition, both formatted.
        String str =  CommonUtil.formatMessage(ResourceCache.getInstance(this).getString2(R.string.Offline_Size),Formatter.formatFileSize(ClearCacheActivity.this, allSize),Formatter.formatFileSize(ClearCacheActivity.this, CommonUtils.getAvailableDataSize()));
        sizeText.setText(str);
    }


    /**
     * Empty, because both pull gestures are disabled in initListView.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        // The home button is shown as "up", and the title comes from a string resource.
        navBarLayout.setTitle(R.string.Offline_CacheManager);
    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle data) {
    }

}
