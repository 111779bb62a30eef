/*
 * Budget-control screen for one document. start packs a PrDocEntryModel as the "model" extra, and
 * initData reads it back and collects the budget tab titles the model allows. initData also tags
 * the model with BudgetLoader.signPrType and, half a second later, places a SlidingTabFragment2
 * with those tabs into main_content. setupNavBar sets the default title and stores navBar, and
 * initData replaces that title when exactly one tab exists.
 */
package com.seltenex.pr.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.pr.lookup.BudgetLoader;

import com.seltenex.R;
import com.seltenex.pr.model.PrDocEntryModel;
import com.seltenex.tool.slidingtab.SlidingTabFragment2;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.util.ArrayList;
import java.util.List;

public class PrBudgetActivity extends BaseActivity {
	
	protected PrDocEntryModel docEntryModel;
	protected FragmentManager fragmentManager;
	protected int[] budgetTypes;
	protected FragmentManager supportFragmentManager ;
	
	{
		supportFragmentManager = getSupportFragmentManager ( );
	}
	
	public static void start ( Activity context, PrDocEntryModel docEntryModel ) {
		Intent intent = new Intent ( context, PrBudgetActivity.class );
		intent.putExtra( "model", docEntryModel );
		context.startActivity( intent );
	}
	
	@Override
	protected boolean needsReceiver() {
		return false;
	}
	
	
	public void readModelFromIntent() {
		Intent intent = getIntent ( );
		if ( intent!= null ) {
			this.docEntryModel = (PrDocEntryModel) intent.getSerializableExtra( "model" );
		}
	}

	@Override
	protected void registerFilters(IntentFilter intentFilter) {
	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void onBroadcastReceived(String action, int requestCode, Bundle data) {
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.exp_limit_layout;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		readModelFromIntent ( );
		this.fragmentManager = getSupportFragmentManager ( );
		// Tab title ids in display order. Example: project budget allowed with type "1", GL
		// allowed and RM not gives [PJC_BUDGET, GL_ACCOUNT_BUDGET], so there are two tabs and the
		// title stays BUDGET_CONTROL.
		List<Integer> list = new ArrayList<Integer> ( );
		if ( docEntryModel.isAllowSWPJCBuget ( ) ) {
			// Only the type codes "0" and "1" add a project tab; any other value, including null,
			// adds none even when project budget is allowed.
			if ( "0".equals ( docEntryModel.getPjcbudgettype ( ) ) ) {
				list.add( R.string.PJC_ESTIMATE );
			} else if ( "1".equals ( docEntryModel.getPjcbudgettype ( ) ) ) {
				list.add( R.string.PJC_BUDGET );
			}
		}
		if ( docEntryModel.isAllowGLBudget ( )) {
			list.add( R.string.GL_ACCOUNT_BUDGET );
		}
		if ( docEntryModel.isAllowRMBudget ( ) ) {
			list.add( R.string.RM_BUDGET );
		}
		docEntryModel.setStrSign ( BudgetLoader.signPrType );
		// With no allowed budget type no fragment is attached, and the content area stays empty.
		if ( list.size ( ) > 0 ) {
			if ( list.size ( )== 1 ) {
				navBar.setTitle ( list.get ( 0 ) );
			}
			budgetTypes = new int[list.size ( )];
			for ( int i = 0; i < list.size ( ); i++ ) {
				budgetTypes[i] = list.get ( i );
			}
			//延迟进入界面
			Handler handler = new Handler ( );
			handler.postDelayed ( new Runnable ( ) {
				@Override
				public void run ( ) {
					FragmentTransaction  transaction = PrBudgetActivity.this.fragmentManager.beginTransaction ( );
					transaction.replace ( R.id.main_content,
							new SlidingTabFragment2( budgetTypes, TabKeys.prBudget, docEntryModel ) );
					// Allowing state loss keeps this delayed commit from throwing if the activity
					// state was saved during the 500 ms wait.
					transaction.commitAllowingStateLoss ( );
				}
			}, 500 );
		}
	}


	@Override
	protected void setupNavBar(NavBarLayout navBar) {
		this.navBar = navBar;
		navBar.setTitle( R.string.BUDGET_CONTROL );
		navBar.setHomeAsUp ( this );
	}
}
