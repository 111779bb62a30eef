/*
 * Wraps each clock-in/out server call in one method that sends the request through the shared
 * EasyRequest instance and reports the reply as an event on the default EventBus instead of
 * returning it. For every method except submitWithAttachments, only a body code of "2" is handled:
 * the "datas" payload is parsed with fastjson into model objects and posted with a
 * TimeCardConstants tag. Other body codes, network errors and parsing exceptions post nothing, so
 * a subscriber waiting on a tag may never hear back. The class keeps no state beyond the Context
 * used to build each request.
 */
package app.clockinout.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.seltenex.clockinout.model.ClockInOutDefLocModel;
import com.seltenex.clockinout.model.ClockInOutListModel;
import com.seltenex.clockinout.model.ClockInOutSignModel;
import com.seltenex.clockinout.model.ClockInOutSummaryModel;
import com.seltenex.clockinout.model.ClockInOutTimelistModel;
import com.seltenex.clockinout.model.ClockInOutWorktimeModel;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.CommonUtils;

import app.timecard.TimeCardConstants;
import app.clockinout.event.ClockInOutEvent;
import leave.event.LeaveResultEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClockInOutLoader {
    private Context context;

    public ClockInOutLoader(Context ctx) {
        context = ctx;
    }

    /**
     * An empty datas array posts a null payload so the subscriber can clear its list; a reply with
     * no datas key throws inside getJSONArray and posts nothing.
     */
    public void loadDefLocations(String url) {
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String resultCode, String bodyStr, JSONObject json) {
                try {
                    // The body string carries the status code; the payload itself is read from
                    // json.
                    if (TextUtils.equals("2", bodyStr)) {
                        JSONArray data = json.getJSONArray("datas");
                        if (data != null && data.length() > 0) {
                            ArrayList<ClockInOutDefLocModel> models = new ArrayList<>(
                                    JSON.parseArray(data.toString(), ClockInOutDefLocModel.class));
                            EventBus.getDefault().post(new ClockInOutEvent(models, TimeCardConstants.DEFLOC_SUCCESS, 0));
                        } else {
                            EventBus.getDefault().post(new ClockInOutEvent(null, TimeCardConstants.DEFLOC_SUCCESS, 0));
                        }
                    }
                } catch (Exception e) {

                }
            }

            // Network failures are dropped without any event, so the screen gets no signal for
            // them.
            @Override
            public void onNetCallBackError(String exCode, String exMessage, Object obj) {

            }
        });
    }

    /**
     * Same request and parsing as loadDefLocations, but posts a LeaveResultEvent, so only
     * subscribers of that event type receive it even though the tag is the same DEFLOC_SUCCESS.
     */
    public void loadDefLocationsForMain(String url) {
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String resultCode, String bodyStr, JSONObject json) {
                try {
                    if (TextUtils.equals("2", bodyStr)) {
                        JSONArray data = json.getJSONArray("datas");
                        if (data != null && data.length() > 0) {
                            ArrayList<ClockInOutDefLocModel> models = new ArrayList<>(
                                    JSON.parseArray(data.toString(), ClockInOutDefLocModel.class));
                            EventBus.getDefault().post(new LeaveResultEvent(models, TimeCardConstants.DEFLOC_SUCCESS, 0));
                        } else {
                            EventBus.getDefault().post(new LeaveResultEvent(null, TimeCardConstants.DEFLOC_SUCCESS, 0));
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String exCode, String exMessage, Object obj) {

            }
        });
    }

    /**
     * Summary rows go out under FINDLIST_SUCCESS, with a null payload when the array is empty.
     */
    public void loadSummaries(String url) {
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String resultCode, String bodyStr, JSONObject json) {
                try {
                    if (TextUtils.equals("2", bodyStr)) {
                        JSONArray data = json.getJSONArray("datas");
                        if (data != null && data.length() > 0) {
                            ArrayList<ClockInOutSummaryModel> models = new ArrayList<>(
                                    JSON.parseArray(data.toString(), ClockInOutSummaryModel.class));
                            EventBus.getDefault().post(new ClockInOutEvent(models, TimeCardConstants.FINDLIST_SUCCESS, 0));
                        } else {
                            EventBus.getDefault().post(new ClockInOutEvent(null, TimeCardConstants.FINDLIST_SUCCESS, 0));
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String exCode, String exMessage, Object obj) {

            }
        });
    }

    /**
     * Sign records go out under FINDSIGN_SUCCESS, with a null payload when the array is empty.
     */
    public void loadSignRecords(String url) {
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String resultCode, String bodyStr, JSONObject json) {
                try {
                    if (TextUtils.equals("2", bodyStr)) {
                        JSONArray data = json.getJSONArray("datas");
                        if (data != null && data.length() > 0) {
                            ArrayList<ClockInOutSignModel> models = new ArrayList<>(
                                    JSON.parseArray(data.toString(), ClockInOutSignModel.class));
                            EventBus.getDefault().post(new ClockInOutEvent(models, TimeCardConstants.FINDSIGN_SUCCESS, 0));
                        } else {
                            EventBus.getDefault().post(new ClockInOutEvent(null, TimeCardConstants.FINDSIGN_SUCCESS, 0));
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String exCode, String exMessage, Object obj) {

            }
        });
    }

    /**
     * Here datas is an object holding two break times and a timelist array, and one
     * ClockInOutListModel is posted whatever the list length. The tag is the caller's targetEvent,
     * so this one parser serves several requests.
     */
    public void loadTimeList(String url, final String targetEvent) {
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String resultCode, String bodyStr, JSONObject json) {
                try {
                    if (TextUtils.equals("2", bodyStr)) {
                        ClockInOutListModel result = new ClockInOutListModel();

                        JSONObject datas = json.getJSONObject("datas");
                        // optString yields an empty string when a break time is absent, so these
                        // reads never throw.
                        String aStartTime = datas.optString("breakstarttime");
                        String aEndTime = datas.optString("breakendtime");

                        // getJSONArray throws when timelist is absent; the catch swallows it and
                        // no event is posted, not even one with the break times.
                        JSONArray data = datas.getJSONArray("timelist");

                        // An empty timelist leaves listtime unset on the result rather than
                        // posting a null payload.
                        if (data != null && data.length() > 0) {
                            ArrayList<ClockInOutTimelistModel> models = new ArrayList<>(
                                    JSON.parseArray(data.toString(), ClockInOutTimelistModel.class));
                            result.setListtime(models);
                        }

                        result.setBreakstarttime(aStartTime);
                        result.setBreakendtime(aEndTime);

                        EventBus.getDefault().post(new ClockInOutEvent(result, targetEvent, 0));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String exCode, String exMessage, Object obj) {

            }
        });
    }

    public void loadWorkTime(String url) {
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String resultCode, String bodyStr, JSONObject json) {
                try {
                    if (TextUtils.equals("2", bodyStr)) {
                        JSONArray data = json.getJSONArray("datas");
                        if (data != null && data.length() > 0) {
                            List<ClockInOutWorktimeModel> models = new ArrayList<>(
                                    JSON.parseArray(data.toString(), ClockInOutWorktimeModel.class));
                            // Only the first work-time record is posted; any further elements are
                            // ignored.
                            EventBus.getDefault().post(new ClockInOutEvent(models.get(0), TimeCardConstants.WORKTIME_SUCCESS, 0));
                        } else {
                            EventBus.getDefault().post(new ClockInOutEvent(null, TimeCardConstants.WORKTIME_SUCCESS, 0));
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String exCode, String exMessage, Object obj) {

            }
        });
    }

    /**
     * Sends the punch parameters as an upload with no files, the trailing null; on "2" the
     * returned rows are parsed as ClockInOutListModel and posted under SAVE_SUCCESS, or null when
     * the array is empty.
     */
    public void submitClock(String url, LinkedHashMap map) {
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(map).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String resultCode, String bodyStr, JSONObject json) {
                try {
                    if (TextUtils.equals("2", bodyStr)) {
                        JSONArray data = json.getJSONArray("datas");
                        if (data != null && data.length() > 0) {
                            ArrayList<ClockInOutListModel> models = new ArrayList<>(
                                    JSON.parseArray(data.toString(), ClockInOutListModel.class));
                            EventBus.getDefault().post(new ClockInOutEvent(models, TimeCardConstants.SAVE_SUCCESS, 0));
                        } else {
                            EventBus.getDefault().post(new ClockInOutEvent(null, TimeCardConstants.SAVE_SUCCESS, 0));
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String exCode, String exMessage, Object obj) {

            }
        }, null);
    }

    /**
     * Three body codes are handled here. "0" posts one SIGN_0_SUCCESS per returned reqid, "2"
     * posts the parsed approvers as SIGN_9_SUCCESS (choose the next approver), and "9" (a warning to
     * confirm) posts SIGN_9_APP, on which the screen sends again with validate "0".
     */
    public void submitWithAttachments(String url, LinkedHashMap map, Pair<String, File>[] fileParams) {
        // Same upload call as submitClock, but with the files from fileParams attached.
        EasyRequest.getInstance().uploadFiles(url,
                RequestBuilder.create().setParams(map).build(context),
                new NetCallBack() {
                    @Override
                    public void onNetCallBack(String resultCode, String bodyStr, JSONObject json) {
                        try {
                            if (TextUtils.equals("0", bodyStr)) {
                                // The inner try separates datas failures: a missing datas posts
                                // one SIGN_0_SUCCESS with null, a failure part way leaves earlier
                                // reqid events posted before that null one, and an empty array
                                // posts nothing.
                                try {
                                    JSONArray data = json.getJSONArray("datas");
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject item = data.getJSONObject(i);
                                        EventBus.getDefault().post(new ClockInOutEvent(item.optString("reqid"), TimeCardConstants.SIGN_0_SUCCESS, 0));
                                    }
                                } catch (Exception e) {
                                    EventBus.getDefault().post(new ClockInOutEvent(null, TimeCardConstants.SIGN_0_SUCCESS, 0));
                                }
                            } else if (TextUtils.equals("2", bodyStr)) {
                                // Approvers are parsed from the whole reply by
                                // CommonUtils.parseApproves, not from datas here.
                                List<ApprovesModel> result = CommonUtils.parseApproves(json);
                                EventBus.getDefault().post(new ClockInOutEvent(result, TimeCardConstants.SIGN_9_SUCCESS, 0));
                            } else if (TextUtils.equals("9", bodyStr)) {
                                // The payload is an empty string; only the tag matters to the
                                // subscriber.
                                EventBus.getDefault().post(new ClockInOutEvent("", TimeCardConstants.SIGN_9_APP, 0));
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onNetCallBackError(String exCode, String exMessage, Object obj) {

                    }
                }, null, fileParams);
    }
}
