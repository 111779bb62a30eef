/*
 * Generic picker screen that shows a searchable, pull-to-refresh list. Loading, paging and result
 * handling are delegated to a PagedListLoader, while the activity wires the views, the title and
 * the listeners. initViews registers on the EventBus and hands the loader its views. initData then
 * reads the intent parameters, titles the screen from the loader's signType, attaches listeners
 * and requests the first data. Results posted on the bus come back through onDataSynEvent to the
 * loader, and tapping a row returns that item to the caller as the extra "data" before the screen
 * finishes.
 */
package com.seltenex.version.rm71_2024.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.cache.lookup.ResourceCache;
import app.pr.payload.ResultPayload;

public class FinderActivity2024<T> extends BaseActivity implements View.OnClickListener{

    /**
     * Holds the list state this activity reads: items, adapter, signType, isContract and the
     * views. It is created in initViews, and every other method dereferences it without a null
     * check.
     */
    private PagedListLoader<T> loader;

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setHomeAsUp(this);
    }

    @Override
    protected void initViews() {
        // Must pair with the unregister in releaseResources. Without this registration
        // onDataSynEvent never receives results, so the list stays empty.
        EventBus.getDefault().register(this);
        loader = new PagedListLoader<>(this);
        loader.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        loader.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        loader.container = (LinearLayout) findViewById(R.id.ll_imgClear);
        loader.searchInput = (EditText) findViewById(R.id.et_search);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.finder_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The intent parameters are loaded first because the title depends on signType and
        // isContract. Listeners come next because they use the loader's adapter, and the request
        // is sent only once all of that is in place.
        loader.loadIntentParams();
        setupTitleByType();
        setListeners();
        loader.requestData();
    }

    private void setListeners() {
        loader.container.setOnClickListener(this);
        loader.searchInput.addTextChangedListener(searchWatcher);

        // 设置输入完成搜索监听
        loader.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The search key reloads the list with the current text. Returning false
                    // leaves the event unconsumed, so the editor's default handling still runs.
                    loader.reload();
                }
                return false;
            }
        });

        loader.adapter.setItemClickListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int position, String value) {
                // The position indexes the loader's item list directly. The item must implement
                // Serializable, or the cast throws ClassCastException.
                Object data = loader.items.get(position);
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putSerializable("data", (Serializable) data);
                intent.putExtras(b);
                // RESULT_OK together with the chosen item goes back to the activity that started
                // this screen, and finish closes the picker.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onValueRemoved(int position) {
            }
        });
    }

    private void setupTitleByType() {
        ResourceCache res = ResourceCache.getInstance(this);

        // The search hint is set for every signType, even ones that get no title.
        loader.searchInput.setHint(res.getString2(R.string.ts_doc_desc));
        // The title is chosen by exact string match on signType. isContract switches the label
        // only for LEM_PROJECT and LEM_PHASE. An unmatched or null signType leaves the nav bar
        // title unchanged.
        if ("LEM_TYPE".equals(loader.signType)) {
            navBar.setTitle(res.getString2(R.string.exp_type));
        } else if ("LEM_CUSTOMER".equals(loader.signType)) {
            navBar.setTitle(res.getString2(R.string.Public_Custom));
        } else if ("LEM_PROJECT".equals(loader.signType)) {
            if (loader.isContract) {
                navBar.setTitle(res.getString2(R.string.LEM_PJCContract));
            } else {
                navBar.setTitle(res.getString2(R.string.Project));
            }
        } else if ("LEM_PHASE".equals(loader.signType)) {
            if (loader.isContract) {
                navBar.setTitle(res.getString2(R.string.LEM_PJCProject));
            } else {
                navBar.setTitle(res.getString2(R.string.Phase));
            }
        } else if ("LEM_EMPLOYEE_TIME".equals(loader.signType) || "LEM_EMPLOYEE_EXPENSE".equals(loader.signType)) {
            navBar.setTitle(res.getString2(R.string.Employee));
        } else if ("LEM_CATEGORY_TIME".equals(loader.signType) || "LEM_CATEGORY_EQUIPMENT".equals(loader.signType)) {
            navBar.setTitle(res.getString2(R.string.Category));
        } else if ("LEM_CATEGORY_EXPENSE".equals(loader.signType)) {
            navBar.setTitle(res.getString2(R.string.PJC_Category));
        } else if ("LEM_PAYCODE_TIME".equals(loader.signType)) {
            navBar.setTitle(res.getString2(R.string.TimeSheet_PayCode));
        } else if ("LEM_ROLE_TIME".equals(loader.signType)) {
            navBar.setTitle(res.getString2(R.string.Common_Role));
        } else if ("LEM_EQCODE_EQUIPMENT".equals(loader.signType)) {
            navBar.setTitle(res.getString2(R.string.LEM_Equipment));
        } else if ("LEM_UOM_EQUIPMENT".equals(loader.signType) || "LEM_UOM_MATERIAL".equals(loader.signType) || "LEM_UOM_EXPENSE".equals(loader.signType)) {
            navBar.setTitle(res.getString2(R.string.MEASURING_UNIT));
        } else if ("LEM_ITEMNUMBER_MATERIAL".equals(loader.signType)) {
            navBar.setTitle(res.getString2(R.string.ITEM_NUMBER));
        } else if ("LEM_CATEGORY_MATERIAL".equals(loader.signType)) {
            navBar.setTitle(res.getString2(R.string.Category));
        } else if ("LEM_LOCATION_MATERIAL".equals(loader.signType)) {
            navBar.setTitle(res.getString2(R.string.pur_location));
        } else if ("LEM_RESOURCE_EXPENSE".equals(loader.signType)) {
            navBar.setTitle(res.getString2(R.string.PJC_Resource));
        } else if ("LEM_CODE_EXPENSE".equals(loader.signType)) {
            navBar.setTitle(res.getString2(R.string.expensecode));
        } else if ("LEM_EXPACCOUNT_EXPENSE".equals(loader.signType)) {
            navBar.setTitle(res.getString2(R.string.Exp_Account));
        }
    }

    @Override
    protected void registerFilters(IntentFilter intentFilter) {
    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle extras) {
    }

    @Override
    protected boolean needsReceiver() {
        // Returning false means no broadcast receiver is needed, which is why the two broadcast
        // hooks above are empty. Results arrive over the EventBus instead.
        return false;
    }

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ll_imgClear) {
            // Clearing the text also fires searchWatcher, which hides the clear button. The
            // explicit hide keeps the outcome the same either way, and reload then fetches with an
            // empty search box.
            loader.searchInput.getText().clear();
            loader.container.setVisibility(View.INVISIBLE);
            loader.reload();
        }
    }

    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // The text is trimmed before the check, so whitespace-only input such as "  " counts
            // as empty and keeps the clear button hidden.
            if (TextUtils.isEmpty(loader.searchInput.getText().toString().trim())) {
                loader.container.setVisibility(View.INVISIBLE);
            } else {
                loader.container.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    };


    /**
     * Runs on the main thread, so the loader can update views directly. Any ResultPayload posted
     * on the default bus while registered arrives here, and a null payload is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ResultPayload payload){
        if (payload == null) {
            return;
        }
        loader.handleResult(payload);
    }



}
