/*
 * Shows the contact list, grouped by the first pinyin letter of each name, in a pull-to-refresh
 * RecyclerView. init must run first: it wires the views and then asks the fetcher for changes
 * since the stored update date. The refreshLayout and recyclerView fields must already be assigned
 * by then. When a success event reaches onCommunicationEvent, the list is rebuilt from the rows
 * stored in CommunicationRepository, not from the event's payload. filterByKeyword narrows the
 * same in-memory models, and a pull-down refresh clears the stored date and fetches again. The
 * database session is static and shared with CommunicationRepository.
 */
package app.communication.ui;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.comm.constants.CommConstants;
import app.comm.adapter.CommListAdapter;
import app.communication.event.CommunicationEvent;
import app.communication.net.CommunicationFetcher;
import app.offline.OfflineDbHelper;
import app.timesheet.listener.TimesheetCallback;

import com.greendao.gen.DaoMaster;
import com.greendao.gen.DaoSession;
import com.seltenex.HttpUtil.PSAApplication;
import com.seltenex.comm.activity.CommunicationDetailActivity;
import com.seltenex.comm.model.CommListItem;
import com.seltenex.comm.model.CommunicationModel;
import com.seltenex.comm.view.PinyinComparator;
import com.seltenex.comm.view.PinyinParser;
import com.seltenex.comm.view.SectionItemDecoration;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CommunicationListPage implements PullToRefreshLayout.OnRefreshListener {

    public static SQLiteDatabase database;
    public static DaoSession daoSession;
    public PullToRefreshLayout refreshLayout;
    public PullableRecycleView recyclerView;
    public CommListAdapter adapter;
    private Activity activity;

    private List<CommListItem<CommunicationModel>> sections;
    private List<CommunicationModel> models = new ArrayList<>();
    public String searchKeyword = "";
    /**
     * Converts names to pinyin for sort letters and keyword matching.
     */
    private PinyinParser pinyinHelper;

    private CommunicationFetcher fetcher;

    public CommunicationListPage(Activity activity) {
        this.activity = activity;
        this.fetcher = new CommunicationFetcher(activity);
        this.pinyinHelper = PinyinParser.getInstance();
    }

    /**
     * Wraps each model with a sort letter. For example, a name whose pinyin is "zhang" gets "Z".
     * Empty pinyin, or pinyin starting with a digit or symbol such as "3", gets "#".
     */
    private List<CommListItem<CommunicationModel>> toSections(List<CommunicationModel> list) {
        List<CommListItem<CommunicationModel>> commonLvItems = new ArrayList<>();
        CommListItem<CommunicationModel> commonLvItem;
        for (CommunicationModel communicationModel : list) {
            commonLvItem = new CommListItem<>();
            commonLvItem.setData(communicationModel);
            String py = pinyinHelper.toPinyin(communicationModel.getEmpname());
            String sortKey = TextUtils.isEmpty(py) ? "#" : py.substring(0, 1).toUpperCase();
            commonLvItem.setSortLetters(sortKey.matches("[A-Z]") ? sortKey.toUpperCase() : "#");
            commonLvItems.add(commonLvItem);
        }
        return commonLvItems;
    }

    /**
     * Opens "communication.db" once and keeps the database and session in static fields. Every
     * later call reuses them.
     */
    public static DaoSession obtainDaoSession() {
        if (daoSession == null) {
            OfflineDbHelper helper = new OfflineDbHelper(PSAApplication.getInstance(), "communication.db", null);
            database = helper.getWritableDatabase();
            DaoMaster mDaoMaster = new DaoMaster(database);
            daoSession = mDaoMaster.newSession();
        }
        // Clearing on each call drops the session's cached entities, so the next query reads rows
        // from the database again.
        daoSession.clear();
        return daoSession;
    }

    private void setupViews() {
        // Pull-up is disabled, which is why onLoadMore is left empty.
        refreshLayout.setIscanPullUp(false);
        refreshLayout.setOnRefreshListener(this);
        // sections is still null at this point; the adapter receives real items only after a
        // success event or a filter.
        adapter = new CommListAdapter(activity, sections);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SectionItemDecoration(new SectionItemDecoration.Builder(activity)));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TimesheetCallback() {

            @Override
            public void onResult(Object o) {
                // Items carry CommunicationModel data, so the cast matches what toSections stores.
                CommunicationModel data = (CommunicationModel) o;
                CommunicationDetailActivity.start(activity, data);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // pull-down refresh only when the list is scrolled to the top
                boolean canScrollUp = recyclerView.canScrollVertically(-1);
                if (!canScrollUp) {
                    refreshLayout.setIscanPullDown(true);
                } else {
                    refreshLayout.setIscanPullDown(false);
                }
            }
        });
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    public void onCommunicationEvent(CommunicationEvent event) {
        String eventType = event.getEventType();
        int duration = 0;
        if (TextUtils.equals(CommConstants.COMM_LIST_SUCCESS_ACTION, eventType)) {
            refreshLayout.finishRefresh(duration);
            // Stored rows, not the event data, feed the list; when the read returns null, the
            // previous models are kept and simply regrouped.
            List<CommunicationModel> fromDB = CommunicationRepository.getInstance().loadAll();
            if (fromDB != null) {
                models.clear();
                for (CommunicationModel model : fromDB) {
                    // Only status "1" or "2" survives. For example, rows with statuses "1", "3"
                    // and "2" leave two contacts.
                    if (TextUtils.equals("1", model.getStatus()) || TextUtils.equals("2", model.getStatus())) models.add(model);
                }
            }
            sections = toSections(models);
            // PinyinComparator orders the groups; search results reuse it so both views share one
            // order.
            Collections.sort(sections, new PinyinComparator());
            adapter.updateItems(sections);
        } else if (TextUtils.equals(CommConstants.COMM_LIST_FAIL_ACTION, eventType)) {
            // A failed load only closes the refresh indicator; the list keeps what is stored.
            refreshLayout.finishRefresh(duration);
        }

    }

    /**
     * Lowercases the keyword before matching. A null keyword stays null and counts as empty, which
     * shows the full grouped list again.
     */
    public void filterByKeyword(String text) {
        List<CommListItem<CommunicationModel>> filteredList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (Character.isUpperCase(c)) {
                    c = Character.toLowerCase(c);
                }
                sb.append(c);
            }
            text = sb.toString();
        }
        if (TextUtils.isEmpty(text)) {
            // This reuses the live sections list, which is null before the first successful load;
            // the check below swaps that for an empty list.
            filteredList = sections;
        } else {
            filteredList.clear();
            List<CommunicationModel> empModels = new ArrayList<>();
            // Searches the status-filtered models, so contacts hidden from the full list never
            // appear in results.
            for (CommunicationModel model : models) {
                String name = model.getEmpname();
                // A name matches on any of three tests: the keyword appears in it, its pinyin
                // starts with the keyword, or it contains the keyword ignoring case. For example,
                // "zh" matches a name whose pinyin is "zhangsan".
                boolean istrue = (name.indexOf(text.toString()) != -1 || pinyinHelper.toPinyin(name).startsWith(text)
                        || name.toLowerCase(Locale.CHINESE).contains(text.toLowerCase(Locale.CHINESE)));
                if (istrue) empModels.add(model);
            }
            filteredList = toSections(empModels);
        }
        if (filteredList == null || filteredList.size() == 0)
            filteredList = new ArrayList<>();
        Collections.sort(filteredList, new PinyinComparator());
        adapter.updateItems(filteredList);
    }

    public void requestList() {
        String timeUpdate = CookieUtil.getPreferenceValue(activity, CommConstants.TELEPHONE_DATE_ACTION,
                CommConstants.TELEPHONE_UPDATE_ACTION, Context.MODE_MULTI_PROCESS);
        String updatetime = "";
        // With no stored date, "19000101" is sent as the "lstupdate" value instead.
        if (timeUpdate.equals("")) {
            updatetime = "19000101";
        } else {
            updatetime = timeUpdate;
        }
        String url = ServerUrlBuilder.getInstance().buildUrlForToken(activity, CommConstants.COMM_PATH, "lstupdate", updatetime);
        // Passing no Handler makes the fetcher answer through EventBus; true shows its loading
        // indicator.
        fetcher.fetchCommunicationList(url, null, true);
    }

    public void init() {
        setupViews();
        requestList();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Removes the preference under TELEPHONE_DATE_ACTION, the same name requestList reads the
        // date from, before fetching again.
        CommonUtils.removeGlobalPref(CommConstants.TELEPHONE_DATE_ACTION);
        requestList();
    }
}
