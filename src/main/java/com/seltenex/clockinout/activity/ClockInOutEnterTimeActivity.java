/*
 * Runs a missed-punch request screen that either starts a new clock or break entry from intent
 * data or loads an existing one by id and shows buttons that depend on its status and on whether
 * the viewer is an approver. Submitting goes through the phone and location permission checks,
 * then a server signature check whose reply comes back through eventHandler. Next comes a fused
 * last-location read, with a LocationManager scan as fallback, then reverse geocoding, and finally
 * a multipart post built in submitClockIn. Server replies come back as ClockInOutEvent on the
 * EventBus, and onDataSynEvent reloads the record, opens the approver picker, resubmits or closes.
 * Fields such as docId, signatureStatus, actionType, validateFlag, location and address carry
 * state between these asynchronous steps.
 */
package com.seltenex.clockinout.activity;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.seltenex.R;
import com.seltenex.activity.expense.EditTextStyler;
import com.seltenex.activity.expense.SpinnerPopType;
import app.approve.ApproveSubmitter;
import app.approve.TransferHelper;
import app.event.ApproveEvent;
import app.timecard.TimeCardConstants;
import app.clockinout.event.ClockInOutEvent;
import app.clockinout.request.ClockInOutLoader;
import app.ui.dialog.AlertDialogBuilder;
import app.config.AppConfig;
import app.countersign.CountersignConstants;
import app.countersign.network.CountersignRequester;
import app.pr.lookup.PrNetwork;
import ui.popup.ListPopup;
import app.cache.lookup.ResourceCache;
import com.seltenex.cashadvance.CashAdvanceConfig;
import com.seltenex.clockinout.model.ClockInOutApproveModel;
import com.seltenex.clockinout.model.ClockInOutSignModel;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.countersignlist.activity.CountersignlistActivity;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.home.HomeImageBean;
import com.seltenex.purchaser.RollBackInfoModel;
import com.seltenex.purchaser.RollBackListActivity;
import com.seltenex.purchaser.RollBackRequest;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.view.LoginActivity;
import com.seltenex.view.SelectApproverActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Implements ApproveCallback so that the ApproveSubmitter built in initData can report a finished
 * approval through onApproved.
 */
public class ClockInOutEnterTimeActivity extends BaseActivity implements OnClickListener, ApproveSubmitter.ApproveCallback {
    protected TextView empNameLabel;
    protected TextView empNameView;
    protected TextView dateLabel;
    protected TextView dateView;
    protected TextView timeLabel;
    protected TextView timeView;
    protected EditText noteEdit;
    /**
     * Read from the "config" shared preferences in initData; it stays empty when that key is
     * missing and is passed to AppUtils.formatDateByIndexOrDefault every time the date line is
     * drawn.
     */
    protected String dateFormat = "";

    protected RelativeLayout empNameLayout;
    /**
     * Created in loadRequestData only when requestType is "1". The reject button (mark 6) calls it
     * to load rollback info.
     */
    protected PrNetwork workflowHelper;
    protected CashAdvanceConfig trailHelper = new CashAdvanceConfig();
    protected String docNo;

    /**
     * hour and minute hold the picker state. parseTimeFromView fills them from the displayed time
     * before the picker opens, and timeSetListener overwrites them with the picked values.
     */
    protected int hour;
    protected int minute;
    protected String memo = "";
    protected String docId;
    protected String requestType;
    protected String date;
    protected String clockInOut;
    protected String address;
    protected String clockType;
    protected String from;
    protected String time;
    /**
     * Holds the same value as the literal 4386 that openApproverSelector starts the picker with
     * and that onActivityResult matches.
     */
    protected final int selectApproverRequestCode = 4386;
    /**
     * Records which cancelRequest call ran last (0 delete, 1 unsubmit); 100 means neither has run.
     * The SIGN_0_SUCCESS branch reads it to decide between reloading the record and closing the
     * screen.
     */
    protected int actionCode = 100;
    protected boolean hasPhonePermission = false;
    /**
     * Sent as the "validate" form field. It is set to "0" when the server answers SIGN_9_APP so
     * the resent request goes with validate 0, and it goes back to "1" in onResume and after each
     * SIGN_0_SUCCESS.
     */
    protected String validateFlag = "1";
    private String docEmployee = "";
    private String transferTo = "";
    protected RelativeLayout timeLayout;
    private LocationManager locationManager;
    private Location location;
    protected String isTransfer;
    protected LinearLayout buttonLayout;
    /**
     * Last bottom-bar action: "0" submit, "1" approve, "2" reject. When the server answers
     * SIGN_9_APP, this decides whether submitClockIn or rollBackRequest("true") is resent.
     */
    private String actionType = "0";
    protected ButtonBar bottomButtonBar;
    protected String photoName = "";
    protected String photoId = "";
    protected String photoPath = "";
    protected String appGroupCode;
    protected String approver;

    /**
     * Reused for each approve click; it is cleared and refilled with a single model carrying docId
     * before approveHelper.submit.
     */
    protected List<ClockInOutApproveModel> approveModels = new ArrayList<>();
    private ClockInOutLoader requester;
    protected PublicAccessoryUtils accessory;
    private TransferHelper transferService;
    private String wfVersion;
    protected ApproveSubmitter approveHelper;
    private PromptDialog dialogHelper;
    /**
     * Holds the buttons that do not fit on the bar. buildApproveButtons fills it when there are
     * five or more actions, and the "More" popup (mark 18) lists it.
     */
    private ArrayList<HomeImageBean> imageBeans = new ArrayList<>();
    private CountersignRequester endorseHelper;
    /**
     * Comes from the signature check reply (message 36913) or from the loaded record. "0" skips
     * the signature pad, and "2" blocks going on until a stroke is drawn. submitClockIn attaches
     * the signature file only when this is not "0" and a signature exists.
     */
    private String signatureStatus;
    protected String photoStatus = "0";
    protected File photoFile;
    private String bgVersion;
    private String todoAction;
    private String plusSign;
    private String allowCountersign;
    private String transactionId;

    /**
     * Created with no explicit Looper, so it binds to the looper of the thread that builds the
     * activity. It receives replies from RemoteDataLoader, CashAdvanceConfig, PrNetwork and
     * CountersignRequester, and msg.what picks the handling.
     */
    protected Handler eventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // approval trail loaded
                case 4408:
                    try {
                        if (msg.obj != null) {
                            // Raw cast of the payload; if the payload has a different type, the
                            // surrounding catch swallows the exception and no trail is shown.
                            List downTrailModels = (List) msg.obj;
                            CommonUtil.getInstance().showApproveTrail(downTrailModels, ClockInOutEnterTimeActivity.this);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // request failed with a message
                case 4409:
                    try {
                        // Hides the spinner before showing the error so that a failed request does
                        // not leave the progress dialog covering the screen.
                        dismissProgress();
                        if (msg.obj != null) {
                            String errmgs = (String) msg.obj;
                            CommonUtil.getInstance().showMessageDialog(ClockInOutEnterTimeActivity.this, R.string.error, errmgs, R.string.ok, null, false);
                        }
                    } catch (Exception e) {

                    }
                    break;
                // signature requirement loaded
                case 36913:
                    if (msg.obj != null) {
                        signatureStatus = (String) msg.obj;
                        // A status of "0" means no signature is needed, so location lookup, and
                        // after it the submit, starts at once without the pad.
                        if (TextUtils.equals("0", signatureStatus)) {
                            requestLocation();
                        } else {
                            PromptDialog.getInstance().showSignature(ClockInOutEnterTimeActivity.this, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only status "2" enforces a drawn signature. With any other
                                    // non-"0" status an empty pad is accepted and the flow carries
                                    // on.
                                    if (TextUtils.equals("2", signatureStatus) && !LinePathView.hasSignature) {
                                        ToastHelper.showShortToast(ResourceCache.getInstance(ClockInOutEnterTimeActivity.this).getString2(R.string.Public_ToBeAutograph));
                                    } else {
                                        // Location is requested before the pad is dismissed.
                                        // submitClockIn later reads the drawn signature file from
                                        // PromptDialog, so the dialog object must still hold it.
                                        requestLocation();
                                        PromptDialog.getInstance().dismiss();

                                    }
                                }
                            }, null, false);
                        }
                    }
                    break;
                // rollback info loaded
                case 108:
                    if (msg.obj != null) {
                        RollBackInfoModel rollBackInfoModel = (RollBackInfoModel) msg.obj;
                        String swrollback = rollBackInfoModel.getSwrollback();
                        // With no rollback target in the reply, the user only types a memo and the
                        // reject goes out directly with notcheck "false". Otherwise
                        // RollBackListActivity handles the choice, and its completion returns as
                        // the "RollBackListActivity" broadcast.
                        if (TextUtils.isEmpty(swrollback)) {
                            PromptDialog.getInstance().showEditDialog(ClockInOutEnterTimeActivity.this, "", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    rollBackRequest("false");
                                    PromptDialog.getInstance().dismiss();
                                }
                            }, null, false);
                        } else {
                            List<String> idList = new ArrayList<>();
                            // RollBackListActivity takes a list of ids; this screen always handles
                            // a single request, so the list holds just docId.
                            idList.add(docId);
                            RollBackListActivity.start(ClockInOutEnterTimeActivity.this, RollBackRequest.TYPE_PAYMENT, docId, idList, swrollback, rollBackInfoModel.getNodename(), transactionId, docNo);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        // These two action names are the ones onBroadcastReceived checks for; an action added here
        // without a branch there would be received and ignored.
        filter.addAction("RollBackListActivity");
        filter.addAction("COUNTERSIGNLISTACTIVITY");

    }

    @Override
    public void onApproved(Object result) {
        broadcastRefresh();
        finish();
    }

    @Override
    protected void releaseResources() {
        // Pairs with the register call in initViews; without it the EventBus would keep a
        // reference to this destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for code 160 are handed to the accessory view so that it can restore its
        // attachment state from the returned intent.
        if (requestCode == 160) {
            accessory.restoreFromIntent(data);
        } else if (requestCode == 4386) {
            if (data != null && data.getExtras() != null) {
                ApproverInfo approverInfo = (ApproverInfo) data.getExtras().getParcelable("approverInfo");
                appGroupCode = approverInfo.getAppgroupcode();
                approver = approverInfo.getApprover();
                Bundle bundle = data.getExtras();
                String nextApp = "";
                // The next-approver value depends on the server version. In the 680 and 690 ranges
                // it is the approver from the parcel; otherwise it is the "nextappmore" extra, or
                // empty when that extra is absent.
                if (CommonUtils.isBgVersion680Range(this) || CommonUtils.isBgVersion690Range(this)) {
                    nextApp = approverInfo.getApprover();
                } else {
                    if (bundle.getString("nextappmore") != null) {
                        nextApp = bundle.getString("nextappmore");
                    }
                }
                // Only the requester's own flow (from "0") resubmits the punch with the chosen
                // approver. That resubmission reuses the docId saved in the SIGN_9_SUCCESS branch.
                if ("0".equals(from)) {
                    submitClockIn(nextApp);
                }
            }
        } else if (requestCode == CommonUtil.requestCode) {
            if (data != null) {
                // The transfer target picker returns here. The chosen id is kept in transferTo,
                // which the transfer dialog's confirm button checks before posting.
                if (data.getExtras().getString("id") != null) {
                    transferTo = data.getExtras().getString("id");
                } else {
                    transferTo = "";
                }
                CommonUtil.getInstance().updateTitle(data);
                CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.journal_white);
            }
        } else if (requestCode == 7) {
            // Code 7 belongs to approveHelper's own approver selection, so the whole result is
            // passed to it unchanged.
            approveHelper.onApproverSelected(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rll_time) {
            // The picker opens at the time currently shown, in 24-hour mode because of the final
            // true argument, so a cancelled picker leaves hour and minute at the parsed values.
            parseTimeFromView();
            TimePickerDialog datePickerDialog = new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, hour, minute, true);
            datePickerDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ClockInOutEvent event) {
        if (event == null) {
            return;
        }
        String tag = event.getTag();
        if (TimeCardConstants.FINDSIGN_SUCCESS.equals(tag)) {
            Object object = event.getData();
            List<ClockInOutSignModel> resultList = (List<ClockInOutSignModel>) object;
            // An empty result leaves the form as it is; only the first record of a non-empty list
            // is shown.
            if (resultList == null || resultList.size() == 0) {

            } else {
                fillFromModel(resultList.get(0));
            }
        } else if (TimeCardConstants.SIGN_9_SUCCESS.equals(tag)) {
            Object object = event.getData();
            List<ApprovesModel> resultList = (List<ApprovesModel>) object;
            // The server needs an approver choice. The id it returns is stored so the follow-up
            // submit from onActivityResult updates the same request instead of creating a new one.
            docId = resultList.get(0).getDocid();
            openApproverSelector(resultList.get(0).getAppgroups());
            broadcastRefresh();
        } else if (TimeCardConstants.SIGN_0_SUCCESS.equals(tag)) {
            validateFlag = "1";
            // For a new request docId is still empty, so the id the server sent back is adopted. A
            // later reload or delete then addresses that same request.
            if (TextUtils.isEmpty(docId)) {
                docId = event.getData().toString();
            }
            broadcastRefresh();
            // Reloads the record after a save or unsubmit so that status and buttons update. A
            // delete (actionCode 0) or an approver view (from "1") closes instead. For example, a
            // first submit leaves actionCode at 100 with from "0", so the record is fetched again
            // through URL_FIND_SIGN.
            if (actionCode != 0 && !"1".equals(from)) {
                String findsignUrl = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, TimeCardConstants.URL_FIND_SIGN, "reqid", docId, "type", requestType);
                requester.loadSignRecords(findsignUrl);
            } else {
                finish();
            }
        } else if (TextUtils.equals(ApproveEvent.TRANSFER_ACTION, tag)) {
            broadcastRefresh();
            finish();
        } else if (TextUtils.equals(TimeCardConstants.SIGN_9_APP, tag)) {
            // The server asks for a confirmed resend. With validateFlag at "0", the last action is
            // repeated according to actionType, and an approve ("1") is not resent here.
            validateFlag = "0";
            if (TextUtils.equals("0", actionType)) {
                submitClockIn("");
            } else if (TextUtils.equals("2", actionType)) {
                rollBackRequest("true");
            }
        } else if (TextUtils.equals(CountersignConstants.okNo, tag)) {
            broadcastRefresh();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first entry of permissions and grantResults is examined, so each request is
        // expected to carry one permission at a time.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permissions != null && permissions.length > 0) {
                    String permission = "";
                    if (permissions[0] != null) {
                        permission = permissions[0];
                    }
                    if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                        // Phone permission was granted, so location is asked for next. Execution
                        // falls through to the signature check below only when location is held.
                        hasLocationPermission = requestPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                        if (!hasLocationPermission) return;
                    } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // Location was granted directly, so the flag is set and execution falls
                        // through to the signature check below.
                        dismissProgress();
                        hasLocationPermission = true;
                    } else {
                        // A storage grant only reopens the accessory picker; the return keeps it
                        // from starting a signature check.
                        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            accessory.getItemController();
                        }
                        return;
                    }

                    // Reached after a phone grant with location already held, or after a location
                    // grant; both continue the submit flow at the server signature check.
                    dismissProgress();
                    RemoteDataLoader.getInstance().checkSignature(this, eventHandler, "", docId, ApproveSubmitter.TYPE_CLOCK_IN_OUT);
                }
            } else {
                if (permissions != null && permissions.length > 0) {
                    String permission = "";
                    if (permissions[0] != null) {
                        permission = permissions[0];
                    }
                    // With location denied the punch is sent at once. location is usually still
                    // null, so submitClockIn sends zero coordinates and whatever address is
                    // stored.
                    if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        hasLocationPermission = false;

                        submitClockIn("");

                    } else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                        // When phone state is denied, location is still requested. If location is
                        // already held, the flow continues without the device identity, because
                        // hasPhonePermission is false and identity is sent empty.
                        boolean granted = requestPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                        if (!granted) return;
                        hasPhonePermission = false;
                        requestLocation();
                    } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(this, ResourceCache.getInstance(this).getString2(R.string.openStoragePermissions), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Created in initFusedLocation during initData; requestLocation uses it for the last known
     * fused position.
     */
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Set by checkLocationPermission at startup and updated by the submit button and the
     * permission callback; requestLocation uses it to choose between the fused path and the direct
     * scan.
     */
    private boolean hasLocationPermission;

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen restores normal validation, so a validate "0" left from an
        // earlier SIGN_9_APP resend is not reused for a new submit.
        validateFlag = "1";
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in releaseResources, so onDataSynEvent receives events
        // only while the activity is alive.
        EventBus.getDefault().register(this);
        empNameLayout = (RelativeLayout) findViewById(R.id.rll_empname);
        timeLayout = (RelativeLayout) findViewById(R.id.rll_time);
        empNameLabel = (TextView) findViewById(R.id.tv_empnameres);
        empNameView = (TextView) findViewById(R.id.tv_empname);
        dateLabel = (TextView) findViewById(R.id.tv_dateres);
        dateView = (TextView) findViewById(R.id.tv_date);
        timeLabel = (TextView) findViewById(R.id.tv_timeres);
        timeView = (TextView) findViewById(R.id.tv_time);
        noteEdit = (EditText) findViewById(R.id.et_note);
        accessory = (PublicAccessoryUtils) findViewById(R.id.accessoryLayout);
        buttonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomButtonBar = new ButtonBar(ClockInOutEnterTimeActivity.this, buttonLayout);
        // Every bottom-bar button, including ones added later by updateButtons or fillDefaultDate,
        // is dispatched through this listener by the mark id in its tag.
        bottomButtonBar.setListener(actionClickListener);
        bindClickListener();
        setLabels();

        long currentsecond = System.currentTimeMillis();
        Date date = new Date(currentsecond);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        System.out.println(format.format(date));
        Log.i("tag", "MapsActivityMapsActivity==1==" + (format.format(date)));
        // Caps the note field with a limit of 125; the submit button separately refuses an empty
        // note.
        CommonUtil.limitInputBytes(this, noteEdit, 125);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tc_enter_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Kept as a field after being read from the login preferences; the version range checks
        // elsewhere go through CommonUtils instead.
        bgVersion = CookieUtil.getPreferenceValue(this, LoginActivity.bgVersionKey, "bgversion", Context.MODE_MULTI_PROCESS);
        dialogHelper = PromptDialog.getInstance();
        // The progress dialog opened here is closed by whichever later path finishes first, such
        // as the error message, a permission result or submitClockIn.
        showProgress(this);
        transferService = new TransferHelper(ApproveSubmitter.TYPE_CLOCK_IN_OUT);
        requester = new ClockInOutLoader(this);
        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");

        approveHelper = new ApproveSubmitter(this, ApproveSubmitter.TYPE_CLOCK_IN_OUT, ApproveSubmitter.TYPE_NONE);
        approveHelper.setCallback(this);
        // The permission flag and the fused client are set up before any location work can start.
        // readIntentExtras must run before loadRequestData, which reads docId and requestType.
        checkLocationPermission();
        initFusedLocation();
        readIntentExtras();
        loadRequestData();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        navBar.setTitle(R.string.CIO_MissedPunchRequest);
        navBar.setHomeAsUp(this);
        this.navBar = navBar;
    }

    /**
     * Fallback location lookup. Setting locationResolved first makes a late fused callback return
     * early. Each enabled provider is briefly subscribed so it is active, its last known fix is
     * read, and the listener is removed. The first non-null fix is geocoded and submitted; if no
     * provider has one, the punch goes out with zero coordinates.
     */
    private void startLocationScan() {
        locationResolved = true;
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        StringBuilder mapLocation = new StringBuilder("dingwei:");
        List<String> providers = locationManager.getProviders(true);
        for (String provider : providers) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // without permission no provider is asked, and the request goes without coordinates
                location = null;
                break;
            }
            LocationListener scanListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            // Updates every 1000 ms with a 0 m minimum distance; the listener is removed right
            // after getLastKnownLocation, so only the cached fix is used.
            locationManager.requestLocationUpdates(provider, 1000, 0, scanListener);
            mapLocation.append("\n").append(provider).append(": ");
            location = locationManager.getLastKnownLocation(provider);
            locationManager.removeUpdates(scanListener);
            if (location != null) {
                dismissProgress();
                resolveAddress();
                break;
            }
            mapLocation.append("No Location");
        }
        // Covers both a scan where no provider had a fix and the case where getProviders returned
        // no enabled providers.
        if (location == null) {
            submitClockIn("");
        }
    }

    /**
     * Only action 0 has an effect, and it issues the delete through cancelRequest(0). Cancel,
     * tapping outside or the back key just close the dialog.
     */
    private void showConfirmDialog(final int action, @StringRes int resID) {
        new AlertDialogBuilder(this).build().setCancelable(true).setCanceledOnTouchOutside(true).setTitle(ResourceCache.getInstance(this).getString2(R.string.Message)).setMessage(ResourceCache.getInstance(this).getString2(resID)).setWidthRatio(0.75f).setPositiveButton(ResourceCache.getInstance(this).getString2(R.string.ok), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action == 0) {
                    cancelRequest(0);
                }

            }
        }).setNegativeButton(ResourceCache.getInstance(this).getString2(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();

    }

    /**
     * Expects at least four digits laid out as hour then minute. For example, "0930" followed by
     * "0000" is shown as "09:30".
     */
    private void showTime(String time) {
        String timeS = time.substring(0, 2);
        String timeM = time.substring(2, 4);
        timeView.setText(timeS + ":" + timeM);
    }

    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int h, int m) {
            hour = h;
            minute = m;
            // Builds the same eight-digit layout the server uses, for example 9 and 5 become "09"
            // + "05" + "0000" = "09050000", shown as "09:05".
            String time = formatTwoDigits(hour) + formatTwoDigits(minute) + "0000";
            showTime(time);
        }
    };

    private void buildApproveButtons() {
        List<HomeImageBean> imageBeen = new ArrayList<>();
        buttonLayout.removeAllViews();
        imageBeans.clear();

        if (TextUtils.equals("1", plusSign)) {
            if (!TextUtils.equals("100", todoAction)) {
                PromptDialog.getInstance().showMessageDialog(this, R.string.Message, ResourceCache.getInstance(this).getString2(R.string.Common_EndorseMessage), false, 1);
            } else {
                // endorseHelper is created only here, together with the agree and disagree buttons
                // (marks 15 and 10) whose handlers use it.
                endorseHelper = new CountersignRequester(this);
                imageBeen.add(new HomeImageBean(R.drawable.button_endorse, R.string.Common_Agree, 15));
                HomeImageBean imageBeanN = new HomeImageBean(R.drawable.button_notendorse, R.string.Common_UnAgree, 10);
                imageBeen.add(imageBeanN);
            }
        } else {
            HomeImageBean imageBeanA = new HomeImageBean(R.drawable.button_approve, R.string.to_approve, 5);
            imageBeen.add(imageBeanA);

            HomeImageBean imageBeanJ = new HomeImageBean(R.drawable.button_reject, R.string.to_Reject, 6);
            imageBeen.add(imageBeanJ);

            if (TextUtils.equals("1", isTransfer)) {
                HomeImageBean imageBeanT = new HomeImageBean(R.drawable.button_transferto, R.string.pur_transfer, 8);
                imageBeen.add(imageBeanT);
            }
        }

        HomeImageBean imageBeanD = new HomeImageBean(R.drawable.button_trail, R.string.trail_title, 3);
        imageBeen.add(imageBeanD);
        if ("1".equals(allowCountersign)) {
            if (TextUtils.equals("0", plusSign)) {
                HomeImageBean endorsement = new HomeImageBean(R.drawable.button_endorsement, R.string.Common_Endorsement, 24);
                imageBeen.add(endorsement);
            }
        }
        if (imageBeen.size() == 0) {
            buttonLayout.setVisibility(View.GONE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
            // Up to four actions are placed on the bar directly. With five or more, the first
            // three and a "More" button (mark 18) are shown, and the rest go to the popup. For
            // example, approve, reject, transfer, trail and endorsement put approve, reject and
            // transfer on the bar and leave trail and endorsement in the popup.
            if (imageBeen.size() < 5) {
                for (int j = 0; j < imageBeen.size(); j++) {
                    bottomButtonBar.addButton(imageBeen.get(j).getResId(), imageBeen.get(j).getCacheId(), imageBeen.get(j).getImgId());
                }
            } else {
                for (int i = 0; i < 3; i++) {
                    bottomButtonBar.addButton(imageBeen.get(i).getResId(), imageBeen.get(i).getCacheId(), imageBeen.get(i).getImgId());
                }
                if (imageBeen.size() == 4) {
                    bottomButtonBar.addButton(imageBeen.get(3).getResId(), imageBeen.get(3).getCacheId(), imageBeen.get(3).getImgId());
                } else {
                    // remaining buttons go into the "more" popup
                    bottomButtonBar.addButton(R.string.Common_More, 18, R.drawable.button_more);
                    for (int j = 3; j < imageBeen.size(); j++) {
                        // Popup entries use a different HomeImageBean constructor, which takes the
                        // image, the resolved text and the mark id, so each popup row carries its
                        // resolved string and action id.
                        imageBeans.add(new HomeImageBean(imageBeen.get(j).getImgId(), ResourceCache.getInstance(this).getString2(imageBeen.get(j).getResId()), imageBeen.get(j).getCacheId()));
                    }
                }
            }
        }
    }

    @Override
    protected void onBroadcastReceived(String action, int result, Bundle data) {
        if (TextUtils.equals(action, "RollBackListActivity")) {
            sendLocalBroadcast("ClockInOutEnterTimeActivity", 0, null);
            finish();
        } else if (TextUtils.equals("COUNTERSIGNLISTACTIVITY", action)) {
            String findsignUrl = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, TimeCardConstants.URL_FIND_SIGN, "reqid", docId, "type", requestType);
            requester.loadSignRecords(findsignUrl);
            sendLocalBroadcast("ClockInOutEnterTimeActivity", 0, null);
        }
    }

    /**
     * With no id this is a new request and the form is filled with defaults. Otherwise the record
     * is fetched, and its reply arrives as FINDSIGN_SUCCESS and is drawn by fillFromModel. Request
     * type "1" also shows the employee row and creates workflowHelper.
     */
    private void loadRequestData() {
        if (TextUtils.isEmpty(docId)) {
            fillDefaultDate();
        } else {
            String findsignUrl = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, TimeCardConstants.URL_FIND_SIGN, "reqid", docId, "type", requestType);
            requester.loadSignRecords(findsignUrl);
        }
        if ("1".equals(requestType)) {
            empNameLayout.setVisibility(View.VISIBLE);
            workflowHelper = new PrNetwork(this, eventHandler);
        } else {
            empNameLayout.setVisibility(View.GONE);
        }
    }

    private void fillDefaultDate() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String time = format.format(new Date(System.currentTimeMillis()));
        // date comes from the intent and must be in the yyyyMMdd form that getWeekdayName parses;
        // the weekday name is appended after the formatted date.
        dateView.setText(AppUtils.formatDateByIndexOrDefault(this, date, dateFormat) + " " + getWeekdayName());
        // A time passed through the intent takes priority over the current clock time, which is
        // formatted as "HH:mm".
        if (TextUtils.isEmpty(this.time)) {
            timeView.setText(time);
        } else {
            timeView.setText(this.time);
        }
        accessory.showAccessory(photoName, "", "", true);
        setEditable(true);
        // clockInOut "0" and "1" label clock in and clock out, and "10" and "11" label break start
        // and break end. Any other value leaves the label unchanged.
        if ("0".equals(clockInOut)) {
            timeLabel.setText(ResourceCache.getInstance(this).getString2(R.string.CIO_ClockInTime));
        } else if (TextUtils.equals("1", clockInOut)) {
            timeLabel.setText(ResourceCache.getInstance(this).getString2(R.string.CIO_ClockOutTime));
        } else if (TextUtils.equals("10", clockInOut)) {
            timeLabel.setText(ResourceCache.getInstance(this).getString2(R.string.CIO_BreakStartTime));
        } else if (TextUtils.equals("11", clockInOut)) {
            timeLabel.setText(ResourceCache.getInstance(this).getString2(R.string.CIO_BreakEndTime));
        }
        buttonLayout.removeAllViews();
        buttonLayout.setVisibility(View.VISIBLE);
        // A new request offers only submit (mark 1); delete, unsubmit and trail need a saved
        // record.
        bottomButtonBar.addButton(R.string.submit, 1, R.drawable.button_submit);
    }

    private void setLabels() {
        empNameLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Employee));
        dateLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Date));
        noteEdit.setHint(ResourceCache.getInstance(this).getString2(R.string.Notes));
    }

    private void bindClickListener() {
        timeLayout.setOnClickListener(this);
    }

    /**
     * Turns the displayed "HH:mm" into hour and minute. For example, "09:30" becomes "0930",
     * giving hour 9 and minute 30. An empty view leaves both fields at their previous values.
     */
    private void parseTimeFromView() {
        String time = timeView.getText().toString();
        if (!TextUtils.isEmpty(time)) {
            time = time.split(":")[0] + time.split(":")[1];
            hour = Integer.parseInt(time.substring(0, 2));
            minute = Integer.parseInt(time.substring(2, 4));
        }
    }

    /**
     * Used for statuses "0" and "4", where the record is still editable: submit (1) and delete
     * (2), plus trail (3) when the record reports showflow "1".
     */
    private void showSubmitButtons(String flow) {
        bottomButtonBar.addButton(R.string.submit, 1, R.drawable.button_submit);
        bottomButtonBar.addButton(R.string.delete, 2, R.drawable.button_submit);
        if ("1".equals(flow)) {
            bottomButtonBar.addButton(R.string.trail_title, 3, R.drawable.button_trail);
        }
    }

    /**
     * Used for status "1": the only change allowed is unsubmit (4), plus trail (3) when showflow
     * is "1".
     */
    private void showUnsubmitButtons(String flow) {
        bottomButtonBar.addButton(R.string.unsubmit, 4, R.drawable.button_unsubmit);
        if ("1".equals(flow)) {
            bottomButtonBar.addButton(R.string.trail_title, 3, R.drawable.button_trail);
        }
    }

    public ButtonBar.OnButtonClickListener actionClickListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // Each bar button carries a SpinnerPopType tag whose mark id is the case number below;
            // the same ids are used when the buttons are added.
            SpinnerPopType pauseType = (SpinnerPopType) view.getTag();
            switch (pauseType.getMarkId()) {
                // delete
                case 2:
                    showConfirmDialog(0, R.string.tip_delete_cash);
                    break;
                // unsubmit
                case 4:
                    cancelRequest(1);
                    break;
                // approve
                case 5:
                    // Setting actionType lets a SIGN_9_APP reply tell which action it belongs to;
                    // approve is not resent by that branch.
                    actionType = "1";
                    // In the 680 range approval posts straight to the apptc endpoint with no
                    // approver group or next approver. Other versions go through approveHelper,
                    // which calls onApproved on success.
                    if (CommonUtils.isBgVersion680Range(ClockInOutEnterTimeActivity.this)) {
                        PromptDialog.getInstance().showEditDialog(ClockInOutEnterTimeActivity.this, "", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                approveRequest("", "", "false");
                                PromptDialog.getInstance().dismiss();
                            }
                        }, null, false);
                    } else {
                        PromptDialog.getInstance().showConditionalDialog(signatureStatus, ClockInOutEnterTimeActivity.this, "", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This check reads the global AppConfig.signatureMode, and mode
                                // "2" keeps the dialog open until a signature is drawn.
                                if (TextUtils.equals("2", AppConfig.signatureMode) && !LinePathView.hasSignature) {
                                    ToastHelper.showShortToast(ResourceCache.getInstance(ClockInOutEnterTimeActivity.this).getString2(R.string.Public_ToBeAutograph));
                                } else {
                                    String memo = PromptDialog.getInstance().getContent();
                                    approveModels.clear();
                                    ClockInOutApproveModel model = new ClockInOutApproveModel();
                                    model.setDocid(docId);
                                    approveModels.add(model);
                                    approveHelper.submit(memo, approveModels, PromptDialog.getInstance().getCameraFile(), "false", "");
                                    PromptDialog.getInstance().dismiss();
                                }
                            }
                        }, null, false);
                    }
                    break;
                // reject
                case 6:
                    // Reject first asks the server for rollback options by docNo. The reply
                    // arrives as handler message 108, which either asks for a memo or opens
                    // RollBackListActivity.
                    actionType = "2";
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    params.put("docid", docNo);
                    params.put("reqid", "");
                    params.put("transtype", RollBackRequest.TYPE_PAYMENT);
                    params.put("wfversion", wfVersion);
                    workflowHelper.loadRollbackInfo(params);
                    break;
                // endorse
                case 15:
                    // Agree and disagree post the memo, the clock-in-out type and docId to the
                    // countersign approve or reject URL. A null dialog content is sent as an empty
                    // memo, and the reply comes back through eventHandler.
                    dialogHelper.showEditDialog(ClockInOutEnterTimeActivity.this, "", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String note = "";
                            if (dialogHelper.getContent() != null) {
                                note = dialogHelper.getContent();
                            }
                            String url = ServerUrlBuilder.getInstance().buildUrlForDocempApprover(ClockInOutEnterTimeActivity.this, CountersignConstants.approveUrl);
                            LinkedHashMap<String, String> params = new LinkedHashMap<>();
                            params.put("memo", note);
                            params.put("type", ApproveSubmitter.TYPE_CLOCK_IN_OUT);
                            params.put("docid", docId);
                            endorseHelper.submitApproval(url, params, "ENDORSE_CLOCK", eventHandler);
                            dialogHelper.dismiss();
                        }
                    }, null, false);
                    break;
                // not endorse
                case 10:
                    dialogHelper.showEditDialog(ClockInOutEnterTimeActivity.this, "", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String note = "";
                            if (dialogHelper.getContent() != null) {
                                note = dialogHelper.getContent();
                            }
                            String url = ServerUrlBuilder.getInstance().buildUrlForDocempApprover(ClockInOutEnterTimeActivity.this, CountersignConstants.rejectUrl);
                            LinkedHashMap<String, String> params = new LinkedHashMap<>();
                            params.put("memo", note);
                            params.put("type", ApproveSubmitter.TYPE_CLOCK_IN_OUT);
                            params.put("docid", docId);
                            endorseHelper.submitApproval(url, params, "ENDORSE_CLOCK", eventHandler);
                            dialogHelper.dismiss();
                        }
                    }, null, false);
                    break;
                // submit
                case 1:
                    // Submit requires a note: an empty one is highlighted with a red stroke and
                    // nothing is sent. Execution continues here only when both permission calls
                    // return true; otherwise the flow resumes in onRequestPermissionsResult.
                    actionType = "0";
                    if (TextUtils.isEmpty(noteEdit.getText().toString())) {
                        new EditTextStyler(ClockInOutEnterTimeActivity.this).attach(noteEdit, 0);
                        noteEdit.setBackgroundResource(R.drawable.read_stroke);
                        return;
                    } else {
                        hasPhonePermission = requestPermission(READ_PHONE_STATE);
                        if (hasPhonePermission) {
                            hasLocationPermission = requestPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                            if (hasLocationPermission) {
                                dismissProgress();
                                // In the 680 range the server signature check is skipped and
                                // location lookup starts directly. Other versions wait for message
                                // 36913.
                                if (CommonUtils.isBgVersion680Range(ClockInOutEnterTimeActivity.this)) {
                                    requestLocation();
                                } else {
                                    RemoteDataLoader.getInstance().checkSignature(ClockInOutEnterTimeActivity.this, eventHandler, "", docId, ApproveSubmitter.TYPE_CLOCK_IN_OUT);
                                }
                            }
                        }
                    }
                    break;

                // transfer
                case 8:
                    // transferTo is filled by the picker result under CommonUtil.requestCode. An
                    // empty target highlights the field and returns before the dialog is
                    // dismissed, so the user can still choose.
                    CommonUtil.getInstance().showTransferDialog(ClockInOutEnterTimeActivity.this, transferTo, docEmployee, docId, "130", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(transferTo)) {
                                CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.read_stroke);
                                return;
                            } else {
                                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                                map.put("transferto", transferTo);
                                map.put("memo", CommonUtil.getInstance().getEditText());
                                map.put("docid", docId);
                                map.put("reqids", "");
                                map.put("type", ApproveSubmitter.TYPE_CLOCK_IN_OUT);
                                transferService.postTransfer(ClockInOutEnterTimeActivity.this, map, ApproveSubmitter.TYPE_CLOCK_IN_OUT);
                            }
                            CommonUtil.getInstance().dismissTransferDialog();
                        }
                    }, null);

                    break;

                // trail
                case 3:
                    // The trail reply is delivered to eventHandler as message 4408 and shown by
                    // CommonUtil.
                    trailHelper.requestTrailData(eventHandler, docId, ClockInOutEnterTimeActivity.this, "130");
                    break;

                // more
                case 18:
                    ListPopup listPopup = new ListPopup(ClockInOutEnterTimeActivity.this, buttonLayout, "");
                    listPopup.showImageList(imageBeans);
                    listPopup.setSelectListener(new ListPopup.ItemSelectListener() {
                        @Override
                        public void onItemSelected(int position) {
                            // Only the endorsement (24) and trail (3) entries are acted on here,
                            // which are the entries buildApproveButtons can place past the third
                            // slot.
                            if (24 == position) {
                                CountersignlistActivity.startWithDocNumber(ClockInOutEnterTimeActivity.this, docId, docNo, ApproveSubmitter.TYPE_CLOCK_IN_OUT);
                            } else if (3 == position) {
                                trailHelper.requestTrailData(eventHandler, docId, ClockInOutEnterTimeActivity.this, "130");
                            }
                        }
                    });
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * These flags are static, so all instances of this activity share them. requestLocation resets
     * them on each call, and its final check reads them to tell whether the fused path started.
     */
    static boolean locationPending;
    static boolean locationError;

    /**
     * Tries the fused provider's last known fix first. The callback returns early if a scan has
     * already run or if CommonUtils.isDebounceElapsed says no. A non-null fix is geocoded and
     * submitted; a null fix or a failed task falls back to startLocationScan.
     */
    private void requestLocation() {
        locationPending = true;
        locationError = false;
        locationResolved = false;
        try {
            if (hasLocationPermission) {
                // The spinner stays up until the fused task completes; every branch of the
                // callback that does not return early dismisses it.
                progressDialog.show();
                Task<Location> locationTask = fusedLocationClient.getLastLocation();
                locationTask.addOnCompleteListener(this, new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        if (locationResolved || !CommonUtils.isDebounceElapsed()) return;
                        if (task.isSuccessful()) {
                            dismissProgress();
                            location = task.getResult();
                            locationPending = false;
                            if (location != null) {
                                locationError = false;
                                resolveAddress();
                                return;
                            }
                        } else {
                            dismissProgress();
                            locationPending = false;
                        }
                        // Reached for a successful task with a null fix and for a failed task;
                        // both fall back to the provider scan.
                        locationError = true;
                        startLocationScan();
                    }
                });
            }
        } catch (SecurityException e) {
            // A SecurityException means location permission was revoked between the check and the
            // call, so the direct scan runs. The scan does its own permission check and then
            // submits without coordinates.
            locationPending = false;
            locationError = true;
            dismissProgress();
            startLocationScan();
            Log.e("Exception: %s", e.getMessage());
        }
        // This check covers the case where hasLocationPermission is false and nothing was started,
        // so a scan still happens and the request is still submitted.
        if (locationPending && !locationError && !hasLocationPermission) {
            dismissProgress();
            startLocationScan();
        }
    }

    /**
     * Missing extras become empty strings rather than null. clockType is "0" for clock in or out
     * (codes 0 and 1) and "1" for break start or end (codes 10 and 11); any other code leaves it
     * null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            docId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
            requestType = intent.getStringExtra("type") == null ? "" : intent.getStringExtra("type");
            date = intent.getStringExtra("date") == null ? "" : intent.getStringExtra("date");
            clockInOut = intent.getStringExtra("clockinout") == null ? "" : intent.getStringExtra("clockinout");
            from = intent.getStringExtra("from") == null ? "" : intent.getStringExtra("from");
            time = intent.getStringExtra("time") == null ? "" : intent.getStringExtra("time");
            docNo = intent.getStringExtra("docno") == null ? "" : intent.getStringExtra("docno");
            if (TextUtils.equals("0", clockInOut) || TextUtils.equals("1", clockInOut)) {
                clockType = "0";
            } else if (TextUtils.equals("10", clockInOut) || TextUtils.equals("11", clockInOut)) {
                clockType = "1";
            }
        }
    }

    /**
     * Sends the "ClockInOutEnterTimeActivity" action through LocalBroadcastManager, the same name
     * onBroadcastReceived passes to sendLocalBroadcast.
     */
    private void broadcastRefresh() {
        Intent intent = new Intent();
        intent.setAction("ClockInOutEnterTimeActivity");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private final static String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    /**
     * Set false at the start of requestLocation and true once startLocationScan runs; the fused
     * callback checks it so that the location is not resolved and submitted twice.
     */
    boolean locationResolved = false;

    private void initFusedLocation() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    /**
     * Zero-pads to at least two digits, for example 7 becomes "07" and 12 stays "12".
     */
    private String formatTwoDigits(int value) {
        return String.format("%02d", value);
    }

    /**
     * Parses date as yyyyMMdd and maps Calendar.DAY_OF_WEEK, where Sunday is 1, to a zero-based
     * index. For example, Calendar.MONDAY (2) gives index 1 and the Monday string. If parsing
     * fails, the calendar keeps the current time, so today's weekday is returned.
     */
    private String getWeekdayName() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String[] days = new String[7];
        days[0] = ResourceCache.getInstance(this).getString2(R.string.TC_Sunday);
        days[1] = ResourceCache.getInstance(this).getString2(R.string.TC_Monday);
        days[2] = ResourceCache.getInstance(this).getString2(R.string.TC_Tuesday);
        days[3] = ResourceCache.getInstance(this).getString2(R.string.TC_Wednesday);
        days[4] = ResourceCache.getInstance(this).getString2(R.string.TC_Thursday);
        days[5] = ResourceCache.getInstance(this).getString2(R.string.TC_Friday);
        days[6] = ResourceCache.getInstance(this).getString2(R.string.TC_Saturday);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int dayIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // DAY_OF_WEEK ranges from 1 to 7, so the index is 0 to 6; the clamp guards the array
        // access against a negative index.
        if (dayIndex < 0) dayIndex = 0;
        return days[dayIndex];
    }

    /**
     * Reverse-geocodes the stored fix into the first address line of the first match. An
     * IOException clears the address, and an empty result list leaves it as it was. Both then
     * continue to submitClockIn.
     */
    private void resolveAddress() {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && list.size() > 0) {
                address = list.get(0).getAddressLine(0);
                Log.i("tag", "GeocoderGeocoder==" + list.get(0).getAddressLine(0));
            }
        } catch (IOException e) {
            address = "";
            e.printStackTrace();
        }
        submitClockIn("");
    }

    /**
     * The list is cast to ArrayList for the bundle. The picker's reply returns to onActivityResult
     * under 4386, where the choice is resent with the punch.
     */
    private void openApproverSelector(List<ApproverInfo> approverList) {
        Intent intent = new Intent(this, SelectApproverActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approverList);
        intent.putExtras(bundle);
        startActivityForResult(intent, 4386);
    }

    /**
     * Checked against the application context at startup. The flag is refreshed later by the
     * submit button and onRequestPermissionsResult.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            hasLocationPermission = true;
            Log.i("tag", "getLocationPermission==1");
        } else {
            hasLocationPermission = false;
            Log.i("tag", "getLocationPermission==2");
        }
    }

    private void fillFromModel(ClockInOutSignModel model) {
        photoId = model.getPhotoid();
        photoName = model.getPhotoname();
        photoPath = model.getPhotoorgpath();
        empNameView.setText(model.getEmpname());

        date = model.getDate();
        isTransfer = model.getIstransfer();
        docEmployee = model.getDocemp();
        wfVersion = model.getWfversion();
        transactionId = model.getTid();
        plusSign = model.getPlussign();
        allowCountersign = model.getAllowcountersign();
        todoAction = model.getTodoaction();
        signatureStatus = model.getIssignature();
        CookieUtil.putValue(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.docDocEmpKey, model.getDocemp());
        // Formatting is wrapped so that a malformed date from the server leaves the date line
        // empty without stopping the rest of the fill.
        try {
            dateView.setText(AppUtils.formatDateByIndexOrDefault(this, date, dateFormat) + " " + getWeekdayName());
        } catch (Exception e) {

        }

        timeView.setText(model.getTime().substring(0, 2) + ":" + model.getTime().substring(2, 4));
        noteEdit.setText(model.getNotes());
        // Statuses "0" and "4" keep the form and attachments editable; any other status makes them
        // read-only.
        if ("0".equals(model.getStatus()) || "4".equals(model.getStatus())) {
            setEditable(true);
            accessory.showAccessory(photoName, photoPath, "0", true);
        } else {
            setEditable(false);
            accessory.showAccessory(photoName, photoPath, "0", false);
        }
        updateButtons(model.getStatus(), model.getShowflow());
        if ("0".equals(model.getClockinout())) {
            timeLabel.setText(ResourceCache.getInstance(this).getString2(R.string.CIO_ClockInTime));
        } else if (TextUtils.equals("1", model.getClockinout())) {
            timeLabel.setText(ResourceCache.getInstance(this).getString2(R.string.CIO_ClockOutTime));
        } else if (TextUtils.equals("10", model.getClockinout())) {
            timeLabel.setText(ResourceCache.getInstance(this).getString2(R.string.CIO_BreakStartTime));
        } else if (TextUtils.equals("11", model.getClockinout())) {
            timeLabel.setText(ResourceCache.getInstance(this).getString2(R.string.CIO_BreakEndTime));
        }
    }

    /**
     * An approver (from "1") gets the workflow buttons. Otherwise status "0" or "4" allows edit
     * actions, "1" allows unsubmit, "2" hides the bar, and any other status leaves a visible but
     * empty bar.
     */
    private void updateButtons(String status, String flow) {
        buttonLayout.removeAllViews();
        buttonLayout.setVisibility(View.VISIBLE);
        if ("1".equals(from)) {
            buildApproveButtons();
        } else {
            if (status.equals("0") || status.equals("4")) {
                showSubmitButtons(flow);
            } else if (status.equals("1")) {
                showUnsubmitButtons(flow);
            } else if (status.equals("2")) {
                buttonLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Besides enabling the note and the time row, this changes the date label colour: grey while
     * editable, black when read-only.
     */
    private void setEditable(boolean isEdit) {
        noteEdit.setEnabled(isEdit);
        timeLayout.setEnabled(isEdit);
        dateLabel.setTextColor(isEdit ? getResources().getColor(R.color.greay) : getResources().getColor(R.color.Black));
    }

    /**
     * Posts a reject for this single request. The memo is the current PromptDialog content, and
     * docids is a one-item JSON array. notcheck is "false" on the first try and "true" when resent
     * after SIGN_9_APP; the reply arrives as a ClockInOutEvent.
     */
    private void rollBackRequest(String toNext) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(ClockInOutEnterTimeActivity.this, TimeCardConstants.URL_TDL_REJ_TC);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("memo", PromptDialog.getInstance().getContent());
        params.put("approver", AppConfig.approver);

        JSONArray docids = new JSONArray();
        docids.put(docId);
        params.put("docids", docids.toString());

        params.put("notcheck", toNext);
        params.put("toapprover", "");
        params.put("node", "");
        requester.submitWithAttachments(url, params, null);
    }

    /**
     * Code 0 deletes and code 1 unsubmits, both addressed by reqid. Storing the code first lets
     * the SIGN_0_SUCCESS branch close the screen after a delete instead of reloading.
     */
    private void cancelRequest(int code) {
        actionCode = code;
        String url = null;
        if (0 == code) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(ClockInOutEnterTimeActivity.this, TimeCardConstants.URL_DELETE);
        } else if (1 == code) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(ClockInOutEnterTimeActivity.this, TimeCardConstants.URL_UNSUBMIT);

        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("reqid", docId);
        requester.submitWithAttachments(url, params, null);
    }

    /**
     * Posts an approval for this single request to apptc with the given approver group, next
     * approvers and notcheck flag. The memo comes from the open PromptDialog, so it must be read
     * before that dialog is dismissed.
     */
    private void approveRequest(String appGroupcode, String nextApprs, String toNext) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(ClockInOutEnterTimeActivity.this, "/app/tdl/apptc");
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("memo", PromptDialog.getInstance().getContent());
        params.put("appgroupcode", appGroupcode);
        params.put("nextapp", nextApprs);
        params.put("approver", AppConfig.approver);
        JSONArray docids = new JSONArray();
        docids.put(docId);
        params.put("docids", docids.toString());
        params.put("notcheck", toNext);
        requester.submitWithAttachments(url, params, null);
    }

    /**
     * Builds the save request. The displayed time "09:30" becomes "09" + "30" + "0000" =
     * "09300000". A missing fix sends "0" for longitude, latitude and altitude. The device
     * identity is sent only with phone permission, and validate carries validateFlag so that a
     * SIGN_9_APP resend goes out with "0".
     */
    private void submitClockIn(String nextapp) {
        dismissProgress();
        String time = timeView.getText().toString();
        if (!TextUtils.isEmpty(time)) {
            time = time.substring(0, 2) + time.substring(3, 5) + "0000";
        }
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(ClockInOutEnterTimeActivity.this, TimeCardConstants.URL_SIGN);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // slot 0: photo, slot 1: signature file
        Pair[] pairs = new Pair[2];
        params.put("reqid", docId);
        params.put("time", time);

        // A null address from an unresolved lookup is replaced by an empty string, so the location
        // field is sent blank rather than as null.
        if (TextUtils.isEmpty(address)) {
            address = "";
        }
        params.put("location", address);
        params.put("date", date);
        params.put("notes", noteEdit.getText().toString());
        if (location == null) {
            params.put("longitude", "0");
            params.put("latitude", "0");
            params.put("altitude", "0");
        } else {
            params.put("longitude", "" + location.getLongitude());
            params.put("latitude", "" + location.getLatitude());
            params.put("altitude", "" + location.getAltitude());
        }
        if (hasPhonePermission) {
            params.put("identity", AppUtils.getDeviceId(this));
        } else {
            params.put("identity", "");
        }
        params.put("nextapp", nextapp);
        params.put("clockinout", clockInOut);
        params.put("validate", validateFlag);
        photoFile = accessory.getFile();
        photoStatus = accessory.getPhotoStatus();
        if (TextUtils.isEmpty(photoStatus)) {
            photoStatus = "0";
        }
        try {
            // The stored photo id is sent only when the loaded record had a photo path; a new
            // request sends an empty id.
            if (TextUtils.isEmpty(photoPath)) {
                params.put("photoid", "");
            } else {
                params.put("photoid", photoId);
            }
            if (photoFile != null) {
                pairs[0] = new Pair<>("photo", photoFile);
            }
            params.put("photostatus", photoStatus);
            // Attached only when a signature was required (status not "0") and actually drawn.
            // Otherwise slot 1 stays null, as does slot 0 when there is no photo file.
            if (!TextUtils.equals("0", signatureStatus) && LinePathView.hasSignature) {
                pairs[1] = new Pair<>("file", PromptDialog.getInstance().getCameraFile());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        requester.submitWithAttachments(url, params, pairs);
    }

    /**
     * Puts every value under the extra keys readIntentExtras reads; from "1" opens the approver
     * view and "0" the requester's own flow.
     */
    public static void start(Context context, String reqid, String type, String date, String clockInOut, String from, String time, String docno) {
        Intent intent = new Intent(context, ClockInOutEnterTimeActivity.class);
        intent.putExtra("reqid", reqid);
        intent.putExtra("type", type);
        intent.putExtra("date", date);
        intent.putExtra("clockinout", clockInOut);
        intent.putExtra("from", from);
        intent.putExtra("time", time);
        intent.putExtra("docno", docno);
        context.startActivity(intent);
    }


}
