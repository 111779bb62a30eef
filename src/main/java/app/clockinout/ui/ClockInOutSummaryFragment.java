/*
 * Fragment showing a clock-in/out summary as two RecyclerViews backed by one model list, with
 * header and content horizontal scrolling linked. onCreateView binds views, sets header labels
 * from ResourceCache, builds the adapters, wires the lists, and then posts an INIT_SUCCESS event
 * on the default EventBus. Taps are not acted on here: both list listeners turn them into
 * ClockInOutEvent posts for EventBus subscribers. Rows arrive through setData, and requestSummary
 * asks the ClockInOutLoader to fetch a date range.
 */
package app.clockinout.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.clockinout.model.ClockInOutSummaryModel;
import com.seltenex.clockinout.tool.SyncHorizontalScrollView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;
import app.clockinout.event.ClockInOutEvent;
import app.clockinout.request.ClockInOutLoader;
import app.cache.lookup.ResourceCache;
import app.timecard.TimeCardConstants;
import app.timecard.adapter.ClockSummaryAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ClockInOutSummaryFragment extends Fragment {
    private RecyclerView leftList, rightList;
    private SyncHorizontalScrollView titleScroll;
    private SyncHorizontalScrollView contentScroll;

    private ClockSummaryAdapter leftAdapter, rightAdapter;
    private List<ClockInOutSummaryModel> summaryModels = new ArrayList<>();

    private TextView tvClockIn, tvClockOut, tvLateIn, tvEarlyOut, tvDate, tvBreakStart,tvBreakEnd;
    private String lastBreakFlag;

    private ClockInOutLoader summaryLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        summaryLoader = new ClockInOutLoader(getContext());

        // Inflating with a null parent means the root's layout_* attributes in tc_summary_layout
        // are not applied as layout params.
        View    view = inflater.inflate(
                R.layout.tc_summary_layout, null);

        // Order matters: setLabels and initAdapters use the views bindViews assigns, and
        // setupLists attaches the adapters that initAdapters creates.
        bindViews(view);
        setLabels();
        initAdapters();
        setupLists();
        // Posted last, so a subscriber reacting to INIT_SUCCESS finds the adapters already built
        // and attached.
        EventBus.getDefault().post(new ClockInOutEvent(0, TimeCardConstants.INIT_SUCCESS, 0));

        return view;
    }

    /**
     * Links the title and content scroll views, creates both adapters and
     * hides the break columns when breaks are switched off.
     */
    private void initAdapters() {
        // Each scroll view is given the other, so either can mirror the other's horizontal scroll.
        titleScroll.setScrollView(contentScroll);
        contentScroll.setScrollView(titleScroll);
        final Handler handler = new Handler();

        Runnable r = new Runnable() {
            public void run() {
                titleScroll.scrollTo(0, 0);
            }
        };
        // The reset to x=0 runs 500 ms later on the main thread, after the first layout pass has
        // had time to run.
        handler.postDelayed(r, 500);

        // Both adapters wrap the same summaryModels list and differ only in the third argument, 0
        // for the left list and 1 for the right.
        leftAdapter = new ClockSummaryAdapter(getActivity(), summaryModels, 0);
        rightAdapter = new ClockSummaryAdapter(getActivity(), summaryModels, 1);

        lastBreakFlag = CookieUtil.getPreferenceValue(getContext(), CookieUtil.ClockInOutKeys.prefFileName, CookieUtil.ClockInOutKeys.breakTimeKey, Context.MODE_MULTI_PROCESS);
        // Only the exact stored string "0" hides the break headers; a missing preference (null) or
        // any other value shows them, because TextUtils.equals(null, "0") is false.
        if (TextUtils.equals("0", lastBreakFlag)) {
            tvBreakStart.setVisibility(View.GONE);
            tvBreakEnd.setVisibility(View.GONE);
        } else {
            tvBreakStart.setVisibility(View.VISIBLE);
            tvBreakEnd.setVisibility(View.VISIBLE);
        }
    }


    private void setLabels() {
        tvClockIn.setText(ResourceCache.getInstance(getContext()).getString(R.string.CIO_ClockIn));
        tvClockOut.setText(ResourceCache.getInstance(getContext()).getString(R.string.CIO_ClockOut));
        tvLateIn.setText(ResourceCache.getInstance(getContext()).getString(R.string.CIO_LateIn));
        tvEarlyOut.setText(ResourceCache.getInstance(getContext()).getString(R.string.CIO_EarlyOut));
        tvDate.setText(ResourceCache.getInstance(getContext()).getString(R.string.Date));
        tvBreakStart.setText(ResourceCache.getInstance(getContext()).getString(R.string.CIO_BreakStart));
        tvBreakEnd.setText(ResourceCache.getInstance(getContext()).getString(R.string.CIO_BreakEnd));
    }

    private void bindViews(View view) {
        leftList = view.findViewById(R.id.left_container_listview);
        rightList = view.findViewById(R.id.right_container_listview);

        titleScroll = view.findViewById(R.id.title_horsv);
        contentScroll = view.findViewById(R.id.content_horsv);

        tvClockIn = view.findViewById(R.id.tv_clockinres);
        tvClockOut = view.findViewById(R.id.tv_clockoutres);
        tvLateIn = view.findViewById(R.id.tv_lateinres);
        tvEarlyOut = view.findViewById(R.id.tv_earlyoutres);
        tvDate = view.findViewById(R.id.tv_dateres);
        tvBreakStart = view.findViewById(R.id.tv_breakstarttimeres);
        tvBreakEnd = view.findViewById(R.id.tv_breakendtimeres);
    }

    private void setupLists() {
        leftList.setAdapter(leftAdapter);
        rightList.setAdapter(rightAdapter);

        leftList.setLayoutManager(new LinearLayoutManager(getContext()));
        rightList.setLayoutManager(new LinearLayoutManager(getContext()));

        leftList.setNestedScrollingEnabled(false);
        rightList.setNestedScrollingEnabled(false);

        leftAdapter.setHeaderClickListener(new ObjectCallback() {
            @Override
            public void onObjectSet(int position, Object obj) {

            }

            @Override
            public void onObjectUpdated(int position, Object obj, String type) {
                // Taps on position 0 are ignored; any other position posts SUMMARY_INOUT with obj
                // cast to String, so the adapter must pass a String here.
                if (position != 0) {
                    EventBus.getDefault().post(new ClockInOutEvent((String) obj,
                            TimeCardConstants.SUMMARY_INOUT, 0));
                }
            }
        });
        rightAdapter.setRowClickListener(new ObjectCallback() {
            @Override
            public void onObjectSet(int position, Object obj) {

            }

            @Override
            public void onObjectUpdated(int position, Object obj, String type) {
                ClockInOutSummaryModel model = (ClockInOutSummaryModel) obj;

                // The tapped cell type sets the event's last argument: "in" gives 0, "out" 1,
                // "breakin" 10 and "breakout" 11. A cell whose status is exactly "0" posts
                // nothing, while a null status is not equal to "0" and still posts.
                if ("in".equals(type) && !"0".equals((model.getInstatus()))) {
                    EventBus.getDefault().post(new ClockInOutEvent(model, TimeCardConstants.SUMMARY_ENTER, 0));
                } else if ("out".equals(type) && !"0".equals((model.getOutstatus()))) {
                    EventBus.getDefault().post(new ClockInOutEvent(model, TimeCardConstants.SUMMARY_ENTER, 1));
                } else if ("breakin".equals(type) && !"0".equals((model.getBreakstartstatus()))) {
                    EventBus.getDefault().post(new ClockInOutEvent(model, TimeCardConstants.SUMMARY_ENTER, 10));
                } else if ("breakout".equals(type) && !"0".equals((model.getBreakendstatus()))) {
                    EventBus.getDefault().post(new ClockInOutEvent(model, TimeCardConstants.SUMMARY_ENTER, 11));
                }
            }
        });
    }

    /**
     * Both adapters get the same list so the left and right halves stay row-aligned; this must
     * only be called after onCreateView, since the adapters do not exist before initAdapters.
     */
    public void setData(List<ClockInOutSummaryModel> models) {
        leftAdapter.setItems(models);
        rightAdapter.setItems(models);
    }

    /**
     * Builds the find-list URL with startdate and enddate values and hands it to the loader, which
     * exists only after onCreateView has run.
     */
    public void requestSummary(String startDate, String endDate) {
        String url2 = ServerUrlBuilder.getInstance()
                .buildUrlForDocemp(
                        getContext(),
                        TimeCardConstants.URL_FIND_LIST,
                        "startdate", startDate,
                        "enddate", endDate);

        summaryLoader.loadSummaries(url2);
    }
}
