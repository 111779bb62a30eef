/*
 * Shows the home images handed over by launch in a list and lets the user move them, one tap at a
 * time, into a picked list. The adapter's onValueSet callback moves the item at the given index
 * from homeImageList to addedList and redraws the list. Leaving through the back key or the nav
 * bar back button runs sendResultAndFinish. That method sends the picked items as a local
 * broadcast with action "AddHomeImageActivity" under the key "addlist", then finishes. initData
 * uses the views and list that initViews looks up, so it has to run after initViews.
 */
package com.seltenex.view.homeview;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.home.adapter.HomeImageAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seltenex.R;
import com.seltenex.model.home.HomeImageBean;
import com.seltenex.recycleview.DividerItemDecoration;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddHomeImageActivity extends BaseActivity
{
    private PullToRefreshLayout pullToRefreshLayout;
    private PullableRecycleView recyclerView;
    private HomeImageAdapter adapter;
    
    /**
     * Filled from the "list" extra in initViews, and shrinks as items are picked. It stays null if
     * the intent carries no such extra.
     */
    private List<HomeImageBean> homeImageList;
    /**
     * Starts empty and gathers the picked items in the order they were tapped.
     */
    private List<HomeImageBean> addedList = new ArrayList<>();
    
    /**
     * Broadcasts only when at least one item was picked; with nothing picked the activity just
     * finishes and no broadcast goes out.
     */
    private void sendResultAndFinish(){
        if ((addedList != null && addedList.size() > 0)){
            Intent resultIntent = new Intent();
            resultIntent.setAction("AddHomeImageActivity");
            Bundle bundle = new Bundle();
            // The list goes into the bundle through the Serializable cast, which holds for
            // ArrayList, the type this field is created with.
            bundle.putSerializable("addlist", (Serializable)addedList);
            resultIntent.putExtras(bundle);
            LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
        }
        finish();
    }

    /**
     * The caller's list must be Serializable at runtime, or the cast throws ClassCastException
     * before the activity starts.
     */
    public static  void launch(Activity activity,List<HomeImageBean> bl){
        Intent gohome = new Intent(activity, AddHomeImageActivity.class);
        gohome.putExtra("list", (Serializable) bl);
        activity.startActivity(gohome);
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key sends the result and finishes. Every key, including back, returns false, so
        // the event is reported as not handled.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
           sendResultAndFinish();
        }
        return false;
    }
    
    @Override
    protected void initViews()
    {
        pullToRefreshLayout=(PullToRefreshLayout)findViewById(R.id.refresh_view);
        recyclerView=(PullableRecycleView)findViewById(R.id.recyclerView);
        
        Intent intent = getIntent();
        if (intent != null){
            homeImageList = (List<HomeImageBean>)intent.getSerializableExtra("list");
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.addhomeimageactivity_layout;
    }
    
    @Override
    protected void initData(Bundle savedInstanceState)
    {
        // Both pull directions are turned off, so the refresh layout only holds the list and never
        // triggers a refresh.
        pullToRefreshLayout.setIscanPullDown(false);
        pullToRefreshLayout.setIscanPullUp(false);
        
        adapter=new HomeImageAdapter(this,homeImageList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        
        adapter.setCallback(new IndexedStringCallback() {
            @Override
            public void onValueSet(int index, String value)
            {
                // The item is copied out before it is removed, because remove shifts later items
                // down. For example, with [A, B, C] and index 1, B goes to addedList and the list
                // becomes [A, C].
                addedList.add(homeImageList.get(index));
                homeImageList.remove(index);
                // Redraws the whole list so the rows match the shortened list and the next index
                // refers to the right item.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onValueRemoved(int index)
            {
            
            }
        });
    }
    
    @Override
    protected void setupNavBar(NavBarLayout navBar)
    {
        this.navBar = navBar;
        navBar.setTitle(R.string.AddControlTable);
        // The nav bar back button takes the same path as the hardware back key, so both leave with
        // the same broadcast.
        navBar.setHomeBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                sendResultAndFinish();
            }
        });
    }
    
    @Override
    protected void onBroadcastReceived(String action, int requestCode, Bundle bundle)
    {
    
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }
}
