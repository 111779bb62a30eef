/*
 * Lets the user search a list and returns the picked row's object to the caller as the activity
 * result. List state, loading and the views live in an ExpenseListController. initViews creates
 * the controller and gives it the refresh layout, list, clear button and search field. initData
 * then has the controller read the intent, sets the title from the controller's expType, wires the
 * listeners and starts loading. Data arrives as ResultPayload events on the EventBus and is passed
 * to the controller. Reloads run on the keyboard search action or the clear button, not on every
 * keystroke.
 */
package com.seltenex.version.rm70_2023.utils;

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
import app.pr.payload.ResultPayload;
import app.cache.lookup.ResourceCache;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FinderActivity2023<T> extends BaseActivity implements View.OnClickListener {
    /**
     * Declared without a type argument even though the instance is built with T, so items read
     * from it come back as Object.
     */
    private ExpenseListController helper;

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
    }

    @Override
    protected void onBroadcastReceived(String action, int taskCode, Bundle bundle) {
    }

    @Override
    protected void releaseResources() {
        // Balances the register call in initViews so that no events reach a finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        this.navBar.setHomeAsUp(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.finder_layout;
    }

    @Override
    protected void initData(Bundle bundle) {
        // The order follows what each step reads: setTitleForType reads helper.expType and
        // helper.isContract, and bindListeners reads helper.listAdapter and helper.items, all
        // after helper.readIntentExtras().
        helper.readIntentExtras();
        setTitleForType();
        bindListeners();
        helper.loadData();
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        // The controller must hold these views before bindListeners and the TextWatcher use them.
        helper = new ExpenseListController<T>(this);
        helper.pullRefreshLayout = (PullToRefreshLayout) this.findViewById(R.id.refresh_view);
        helper.recyclerView = (PullableRecycleView) this.findViewById(R.id.recyclerView);
        helper.clearLayout = (LinearLayout) this.findViewById(R.id.ll_imgClear);
        helper.searchEdit = (EditText) this.findViewById(R.id.et_search);

    }

    private void bindListeners() {
        helper.clearLayout.setOnClickListener(this);
        helper.searchEdit.addTextChangedListener(searchWatcher);
        helper.searchEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action reloads. Returning false leaves the event unconsumed, so
                // the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    helper.reload();

                }
                return false;
            }
        });
        helper.listAdapter.setItemListener(new IndexedStringCallback() {
            @Override
            public void onValueRemoved(int position) {

            }

            @Override
            public void onValueSet(int position, String value) {
                // The passed value is ignored; the row is taken from helper.items by position and
                // must be Serializable, or the cast throws ClassCastException. It goes back under
                // the key "data" with RESULT_OK, and the picker closes.
                Object item = helper.items.get(position);
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putSerializable("data", (Serializable) item);
                intent.putExtras(b);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    public TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only toggles the clear button, which shows when the trimmed text is non-empty, so
            // text made only of spaces keeps it hidden. Typing never reloads the list.
            String condition = helper.searchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(condition)) {
                helper.clearLayout.setVisibility(View.INVISIBLE);
            } else {
                helper.clearLayout.setVisibility(View.VISIBLE);

            }

        }
    };

    @Override
    public void onClick(View v) {
        // Clearing the text also fires the watcher, which hides the button as well;
        // helper.reload() then runs with the field empty.
        if (v.getId() == R.id.ll_imgClear) {
            helper.searchEdit.getText().clear();
            helper.clearLayout.setVisibility(View.INVISIBLE);
            helper.reload();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ResultPayload result) {
        // Null payloads are ignored; all others go to the controller on the main thread, as the
        // subscription demands.
        if (result == null) return;
        helper.handleResult(result);

    }

    private void setTitleForType() {
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        // Each expType string maps to one title. For EXP_PROJDESC and EXP_PHASEDESC, isContract
        // shifts the labels, so project becomes contract and phase becomes project. An unknown
        // type sets no title here.
        if ("EXP_TYPE".equals(helper.expType)) {
            this.navBar.setTitle(resourceCache.getString2(R.string.exp_type));
        } else if ("EXP_TRAVEL".equals(helper.expType)) {
            this.navBar.setTitle(resourceCache.getString2(R.string.travelreq));
        } else if ("EXP_CASHDOCID".equals(helper.expType)) {
            this.navBar.setTitle(resourceCache.getString2(R.string.Advance_Request));
        } else if ("EXP_DIVISION".equals(helper.expType)) {
            this.navBar.setTitle(resourceCache.getString2(R.string.Public_Division));
        } else if ("EXP_DEPARTMENT".equals(helper.expType)) {
            this.navBar.setTitle(resourceCache.getString2(R.string.Public_Department));
        } else if ("EXP_COSTCENTER".equals(helper.expType)) {
            this.navBar.setTitle(resourceCache.getString2(R.string.Public_CostCenter));
        } else if ("EXP_REGION".equals(helper.expType)) {
            this.navBar.setTitle(resourceCache.getString2(R.string.Public_Region));
        } else if ("EXP_JOB".equals(helper.expType)) {
            this.navBar.setTitle(resourceCache.getString2(R.string.Public_JOB));
        } else if ("EXP_CUSTOM".equals(helper.expType)) {
            this.navBar.setTitle(resourceCache.getString2(R.string.Public_Custom));
        } else if ("EXP_PROJDESC".equals(helper.expType)) {
            this.navBar.setTitle(helper.isContract ? resourceCache.getString2(R.string.Contract) : resourceCache.getString2(R.string.Project));
        } else if ("EXP_PHASEDESC".equals(helper.expType)) {
            this.navBar.setTitle(helper.isContract ? resourceCache.getString2(R.string.Project) : resourceCache.getString2(R.string.Phase));
        } else if ("EXP_WBSDESC".equals(helper.expType)) {
            this.navBar.setTitle(resourceCache.getString2(R.string.WBS));
        } else if ("EXP_TASKDESC".equals(helper.expType)) {
            this.navBar.setTitle(resourceCache.getString2(R.string.Task));
        } else if ("EXP_CATEGORY".equals(helper.expType)) {
            this.navBar.setTitle(resourceCache.getString2(R.string.PJC_Category));
        } else if ("EXP_RESOURCE".equals(helper.expType)) {
            this.navBar.setTitle(resourceCache.getString2(R.string.PJC_Resource));
        } else if ("EXP_CODE".equals(helper.expType)) {
            this.navBar.setTitle(resourceCache.getString2(R.string.expensecode));
        } else if ("EXP_VENDOR".equals(helper.expType)) {
            this.navBar.setTitle(resourceCache.getString2(R.string.pur_vendor));
        } else if ("EXP_UOM".equals(helper.expType)) {
            this.navBar.setTitle(resourceCache.getString2(R.string.MEASURING_UNIT));
        } else if ("EXP_ACCOUNT".equals(helper.expType)) {
            this.navBar.setTitle(resourceCache.getString2(R.string.Exp_Account));

        }
    }
}
