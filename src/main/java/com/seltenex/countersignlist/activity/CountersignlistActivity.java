/*
 * Shows the countersign list for one document, lets the user search it, and submits a memo through
 * the presenter. start and startWithDocNumber put docid, type and optionally docnumber into the
 * Intent. initViews creates the CountersignPresenter and wires its views, and initData relies on
 * that presenter to read the Intent and begin loading. Search input resets the presenter's paging
 * state before a page is requested. Results arrive on the main thread as CountersignEvent through
 * EventBus, which is registered in initViews and unregistered in releaseResources.
 */
package com.seltenex.countersignlist.activity;

import android.content.Context;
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
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.cache.lookup.ResourceCache;
import app.countersign.CountersignConstants;
import app.countersign.event.CountersignEvent;
import app.countersign.ui.CountersignPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CountersignlistActivity extends BaseActivity implements TextWatcher{
    protected CountersignPresenter listPresenter;
    protected TileBar buttonBar;
    protected LinearLayout bottomLayout;
    protected EditText memoInput;
    protected EditText searchInput;
    protected LinearLayout clearButton;
    /**
     * The mark id stored in each tile's SpinnerPopType tag picks the action. 15 is the OK tile and
     * submits the memo text. 10 is the cancel tile and closes the screen. Any other id does
     * nothing.
     */
    public TileBar.OnTileClickListener buttonListener = new TileBar.OnTileClickListener() {
        @Override
        public void onTileClick(View view) {
            SpinnerPopType spinnerPop = (SpinnerPopType)view.getTag();
            switch (spinnerPop.getMarkId()) {
                //返回
                case 10: {
                    finish();
                    break;
                }
                case 15: {
                    listPresenter.submit(memoInput.getText().toString());
                    break;
                }
            }
        }

    };

    public static void start(Context context, String docId, String type) {
        Intent intent = new Intent(context, CountersignlistActivity.class);
        intent.putExtra("docid", docId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
    public static void startWithDocNumber(Context context, String docNumber, String docId, String type) {
        Intent intent = new Intent(context, CountersignlistActivity.class);
        intent.putExtra("docnumber", docNumber);
        intent.putExtra("docid", docId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // An empty field, however it got empty, drops the filter and reloads through refresh.
        // Non-empty text only shows the clear button; filtering waits for the search action.
        if (TextUtils.isEmpty(editable)) {
            clearButton.setVisibility(View.GONE);
            listPresenter.filter = "";
            listPresenter.refresh();
        }else{
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean needsReceiver() { return false; }

    @Override
    protected void registerFilters(IntentFilter intentFilter) {
//公共回调到接口的广播注册
    }

    @Override
    protected void onBroadcastReceived(String action, int code, Bundle data) {

    }
    /**
     * 监听文本变化
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }
    /**
     * 监听文本变化
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Uses trimmed text, so whitespace alone counts as empty here. afterTextChanged runs after
        // this for the same edit and sets visibility again from the untrimmed text.
        clearButton.setVisibility((TextUtils.isEmpty(searchInput.getText().toString().trim())) ? View.INVISIBLE : View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(CountersignEvent event){
        // A CountersignConstants.codeZero tag sends a local broadcast with action
        // COUNTERSIGNLISTACTIVITY and code 0, then closes the screen. Any other tag is handed to
        // the presenter as list data.
        if(event==null){return;}
        if(TextUtils.equals(CountersignConstants.codeZero,event.getTag())){
            sendLocalBroadcast("COUNTERSIGNLISTACTIVITY", 0, null);
            finish();
        }else{
            listPresenter.onListLoaded(event);
        }
    }

    @Override
    protected void initViews() {
        // Registration here is paired with the unregister call in releaseResources.
        EventBus.getDefault().register(this);
        listPresenter = new CountersignPresenter(this);
        listPresenter.recyclerView = findViewById(R.id.recyclerView);
        listPresenter.refreshLayout = findViewById(R.id.refresh_view);
        memoInput = findViewById(R.id.et_memo);
        searchInput = findViewById(R.id.et_search);
        clearButton = (LinearLayout) findViewById(R.id.ll_Clear);
        memoInput.setHint(ResourceCache.getInstance(this).getString2(R.string.Comments));
        bottomLayout = findViewById(R.id.ll_bottombutton);
        buttonBar = new TileBar(CountersignlistActivity.this, bottomLayout);
        buttonBar.setListener(buttonListener);
        // The ids 15 and 10 must match the cases in buttonListener.
        buttonBar.addTile(R.string.ok, 15, 0, R.color.White, 0);
        buttonBar.addTile(R.string.cancel, 10, 0, R.color.White, 0);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") also fires afterTextChanged, which clears the filter and calls
                // refresh. This handler then resets paging itself and calls requestPage.
                searchInput.setText("");
                listPresenter.pageStart = 0;
                listPresenter.filter =searchInput.getText().toString().trim();
                listPresenter.items.clear();
                listPresenter.loadingMore = false;
                listPresenter.requestPage();
            }
        });

        //addTextChangedListener 相当于监听事件，
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a filtered load: back to page 0, old items
                // dropped, loadingMore cleared. Returning false leaves the editor's default
                // handling in place.
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    listPresenter.pageStart = 0;
                    listPresenter.filter =searchInput.getText().toString().trim();
                    listPresenter.items.clear();
                    listPresenter.loadingMore = false;
                    listPresenter.requestPage();
                }
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.countersign_list_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // listPresenter must already exist from initViews. The Intent is read before start begins
        // loading.
        listPresenter.readIntent(getIntent());
        listPresenter.start();
        buttonBar = new TileBar(this, bottomLayout);
        buttonBar.setListener(buttonListener);
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        this.navBar.setHomeAsUp(this);
        this.navBar.setTitle(R.string.Common_Endorsement);
    }
}
