package app.offline.keycode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.seltenex.offline.model.Sage300KeyCodeModel;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.offline.OfflineDbManager;
import app.offline.adapter.Sage300Adapter;

/**
 * State and list of the offline key-code picker (CustomerOfflineSage300Activity). The rows are the
 * lookup table of the key code that the basic data sync stored on the device, under entity,
 * employee and table name; each row holds its values in fielddescription1..5, and the key code's
 * own fielddescription1..5 are the column labels. searchText keeps the rows any value of which
 * contains it.
 */
public class KeyCodeListHelper {
    public ListView listView;
    public EditText searchEditText;
    public PullToRefreshLayout refreshLayout;
    public LinearLayout clearLayout;
    public RelativeLayout headerLayout;
    public String searchText = "";
    public String keyType;
    public int modelId;
    public int viewId;
    public String keyName;

    private final Activity activity;
    private String keyCode = "";
    private Sage300KeyCodeModel keyCodeModel;
    private Sage300Adapter adapter;
    private final List<Sage300KeyCodeModel> items = new ArrayList<>();

    public KeyCodeListHelper(Activity activity) {
        this.activity = activity;
    }

    /** The extras OfflineViewController puts in when its lookup button is tapped. */
    public void readIntent() {
        Intent intent = activity.getIntent();
        keyCode = intent.getStringExtra("keycode") == null ? "" : intent.getStringExtra("keycode");
        keyName = intent.getStringExtra("name") == null ? "" : intent.getStringExtra("name");
        keyType = intent.getStringExtra("type");
        modelId = intent.getIntExtra("modelID", 0);
        viewId = intent.getIntExtra("viewID", 0);
    }

    /** The whole table is on the device: a pull down reads it again, there is no next page. */
    public void bindRefreshListener() {
        refreshLayout.setIscanPullUp(false);
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                loadItems();
                pullToRefreshLayout.finishRefresh(0);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            }
        });
    }

    public void bindAdapter() {
        keyCodeModel = OfflineDbManager.getInstance().getKeyCodeByName(keyCode);
        adapter = new Sage300Adapter(activity, keyCode, items);
        if (keyCodeModel != null) {
            adapter.setFieldLabels(keyCodeModel.getFielddescription1(), keyCodeModel.getFielddescription2(),
                    keyCodeModel.getFielddescription3(), keyCodeModel.getFielddescription4(),
                    keyCodeModel.getFielddescription5());
        }
        listView.setAdapter(adapter);
        loadItems();
    }

    public void loadItems() {
        items.clear();
        if (keyCodeModel != null) {
            String entity = CookieUtil.getPreferenceValue(activity, CookieUtil.EntityKeys.entityKey,
                    CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
            String docemp = CookieUtil.getPreferenceValue(activity, CookieUtil.LoginKeys.loginKey,
                    CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
            List<Sage300KeyCodeModel> rows = PermissionUtils.loadList(activity,
                    (entity + docemp + keyCodeModel.getTable()).toUpperCase());
            String text = searchText == null ? "" : searchText.trim().toLowerCase(Locale.ROOT);
            for (Sage300KeyCodeModel row : rows) {
                if (TextUtils.isEmpty(text) || contains(row.getFielddescription1(), text) || contains(row.getFielddescription2(), text)
                        || contains(row.getFielddescription3(), text) || contains(row.getFielddescription4(), text)
                        || contains(row.getFielddescription5(), text)) {
                    items.add(row);
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private static boolean contains(String value, String text) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(text);
    }
}
