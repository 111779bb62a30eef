/*
 * A search-and-pick screen for key-code rows that returns the tapped row to other screens. A
 * KeyCodeListHelper holds the list, search field, refresh layout, clear control, search text and
 * loading, and this activity wires input events into it. Clearing the text reloads the full list,
 * while a filtered reload happens only when the search button is pressed. Tapping a row copies it
 * and the helper's context values into a Sage300KeyCodeItem, posts it on the default EventBus as a
 * SAGE300_ITEM SyncEvent, and closes. initData relies on the helper created in initViews, so
 * initViews has to run first.
 */
package com.seltenex.offline.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.R;
import com.seltenex.offline.model.Sage300KeyCodeItem;
import com.seltenex.offline.model.Sage300KeyCodeModel;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;
import org.greenrobot.eventbus.EventBus;
import app.offline.keycode.KeyCodeListHelper;
import app.offline.sync.SyncEvent;

public class CustomerOfflineSage300Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Shared view and search state; null until initViews creates it, so every handler here depends
     * on initViews having run.
     */
    private KeyCodeListHelper viewState;
    private TextView searchButton;

    @Override
    protected boolean needsReceiver() {
        // No broadcast receiver is needed, so the filter and broadcast hooks below are left empty.
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Clearing the text fires the watcher below, which resets the search text and reloads the
        // full list; this branch then hides the clear control.
        if (id == R.id.ll_projectimgClear) {
            viewState.searchEditText.getText().clear();
            viewState.clearLayout.setVisibility(View.INVISIBLE);
        } else if (id == R.id.selectproject_searchBtn) {

            // The filter comes only from this button, even for partial text; typing by itself does
            // not reload unless the field becomes empty.
            viewState.searchText = viewState.searchEditText.getText().toString();
            viewState.loadItems();

        }

    }

    /**
     * Only afterTextChanged acts; the other two callbacks are required by the interface.
     */
    TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text drops the filter and reloads everything, so clearing by backspace gives
            // the same result as the clear control; non-empty text only reveals the clear control.
            if (TextUtils.isEmpty(s.toString())) {
                viewState.searchText = "";
                viewState.loadItems();
                viewState.clearLayout.setVisibility(View.GONE);
                return;
            } else {
                viewState.clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item at the tapped position is cast to Sage300KeyCodeModel, so the adapter
        // must hold that type.
        Sage300KeyCodeModel model = (Sage300KeyCodeModel)viewState.listView.getAdapter().getItem(position);

        Sage300KeyCodeItem item=new Sage300KeyCodeItem();


        // The five value slots, their five descriptions and five types are copied slot by slot, so
        // slot n in the item matches slot n in the row.
        item.setField1(model.getField1());
        item.setField2(model.getField2());
        item.setField3(model.getField3());
        item.setField4(model.getField4());
        item.setField5(model.getField5());
        //description
        item.setFielddescription1(model.getFielddescription1());
        item.setFielddescription2(model.getFielddescription2());
        item.setFielddescription3(model.getFielddescription3());
        item.setFielddescription4(model.getFielddescription4());
        item.setFielddescription5(model.getFielddescription5());
        //type
        item.setFieldtype1(model.getFieldtype1());
        item.setFieldtype2(model.getFieldtype2());
        item.setFieldtype3(model.getFieldtype3());
        item.setFieldtype4(model.getFieldtype4());
        item.setFieldtype5(model.getFieldtype5());

        item.setFromsage(model.getFromsage());
        item.setReturnfield(model.getReturnfield());
        item.setKeycode(model.getKeycode());
        item.setTable(model.getTable());
        // Type, model ID and view ID come from the helper's state rather than from the row, so
        // every pick carries the same caller context.
        item.setType(viewState.keyType);
        item.setModelID(viewState.modelId);
        item.setView_id(viewState.viewId);
        item.setAdditionalfielddesc(model.getAdditionalfielddesc());
        // Posted with code 0 before finish(), so subscribers get the item while this screen
        // closes.
        EventBus.getDefault().post(new SyncEvent(item, SyncEvent.SAGE300_ITEM, 0));

        finish();
    }

    @Override
    protected void initViews() {
        // The helper is created before any view is stored in it; bindListeners then needs
        // listView, clearLayout and searchButton to be set.
        viewState = new KeyCodeListHelper(this);

        viewState.listView = (ListView) findViewById(R.id.content_listview);
        viewState.searchEditText = (EditText) findViewById(R.id.selectproject_edit);
        searchButton = (TextView) findViewById(R.id.selectproject_searchBtn);
        viewState.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        viewState.clearLayout = (LinearLayout) findViewById(R.id.ll_projectimgClear);
        viewState.headerLayout = (RelativeLayout) findViewById(R.id.rll_title_finder);
        viewState.headerLayout.setVisibility(View.VISIBLE);
        viewState.searchEditText.addTextChangedListener(searchWatcher);
        bindListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.travel_finderlocation_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The intent is read first so the helper's state is filled before the refresh listener,
        // the title and the adapter use it.
        viewState.readIntent();
        viewState.bindRefreshListener();


            setActivityTitle();

        viewState.bindAdapter();
    }

    private void setActivityTitle() {

        navBar.setTitle(viewState.keyName);
    }

    private void bindListeners() {
        viewState.listView.setOnItemClickListener(this);
        viewState.clearLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        // Stored so that setActivityTitle can set the title later in initData.
        this.navBar = navBar;
        this.navBar.setHomeAsUp(this);
    }

    @Override
    protected void onBroadcastReceived(String action, int code, Bundle data) {

    }

}
