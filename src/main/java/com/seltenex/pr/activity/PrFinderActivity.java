/*
 * Generic pick-from-a-list screen shared by many lookup kinds. A SearchListHelper owns the list,
 * search box, paging state and loading, while this activity wires the helper's views, sets a title
 * from the helper's sign and forwards results to it. Pressing search restarts from page zero with
 * an empty list and asks the helper to load again. Results arrive as ResultPayload events on the
 * main thread and go to handleResponse. Tapping a row returns that row's object under "data" with
 * RESULT_OK and closes the screen.
 */
package com.seltenex.pr.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;
import app.lookup.SearchListHelper;
import app.pr.payload.ResultPayload;

import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.R;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("rawtypes")
public class PrFinderActivity <T> extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView  searchBtn;
    private SearchListHelper finder;

    /**
     * Needs listView, clearLayout and searchBtn to be looked up already, which initViews does just
     * before calling this; a null view here would throw.
     */
    private void bindListeners ( ) {
        this.finder.listView.setOnItemClickListener ( this );
        this.finder.clearLayout.setOnClickListener ( this );
        this.searchBtn.setOnClickListener ( this );
    }


    /**
     * Maps finder.sign to a navigation bar title by string equality. Several signs share a title;
     * for example, FIND_CONTRACT, FIND_SQ_CONTRACT and FIND_CASH_CONTRACT all show Contract. A
     * sign that matches no branch leaves the title as it was, and this class sets no other title.
     */
    private void setTitleForType ( ) {
        ResourceCache cache = ResourceCache.getInstance ( this );
        if ("findtype".equals ( finder.sign )) {
            navBar.setTitle ( cache.getString2 ( R.string.PROCUREMENT_TYPE) );
        } else if ("FIND_ITEMUSAGE_TYPE".equals ( finder.sign )) {
            navBar.setTitle ( cache.getString2 ( R.string.Item_Request_Type) );
        } else if( "FIND_ITEM".equals ( finder.sign )
                ||"FIND_ITEMUSAGE_ITEM".equals ( finder.sign )
                ||"FIND_SQ_ITEM".equals ( finder.sign )  ){
            navBar.setTitle ( cache.getString2 ( R.string.ITEM_NUMBER ) );
        }else  if ( "findvendor".equals ( finder.sign )) {
            navBar.setTitle ( cache.getString2 ( R.string.pur_vendor) );
        } else if ( "findlocation".equals ( finder.sign )
                || "FIND_ITEMUSAGE_LOCATION".equals ( finder.sign )
                || "FIND_SQ_LOCATION".equals ( finder.sign )) {
            navBar.setTitle ( cache.getString2 ( R.string.pur_location) );
        }else  if ( "FIND_CONTRACT".equals ( finder.sign )
                ||"FIND_LEAVE_CONTRACT".equals ( finder.sign )
                ||"FIND_ITEMUSAGE_CONTRACT".equals ( finder.sign )) {
            navBar.setTitle ( cache.getString2 ( R.string.Contract) );
        }else  if ( "FIND_PROJ".equals ( finder.sign )
                ||"FIND_LEAVE_PROJ".equals ( finder.sign )
                ||"FIND_ITEMUSAGE_PROJ".equals ( finder.sign )) {
            navBar.setTitle ( cache.getString2 ( R.string.Project ) );
        }else  if ( "FIND_CATEGORY".equals ( finder.sign )
                ||"FIND_LEAVE_CATEGORY".equals ( finder.sign )
                ||"FIND_ITEMUSAGE_CATEGORY".equals ( finder.sign )) {
            navBar.setTitle ( cache.getString2 ( R.string.Category ) );
        }else  if ( "FIND_UOM".equals ( finder.sign )
                ||"FIND_ITEMUSAGE_UOM".equals ( finder.sign )
                ||"FIND_SQ_ORDERUOM".equals ( finder.sign )) {
            navBar.setTitle (  cache.getString2 ( R.string.MEASURING_UNIT ) );
            // Unit lookups are the only kind that also hides the list header layout; the early
            // return skips the remaining branches.
            finder.listLayout.setVisibility ( View.GONE );
            return;
        }else  if ( "STR_TIMESHEETPAYCODE".equals ( finder.sign )) {
            navBar.setTitle (  cache.getString2 ( R.string.TimeSheet_PayCode ) );
        }else  if ( "FIND_TIMESHEET_CUSTOMER".equals ( finder.sign )
                ||"FIND_EXPENSE_CUSTOMER".equals ( finder.sign ) || "FIND_SQ_CUSTOMER".equals ( finder.sign )) {
            navBar.setTitle (  cache.getString2 ( R.string.Public_Custom ) );
        }else if("FIND_SQ_TYPE".equals ( finder.sign )){
            navBar.setTitle (  cache.getString2 ( R.string.SQ_QuoType ) );
        } else if("FIND_SQ_KITBOM".equals ( finder.sign )){
            navBar.setTitle (  cache.getString2 ( R.string.SQ_KitBom ) );
        } else if("FIND_SQ_PRICELIST".equals ( finder.sign )){
            navBar.setTitle (  cache.getString2 ( R.string.SQ_PriceList ) );
        } else if ("FIND_PR_FINDGLACCOUNTLIST".equals ( finder.sign )) {
            navBar.setTitle ( cache.getString2 ( R.string.GENERAL_LEDGER ) );
        } else if ("FIND_EXPENSE_CODE".equals ( finder.sign )) {
            navBar.setTitle ( cache.getString2 ( R.string.expensecode ) );
        } else if ("FIND_SQ_CONTRACT".equals ( finder.sign )) {
            navBar.setTitle ( cache.getString2 ( R.string.Contract ) );
        } else if ("FIND_SQ_PROJ".equals ( finder.sign )) {
            navBar.setTitle ( cache.getString2 ( R.string.Project ) );
        } else if ("FIND_SQ_CATEGORY".equals ( finder.sign )) {
            // The SQ, cash, travel and expense category lookups show PJC_Category, while
            // FIND_CATEGORY and its leave and item-usage variants show Category.
            navBar.setTitle ( cache.getString2 ( R.string.PJC_Category ) );
        } else if ("FIND_SQ_FINDMISCCHARGE".equals ( finder.sign )) {
            navBar.setTitle ( cache.getString2 ( R.string.SQ_PJCMiscCharge ) );
        } else if ("FIND_SQ_ARITMENO".equals ( finder.sign )) {
            navBar.setTitle ( cache.getString2 ( R.string.SQ_ARItemNo ) );
        } else if ("FIND_SQ_ARITMEUOM".equals ( finder.sign )) {
            navBar.setTitle ( cache.getString2 ( R.string.SQ_ARItemUOM ) );
        } else if ("FIND_CASH_CONTRACT".equals ( finder.sign )) {
            navBar.setTitle ( cache.getString2 ( R.string.Contract ) );
        } else if ("FIND_CASH_PROJ".equals ( finder.sign )) {
            navBar.setTitle ( cache.getString2 ( R.string.Project ) );
        } else if ("FIND_CASH_CATEGORY".equals ( finder.sign )) {
            navBar.setTitle ( cache.getString2 ( R.string.PJC_Category ) );
        } else if ("FIND_CASH_RESOURCE".equals ( finder.sign )
                || "FIND_EXP_RESOURCE".equals ( finder.sign )) {
            navBar.setTitle ( cache.getString2 ( R.string.PJC_Resource ) );
        } else if ("FIND_TRAVEL_PROJ".equals ( finder.sign )) {
            // Travel project lookups choose between Contract and Project from the helper's
            // isContract flag rather than from the sign alone.
            if ( finder.isContract ) {
                navBar.setTitle ( cache.getString2 ( R.string.Contract ));
            } else {
                navBar.setTitle ( cache.getString2 ( R.string.Project ) );
            }
        } else if ("FIND_TRAVEL_CUSTOM".equals ( finder.sign )) {
            navBar.setTitle ( cache.getString2 ( R.string.Public_Custom ) );
        } else if ("FIND_TRAVEL_CATEGORY".equals ( finder.sign )
                || "FIND_EXP_CATEGORY".equals ( finder.sign )) {
            navBar.setTitle ( cache.getString2 ( R.string.PJC_Category ) );
        } else if ("FIND_TRAVEL_RESOURCE".equals ( finder.sign )) {
            navBar.setTitle ( cache.getString2 ( R.string.PJC_Resource ) );
        }
    }

    // ===============================================================================
    // Override Methods
    // ===============================================================================

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter intentFilter) {
    }

    /**
     * 释放资源
     */
    @Override
    protected void releaseResources() {
        EventBus.getDefault ( ).unregister ( this );
    }

    /**
     * 接收广播
     */
    @Override
    protected void onBroadcastReceived(String action, int requestCode, Bundle data) {
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // Only the clear button and the search button are handled; any other view using this
        // listener does nothing.
        switch (view.getId ( )) {
            case R.id.ll_projectimgClear:
                // Clearing the text also hides the clear button. INVISIBLE keeps its space in the
                // layout, so the search row does not shift.
                finder.searchEdit.getText ( ).clear ( );
                finder.clearLayout.setVisibility ( View.INVISIBLE );
                break;

            case R.id.selectproject_searchBtn:
                // A new search restarts paging at zero and drops the previous results, so rows
                // from an old query never mix with the new ones.
                finder.pageStart = 0;
                finder.items.clear ( );
                // The list shows as empty until the response arrives. The adapter is built on the
                // first success, so it is missing while nothing has been found yet.
                if ( finder.adapter != null ) {
                    finder.adapter.notifyDataSetChanged ( );
                }
                finder.loadData ( );
                break;
        }
    }

    @Subscribe (  threadMode = ThreadMode.MAIN  )
    public void onDataSynEvent( ResultPayload resultPayload ) {
        // Null payloads are dropped here; any other payload goes to the helper, with no tag check
        // in this class.
        if ( resultPayload == null ) return;
        finder.handleResponse ( resultPayload );
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row is read from whatever adapter the list has at that moment. The cast below
        // requires each row object to be Serializable, otherwise it throws ClassCastException.
        Object object = finder.listView.getAdapter ( ).getItem ( position );
        Intent cl = new Intent ( );
        Bundle bd = new Bundle ( );
        bd.putSerializable ( "data", ( Serializable ) object );
        cl.putExtras ( bd );
        // The starting activity receives the chosen row in its result callback under the key
        // "data", and finish closes the picker right after.
        setResult ( RESULT_OK, cl );
        finish ( );
    }

    /**
     * 初始化控件对象
     */
    @Override
    protected void initViews() {
        // Undone in releaseResources; without that, the bus would keep a reference to this
        // activity after it closes.
        EventBus.getDefault ( ).register ( this );

        // The helper gets its views assigned field by field here, before bindListeners and
        // initData use them.
        this.finder = new SearchListHelper ( this );
        this.finder.listView = ( ListView ) findViewById ( R.id.content_listview );
        this.finder.searchEdit = ( EditText ) findViewById ( R.id.selectproject_edit );
        this.searchBtn = ( TextView ) findViewById ( R.id.selectproject_searchBtn );
        this.finder.refreshLayout = ( PullToRefreshLayout ) findViewById ( R.id.refresh_view );
        this.finder.clearLayout = ( LinearLayout ) findViewById ( R.id.ll_projectimgClear );
        this.finder.listLayout = ( RelativeLayout ) findViewById ( R.id.rll_title_finder );

        bindListeners ( );
    }

    /**
     * 得到layout的id值
     */
    @Override
    protected int getLayoutId() {
        return R.layout.travel_finderlocation_layout;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // setTitleForType reads finder.sign and finder.isContract, and loadData fetches the first
        // page. Both run after the helper's readIntentExtras and initViews calls.
        this.finder.readIntentExtras ( );
        this.finder.initViews ( );
        setTitleForType ( );
        this.finder.loadData ( );
    }


    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        // Kept in the field that setTitleForType writes the title through.
        this.navBar = navBar;
        navBar.setHomeAsUp ( this );
    }
}
