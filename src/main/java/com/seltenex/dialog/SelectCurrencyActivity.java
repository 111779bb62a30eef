/*
 * Shows a currency picker as a bottom window at full screen width and half its height, with the
 * list taken from the launching intent. initData reads the CurrencyModel list plus optional
 * currency, key and cache strings, builds a CurrencyAdapter, and a tap on a row returns that
 * CurrencyModel under "currency" with RESULT_OK and finishes. A row is drawn as checked when it is
 * the tapped row, when its currency equals the preselected one, or when its decimals value equals
 * the key. The class also supplies scroll callbacks and skips orientation requests on Android 8.0
 * for translucent or floating windows.
 */
package com.seltenex.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.cash.model.CurrencyModel;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.TaggedLogger;

import java.util.ArrayList;
import java.util.List;

public class SelectCurrencyActivity extends Activity implements OnScrollListener {
    private LinearLayout layoutEntity;
    private ListView listView;
    CurrencyAdapter adapter;
    private String tag = "SelectCurrencyActivity";

    /**
     * Starts at -2, meaning nothing picked; it takes the tapped position, and also the first
     * visible position whenever scrolling stops.
     */
    private long selectedPosition = -2;

    private List<CurrencyModel> currencies = new ArrayList<CurrencyModel>();
    private String currency;
    private String key;
    private String cache;

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras whose "data" entry is a List of CurrencyModel;
        // the cast is unchecked.
        currencies = (List<CurrencyModel>) bundle.getSerializable("data");
        TaggedLogger.getInstance(tag).info("data=" + currencies);
        currency = bundle.getString("currency");
        // Missing key or cache extras become empty strings, so later isEmpty and equals checks
        // need no null test.
        key = bundle.getString("key") == null ? "" : bundle.getString("key");
        cache = bundle.getString("cache") != null ? bundle.getString("cache") : "";
        // An empty or missing currency falls back to the cache value; with no currency and cache
        // "USD", the row whose currency is "USD" is drawn checked.
        if (TextUtils.isEmpty(currency)) {
            currency = cache;
        }
        TaggedLogger.getInstance(tag).info(currency);
        adapter = new CurrencyAdapter(this, currencies,currency);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped index is stored in the adapter and the list redrawn before the result
                // is built.
                adapter.setSelectedIndex(position);
                selectedPosition = position;
                adapter.notifyDataSetInvalidated();
                if (position != -2) {
                    CurrencyModel currency = (CurrencyModel) listView.getAdapter().getItem(position % currencies.size());
                    Intent result = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("currency", currency);
                    result.putExtras(bundle);
                    SelectCurrencyActivity.this.setResult(RESULT_OK, result);
                }
                // Every tap ends the activity; the caller then reads the CurrencyModel from the
                // "currency" extra of the result.
                finish();
            }
        });
    }

    private void setupWindow() {
        Display d = getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Anchored to the bottom; a 1080 by 1920 display gives a 1080 by 960 window, with the
        // content behind dimmed by half.
        p.gravity = Gravity.BOTTOM;

        p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕宽度
        p.height = (int) (d.getHeight() * 0.5); // 高度设置为屏幕的0.5
        p.alpha = 1.0f; // 设置本身透明度
        p.dimAmount = 0.5f;// 设置黑暗度

        getWindow().setAttributes(p); // 设置生效
    }

    protected void findViews() {
        layoutEntity = (LinearLayout) findViewById(R.id.layout_select_entity);
        listView = (ListView) findViewById(R.id.listView_select_entity);
        TextView tvTitle = (TextView) findViewById(R.id.select_tvTitle);
        // Title and entity header are hidden, leaving only the list.
        tvTitle.setVisibility(View.GONE);
        layoutEntity.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title request has to precede setContentView, and the window and views are set up
        // from the inflated layout before initData binds the list.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_entity);
        setupWindow();
        findViews();
        initData();
        CommonUtils.fixOrientationOnOreo(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Moves the selection away from the list's ends: a first visible row of 0 to 2 jumps to
        // the list size plus 2, and a visible range reaching within two rows of the end jumps back
        // by one list length.
        if (firstVisibleItem <= 2) {
            listView.setSelection(currencies.size() + 2);
        } else if ((firstVisibleItem + visibleItemCount) > (adapter.getCount() - 2)) {
            listView.setSelection(firstVisibleItem - currencies.size());
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // Records the top visible row once a drag or fling has settled.
            selectedPosition = listView.getFirstVisiblePosition();
            Log.i("position", "" + selectedPosition);

        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // fix 8.0 translucent问题
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentOrFloating(this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }


    /**
     * Inflates a fresh row on every getView call without recycling; selectedIndex starts at -2 so
     * no row matches before a tap.
     */
    class CurrencyAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private long selectedIndex = -2;
        private List<CurrencyModel> currencies;
        private String currency;

        public long getSelectedIndex() {
            return this.selectedIndex;
        }

        public CurrencyAdapter(Context context, List<CurrencyModel> currencies,String currency) {
            super();
            this.currencies = currencies;
            this.inflater = LayoutInflater.from(context);
            this.currency = currency;
        }

        @Override
        public CurrencyModel getItem(int position) {
            return this.currencies.get(position);
        }

        @Override
        public int getCount() {
            // Returns the list size, so an empty list gives zero rows.
            return currencies.size() == 0 ? 0 : currencies.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSelectedIndex(int position) {
            this.selectedIndex = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CurrencyModel entity = currencies.get(position);
            View view = inflater.inflate(R.layout.select_entity_item, null);
            TextView name = (TextView) view.findViewById(R.id.entity_name);
            name.setText(entity.getCurrency());
            ImageView checkBox = (ImageView) view.findViewById(R.id.imageView);
            // The three checks only set the checked background and never clear it; since each row
            // is newly inflated, the other rows keep the layout's default.
            if (getSelectedIndex() == position) {
                checkBox.setBackgroundResource(R.drawable.check_box_selected);
            }

            String current = entity.getCurrency() == null ? "" : entity.getCurrency();
            if(!TextUtils.isEmpty(currency) && current.equals(currency)){
                checkBox.setBackgroundResource(R.drawable.check_box_selected);
            }
            // Compares the key extra with the row's decimals value, so a caller can preselect by
            // that field instead of by currency.
            if(!TextUtils.isEmpty(SelectCurrencyActivity.this.key) && SelectCurrencyActivity.this.key.equals(entity.getDecimals())){
                checkBox.setBackgroundResource(R.drawable.check_box_selected);
            }
            return view;
        }
    }
}
