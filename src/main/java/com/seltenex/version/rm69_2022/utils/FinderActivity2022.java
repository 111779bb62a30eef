/*
 * Lets the user pick one item from a searchable list and returns it to the caller as the activity
 * result. All list state lives in an ExpenseLookupFragment created in initViews, which is handed
 * the refresh layout, list, clear button and search field. initData then has it read the intent,
 * sets the title from its expType, wires the listeners and starts the first load. Results arrive
 * as ResultPayload events on the main thread and are passed to the controller. Tapping an item
 * puts it in the result bundle under "data" with RESULT_OK and closes the screen.
 */
package com.seltenex.version.rm69_2022.utils;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;
import app.cache.lookup.ResourceCache;
import app.pr.payload.ResultPayload;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FinderActivity2022<T> extends BaseActivity implements View.OnClickListener {

    /**
     * Created in initViews; every other method reaches the views through it, so none of them may
     * run before initViews.
     */
    private ExpenseLookupFragment controller;

    private void bindListeners() {
        controller.container.setOnClickListener(FinderActivity2022.this);
        controller.searchEdit.addTextChangedListener(searchTextWatcher);
        controller.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Only the keyboard search action reloads the list, while typing just toggles the
                // clear button. Returning false leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    controller.reload();
                }
                return false;
            }
        });

        controller.adapter.setOnItemClickListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int index, String value) {
                // The clicked index selects the item from controller.items, and it must implement
                // Serializable or the cast below throws.
                Object item = controller.items.get(index);
                Intent intent = new Intent();
                Bundle bundle = new Bundle() ;
                bundle.putSerializable("data", (Serializable) item);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
            @Override
            public void onValueRemoved(int position) {
            }
        });


    }

    private void updateTitle() {
        ResourceCache cache = ResourceCache.getInstance(this);
        // An expType not listed here leaves the nav bar without a title, since setupNavBar sets
        // none.
        if ("EXP_TYPE".equals(controller.expType))
            navBar.setTitle(cache.getString2(R.string.exp_type));
        else if ("EXP_TRAVEL".equals(controller.expType))
            navBar.setTitle(cache.getString2(R.string.travelreq));
        else if ("EXP_CASHDOCID".equals(controller.expType))
            navBar.setTitle(cache.getString2(R.string.Advance_Request));
        else if ("EXP_DIVISION".equals(controller.expType))
            navBar.setTitle(cache.getString2(R.string.Public_Division));
        else if ("EXP_DEPARTMENT".equals(controller.expType))
            navBar.setTitle(cache.getString2(R.string.Public_Department));
        else if ("EXP_COSTCENTER".equals(controller.expType))
            navBar.setTitle(cache.getString2(R.string.Public_CostCenter));
        else if ("EXP_REGION".equals(controller.expType))
            navBar.setTitle(cache.getString2(R.string.Public_Region));
        else if ("EXP_JOB".equals(controller.expType))
            navBar.setTitle(cache.getString2(R.string.Public_JOB));
        else if ("EXP_CUSTOM".equals(controller.expType))
            navBar.setTitle(cache.getString2(R.string.Public_Custom));
        else if ("EXP_PROJDESC".equals(controller.expType)) {
            // With isContract set, project and phase lookups move up one label: the project lookup
            // is titled Contract and the phase lookup Project.
            if (controller.isContract)
                navBar.setTitle(cache.getString2(R.string.Contract));
            else
                navBar.setTitle(cache.getString2(R.string.Project));
        }
        else if ("EXP_PHASEDESC".equals(controller.expType)) {
            if (controller.isContract)
                navBar.setTitle(cache.getString2(R.string.Project));
            else
                navBar.setTitle(cache.getString2(R.string.Phase));
        }
        else if ("EXP_WBSDESC".equals(controller.expType))
            navBar.setTitle(cache.getString2(R.string.WBS));
        else if ("EXP_TASKDESC".equals(controller.expType))
            navBar.setTitle(cache.getString2(R.string.Task));
        else if ("EXP_CATEGORY".equals(controller.expType))
            navBar.setTitle(cache.getString2(R.string.PJC_Category));
        else if ("EXP_RESOURCE".equals(controller.expType))
            navBar.setTitle(cache.getString2(R.string.PJC_Resource));
        else if ("EXP_CODE".equals(controller.expType))
            navBar.setTitle(cache.getString2(R.string.expensecode));
        else if ("EXP_VENDOR".equals(controller.expType))
            navBar.setTitle(cache.getString2(R.string.pur_vendor));
        else if ("EXP_UOM".equals(controller.expType))
            navBar.setTitle(cache.getString2(R.string.MEASURING_UNIT));
        else if ("EXP_ACCOUNT".equals(controller.expType))
            navBar.setTitle(cache.getString2(R.string.Exp_Account));
    }


    @Override
    protected boolean needsReceiver() { return false; }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    @Override
    protected void releaseResources() {
        // Pairs with the register call in initViews, so no further payloads are delivered to this
        // screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // Clearing the search hides the clear button and reloads at once, without waiting for a
        // search action.
        if (view.getId() == R.id.ll_imgClear) {
            controller.searchEdit.getText().clear();
            controller.container.setVisibility(View.INVISIBLE);
            controller.reload();
        }
    }

    public TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Blank text, including spaces only, hides the clear button, and anything else shows
            // it; INVISIBLE keeps its layout space, so the search row does not shift.
            if (TextUtils.isEmpty(controller.searchEdit.getText().toString().trim())) {
                controller.container.setVisibility(View.INVISIBLE);
            } else {
                controller.container.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * EventBus: 订阅者
     */
    @Subscribe(threadMode= ThreadMode.MAIN )
    public void onDataSynEvent(ResultPayload payload) {
        if(null == payload)
            return;

        controller.handleResult(payload);

    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        // The controller gets this activity as its host, and its views are assigned just below,
        // before initData uses them.
        controller = new ExpenseLookupFragment<>(this);

        controller.refreshLayout =  findViewById(R.id.refresh_view);
        controller.recyclerView =  findViewById(R.id.recyclerView);
        controller.container =  findViewById(R.id.ll_imgClear);
        controller.searchEdit =  findViewById(R.id.et_search);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.finder_layout;
    }

    @Override
    protected void initData(Bundle data) {
        // Order matters: the intent must be read before the title checks expType, and the
        // listeners are bound before the first load starts.
        controller.readIntentExtras();
        updateTitle();
        bindListeners();
        controller.loadData();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setHomeAsUp(this);
    }

    @Override
    protected void onBroadcastReceived(String action, int type, Bundle bundle) {     }
}
