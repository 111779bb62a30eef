/*
 * Builds the header form of an offline request and writes its values back into the cached request
 * list when a master save event arrives. loadDetails takes the request template for oaType from
 * OfflineDbManager, shows its note, and picks the header fields: the header data of the cached
 * entry whose reqid equals requestId when it has any, otherwise the template's header details.
 * CusOfflineView renders and edits those fields. The EventBus handler reads them back for saving
 * and for the getDetails check, which it answers with a local broadcast. The view lookups in
 * onCreateView must run before loadDetails, which uses them.
 */
package app.offline.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seltenex.R;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.offline.model.CusOfflineListModel;
import com.seltenex.offline.model.CustreqlistModel;
import com.seltenex.offline.model.DetailsModel;
import com.seltenex.offline.model.Sage300KeyCodeItem;
import com.seltenex.offline.tool.CusOfflineView;
import com.seltenex.tool.PermissionUtils;

import app.cache.lookup.ResourceCache;
import app.config.AppConfig;
import app.offline.OfflineDbManager;
import app.offline.sync.SyncEvent;
import app.ui.dialog.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class OfflineMasterFragment extends Fragment {
    private Context context;
    private List<DetailsModel> detailItems;//将要构建view的数据
    private CusOfflineView offlineView;
    private TextView noteView;
    private LinearLayout noteContainer;
    private String oaType;
    private String requestId;
    /**
     * Passed to buildFieldViews; it defaults to true when the arguments lack the key, and stays
     * false when there are no arguments.
     */
    private boolean allowEdit;
    private List<String> unusedNames = new ArrayList<>();
    private CustomKeyboardManager keyboardHelper;
    private BaseCustomKeyboard keyboard;

    public OfflineMasterFragment(Context context) {
        this.context = context;
    }

    public OfflineMasterFragment() {
    }

    /**
     * Receives focus changes from the keyboard manager; the body is empty, so they have no effect
     * here.
     */
    private void onKeyboardFocus(EditText editText, boolean focus) {

    }

    /**
     * context must be an Activity because of the cast, or a ClassCastException is thrown.
     * keyboardHelper is later handed to offlineView in loadDetails.
     */
    private void initKeyboard(List<DetailsModel> models) {
        keyboardHelper = new CustomKeyboardManager((Activity) context, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText currentEdit, boolean visibility) {
                onKeyboardFocus(currentEdit, visibility);
            }
        });
        // handleKey returns false for every key.
        keyboard = new BaseCustomKeyboard(context, R.xml.stock_price_num_keyboard) {
            @Override
            public boolean handleKey(EditText editText, int keyCode) {
                return false;
            }
        };
    }

    /**
     * getRequestByOatype must return non-null, since its note and id are read without a check.
     */
    private void loadDetails() {
        OfflineDbManager dbManager = OfflineDbManager.getInstance();
        Bundle bundle = getArguments();
        if (bundle != null) {
            oaType = bundle.getString("oatype");
            requestId = bundle.getString("reqid");
            allowEdit = bundle.getBoolean("allowEdit",true);
        }
        CustreqlistModel requestModel = dbManager.getRequestByOatype(oaType);
        if (TextUtils.isEmpty(requestModel.getNote())) {
            noteContainer.setVisibility(View.GONE);
        } else {
            noteContainer.setVisibility(View.VISIBLE);
            noteView.setText(requestModel.getNote());
        }

        // loadItems stays true until a cached entry with a matching reqid is found, and the
        // database fallback after the loop runs only when none matched.
        boolean loadItems;
        loadItems = true;

        if(!TextUtils.isEmpty(requestId)){
            List<CusOfflineListModel> listList = (List<CusOfflineListModel>) PermissionUtils.loadList(context, AppConfig.resolveUserKey(context) + oaType);
            if(listList != null && listList.size() > 0){
                for(CusOfflineListModel listModel : listList){
                    if(TextUtils.equals(listModel.getReqid(),requestId)){
                        detailItems = listModel.getListHeaderData();
                        // A matching entry whose header data is null falls back to the template
                        // details, the same as when no entry matches.
                        if(detailItems == null){
                            detailItems = dbManager.getHeaderDetails(requestModel.getId());
                        }
                        loadItems = false;
                        break;
                    }
                }
                if(loadItems){
                    detailItems = dbManager.getHeaderDetails(requestModel.getId());
                }
            }else{
                detailItems = dbManager.getHeaderDetails(requestModel.getId());
            }
        }else{
            detailItems = dbManager.getHeaderDetails(requestModel.getId());
        }
        // The keyboard is built before setIsOtherChange so the view receives a non-null manager; a
        // null or empty field list hides the form.
        if (detailItems != null && detailItems.size() > 0) {
            Log.i("tag", "detailsModels==" + detailItems.size());

            initKeyboard(detailItems);
            offlineView.setVisibility(View.VISIBLE);
            offlineView.setIsOtherChange(keyboardHelper);
            offlineView.buildFieldViews(detailItems, allowEdit);
        } else {
            offlineView.setVisibility(View.GONE);
        }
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

    /**
     * Registration here is paired with the unregister in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.cusoffline_mater_layout, container, false);
        offlineView = (CusOfflineView) view.findViewById(R.id.cusOfflineView);
        noteView = (TextView) view.findViewById(R.id.tv_reference);
        noteContainer = (LinearLayout) view.findViewById(R.id.ll_notes);
        // numberUtilsMain is static on CusOfflineView, so it is shared by every instance; it is
        // emptied here before loadDetails builds the fields.
        CusOfflineView.numberUtilsMain.clear();
        loadDetails();
        return view;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(final SyncEvent event) {
        String action = event.getAction();
        if (TextUtils.equals(SyncEvent.SAGE300_ITEM, action)) {

            // The value must be a Sage300KeyCodeItem or the cast fails; a null value is ignored.
            final Sage300KeyCodeItem keyCodeItem = (Sage300KeyCodeItem) event.getValue();
            if (keyCodeItem != null) {
                offlineView.applyKeyCodeItem(keyCodeItem);
            }

        } else if (TextUtils.equals(SyncEvent.masterSave, action)) {
            // Copies the current field values into the saved entry with the new request id, then
            // rewrites the whole list. saved turns false only when that entry exists and
            // getFieldsList() returns null. With no matching entry the list is rewritten
            // unchanged.
            requestId = (String) event.getValue();
            ArrayList<CusOfflineListModel> listList = (ArrayList<CusOfflineListModel>) PermissionUtils.loadList(context, AppConfig.resolveUserKey(context) + oaType);
            boolean saved = true;
            if (listList != null && listList.size() > 0) {
                for (CusOfflineListModel listModel : listList) {
                    if (TextUtils.equals(listModel.getReqid(), requestId)) {
                        List<DetailsModel> detailsModels = offlineView.getFieldsList();
                        if (detailsModels == null) {
                            saved = false;
                            break;
                        } else {
                            listModel.setListHeaderData(detailsModels);
                        }
                        break;
                    }
                }
            }
            // Carries the new request id with type 0, and is posted whether or not the save
            // succeeded.
            EventBus.getDefault().post(new SyncEvent(requestId, SyncEvent.refreshList, 0));
            String message = "";
            // After a successful save, type 0 gives the submit-success message and locks the form,
            // while any other type gives save-success and keeps it editable. On failure, types 1
            // and 2 keep it editable with save-failed and submit-failed, and any other type locks
            // it with submit-failed.
            int type = event.getType();
            if (saved) {
                // The old cache under this key is deleted, then the whole list is written back
                // under the same key.
                PermissionUtils.deleteCache(context, AppConfig.resolveUserKey(context) + oaType);
                PermissionUtils.saveList(context, listList, AppConfig.resolveUserKey(context) + oaType);
                if (type == 0) {
                    offlineView.setAllowEdit(false);
                    message = ResourceCache.getInstance(context).getString2(R.string.Offline_SubmitSuccess);
                } else {
                    offlineView.setAllowEdit(true);
                    message = ResourceCache.getInstance(context).getString2(R.string.Offline_SaveSuccess);
                }
            } else {
                if (type == 1) {
                    offlineView.setAllowEdit(true);
                    message = ResourceCache.getInstance(context).getString2(R.string.Offline_SaveFailed);
                } else if (type == 2) {
                    offlineView.setAllowEdit(true);
                    message = ResourceCache.getInstance(context).getString2(R.string.Offline_SubmitFailed);
                } else {
                    offlineView.setAllowEdit(false);
                    message = ResourceCache.getInstance(context).getString2(R.string.Offline_SubmitFailed);
                }

            }

            showMessage(message);
        } else if (TextUtils.equals(SyncEvent.edit, action)) {

            // Type 0 locks the form; any other type unlocks it.
            if (event.getType() == 0) {
                offlineView.setAllowEdit(false);
            } else {
                offlineView.setAllowEdit(true);
            }

        } else if (TextUtils.equals(SyncEvent.getDetails, action)) {

            // The reply is a local broadcast with action SyncEvent.check, string extra "check" set
            // to "0" when the field list is null and "1" otherwise, and int extra "type" copied
            // from the event. Only receivers registered with LocalBroadcastManager get it.
            int type = event.getType();
            if (offlineView.getFieldsList() == null) {
                Intent intent = new Intent();
                intent.setAction(SyncEvent.check);
                Bundle bundle = new Bundle();
                bundle.putString("check", "0");
                intent.putExtra("type", type);
                intent.putExtras(bundle);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } else {

                Intent intent = new Intent();
                intent.setAction(SyncEvent.check);
                Bundle bundle = new Bundle();
                bundle.putString("check", "1");
                intent.putExtra("type", type);
                intent.putExtras(bundle);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * allowEdit here is a static field of CusOfflineView, so it is set to true for the class on
     * every call, whether the fragment becomes visible or hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        CusOfflineView.allowEdit = true;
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
