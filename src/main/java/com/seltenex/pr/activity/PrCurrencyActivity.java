/*
 * Lists the per-currency amounts of one document. start passes the document id as the "docid"
 * extra, and initViews registers on the EventBus and builds the column labels and the list.
 * initData then asks PrNetwork to load the amounts under this activity's tag. The answer comes
 * back as a ResultPayload event on the main thread, and matching payloads are appended to the list
 * the adapter was built with. The subscription lasts from initViews until releaseResources.
 */
package com.seltenex.pr.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.pr.adapter.PrCurrencyAdapter;
import app.cache.lookup.ResourceCache;
import app.pr.lookup.PrNetwork;
import app.pr.payload.ResultPayload;

import com.seltenex.R;
import com.seltenex.pr.model.PrCurrencyAmount;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrCurrencyActivity extends BaseActivity{
	
	/**
	 * Sent with the load request and compared with each payload's message, so that events meant
	 * for other screens are ignored.
	 */
	private String tag = "PrCurrencyActivity";
	private PullableRecycleView recyclerView;
	private PullToRefreshLayout refreshLayout;
	private PrCurrencyAdapter adapter;
	/**
	 * Passed to the adapter at construction; onDataSynEvent appends to this same list instance and
	 * then notifies the adapter.
	 */
	private List<PrCurrencyAmount> amounts = new ArrayList<PrCurrencyAmount>( );
	private ResourceCache localeStrings;
	
	private TextView currencyLabel;
	private TextView extendedCostLabel;
	private TextView functionalCostLabel;
	
	private PrNetwork loader;
	private String docId = "";
	
	public static void start ( Activity activity, String docId ) {
		Intent intent = new Intent( activity, PrCurrencyActivity.class );
		intent.putExtra ( "docid", docId );
		activity.startActivity ( intent );
	}
	
	@Override
    protected boolean needsReceiver() {
        return false;
    }


    @Override
    protected void registerFilters(IntentFilter intentFilter) {
    }

    @Override
    protected void releaseResources() {
    		EventBus.getDefault ( ).unregister ( this );
    }

    @Override
    protected void onBroadcastReceived(String action, int requestCode, Bundle data) {

    }
    
    @Subscribe (  threadMode = ThreadMode.MAIN  )
    public void onDataSynEvent( ResultPayload resultPayload ) {
		if ( resultPayload.getMessage ( ).equals ( tag )) {
			List<PrCurrencyAmount> list = ( List<PrCurrencyAmount> ) resultPayload.getValue ( );
			if ( list != null ) {
				// Rows are appended, not replaced, so a second matching payload would add its rows
				// after the first batch.
				this.amounts.addAll ( list );
				adapter.notifyDataSetChanged ( );
			}
		}
	}

    @Override
    protected void initViews() {
    		EventBus.getDefault ( ).register ( this );
    		this.loader = new PrNetwork ( this );
    		this.localeStrings = ResourceCache.getInstance ( this );
    		
    		currencyLabel = (TextView)findViewById( R.id.tvPrCurrency );
    		extendedCostLabel = (TextView)findViewById( R.id.tvPrExtendedCost );
    		functionalCostLabel = (TextView)findViewById( R.id.tvPrFunctionalCost );
    		
    		refreshLayout = (PullToRefreshLayout)findViewById( R.id.refresh_view );
    		recyclerView = (PullableRecycleView)findViewById( R.id.recyclerView );
    		// Both pull gestures are off, so the single load started in initData is the only
    		// source of rows.
    		refreshLayout.setIscanPullDown ( false );
    		refreshLayout.setIscanPullUp ( false );
    		
    		// Column headers are taken from ResourceCache.getString2 rather than straight from the
    		// resources.
    		currencyLabel.setText ( this.localeStrings.getString2 ( R.string.currency ) );
    		extendedCostLabel.setText ( this.localeStrings.getString2 ( R.string.pur_extended ) );
    		functionalCostLabel.setText ( this.localeStrings.getString2 ( R.string.FUNCTIONAL_COST ) );
    		
    		this.adapter = new PrCurrencyAdapter ( this, amounts );
    		LinearLayoutManager layout = new LinearLayoutManager ( this );
    		recyclerView.setLayoutManager ( layout );
    		layout.setOrientation ( LinearLayoutManager.VERTICAL );
    		recyclerView.setAdapter ( adapter );
    		recyclerView.setItemAnimator ( new DefaultItemAnimator( ) );
    }

	@Override
	protected int getLayoutId() {
		return R.layout.prcurrencyactivity_layout;
	}
	

	@Override
	protected void initData(Bundle savedInstanceState) {
		Intent intent = getIntent ( );
		if ( intent != null ) {
			this.docId = intent.getStringExtra ( "docid" );
		}
		// loader is created in initViews, so this call needs initViews to have run first. If the
		// extra is missing, docId becomes null instead of keeping its empty default.
		this.loader.loadCurrencyAmounts ( tag, docId );
	}

	@Override
	protected void setupNavBar(NavBarLayout navBar) {
		navBar.setTitle ( R.string.amount );
		navBar.setHomeAsUp ( this );
	}
	
	
}
