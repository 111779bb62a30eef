/*
 * Hosts the overtime request screen: a balance strip at the top and tabbed lists below it supplied
 * by SlidingTabFragment2. initData schedules the tab fragment to attach after a short delay.
 * Meanwhile it starts an asynchronous balance request whose callback writes the hours into
 * balanceView. Tapping the balance strip opens OvertimeBankListActivity, and the nav-bar action
 * icon opens OvertimeDetailActivity2022101 for a new request.
 */
package com.seltenex.overtime.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltenex.R;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.rm2022101.ot.OvertimeDetailActivity2022101;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.slidingtab.SlidingTabFragment2;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;
import app.cache.lookup.ResourceCache;
import app.overtime.OvertimeUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class OvertimeMainActivity extends BaseActivity {
	protected LinearLayout balanceLayout;
	protected TextView balanceView, balanceResultView;
	protected int[] tabTitles;
	protected FragmentManager fragmentManager;
	protected String extraText = "";

	public static void start(Context context) {
		Intent intent = new Intent(context, OvertimeMainActivity.class);
		context.startActivity(intent);
	}

	/*
	 * 显示OT balance
	 * */
	private void loadBalance() {
		// Builds the balance endpoint from a relative path through ServerUrlBuilder; the request
		// carries an empty RequestBuilder payload.
		String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(OvertimeMainActivity.this, "/app/ot/balance");

		EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
			@Override
			public void onNetCallBack(String str, String mark, JSONObject json) {
				try {
					// Only a mark of "2" is read as success; any other mark leaves the balance
					// text unchanged.
					if (TextUtils.equals("2", mark)) {
						JSONArray jsonArray = json.getJSONArray("datas");
						if (jsonArray != null && jsonArray.length() > 0) {
							// Only the first element of datas is used, and its balance string is
							// shown exactly as received, with no number formatting.
							JSONObject item = jsonArray.getJSONObject(0);
							String hours = item.optString("balance");
							showBalance(hours);
						}
					}
				} catch (Exception e) {

				}

			}


			// Network failures are ignored, so the balance view keeps whatever text it already
			// had.
			@Override
			public void onNetCallBackError(String strError, String mark, Object errorData) {

			}
		});
	}

	private void showBalance(String hours) {
		balanceView.setText(hours);
	}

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
		balanceLayout = (LinearLayout) findViewById(R.id.ll_balance);
		balanceResultView = (TextView) findViewById(R.id.tv_balanceres);
		balanceView = (TextView) findViewById(R.id.tv_balance);
		// The whole balance strip, not just the number, is the tap target that opens the bank
		// list.
		balanceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				OvertimeBankListActivity.start(OvertimeMainActivity.this);
			}
		});
		balanceResultView.setText(ResourceCache.getInstance(OvertimeMainActivity.this).getString2(R.string.OT_OvertimeBalance));

	}

	@Override
	protected int getLayoutId() {
		return R.layout.overtimestatusactivity;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		fragmentManager = getSupportFragmentManager();
		// Tab labels in display order; the array goes to SlidingTabFragment2 together with
		// TabKeys.strSignOt.
		tabTitles = new int[]{R.string.open, R.string.pending, R.string.approved};
		// The fragment swap runs 500 ms later, while loadBalance below starts at once, so tab
		// setup does not hold back the balance request.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				FragmentTransaction transaction = fragmentManager.beginTransaction();

				SlidingTabFragment2 slidingTabFragment = new SlidingTabFragment2(tabTitles, TabKeys.strSignOt, null);
				transaction.replace(R.id.main_content, slidingTabFragment);
				// commitAllowingStateLoss lets the delayed commit go through even if the
				// activity's state was saved during those 500 ms, where a plain commit would throw
				// IllegalStateException.
				transaction.commitAllowingStateLoss();
			}
		}, 500);

		loadBalance();
	}

	@Override
	protected void onBroadcastReceived(String action, int messageId, Bundle data) {

	}

	@Override
	protected void setupNavBar(NavBarLayout layout) {
		layout.setTitle(R.string.OT_OvertimeReq);
		layout.setHomeAsUp(this);
		layout.setActionIcon(R.drawable.overtimeadd, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the detail screen only when CommonUtils.isDebounceElapsed() returns true,
				// passing OvertimeUtils.requestType as the type argument.
				if (CommonUtils.isDebounceElapsed()) {
					OvertimeDetailActivity2022101.startDetail(OvertimeMainActivity.this, "", OvertimeUtils.requestType);
				}
			}
		});
	}

}
