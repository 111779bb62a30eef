/*
 * Lets the user choose a default project, phase and task, and saves that choice both on the server
 * and in the "config" shared preferences. initData restores the last saved choice from those
 * preferences. Tapping a row opens a search screen under request code 833, 834 or 835, and
 * onActivityResult copies the picked item into the matching fields and labels. Clear icons empty a
 * single selection. Done posts the codes to "/app/me/infosave", and the success callback writes
 * them back under the keys initData reads, then closes the screen.
 */
package com.seltenex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;

import com.dorrafen.psa.activity.general.PhaseSearchActivity;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.activity.general.TaskSearchActivity;
import com.seltenex.R;
import com.seltenex.model.Phase;
import com.seltenex.model.Project;
import com.seltenex.model.Task;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class DefaultOptionsActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_project, ll_phase, ll_task;
	private TextView tv_project, tv_phase, tv_task, tv_pros, tv_phas, me_tasks;
	private ImageView expense_projects_clear, expense_phasess_clear, expense_taskss_clear;
	/**
	 * Codes are what get sent to the server, while the description fields hold what is shown. The
	 * "" starting values are replaced by stored values in initData.
	 */
	private String projCode = "", phaseCode = "", taskCode, useproj = "", emptype = "", pmflag = "", fmtProject;
	/**
	 * Becomes true only in the second branch of updateLayoutVisibility. It is forwarded to the
	 * project and phase searches.
	 */
	private boolean isContract = false;
	private SharedPreferences pref;
	private String projDesc, phaseDesc, taskDesc, wbsCode;

	/**
	 * The rows shown depend on three login flags. With useproj "1" and either pmflag "0", or
	 * pmflag "1" and emptype "1", all three rows are shown. With useproj "0", pmflag "1" and
	 * emptype "1", only the project and phase rows are shown, relabelled as Contract and Project,
	 * and contract mode is turned on. Any other mix leaves the layout's own visibility, for
	 * example useproj "1", pmflag "1", emptype "0".
	 */
	private void updateLayoutVisibility() {
		// The values are read back from the returned map under the names "useproj", "emptype" and
		// "pmflag".
		Map<String, String> loginConfig = CookieUtil.getThreeValues(this, CookieUtil.GlobalKeys.globalKey, CookieUtil.GlobalKeys.empTypeKey ,CookieUtil.GlobalKeys.pmFlagKey,CookieUtil.GlobalKeys.useProjKey, MODE_MULTI_PROCESS);
		useproj = loginConfig.get("useproj"); 
		emptype = loginConfig.get("emptype"); 
		pmflag = loginConfig.get("pmflag");   
		
		if (("1".equals(useproj) && "0".equals(pmflag)) || ("1".equals(useproj) && "1".equals(pmflag) && "1".equals(emptype))) {
			ll_project.setVisibility(View.VISIBLE);
			ll_phase.setVisibility(View.VISIBLE);
			ll_task.setVisibility(View.VISIBLE);
		}
	 
		if (("0".equals(useproj) && "1".equals(pmflag) && "1".equals(emptype))) {
			ll_project.setVisibility(View.VISIBLE);
			ll_phase.setVisibility(View.VISIBLE);
			// These labels replace the ones set in initViews, so they only stick if this runs
			// after initViews.
			tv_pros.setText(ResourceCache.getInstance(this).getString(R.string.Contract));
			tv_phas.setText(ResourceCache.getInstance(this).getString(R.string.Project));
			isContract = true;
		}

	}

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, DefaultOptionsActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected boolean needsReceiver() {
		return false;
	}

	@Override
	protected void registerFilters(IntentFilter filter) {
	}

	@Override
	protected void onBroadcastReceived(String action, int resultCode, Bundle resultData) {
	}

	@Override
	protected void releaseResources() {
	}

	/**
	 * Each case first makes its row clickable again, since the row was disabled when the search
	 * opened. This runs even when the search returns no data. The clear icon then follows whether
	 * the new description is empty.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 833:
				ll_project.setClickable(true);
				// When the search is cancelled with no data, the previous selection and code stay
				// as they were.
				if (data == null) {
					return;
				}
				Bundle bundle = data.getExtras();
				Project Projects = (Project) bundle.getSerializable("project");
				projDesc = Projects.getProjdesc();
				projCode = Projects.getProj();
				fmtProject = Projects.getFmtproj();
				tv_project.setText(projDesc);
				if (TextUtils.isEmpty(tv_project.getText().toString())) {
					expense_projects_clear.setVisibility(View.GONE);
				} else {
					expense_projects_clear.setVisibility(View.VISIBLE);
				}
				break;
			case 834:
				ll_phase.setClickable(true);
				if (data == null) {
					return;
				}
				Bundle bundle1 = data.getExtras();
				Phase phases = (Phase) bundle1.getSerializable("phase");
				phaseDesc = phases.getPhasedesc();
				phaseCode = phases.getPhase();
				// The phase's WBS code is kept so that Done can store it under "swwbs".
				wbsCode = phases.getSwwbs();
				tv_phase.setText(phaseDesc);
				if (TextUtils.isEmpty(tv_phase.getText().toString())) {
					expense_phasess_clear.setVisibility(View.GONE);
				} else {
					expense_phasess_clear.setVisibility(View.VISIBLE);
				}
				break;
			case 835:
				ll_task.setClickable(true);
				if (data == null) {
					return;
				}
				Bundle bundle2 = data.getExtras();
				Task tasks = (Task) bundle2.getSerializable("task");
				taskDesc = tasks.getTaskdesc();
				taskCode = tasks.getTask();
				tv_task.setText(taskDesc);
				if (TextUtils.isEmpty(tv_task.getText().toString())) {
					expense_taskss_clear.setVisibility(View.GONE);
				} else {
					expense_taskss_clear.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_project:
				// The debounce check keeps rapid taps from opening several search screens.
				if (CommonUtils.isDebounceElapsed()) {
					expense_projects_clear.setVisibility(TextUtils.isEmpty(tv_project.getText().toString()) ? View.GONE : View.VISIBLE);
					// The contract flag travels as "1" or "0" inside the "modeldata" map.
					// "proj_sign" passes the current code to the search screen.
					String iscontr = isContract ? "1" : "0";
					Map<String, String> modeldata = new HashMap<String, String>();
					modeldata.put("UriType", "me_project");
					modeldata.put("isContract", iscontr);
					modeldata.put("proj_sign", projCode);
					Intent intent = new Intent(DefaultOptionsActivity.this, ProjectSearchActivity.class);
					intent.putExtra("modeldata", (Serializable) modeldata);
					startActivityForResult(intent, 833);
					// The row stays disabled until onActivityResult re-enables it.
					ll_project.setClickable(false);
				}
				break;
			case R.id.ll_phase:
				if (CommonUtils.isDebounceElapsed()) {
					expense_phasess_clear.setVisibility(TextUtils.isEmpty(tv_phase.getText().toString()) ? View.GONE : View.VISIBLE);
					Intent intent1 = new Intent(DefaultOptionsActivity.this, PhaseSearchActivity.class);
					intent1.putExtra("UriType", "me_phase");
					// The phase search is scoped to the current project code. If the project was
					// cleared, this is "".
					intent1.putExtra("proj", projCode);
					intent1.putExtra("isContract", isContract);
					intent1.putExtra("phase_sign", phaseCode);
					startActivityForResult(intent1, 834);
					ll_phase.setClickable(false);
				}
				break;
			case R.id.ll_task:
				if (CommonUtils.isDebounceElapsed()) {
					Intent intent1 = new Intent(DefaultOptionsActivity.this, TaskSearchActivity.class);
					intent1.putExtra("UriType", "me_task");
					intent1.putExtra("proj", projCode);
					intent1.putExtra("phase", phaseCode);
					// taskCode is whatever initData or a previous pick left in it.
					intent1.putExtra("task_sign", taskCode);
					startActivityForResult(intent1, 835);
					ll_task.setClickable(false);
				}
				break;
			// Clearing resets only the label, the code and the icon. fmtProject and wbsCode are
			// reset later by Done, which checks for empty labels.
			case R.id.expense_open_clear1:
				tv_project.setText("");
				projCode = "";
				expense_projects_clear.setVisibility(View.GONE);
				break;
			case R.id.expense_open_clear2:
				tv_phase.setText("");
				phaseCode = "";
				expense_phasess_clear.setVisibility(View.GONE);
				break;
			case R.id.expense_open_clear3:
				tv_task.setText("");
				taskCode = "";
				expense_taskss_clear.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	protected void initViews() {
		ll_project = (LinearLayout) findViewById(R.id.ll_project);
		ll_phase = (LinearLayout) findViewById(R.id.ll_phase);
		ll_task = (LinearLayout) findViewById(R.id.ll_task);
		tv_pros = (TextView) findViewById(R.id.tv_pros);
		tv_phas = (TextView) findViewById(R.id.tv_phas);
		me_tasks = (TextView) findViewById(R.id.me_task_tv);
		tv_project = (TextView) findViewById(R.id.tv_project_item);
		tv_phase = (TextView) findViewById(R.id.tv_phase_item);
		tv_task = (TextView) findViewById(R.id.tv_task_item);
		expense_projects_clear = (ImageView) findViewById(R.id.expense_open_clear1);
		expense_phasess_clear = (ImageView) findViewById(R.id.expense_open_clear2);
		expense_taskss_clear = (ImageView) findViewById(R.id.expense_open_clear3);
		expense_projects_clear.setOnClickListener(this);
		expense_phasess_clear.setOnClickListener(this);
		expense_taskss_clear.setOnClickListener(this);
		ll_project.setOnClickListener(this);
		ll_phase.setOnClickListener(this);
		ll_task.setOnClickListener(this);
		tv_pros.setText(ResourceCache.getInstance(this).getString(R.string.Project));
		tv_phas.setText(ResourceCache.getInstance(this).getString(R.string.Phase));
		me_tasks.setText(ResourceCache.getInstance(this).getString(R.string.Task));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.defaultoptionsactivity_layout;
	}

	/**
	 * Missing preference keys default to "". These are the same keys the Done callback writes.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		updateLayoutVisibility();
		// The prefs field is also used by the Done callback, so it must be set here before Done
		// can run.
		pref = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		String projectName = pref.getString("projdesc", "");
		String phase_text = pref.getString("phasedesc", "");
		String task_text = pref.getString("taskdesc", "");
		projCode = pref.getString("proj", "");
		wbsCode = pref.getString("swwbs", "");
		phaseCode = pref.getString("phase", "");
		taskCode = pref.getString("task", "");
		fmtProject = pref.getString("fmtproj", "");
		tv_project.setText(projectName);
		tv_phase.setText(phase_text);
		tv_task.setText(task_text);
		// Each clear icon is shown only when its restored description is non-empty.
		if (TextUtils.isEmpty(tv_project.getText().toString())) {
			expense_projects_clear.setVisibility(View.GONE);
		} else {
			expense_projects_clear.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(tv_phase.getText().toString())) {
			expense_phasess_clear.setVisibility(View.GONE);
		} else {
			expense_phasess_clear.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(tv_task.getText().toString())) {
			expense_taskss_clear.setVisibility(View.GONE);
		} else {
			expense_taskss_clear.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setupNavBar(NavBarLayout navBar) {
		navBar.setTitle(R.string.DefaultSettings);
		navBar.setHomeAsUp(this);
		// The Done action uploads the current selection, and only saves it locally after the
		// server callback.
		navBar.setActionText(R.string.done, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isDebounceElapsed()) {
					String projectName = tv_project.getText().toString();
					String phase_text = tv_phase.getText().toString();
					String task_text = tv_task.getText().toString();
					// An empty label means the selection was cleared, so its codes are blanked
					// before sending. An empty phase stores wbsCode as "0", not "".
					if (projectName.equals("")) {
						projCode = "";
						fmtProject = "";
					}
					if (phase_text.equals("")) {
						phaseCode = "";
						wbsCode = "0";
					}
					if (task_text.equals("")) {
						taskCode = "";
					}

					final String docemp = CookieUtil.getPreferenceValue(DefaultOptionsActivity.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.docEmpKey, MODE_MULTI_PROCESS);
					String loginUrl = CookieUtil.getPreferenceValue(DefaultOptionsActivity.this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
					String url = loginUrl + "/app/me/infosave";
					String token = CookieUtil.getPreferenceValue(DefaultOptionsActivity.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, MODE_MULTI_PROCESS);
					String entity = CookieUtil.getPreferenceValue(DefaultOptionsActivity.this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, MODE_MULTI_PROCESS);

					// The token and entity are URL-encoded into the query. If UTF-8 encoding were
					// unsupported, the URL would keep no query.
					try {
						url = url + "?token=" + URLEncoder.encode(token, "utf-8") + "&entity=" + URLEncoder.encode(entity, "utf-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}

					// A LinkedHashMap keeps the parameters in insertion order: docemp, proj,
					// phase, task, fmtproj.
					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();  
					params.put("docemp", docemp);
					params.put("proj", projCode);
					params.put("phase", phaseCode);
					params.put("task", taskCode);
					params.put("fmtproj", fmtProject);

					// A success callback persists the values and finishes the activity. The error
					// callback does nothing, so the screen stays open and the stored defaults are
					// unchanged.
					EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(DefaultOptionsActivity.this),  new NetCallBack() {
								@Override
								public void onNetCallBack(String requestType, String alldata, JSONObject jsonObject) {
									try {
										SharedPreferences.Editor editor = pref.edit();
										// The labels captured at tap time are stored, not the
										// labels as they are when the response arrives.
										editor.putString("projdesc", projectName);
										editor.putString("phasedesc", phase_text);
										editor.putString("taskdesc", task_text);
										editor.putString("swwbs", wbsCode);
										editor.putString("phase", phaseCode);
										editor.putString("task", taskCode);
										editor.putString("proj", projCode);
										editor.putString("fmtproj", fmtProject);

										// commit writes synchronously, so the values are on disk
										// before finish.
										editor.commit();
										finish();
									} catch (Exception e) {

									}
								}

								@Override
								public void onNetCallBackError(String requestType, String alldata, Object callBackUtil) {
								}
							}, null);
				}
			}
		});
	}

}
