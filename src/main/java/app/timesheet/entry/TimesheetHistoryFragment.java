/*
 * Shows timesheet documents grouped by year, with a total-work-time header, paging through the
 * server's doclist endpoint. onCreateView binds the views, then loads the first page; pull-up
 * calls onLoadMore for the next page, and refresh() reloads from offset zero. Each response
 * reaches onDataLoaded, which replaces or merges the shared models list read by both the adapter
 * and the decoration. It then compares itemCount with the server total to decide whether more
 * pull-up is allowed.
 */
package app.timesheet.entry;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.cache.lookup.ResourceCache;
import app.timesheet.decor.TimeSheetYearDecoration;
import app.timesheet.adapter2.YearAdapter;

import com.alibaba.fastjson.JSON;
import com.seltenex.R;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.timesheet.model.TimeSheetDoclistModel;
import com.seltenex.tool.ServerUrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimesheetHistoryFragment extends Fragment implements
		PullToRefreshLayout.OnRefreshListener {
	/**
	 * Row offset of the next request: itemCount on load more, 0 on refresh.
	 */
	private int startOffset = 0;
	/**
	 * refresh() may widen this to cover every row shown; onLoadMore resets it to 50.
	 */
	private int pageLimit = 50;
	/**
	 * Sum of each response's rows value, compared with total to stop paging.
	 */
	private int itemCount = 0;
	/**
	 * Marks a load-more request, so onDataLoaded merges instead of replacing and ends the pull-up
	 * animation.
	 */
	private boolean isPullUp = false;
    private TextView totalWorkTimeView;
    private String totalWorkTimeTips;
    private String totalWorkTimeSuffix;
	private PullToRefreshLayout refreshLayout;
	private PullableRecycleView recyclerView;
    private YearAdapter adapter;
    /**
     * Shared by reference with the adapter and decoration, so it is changed in place, never
     * reassigned.
     */
    private List<TimeSheetDoclistModel> models=new ArrayList<>();

	private void loadDoclist()
    {
		String docListUrl = ServerUrlBuilder.getInstance().buildUrlForDocemp(getActivity(), "/app/ts/doclist", "start", startOffset+"", "limit", pageLimit+"","status", "");
		EasyRequest.getInstance().requestJson(docListUrl, RequestBuilder.create().build(getActivity()), null, new NetCallBack() {
			@Override
			public void onNetCallBack(String serverUrl, String errorCode, JSONObject jsonObj) {
				try {
					// Only error code "2" is handled; other codes leave the list as it is.
					if (TextUtils.equals("2", errorCode)) {
						// A missing or non-numeric total stays 0, which onDataLoaded treats as an
						// empty result.
						int total = 0, rows = 0;
						try {
							total = Integer.parseInt(jsonObj.getString("total"));
						} catch (Exception e) {
						}

						try {
							rows = Integer.parseInt(jsonObj.getString("rows"));
						} catch (Exception e) {
						}
						JSONArray datasJsonArray = jsonObj.optJSONArray("datas");
						if (datasJsonArray != null && datasJsonArray.length() > 0) {
                            // Passed twice, so one list serves as both the page and the groups
                            // still to append.
                            List<TimeSheetDoclistModel> doclistModels = new ArrayList<>(JSON.parseArray(datasJsonArray.toString(), TimeSheetDoclistModel.class));

                            onDataLoaded(doclistModels,doclistModels,total,rows);
						} else {
                            onDataLoaded(null,null,0,0);
						}
					}
				} catch (Exception e) {
				}
			}
			@Override
			public void onNetCallBackError(String serverUrl, String tag, Object obj) {
			}
		});
	}

	private void initRecyclerView() {
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
        adapter = new YearAdapter(models,getActivity());
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setAdapter(adapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setBackgroundResource(R.color.white);
		recyclerView.addItemDecoration(new TimeSheetYearDecoration(getActivity(), models));
	}

	private void initViews(View rootView) {
		totalWorkTimeView =  rootView.findViewById(R.id.tv_totalworktime);
		refreshLayout = rootView.findViewById(R.id.refresh_view);
		recyclerView = rootView.findViewById(R.id.recyclerView);

		ResourceCache resourceCache = ResourceCache.getInstance(getActivity());
		totalWorkTimeTips = resourceCache.getString2(R.string.TS_TotalWorkTime) + " ";
		totalWorkTimeSuffix = " "+resourceCache.getString2(R.string.Hours);

		TextView desc =  rootView.findViewById(R.id.tv_perioddescres);
		TextView status =  rootView.findViewById(R.id.tv_statusres);
		TextView actualWorkTimes =  rootView.findViewById(R.id.tv_actualworktimeres);

		desc.setText(resourceCache.getString2(R.string.ts_period));
		status.setText(resourceCache.getString2(R.string.ts_doc_status));
		actualWorkTimes.setText(resourceCache.getString2(R.string.TS_ActualWorkTime));
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Continues after rows already received, e.g. 50 loaded gives start 50, limit 50.
		startOffset=itemCount;
		pageLimit = 50;
		loadDoclist();
        isPullUp = true;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.timesheet_history_layout,container,false);
		initViews(rootView);
		initRecyclerView();
		loadDoclist();
		return rootView;
    }


    public void onDataLoaded(List<TimeSheetDoclistModel> resultData,List<TimeSheetDoclistModel> doclistModels,int total,int rows){

		// Empty result: show 0 hours, clear groups and counter, end any pull-up animation.
		if (total<1){
		    totalWorkTimeView.setText(totalWorkTimeTips+"0"+totalWorkTimeSuffix);
		    if (isPullUp) {
		        refreshLayout.finishRefresh(0);
		    }
		    isPullUp = false;
		    models.clear();
		    itemCount = 0;
		    adapter.notifyDataSetChanged();
		    return;
        }

        if (isPullUp) {
            refreshLayout.finishRefresh(0);
        }

        if (resultData!=null){
            // The header takes the total work time from the page's first group.
            totalWorkTimeView.setText(totalWorkTimeTips+resultData.get(0).getTotalworktime()+totalWorkTimeSuffix);
            if (isPullUp){
                itemCount+=rows;
                // merge entries of years already shown, then append the remaining new years
                for (TimeSheetDoclistModel modelSrc : models) {
                    // The remove acts on the list being iterated, but break follows at once, so
                    // that loop never continues. Example: shown 2024 and 2023, page 2023 and 2022
                    // gives 2023 extended, 2022 appended.
                    for (TimeSheetDoclistModel modelDst : resultData) {
                        if (TextUtils.equals(modelSrc.getYear(),modelDst.getYear())){
                            modelSrc.getList().addAll(modelDst.getList());
                            doclistModels.remove(modelDst);
                            break;
                        }
                    }
                }
                models.addAll(doclistModels);
            }else {
                models.clear();
                itemCount=rows;
                models.addAll(resultData);
            }
        }

        adapter.notifyDataSetChanged();
        isPullUp = false;
        // E.g. 50 of 120 rows keeps pull-up on, 120 of 120 turns it off.
        if (itemCount==total){
            refreshLayout.setIscanPullUp(false);
        }else {
            refreshLayout.setIscanPullUp(true);
        }
    }

	/**
	 * With more than 50 rows shown, the limit grows to itemCount so one request reloads them all,
	 * e.g. 120 shown gives start 0, limit 120.
	 */
	public void refresh() {
		startOffset = 0;
		if (models!=null&&itemCount>50){
			pageLimit = itemCount;
		}
		loadDoclist();
	}

}
