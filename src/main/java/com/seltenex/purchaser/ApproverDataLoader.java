package com.seltenex.purchaser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.seltenex.model.BaseParseData;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @Description: 人员列表读取类
 * 
 */
public class ApproverDataLoader extends BaseParseData {
	// 定义存储实例
	public static ApproverDataLoader instance = new ApproverDataLoader();
	public int timeoutMillis = 30000;
	// 上一次请求的时间
	public int lastRequestTime = 0;

	/**
	 * 判断是否大于1000毫秒时间差，如果大于1000毫秒允许发送一次网络请求
	 * 
	 * @return true：允许网络请求，false:不允许网络请求
	 */
	public boolean shouldRequest() {
		// Only the low 32 bits of the clock are kept. Subtracting two such values still gives the
		// elapsed milliseconds for gaps under about 24.8 days. The state lives in the shared
		// instance, so all callers of it share one window.
		int time = (int) System.currentTimeMillis();
		if (Math.abs(time - lastRequestTime) > 1000) {
			lastRequestTime = time;
			return true;
		}
		return false;
	}

	/**
	 * 获取审批或者转批人员列表
	 * 
	 * @param handler
	 * @param url
	 * @param context
	 */
	public void fetchApprovers(final Handler handler, String url, Context context) {

		EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {

			@Override
			public void onNetCallBackError(String strurl, String strerror, Object error) {
				// A failed request reports 4865 without a message, so the screen ends its wait.
				handler.sendEmptyMessage(4865);
			}

			@Override
			public void onNetCallBack(String strurl, String strdata, JSONObject json) {
				try {
					// Only a reply of "2" is handled; any other reply sends no message to the
					// handler, and a parse failure reports 4865 without a message.
					if (TextUtils.equals("2", strdata)) {
						List<EmployeeItem> myUndoList = new ArrayList<EmployeeItem>();
						// 总条数
						String total = json.optString("total");
						int countItems = 0;
						try {
							// A missing or non-numeric total leaves 0 in arg1.
							countItems = Integer.parseInt(total);
						} catch (Exception e) {
						}

						// A missing "datas" array throws, and the outer catch reports it.
						JSONArray array = json.getJSONArray("datas");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							String empid = obj.optString("empid");
							String empname = obj.optString("empname");// 名称
							EmployeeItem item = new EmployeeItem(empid, empname);// 只需要返回id和姓名
							myUndoList.add(item);
						}
						Message message = Message.obtain();
						// arg1 is the server's total, which need not equal the size of the list in
						// obj.
						message.arg1 = countItems;
						message.obj = myUndoList;
						// Receivers tell this reply apart by what == 4864.
						message.what = 4864;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(4865);
				}

			}
		});

	}
}
