/*
 * Lists the user's open timesheet documents (list type "0") and lets the user submit or delete
 * them. The presenter reloads them when the fragment becomes visible, on local broadcasts and
 * after edits, and returns them through onSelect into docs. A long press records the chosen
 * document's id, status and signature flag in fields that the menu actions and later submits read,
 * so the menu must open before those actions run. Submitting may pass through a signature dialog,
 * or through an approver picker when the presenter reports candidates to onEvent. A
 * TIMESHEETACTIVITY1SUMBIT broadcast carrying "nextapp" then submits the remembered document.
 */
package com.seltenex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.RequestParams;
import com.seltenex.R;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.model.TimesheetDoc;
import com.seltenex.model.TimesheetDocParseData;
import com.seltenex.rm2021.ts.TimeSheetDocInfoActivity2021;
import com.seltenex.rm2022101.ts.TimeSheetDocInfoActivity2022101;
import com.seltenex.slideViewUtil.SliderListView_timesheeta1;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.view.LoginActivity;
import com.seltenex.view.SelectApproverActivity;

import app.cache.lookup.ResourceCache;
import app.timesheet.adapter.TimesheetAdapter;
import app.timesheet.calendar.TimesheetDocPresenter;
import app.timesheet.listener.TimesheetListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TimesheetOpenFragment extends Fragment implements AdapterView.OnItemClickListener, TimesheetListener {
    private String logTag = "FragmentOpen";
    private TimesheetAdapter adapter;
    private SliderListView_timesheeta1 listView;
    private List<TimesheetDoc> docs = new ArrayList<TimesheetDoc>();
    private TimesheetDocParseData parseData = null;
    private Context context = null;
    /**
     * Set in onCreateContextMenu from the long-pressed row. Read by every submit and delete path,
     * including the broadcast receiver and onEvent.
     */
    private String docId;
    private SharedPreferences prefs;
    private String dateFormat;
    private String username;
    /**
     * Type code passed on every presenter.loadDocs call in this fragment.
     */
    private String listType = "0";
    private String bgVersion;
    private String docStatus;
    /**
     * Copied from the long-pressed document. "0" submits directly, "2" needs a drawn signature in
     * the dialog, and any other value shows the dialog without requiring one.
     */
    private String signatureFlag;
    /**
     * Last "nextapp" value from the submit broadcast, reused when onEvent reports code "2".
     */
    protected String nextApp;
    /**
     * Reset to "1" each time the context menu opens, and passed as the action on the submits that
     * use this field.
     */
    protected String actionFlag = "1";
    /**
     * Handed to the adapter. A 0x361 message is turned into a local REFERSHDATATIMESHEET
     * broadcast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x361:
                    Intent messageJump = new Intent();
                    messageJump.setAction("REFERSHDATATIMESHEET");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(messageJump);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Text read from the comment dialog input and put into the submit parameters as docdesc.
     */
    private String approvalToken;
    private TimesheetDocPresenter presenter;

    public TimesheetOpenFragment() {
    }

    @SuppressLint("ValidFragment")
    public TimesheetOpenFragment(Context context) {
        this.context = context;
        // Only this constructor creates parseData, since onAttach does not, so parseData stays
        // null after the no-argument constructor.
        parseData = new TimesheetDocParseData(context);
        presenter = new TimesheetDocPresenter(context);
    }

    /**
     * Registers on the application-context LocalBroadcastManager, the same instance onDestroyView
     * unregisters from. onCreateView calls this, so each created view registers once and releases
     * once.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TIMESHEETACTIVITY1SUMBIT");
        intentFilter.addAction("TimeSheetDocInfoActivity_Open");
        intentFilter.addAction("addNew_record_updata_docInfo");
        intentFilter.addAction("update_tsDocInfoActivity");
        intentFilter.addAction("MMMMMM");
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(refreshReceiver,
                intentFilter);
    }

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TIMESHEETACTIVITY1SUMBIT")) {
                Bundle bundle = intent.getExtras();
                // A missing "nextapp" becomes "". The value is stored for later code "2" events,
                // then the document picked last in the context menu is submitted.
                String nextApp = bundle.getString("nextapp") == null ? "" : bundle.getString("nextapp");
                TimesheetOpenFragment.this.nextApp = nextApp;
                presenter.submitDocs(docId, nextApp, actionFlag,signatureFlag);
            } else if (intent.getAction().equals("TimeSheetDocInfoActivity_Open")
                    || "addNew_record_updata_docInfo".equals(intent.getAction())
                    || "update_tsDocInfoActivity".equals(intent.getAction())
                    || "MMMMMM".equals(intent.getAction())) {
                // The other four actions all just reload the open list.
                presenter.loadDocs(listType);
            }
        }
    };

    @Override
    public void onEvent(Object object, String code) {
    	AppUtils.getInstance().sendLocalBroadcast(context,"FRAGMENTOPEN",0,null);
        if (object == null) {
            presenter.loadDocs(listType);
        } else {
            if (TextUtils.equals("1", code)) {
                List data = (List) object;
                if (data.size() > 0) {
                    Intent intent = new Intent(context, SelectApproverActivity.class);
                    Bundle bundle = new Bundle();
                    // Assumes the presenter delivers an ArrayList of Parcelable items, or the cast
                    // or putParcelableArrayList fails.
                    bundle.putParcelableArrayList("data", (ArrayList) data);
                    intent.putExtras(bundle);
                    // Started from the host activity, so result code 110 goes to the activity's
                    // onActivityResult, not this fragment's.
                    getActivity().startActivityForResult(intent, 110);
                }
            } else if (TextUtils.equals("2", code)) {
                presenter.submitDocs(docId, nextApp, actionFlag,signatureFlag);
            }
        }
    }

    @Override
    public void onSelect(Object object) {
        // Refilled in place because the adapter holds this same list object.
        docs.clear();
        if (object != null){
            docs.addAll((List<TimesheetDoc>)object);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDelete(Object object) {

    }

    @Override
    public void onEdit(Object object) {
    	// An edit also broadcasts FRAGMENTOPEN before reloading the open list.
    	AppUtils.getInstance().sendLocalBroadcast(context,"FRAGMENTOPEN",0,null);
        presenter.loadDocs(listType);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // Each value is set only when missing, so values that already exist survive a later
        // attach, such as a presenter from the Context constructor.
        if (presenter == null) {
            presenter = new TimesheetDocPresenter(context);
        }
        if (prefs == null) {
            // The "config" preferences supply the date format and user name shown in the comment
            // dialog.
            prefs = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        }
        if (TextUtils.isEmpty(dateFormat)) {
            dateFormat = prefs.getString("dateformat", "");
        }
        if (TextUtils.isEmpty(username)) {
            username = prefs.getString("username", "");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Item 5 is the submit entry added by onCreateContextMenu.
            case 5:
                // 确取把当前单据提交？
                if (TextUtils.equals("0", signatureFlag)) {
                	// Submits with an empty nextapp and action "1", skipping the signature dialog.
                	presenter.submitDocs(docId, "", "1", signatureFlag);
				} else {
					PromptDialog.getInstance().showSignature(context,new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// LinePathView.hasSignature is a static flag read as whether the user
							// has drawn on the pad.
							if (TextUtils.equals("2", signatureFlag) && !LinePathView.hasSignature) {
								ToastHelper.showShortToast(ResourceCache.getInstance(context).getString2(R.string.Public_ToBeAutograph));
							} else {
								// The dialog is dismissed only after a submit is issued, so a
								// refused signature leaves it open.
								presenter.submitDocs(docId, "", "1", signatureFlag);
								PromptDialog.getInstance().dismiss();
							}
						}
					},null,false);
				}
                break;
            case 6:
                // Item 6 deletes the remembered document using the presenter's delete action.
                presenter.docAction(docId, presenter.deleteAction);
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position;
        // Remembers the pressed row's id, status and signature flag, because the menu handlers run
        // later without the position.
        docId = docs.get(position).getDocid();
        docStatus = docs.get(position).getStatus();
        signatureFlag = docs.get(position).getIssignature();
        actionFlag = "1";
        // Statuses "0" and "9" offer submit and delete, "4" offers submit only, and any other
        // status adds no items.
        if ("0".equals(docStatus)
                || "9".equals(docStatus)) {
            menu.add(0, 5, 1,
                    ResourceCache.getInstance(context).getString2(R.string.submit));
            menu.add(0, 6, 2,
                    ResourceCache.getInstance(context).getString2(R.string.delete));
        } else if ("4".equals(docStatus)) {
            menu.add(0, 5, 1,
                    ResourceCache.getInstance(context).getString2(R.string.submit));
        }
    }

    /**
     * Handles the list's submit button and the OK button of the comment dialog it opens. Both are
     * skipped when CommonUtils.isDebounceElapsed returns false.
     */
    private View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_docdescOk:
                    if (CommonUtils.isDebounceElapsed()) {
                        // Reads the comment from the dialog, builds the submit URL and form
                        // parameters from it, logs the URL and closes the dialog.
                        String openSubmitUrl = CookieUtil.getPreferenceValue(getActivity(),
                                CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,
                                Context.MODE_MULTI_PROCESS)
                                + "/app/ts/submit";
                        approvalToken = CommonUtil.getInstance().readInputText();
                        RequestParams requestParams = buildSubmitParams(approvalToken);
                        TaggedLogger.getInstance(logTag).info(openSubmitUrl);
                        CommonUtil.getInstance().dismissDialog();

                    }
                    break;
                case R.id.fragmentOpen_submig:
                    if (CommonUtils.isDebounceElapsed()) {
                        if (docs == null) {
                            return;
                        }
                        // Shows the first document's begin and end dates in the stored date
                        // format. It passes this same listener, so the dialog's OK button comes
                        // back here.
                        CommonUtil.getInstance().showDocCommentDialog(getActivity(), username,
                                AppUtils.formatDateByIndexOrDefault(getActivity(), docs.get(0).getBdate(), dateFormat),
                                AppUtils.formatDateByIndexOrDefault(getActivity(), docs.get(0).getEdate(), dateFormat),
                                buttonListener, false);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Collects entity, docemp and token from preferences, the first document's begin and end
     * dates, and the comment. Any exception yields null rather than partial params. For example,
     * an empty docs list makes docs.get(0) throw, so the method returns null.
     */
    private RequestParams buildSubmitParams(String approvalToken) {
        RequestParams requestParams = new RequestParams();
        Map<String, String> userData = CookieUtil.getTwoValues(getActivity(), CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        String entity = CookieUtil.getPreferenceValue(getActivity(), CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey,
                Context.MODE_MULTI_PROCESS);
        try {
            requestParams.put("entity", entity);
            requestParams.put("docemp", userData.get("docemp"));
            requestParams.put("token", userData.get("token"));
            String bdate = docs.get(0).getBdate();
            String edate = docs.get(0).getEdate();
            requestParams.put("bdate", bdate);
            requestParams.put("edate", edate);
            requestParams.put("docdesc", approvalToken);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return requestParams;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview, container, false);
        bgVersion = CookieUtil.getPreferenceValue(getActivity(), LoginActivity.bgVersionKey,
                "bgversion", Context.MODE_MULTI_PROCESS);

        // 动态注册监听提交器
        registerReceivers();
        listView = (SliderListView_timesheeta1) view.findViewById(R.id.listview);
        // Unlike the pending list, this adapter receives the handler, so it can post 0x361
        // messages.
        adapter = new TimesheetAdapter(getActivity(), docs, handler);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        presenter.setListener(this);
        // Lets a long press on a row open the menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        return view;
    }



    @Override
    public void onDestroyView() {
        // Must use the application-context manager that registerReceivers used. A new view
        // registers again in onCreateView.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(refreshReceiver);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TimesheetDoc model = (TimesheetDoc) listView.getAdapter().getItem(position);
        Intent intent;
        // Same detail-screen choice as the other lists. Outside both version ranges, the tap does
        // nothing.
        if (CommonUtils.isBgVersion680Range(context)) {
            intent = new Intent(context, TimeSheetDocInfoActivity2021.class);
        } else if (CommonUtils.isBgVersion690Range(context)) {
            intent = new Intent(context, TimeSheetDocInfoActivity2022101.class);
        } else {
            return;
        }
        intent.putExtra("docid", model.getDocid());
        context.startActivity(intent);
    }

    /**
     * only load data when the fragment becomes visible
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        if (isVisibleToUser) {
            // Reloads list type "0" each time the tab becomes visible, so it needs a presenter
            // from the Context constructor or onAttach.
            presenter.loadDocs(listType);
        }

        super.setUserVisibleHint(isVisibleToUser);
    }
}
