/*
 * Hosts a ViewPager with a sliding tab bar whose pages depend on a mode string taken from the
 * fragment arguments. onCreateView reads the mode, the title resource ids, the approve flag and a
 * serializable data bean, builds one TabItem per title, and setTabs refreshes the adapter and
 * binds the tab bar. The adapter's getItem creates either a status page or an expense detail or
 * attachment page for each tab index, and bindFragment records that page in fragmentCache by
 * position. In status mode, scrolling reloads the cached StatusFragment at the current position.
 */
package com.seltenex.version.expense.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.collection.SparseArrayCompat;

import com.seltenex.R;
import com.seltenex.tool.slidingtab.SlidingTabView;
import com.seltenex.tool.slidingtab.TabHolder;
import com.seltenex.tool.slidingtab.TabItem;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.version.expense.fragment.DetailFragment;
import com.seltenex.version.expense.fragment.StatusFragment;
import com.seltenex.version.model.expense.ExpenseEntryModel;
import app.cache.lookup.ResourceCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 费用页面的tab fragment
 * 上方外部传参 -> String tabMode, int[] titleIds, T datas;
 */
@SuppressLint("ValidFragment")
public class ExpenseTabFragment<T> extends Fragment implements ViewPager.OnPageChangeListener {
    /**
     * These keys name the argument entries read in onCreateView; isApproveKey is also reused as
     * the key handed on to detail pages.
     */
    public static String signKey = "sign";//传入参数代码
    public static String titleKey = "title";//传入参数名称
    public static String isApproveKey = "isapprove";
    public static String datasKey = "datas";
    private boolean isApprove;
    private SlidingTabView tabView;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private int tabHeightFactor = 0;
    private String tabMode; //传入的tab种类
    int[] titleIds;
    private T data;//包含所有抬头资料的bean
    private List<TabItem> tabs = new ArrayList<>();//tab名称list
    /**
     * Maps pager position to the page created for it; a recreated page overwrites its entry, and
     * nothing here removes entries.
     */
    public SparseArrayCompat<Fragment> fragmentCache = new SparseArrayCompat<>();
    /**
     * Holds one TabHolder per tab index, created the first time that index is bound.
     */
    private SparseArrayCompat<TabHolder> tabInfoCache = new SparseArrayCompat<>();
    public int currentPosition;//当前选择的tab位置

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sliding, null);
        try {
            //获取上个页面传入的参数
            Bundle args = getArguments();
            if (args != null) {
                // A missing sign or title entry keeps the current field value instead of
                // overwriting it with null; an exception while reading is swallowed, leaving the
                // fields as they were.
                tabMode = args.getString(signKey) == null ? tabMode : args.getString(signKey);
                titleIds = args.getIntArray(titleKey) == null ? titleIds : args.getIntArray(titleKey);
                isApprove = args.getBoolean(isApproveKey, false);
                data = (T) args.getSerializable(datasKey);
            }
        } catch (Exception e) {
        }
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        tabView = (SlidingTabView) view.findViewById(R.id.sliding_tab);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(this);
        if (tabHeightFactor != 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            params.height = tabHeightFactor * 240;
            viewPager.setLayoutParams(params);
        }
        //构造tabs
        tabs = new ArrayList<>();
        // Each title resource id becomes a TabItem whose index is its place in titleIds; a missing
        // or empty array gives no tabs and an empty pager.
        if(titleIds != null && titleIds.length > 0){
            for (int i = 0; i < titleIds.length; i++) {
                tabs.add(new TabItem(i, ResourceCache.getInstance(getActivity()).getString2(titleIds[i])));
            }
        }
        setTabs(tabs);
        return view;
    }

    public SparseArrayCompat<Fragment> getFragmentCache() {
        return fragmentCache;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Needs pagerAdapter, tabView and viewPager to exist already; it notifies the adapter, binds
     * the tab bar to the pager and jumps to the first page without animation.
     */
    public void setTabs(List<TabItem> tabList) {
        this.tabs = tabList;
        pagerAdapter.notifyDataSetChanged();
        tabView.setViewPager(viewPager);
        viewPager.setCurrentItem(0, false);
    }

    /**
     * 获取tab对应的内容fragment（待处理、被退回、全部）
     */
    private Fragment createStatusFragment(TabItem tabInfo, int position) {
        Fragment fragment;
        Bundle bundle = new Bundle();
        // Indexes 0, 1 and 2 map to status "0", "1" and "2"; any other index yields no fragment
        // and nothing is cached.
        if (tabInfo.getIndex() == 0) {//待处理
            fragment = new StatusFragment();
            bundle.putString("status", "0");
        } else if (tabInfo.getIndex() == 1) {//被退回
            fragment = new StatusFragment();
            bundle.putString("status", "1");
        } else if (tabInfo.getIndex() == 2) {//全部
            fragment = new StatusFragment();
            bundle.putString("status", "2");
        } else {
            return null;
        }
        fragment.setArguments(bundle);
        bindFragment(tabInfo, position, fragment);
        return fragment;
    }


    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // A null tab list counts as no pages.
            if (null == tabs) {
                return 0;
            }
            return tabs.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE
            return -2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getTitle();
        }

        @Override
        public Fragment getItem(int position) {
            TabItem tab = tabs.get(position);
            // Any other mode makes getItem return null.
            if (TabKeys.expStatus2021.equals(tabMode)) {//待处理、被退回、全部
                return createStatusFragment(tab, position);
            } else if (TabKeys.expDetailsItem2021.equals(tabMode)) {//费用项目
                return createDetailFragment(tab, position);
            }
            return null;
        }
    }

    /**
     * 创建tab对应的内容fragment（费用项目）
     */
    private Fragment createDetailFragment(TabItem tabInfo, int position) {
        Fragment fragment;
        Bundle bundle = new Bundle();
        // Both page types get the approve flag. Index 0 gets the whole bean and index 1 only its
        // document id and status, so data must be an ExpenseEntryModel for these casts to succeed.
        bundle.putBoolean(isApproveKey, isApprove);
        if (tabInfo.getIndex() == 0) {//费用项目页面1
            fragment = new DetailFragment();
            bundle.putSerializable("datas", (ExpenseEntryModel)data);//传入外部已请求到的数据
        } else if (tabInfo.getIndex() == 1) {//费用项目页面2
            fragment = new TravelAttachmentFragment();
            bundle.putString("docid", ((ExpenseEntryModel)data).getDocid());
            bundle.putString("docstatus", ((ExpenseEntryModel)data).getDocstatus());
        } else {
            return null;
        }
        fragment.setArguments(bundle);
        bindFragment(tabInfo, position, fragment);
        return fragment;
    }

    private void bindFragment(TabItem tabInfo, int position, Fragment fragment) {
        // The fragment cache is keyed by pager position, while the holder cache is keyed by tab
        // index.
        fragmentCache.put(position, fragment);
        TabHolder tabHolder = (TabHolder) tabInfoCache.get(tabInfo
                .getIndex());
        if (null == tabHolder) {
            tabHolder = new TabHolder();
            tabInfoCache.put(tabInfo.getIndex(), tabHolder);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (null != tabs) {
            // currentPosition is updated before the lookup. In status mode the entry cached at
            // this position is cast to StatusFragment and reloaded, only when it has been
            // created through bindFragment.
            currentPosition = position;
            if (TabKeys.expStatus2021.equals(tabMode)) {//待处理、被退回、全部 -> 翻页后重新读取资料
                Fragment current = fragmentCache.get(currentPosition);
                if (current instanceof StatusFragment) {
                    ((StatusFragment) current).reloadList();
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
    }
}
