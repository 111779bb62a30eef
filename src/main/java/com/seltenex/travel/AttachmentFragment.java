/*
 * Shows the attachments of one travel request, loading them from the server and opening a detail
 * screen to add or view one. The constructor copies document id, request id, edit flag and type
 * from a TravelSlidingModel. onCreateView then registers a local broadcast receiver, binds the
 * list and wraps the shared attachments list in an AttachmentAdapter. Whenever the page becomes
 * visible, or a save or delete broadcast arrives, loadAttachments requests the list. Its network
 * callback posts the parsed models to the handler, which replaces the list contents and refreshes
 * the adapter; onDestroyView removes the receiver registered in onCreateView.
 */
package com.seltenex.travel;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seltenex.R;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.slidingtab.utils.TravelSlidingModel;
import com.seltenex.widget.ApproveListViewCompat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class AttachmentFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * creates the fragment and list updates run there rather than on the network callback's
     * thread. Code 4864 carries a List of attachments, 4865 a FailureMsgBean whose description is
     * shown in a dialog, and 4965 a string resource id in arg1 for an error dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4864:
                    if (msg.obj == null) {
                        return;
                    }
                    List<ModelTravelAttachment> attachments = (List<ModelTravelAttachment>) msg.obj;
                    if (attachments == null) {
                        return;
                    }
                    // Clear then addAll keeps the same list instance the adapter holds; assigning
                    // a new list here would leave the adapter showing the old one.
                    AttachmentFragment.this.attachments.clear();
                    AttachmentFragment.this.attachments.addAll(attachments);
                    adapter.notifyDataSetChanged();
                    break;
                case 4865:
                    try {
                        if (msg.obj == null) {
                            return;
                        }
                        FailureMsgBean failureMsg = (FailureMsgBean) msg.obj;
                        String desc = failureMsg.getDesc();
                        CommonUtil.getInstance().showMessageDialog(context,
                                R.string.error, desc, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 4965:
                    try {
                        int titleId = msg.arg1;
                        CommonUtil.getInstance().showErrorDialog(context, R.string.error, titleId, R.string.ok);
                    } catch (Exception e) {
                    }
                default:
                    break;
            }
        }
    };

    protected ApproveListViewCompat listView;
    protected LinearLayout insertLayout;
    protected AttachmentAdapter adapter;

    protected String docId;
    protected String reqId;
    protected String type;
    protected boolean editable;

    /**
     * True when the insert row was tapped and false when an existing row was opened; selectedIndex
     * is -1 for the insert path or the tapped row's position otherwise.
     */
    protected boolean inserting;
    protected int selectedIndex = -1;

    /**
     * One list instance shared with the adapter for the fragment's lifetime; only its contents
     * change.
     */
    protected List<ModelTravelAttachment> attachments = new ArrayList<>();

    protected TravelDataService helper;
    protected Context context;

    /**
     * Needs a non-null TravelSlidingModel; the context given here takes precedence over the
     * activity supplied later in onAttach.
     */
    @SuppressLint("ValidFragment")
    public AttachmentFragment(Context context, TravelSlidingModel travelSlidingModel) {
        this.context = context;
        this.docId = travelSlidingModel.getDocid();
        this.reqId = travelSlidingModel.getReqid();
        this.editable = travelSlidingModel.isEditor();
        this.type = travelSlidingModel.getType();
        helper = new TravelDataService();
    }

    /**
     * Reloads the list when a local broadcast with action ATTACHMENT_SAVE or ATTACHMENT_DELETE
     * arrives; a null action is treated as empty and ignored.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction() == null ? "" : intent.getAction();
                if (action.equals("ATTACHMENT_SAVE") ||
                        action.equals("ATTACHMENT_DELETE")) {
                    loadAttachments();
                }
            }
        }
    };

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent within the app through
     * that manager reach the receiver.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ATTACHMENT_SAVE");
        intentFilter.addAction("ATTACHMENT_DELETE");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);

    }

    @Override
    public void onAttach(Activity activity) {
        // The activity is used only as a fallback when the constructor got no context, and it is
        // assigned before super.onAttach runs.
        if (this.context == null) {
            this.context = activity;
        }
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_insert) {
            // A tap is dropped when CommonUtils.isDebounceElapsed returns false.
            if (!CommonUtils.isDebounceElapsed()) {
                return;
            }
            inserting = true;
            selectedIndex = -1;
            // The insert path passes no model, unlike onItemClick, which passes the tapped row's
            // model.
            ActivityAttachmentDetail.startForDelete(context, docId, reqId, null, editable, "travel", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.travel_entrylistview_layout, container, false);
        // Registration happens on every view creation and is undone in onDestroyView, keeping one
        // registration per live view.
        registerReceiver();
        bindViews(view);
        // The adapter wraps the same list the handler later fills, so a reload needs no new
        // adapter.
        adapter = new AttachmentAdapter(getActivity(), attachments, docId, reqId, editable, "travel");
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters the receiver added in onCreateView; without this, broadcasts arriving after
        // the view is gone would still trigger loadAttachments.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        inserting = false;
        selectedIndex = position;
        // The model is read back from the list's adapter at the tapped position, the same index
        // stored in selectedIndex.
        ModelTravelAttachment model = (ModelTravelAttachment) listView.getAdapter().getItem(position);
        ActivityAttachmentDetail.startForDelete(context, docId, reqId, model, editable, "travel", false);
    }

    public void loadAttachments() {
        // Base server URL, login values and entity all come from multi-process shared preferences;
        // of the map returned by getFourValues only docemp is used.
        String url = CookieUtil.getPreferenceValue(context, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        Map<String, String> keyMap = CookieUtil.getFourValues(context, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, Context.MODE_MULTI_PROCESS);
        String token = CookieUtil.getPreferenceValue(context, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, Context.MODE_MULTI_PROCESS);
        String entity = CookieUtil.getPreferenceValue(context, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        url = url + "/app/travel/findattachments";
        try {
            // Token and entity are URL-encoded, while docemp and reqId are appended as they are.
            // If encoding throws, the assignment never happens and url stays the bare endpoint
            // with no query string.
            url = url + "?token=" + URLEncoder.encode(token, "utf-8") +
                    "&entity=" + URLEncoder.encode(entity, "utf-8") +
                    "&docemp=" + keyMap.get("docemp") +
                    "&reqid=" + reqId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String netName, String messageByBusiness, JSONObject data) {
                try {
                    List<ModelTravelAttachment> attachments = new ArrayList<ModelTravelAttachment>();
                    // Only a business code of "2" is parsed; any other code, and any error
                    // callback, leaves the shown list unchanged.
                    if (TextUtils.equals("2", messageByBusiness)) {
                        // Each element of datas becomes one model, with missing fields read as
                        // empty strings through optString. An empty datas array still sends an
                        // empty list, which clears the display.
                        JSONArray array = data.getJSONArray("datas");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            String id = json.optString("attachmentid");
                            String name = json.optString("attachmentname");
                            String notes = json.optString("notes");
                            String path = json.optString("attachmentpath");
                            String orgPath = json.optString("attachmentorgpath");
                            String type = json.optString("attachmenttype");

                            attachments.add(new ModelTravelAttachment(id, name, notes, path, orgPath, type));
                        }
                        // The list is posted with code 4864 instead of being applied here, so the
                        // shared list and adapter change only on the handler's thread. A parsing
                        // exception is caught below and sends nothing.
                        Message msg = Message.obtain();
                        msg.obj = attachments;
                        msg.what = 4864;
                        handler.sendMessage(msg);
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onNetCallBackError(String netName, String messageByBusiness, Object data) {

            }
        });

    }

    public void bindViews(View view) {
        insertLayout = (LinearLayout) view.findViewById(R.id.ll_insert);
        listView = (ApproveListViewCompat) view.findViewById(R.id.list);
        // The floating menu from the shared layout is always hidden here, and the insert row shows
        // only when the request is editable.
        view.findViewById(R.id.fam_menu).setVisibility(View.GONE);

        insertLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        insertLayout.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i("fragmenttest","第三个fragment");
        // Reloads every time the page becomes visible, so returning to it refreshes the list.
        // Exceptions from the load are swallowed, and super is called afterward.
        if (isVisibleToUser) {
            try {
                loadAttachments();
            } catch (Exception ex) {
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
