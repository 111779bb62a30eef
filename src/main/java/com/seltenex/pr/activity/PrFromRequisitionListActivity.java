/*
 * Keeps the list of requisition lines that will become a purchase order, shows them in a
 * FromReqAdapter, and, when editable, offers save, remove, order and an add button that opens the
 * finder. Every outgoing change is a ResultPayload with prCreatePoListAction carrying the whole
 * list, with code 0 for save, 100 for order and 200 for remove. The screen is also an EventBus
 * subscriber: a line edited in the detail screen comes back as prCreatePoAction and replaces the
 * entry at its index. Registration happens in initViews and is undone in releaseResources.
 */
package com.seltenex.pr.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltenex.R;
import com.seltenex.activity.expense.ExpFinderActivity;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.clockinout.tool.ToastHelper;
import com.github.clans.fab.FloatingActionMenu;
import com.seltenex.pr.model.PrFromReqItemModel;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.dialog.PromptDialog;
import app.ui.dialog.AlertDialogBuilder;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;
import app.pr.payload.ResultPayload;
import app.pr.api.PrApiPaths;
import app.pr.adapter.FromReqAdapter;
import app.cache.lookup.ResourceCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrFromRequisitionListActivity extends BaseActivity {

	/**
	 * The same list object is handed to the adapter, sent to the finder and posted in payloads, so
	 * in-place edits show up everywhere it is used.
	 */
	protected List<PrFromReqItemModel> items = new ArrayList<>();
	/**
	 * RecyclerView 列表适配器，负责渲染和绑定 Item 数据
	 */
	protected FromReqAdapter adapter;
	protected int requestCode = 100;
	protected LinearLayout bottomLayout;
	protected ButtonBar bottomBar;
	protected boolean editable;
	protected String vendorId;
	protected String jobRelated;
	protected String swMulVen;
	protected String reqDate;
	/**
	 * Shown as a toast when save or order is pressed with an empty list.
	 */
	protected String submitText;
	/**
	 * 底部浮动操作菜单按钮
	 */
	protected FloatingActionMenu actionMenu;
	/**
	 * 支持下拉刷新与上拉加载更多的增强版 RecyclerView
	 */
	private PullableRecycleView recyclerView;
	/**
	 * 可下拉刷新/上拉加载更多的容器布局
	 */
	private PullToRefreshLayout refreshLayout;
	/**
	 * 按钮栏点击事件监听器
	 */
	public ButtonBar.OnButtonClickListener bottomBarListener = new ButtonBar.OnButtonClickListener() {

		@Override
		public void onButtonClick(View v) {
			// Mark ids 2, 12 and 23 match the remove, order and save buttons added in init.
			SpinnerPopType spinnerPopType = (SpinnerPopType) v.getTag();
			int markId = spinnerPopType.getMarkId();
			switch (markId) {
				// 删除
				case 2:
					// Removal runs only when the user confirms yes; the dialog is then dismissed.
					PromptDialog.getInstance().showYesNoDialog(PrFromRequisitionListActivity.this, R.string.Message, R.string.tip_delete_cash,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									removeSelected();
									PromptDialog.getInstance().dismiss();
								}
							},
							null, false);

					break;
				// 下单
                case 12:
                    // An empty list only shows a toast, and the screen stays open.
                    if (items == null || items.size() == 0) {
						ToastHelper.showShortToast(submitText);
                        return;
                    }
                    markAllOrdered();
                    break;
				// 保存
				case 23:
					if (items == null || items.size() == 0) {
						ToastHelper.showShortToast(submitText);
						return;
					}
					// Code 0 marks a plain save of the whole list; the screen then closes.
					EventBus.getDefault().post(new ResultPayload(items, PrApiPaths.prCreatePoListAction, 0));
					finish();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * The cast needs a Serializable List implementation such as ArrayList; any other List throws
	 * ClassCastException here.
	 */
	public static void start(Context context, List<PrFromReqItemModel> data, boolean editable, String vendorId, String jobRelated,
							 String swMulVen, String reqDate) {
		Intent intent = new Intent(context, PrFromRequisitionListActivity.class);
		intent.putExtra("data", (Serializable) data);
		intent.putExtra("allowEdit", editable);
		intent.putExtra("vendorid", vendorId);
		intent.putExtra("jobrelated", jobRelated);
		intent.putExtra("swmulven", swMulVen);
		intent.putExtra("reqdate", reqDate);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		// Paired with unregister in releaseResources; onDataSynEvent receives events only while
		// registered.
		EventBus.getDefault().register(this);
		actionMenu = (FloatingActionMenu) findViewById(R.id.fam_menu);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
		// Pull-to-refresh and load-more are both off because the list is edited only locally.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setIscanPullUp(false);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		// The bar starts hidden; init shows it and adds buttons only when editable.
		bottomBar = new ButtonBar(this, bottomLayout);
		bottomLayout.setVisibility(View.GONE);
		submitText = ResourceCache.getInstance(this).getString2(R.string.select_submit);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.pr_fromreq_layout;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		readIntentExtras();
		init();
	}

	@Override
	protected void setupNavBar(NavBarLayout navBar) {
		this.navBar = navBar;
		navBar.setHomeAsUp(this);
		navBar.setTitle(R.string.Pr_CreatePO);
	}

	@Override
	protected void onBroadcastReceived(String action, int resultCode, Bundle resultData) {

	}

	@Override
	protected boolean needsReceiver() {
		return false;
	}

	@Override
	protected void registerFilters(IntentFilter intentFilter) {

	}

	@Override
	protected void releaseResources() {
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-null model from the finder is appended to the end and the adapter is refreshed.
		if (requestCode == this.requestCode) {
			if (data == null)
				return;
			Bundle bunde = data.getExtras();
			PrFromReqItemModel model = (PrFromReqItemModel) bunde.getSerializable("data");
			if (model != null) {
				items.add(model);
				adapter.setItems(items);
			}
		}
	}

	private void readIntentExtras() {

		Intent intent = getIntent();
		if (intent != null) {
			// Unchecked cast of the extra; a missing list becomes an empty one below, so later
			// code can iterate without null checks.
			items = (List<PrFromReqItemModel>) intent.getSerializableExtra("data");
			editable = intent.getBooleanExtra("allowEdit", false);
			vendorId = intent.getStringExtra("vendorid") == null ? "" : intent.getStringExtra("vendorid");
			jobRelated = intent.getStringExtra("jobrelated") == null ? "" : intent.getStringExtra("jobrelated");
			swMulVen = intent.getStringExtra("swmulven") == null ? "" : intent.getStringExtra("swmulven");
			reqDate = intent.getStringExtra("reqdate") == null ? "" : intent.getStringExtra("reqdate");
			if (items == null) {
				items = new ArrayList<>();
			}
		}
	}

	/**
	 * Every line is set to "1" before the list is posted with code 100, and the screen then
	 * closes.
	 */
	private void markAllOrdered() {
		for (PrFromReqItemModel item : items) {
			item.setOrdered("1");
		}
		EventBus.getDefault().post(new ResultPayload(items, PrApiPaths.prCreatePoListAction, 100));
		finish();
	}

	/**
	 * Iterates over a copy so removing from items inside the loop cannot throw
	 * ConcurrentModificationException. Selected lines with ordered "1" are kept and raise
	 * hasOrdered. Example: selected A (ordered) and B, unselected C, leaves [A, C] and shows the
	 * alert.
	 */
	private void removeSelected() {
		List<PrFromReqItemModel> tmpItems = new ArrayList<>();
		tmpItems.addAll(items);
		boolean hasOrdered = false;
		for (PrFromReqItemModel item : tmpItems) {
			if (item.isIsselect()) {
				if (TextUtils.equals("1", item.getOrdered())) {
					hasOrdered = true;
					continue;
				}
				items.remove(item);
			}
		}
		adapter.setItems(items);
		// Code 200 is posted even when no line was removed.
		EventBus.getDefault().post(new ResultPayload(items, PrApiPaths.prCreatePoListAction, 200));
		if (hasOrdered) {
			// Tells the user that ordered lines were kept; the positive button's listener does
			// nothing itself.
			AlertDialogBuilder tipDialog = new AlertDialogBuilder(this);
			tipDialog.build().setCancelable(true).setCanceledOnTouchOutside(true)
					.setTitle(ResourceCache.getInstance(this).getString2(R.string.Message))
					.setMessage(ResourceCache.getInstance(this).getString2(R.string.PR_RemoveOrderdMsg)).setWidthRatio(0.75f)
					.setPositiveButton(ResourceCache.getInstance(this).getString2(R.string.ok), new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).show();
		}
	}

	private void openExpenseFinder() {
		Intent intent = new Intent(this, ExpFinderActivity.class);
		intent.putExtra("sign", "FIND_PR_CREATEPO");
		intent.putExtra("currency", vendorId);
		intent.putExtra("jobrelated", jobRelated);
		intent.putExtra("swmulven", swMulVen);
		intent.putExtra("reimmethod", reqDate);
		// The current lines go along with the search filters.
		intent.putExtra("data", (Serializable) items);
		startActivityForResult(intent, requestCode);
	}

	private void init() {

		// Read-only screens get no bottom buttons and no add menu.
		if (editable) {
			bottomLayout.setVisibility(View.VISIBLE);
			bottomBar.addButton(R.string.APP_Save, 23, R.drawable.button_save);
			bottomBar.addButton(R.string.Pr_Remove, 2, R.drawable.button_delete);
			bottomBar.addButton(R.string.Pr_Order, 12, R.drawable.button_order);
			bottomBar.setListener(bottomBarListener);
			actionMenu.setVisibility(View.VISIBLE);
			actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openExpenseFinder();
					actionMenu.close(true);
				}
			});
		}
		// Built after readIntentExtras, so items is never null here.
		adapter = new FromReqAdapter(this, items);
		adapter.notifyDataSetChanged();// 刷新
		LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutmanager);
		layoutmanager.setOrientation(layoutmanager.VERTICAL);
		recyclerView.setAdapter(adapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		adapter.setListener(new ObjectCallback() {

			@Override
			public void onObjectUpdated(int index, Object object, String status) {
				PrFromReqItemModel item = (PrFromReqItemModel) object;// 拿的是被点击的item
				// "status" toggles the line's selection, which removeSelected uses; "item" opens
				// the detail screen with index as its position.
				if (TextUtils.equals("status", status)) {// 点击勾时触发这个
					item.setIsselect(!item.isIsselect());
					adapter.notifyDataSetChanged();
				} else if (TextUtils.equals("item", status)) {// 点击整个item时触发
					PrFromRequisitionDetailActivity.start(PrFromRequisitionListActivity.this, item, editable, vendorId, index, jobRelated,
							swMulVen, reqDate);
				}
			}

			@Override
			public void onObjectSet(int arg0, Object arg1) {

			}
		});
	}

	/**
	 * Runs on the main thread because it touches the adapter. A prCreatePoAction payload replaces
	 * the line at the payload code; for example, saving the line opened at index 2 calls
	 * items.set(2, edited).
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(ResultPayload payload) {
		if (payload == null)
			return;
		String message = payload.getMessage();
		if (PrApiPaths.prCreatePoAction.equals(message)) {
			int resultCode = payload.getCode();
			PrFromReqItemModel data = (PrFromReqItemModel) payload.getValue();
			items.set(resultCode, data);
			adapter.setItems(items);
		}
	}

}
