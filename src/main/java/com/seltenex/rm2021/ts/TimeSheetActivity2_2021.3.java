package com.seltenex.rm2021.ts;

import android.app.TimePickerDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.model.TimeSheetDetail;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.tool.ButtonHelper;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil.TimesheetTimeKeys;
import com.seltenex.tool.LoadingDialog;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.version.utils.RequestSender;
import app.cache.lookup.ResourceCache;
import com.seltenex.view.base.BaseActivity;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Timesheet entry screen that keeps the form, the first detail row and the cached copy in step.
 */
public class TimeSheetActivity2_2021 extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener{

	private List<TimeSheetDetail> detailList = null;

	private TimeSheetDetail currentDetail = null;

    protected boolean billableEditable;
			private boolean detailLoaded;
    public TextWatcher projectWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // When approvalStatus is "1", project edits leave the stored codes untouched.
            if (!"1".equals(approvalStatus)) {

                if (detailLoaded) {
                    String code = s.toString();
                    // Text equal to the loaded custom code or description counts as unchanged;
                    // customCode must be set before detailLoaded turns true.
                    if (customCode.equals(customEdit.getText().toString()) || code.equals(customDesc)) {

                    } else {
                        // Clearing the flag makes later keystrokes skip this reset until details
                        // are loaded again.
                        detailLoaded = false;
                        projectCode = "";
                        formattedProject = "";

                        phaseCode = "";
                        wbsCode = "";
                        taskCode = "";

                        phaseText.setText("");
                        wbsView.setText("");
                        taskText.setText("");
                        projectText.setText("");

                        if (clockEnabled) {
                            detailList.get(0).setProjdesc("");

                            detailList.get(0).setProj(projectCode);
                            detailList.get(0).setFmtproj(formattedProject);

                            detailList.get(0).setPhasedesc("");
                            detailList.get(0).setPhase("");
                            detailList.get(0).setWbs("");
                            detailList.get(0).setWbsdesc("");

                            // taskText was already emptied above, so this stores an empty task
                            // description.
                            detailList.get(0).setTaskdesc(taskText.getText().toString());
                            detailList.get(0).setTask(taskCode);

                            // The cache is rewritten so the cleared project survives leaving the
                            // screen.
                            PermissionUtils.saveCache(TimeSheetActivity2_2021.this, (ArrayList) detailList,
                                    TimesheetTimeKeys.tsCatcheNameKey);
                        }
                    }
                }
            }
        }
    };

	private String actionCode = "";


	protected String projectCode = "";
	protected String phaseCode = "";
	protected String formattedProject = "";
	private String taskCode = "";
	private String wbsCode = "";
	protected String billableCode;
	protected String categoryCode;
	/**
	 * Unset times default to "00000000", which parses as 00:00 when only one end has been picked.
	 */
	private String beginTime2 = "00000000";
	private String endTime2 = "00000000";
	private String workTime = "";


	private String beginTime;
	private String endTime;
	protected String selectedCode;
	String defaultTime = "00000000";
	protected boolean editing;
	int pickedHour = 0, pickedMinute = 0;

	private int pickTarget = 1;

	private LoadingDialog dialog = null;

	/**
	 * Starts true, so the dialog OK button posts to the reject path unless this is changed.
	 */
	private boolean isRejected = true; // 判断是否为reject流程

	private EditText cancelButton2;
	private String appGroupKey = "";

	protected int selectedIndex = 0;

	private String customCode;

	private String customDesc;

	private String approvalStatus;

    private String docDescText = "";
    protected String accessoryId = "";

    private String accessoryFlag = "";
    private String clockId;
	private String clockInTime;
	private String clockOutTime;
    private long clockInMillis;
	private String breakStart;
		private String breakEnd;
		private String clockInSource;

	private Button okButton2, cancelButton3;

    /**
     * Shows the description dialog whose OK button posts either a reject or an approve request
     * with the entered text.
     */
    private void showDocDescDialog() {
        View view = View.inflate(this, R.layout.dialog_docdesc,
                null);
        cancelButton2 = (EditText) view.findViewById(R.id.write_docdes);
        okButton2 = (Button) view.findViewById(R.id.btn_docdescOk);
        cancelButton3 = (Button) view.findViewById(R.id.btn_docdescCancle);
        okButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isRejected selects the reject path; otherwise the approve path also keeps the
                // trimmed description in docDescText.
                if (isRejected) {

                    String cancelurl = ServerUrlBuilder.getInstance()
                            .buildUrlForDocempFlag(false, TimeSheetActivity2_2021.this, "/app/tdl/rejts");
                    LinkedHashMap p = buildSubmitParams(cancelButton2.getText()
                            .toString().trim());
                    httpHelper.sendRequestWithCallback(TimeSheetActivity2_2021.this, cancelurl, p, messageHandler);
                } else {
                    String appGroupUrl = ServerUrlBuilder.getInstance()
                            .buildUrlForDocempFlag(false,
                                    TimeSheetActivity2_2021.this,
                                    "/app/tdl/appts");
                    docDescText = cancelButton2.getText().toString().trim();
                    LinkedHashMap p = buildSubmitParams(cancelButton2.getText()
                            .toString().trim());
                    httpHelper.submitRequest(TimeSheetActivity2_2021.this, appGroupUrl, p, messageHandler);
                }
            }
        });

        cancelButton3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissLoading();
            }
        });

        dialog = new LoadingDialog(this);
        dialog.setContentView(view);
        // Outside touches are ignored so only the two buttons close the description dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

	protected TextView paycodeText;
	protected TextView projectText;
	protected LinearLayout bottomLayout;
	protected LinearLayout categoryLayout;
	protected LinearLayout detailLayout;
	protected EditText workTimeEdit;
	protected TextView taskText;
	private ImageView attachmentIcon;
	protected TextView beginTimeText;
	protected TextView endTimeText;
	protected TextView hoursView;
	private TextView summaryText;
	private EditText customEdit;
	protected TextView billableText;
	protected TextView categoryView;
	protected TextView phaseText;
	protected RequestSender httpHelper;
    protected FieldPermission customPermission;
    protected TextView wbsView;

    private String clockInfoPath = "/app/ts/findclockinfo";//时间表，考勤班次信息

    /**
     * Starts true, so detail rows are mirrored into the cache by default.
     */
    private boolean clockEnabled = true;

    /**
     * Turns a picked time into display and stored forms, then recomputes the worked hours minus
     * any overlap with the lunch break.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay,
                              int minute) {
            pickedHour = hourOfDay;
            pickedMinute = minute;
            // pickTarget 1 sets the begin time and 2 the end time; the hours are recomputed either
            // way from both stored strings.
            if (pickTarget == 1) {
                beginTime = ((hourOfDay < 10) ? ("0" + hourOfDay)
                        : hourOfDay)
                        + ":"
                        + ((minute < 10) ? ("0" + minute) : minute);
                // Stored form is hours and minutes padded to two digits plus "0000", e.g. 9:05
                // becomes "09050000" while the label shows "09:05".
                beginTime2 = "" + ((hourOfDay < 10) ? ("0" + hourOfDay)
                        : hourOfDay)
                        + ((minute < 10) ? ("0" + minute) : minute) + "0000";
                beginTimeText.setText(beginTime);
            } else if (pickTarget == 2) {
                endTime = ((hourOfDay < 10) ? ("0" + hourOfDay) : hourOfDay)
                        + ":"
                        + ((minute < 10) ? ("0" + minute) : minute);
                endTime2 = "" + ((hourOfDay < 10) ? ("0" + hourOfDay)
                        : hourOfDay)
                        + ((minute < 10) ? ("0" + minute) : minute) + "0000";
                endTimeText.setText(endTime);
            }

            // Both times are "HHmm0000" strings turned into seconds since midnight, e.g.
            // "08300000" gives 8*3600 + 30*60 = 30600.
            long bt = Integer.parseInt(beginTime2.substring(0, 2)) * 60 * 60
                    + Integer.parseInt(beginTime2.substring(2, 4)) * 60;
            long et = Integer.parseInt(endTime2.substring(0, 2)) * 60 * 60
                    + Integer.parseInt(endTime2.substring(2, 4)) * 60;

            // leave out the part of the span that falls into the lunch break
            if (!TextUtils.isEmpty(breakStart) && !TextUtils.isEmpty(breakEnd)) {
                // breakStart and breakEnd come from "blunch" and "elunch" and must hold at least
                // four digits in HHmm form.
                long bs = Integer.parseInt(breakStart.substring(0, 2)) * 60 * 60
                        + Integer.parseInt(breakStart.substring(2, 4)) * 60;
                long be = Integer.parseInt(breakEnd.substring(0, 2)) * 60 * 60
                        + Integer.parseInt(breakEnd.substring(2, 4)) * 60;

                // The span lies wholly before or after the break. If none of the branches below
                // matches, workTime keeps its previous value.
                if (et <= bs || be <= bt) {
                    workTime = formatDurationHours(bt, et);
                } else if (bt <= bs && et > bs && et <= be) {
                    workTime = formatDurationHours(bt, bs);
                } else if (bt >= bs && et <= be) {
                    workTime = formatDurationHours(0, 0);
                } else if (bt >= bs && bt < be && et > be) {
                    workTime = formatDurationHours(be, et);
                } else if (bt < bs && et > be) {
                    et = et - be + bs;
                    workTime = formatDurationHours(bt, et);
                }
            } else {
                workTime = formatDurationHours(bt, et);
            }

            workTimeEdit.setText(CommonUtil.getInstance()
                    .formatDecimal(workTime));
            // With clock mode on, only the first detail row mirrors the picked times and is
            // written back to the cache, so detailList must not be empty here.
            if (clockEnabled) {
                detailList.get(0).setWorktime(workTime);
                detailList.get(0).setBtime(beginTime2);
                detailList.get(0).setEtime(endTime2);

                PermissionUtils.saveCache(TimeSheetActivity2_2021.this, (ArrayList) detailList,
                        TimesheetTimeKeys.tsCatcheNameKey);
            }

        }
    };

    /**
     * Asks the server for billable settings of the current project, phase, WBS and category and
     * updates the billable field.
     */
    private void refreshBillable() {
        // An empty WBS falls back to the phase code, and the field keeps that value after the
        // request.
        if (TextUtils.isEmpty(wbsCode)) {
            wbsCode = phaseCode;
        }
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(
                this, "/app/ts/checkbillable", "proj",
                projectCode, "phase", phaseCode, "wbs", wbsCode,
                "category", categoryCode);

        EasyRequest.getInstance().requestJson(url, RequestBuilder.getInstance().getHeaders(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String s, String type, JSONObject jsonObject) {
                try {
                    // Only a type of "2" with at least one row in "datas" updates the billable
                    // view.
                    if (TextUtils.equals("2", type)) {
                        JSONArray datas = jsonObject.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            JSONObject json = (JSONObject) datas.get(0);
                            billableCode = json.optString("billablecode");
                            String editBillable = json
                                    .optString("editbillable");
                            billableCode = currentDetail.getBillablecode();
                            // Editable mode maps codes 1, 2 and 3; otherwise 0, 1 and 3 are
                            // mapped. Any other code leaves the label as it was.
                            if (billableEditable) {
                                if (TextUtils.equals("1", billableCode)) {
                                    billableText.setText( ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_NonBillable));
                                } else if (TextUtils.equals("2", billableCode)) {
                                    billableText.setText( ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_Billable));
                                } else if (TextUtils.equals("3", billableCode)) {
                                    billableText.setText( ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_NoCharge));
                                }
                            } else {
                                if (TextUtils.equals("0", billableCode)) {
                                    billableText.setText( ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_NonBillable));
                                } else if (TextUtils.equals("1", billableCode)) {
                                    billableText.setText( ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_Billable));
                                } else if (TextUtils.equals("3", billableCode)) {
                                    billableText.setText( ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_NoCharge));
                                }

                            }
                            // An editbillable of "0" disables the field; otherwise it is enabled
                            // only for action codes "0" and "4" and left as is for the rest.
                            if (TextUtils.equals("0", editBillable)) {
                                billableText.setEnabled(false);
                            } else if (TextUtils.equals("0", actionCode)
                                    || TextUtils.equals("4", actionCode)) {
                                billableText.setEnabled(true);
                            }
                        }

                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String s, String type, Object o) {

            }
        });
    }


	public ButtonHelper.TileBar.OnTileClickListener deleteListener = new ButtonHelper.TileBar.OnTileClickListener() {
		@Override
		public void onTileClick(View v) {
			SpinnerPopType spinnerType = (SpinnerPopType) v.getTag();
			int markid = spinnerType.getMarkId();
			// Only the tile with mark id 2 sends the delete request.
			if (markid == 2) {
				String url = ServerUrlBuilder.getInstance()
						.buildUrlForDocempFlag(false,
								TimeSheetActivity2_2021.this,
								"/app/ts/delete");
				LinkedHashMap p = buildCancelParams();
				httpHelper.executeRequest(TimeSheetActivity2_2021.this, url, p,
                        messageHandler);

			}
		}
	};

	// 读取考勤时间
	private void loadClockInfo(String date) {
		String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(
				TimeSheetActivity2_2021.this, clockInfoPath,
				"date", date);
		// The reply fills the clock fields, times and lunch break used by the picker listener.
		EasyRequest.getInstance().requestJson(url, RequestBuilder.getInstance().getHeaders(this), null, new NetCallBack() {
			@Override
			public void onNetCallBack(String s, String type, JSONObject jsonObject) {
				try {
					if (TextUtils.equals("2", type)) {
						JSONArray datas = jsonObject
								.getJSONArray("datas");
						if (datas != null && datas.length() > 0) {
							JSONObject json = datas.getJSONObject(0);
							clockId = json.optString("clockid");
							clockInTime = json.optString("clockin");
							clockOutTime = json.optString("clockout");
							// btime and etime need at least four characters; a shorter value
							// throws in the label code below and the remaining steps are skipped.
							beginTime2 = json.optString("btime");
							endTime2 = json.optString("etime");
							workTime = json.optString("worktime");
							breakStart = json.optString("blunch");
							breakEnd = json.optString("elunch");

							refreshClockViews();
							beginTimeText.setText(beginTime2
									.substring(0, 2)
									+ ":"
									+ beginTime2.substring(2, 4));
							endTimeText.setText(endTime2
									.substring(0, 2)
									+ ":"
									+ endTime2.substring(2, 4));
							// In clock mode the shift values also go into the first detail row and
							// the cache, as the picker listener does.
							if (clockEnabled) {
								detailList.get(0).setWorktime(workTime);
								detailList.get(0).setBtime(beginTime2);
								detailList.get(0).setEtime(endTime2);
								detailList.get(0).setClockid(clockId);
								detailList.get(0).setClockin(clockInTime);
								detailList.get(0).setClockout(clockOutTime);

								PermissionUtils.saveCache(TimeSheetActivity2_2021.this,
                                        (ArrayList) detailList,
										TimesheetTimeKeys.tsCatcheNameKey);
							}

						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetCallBackError(String s, String type, Object o) {

			}
		});
	}


}
