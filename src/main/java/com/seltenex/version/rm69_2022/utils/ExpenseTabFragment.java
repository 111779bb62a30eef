/*
 * Hosts a ViewPager with a sliding tab strip, and the pages it builds depend on the mode passed in
 * the fragment arguments. In status mode, tab indexes 0 to 2 each get an ExpenseStatusFragment
 * with status "0", "1" or "2". In detail mode, tab 0 gets an ExpenseDetailFragment and tab 1 an
 * AttachmentListFragment, both fed from an ExpenseEntryModel. onCreateView reads the arguments,
 * builds the pager adapter, turns titleIds into TabItems and calls setTabs to bind the strip. Each
 * page the adapter creates is recorded by position, so onPageScrolled can reload the status list
 * shown there.
 */
package com.seltenex.version.rm69_2022.utils;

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
import com.seltenex.version.expense.fragment2.ExpenseDetailFragment;
import com.seltenex.version.expense.fragment2.ExpenseStatusFragment;
import com.seltenex.version.model.expense.ExpenseEntryModel;

import app.cache.lookup.ResourceCache;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ExpenseTabFragment<T> extends Fragment implements ViewPager.OnPageChangeListener {
    /**
     * Argument keys read in onCreateView: signKey gives the mode, titleKey the string resource ids
     * for the tabs, and dataKey the Serializable model used by the detail tabs.
     */
    public static String signKey = "sign", titleKey = "title", isApproveKey = "isapprove", dataKey = "datas";
    private String mode;
    private SlidingTabView tabView;
    private ViewPager viewPager;
    private ExpenseTabFragment<T>.TabPagerAdapter pagerAdapter;
    private List<TabItem> tabs = new ArrayList<>();
    /**
     * Maps each pager position to the fragment most recently created for it; a recreated page
     * overwrites its entry.
     */
    public SparseArrayCompat<Fragment> fragments = new SparseArrayCompat<Fragment>();
    /**
     * Holds one TabHolder per tab index, created the first time that index is registered.
     */
    private SparseArrayCompat<TabHolder> tabStates = new SparseArrayCompat<TabHolder>();
    int[] titleIds;
    private T data;
    private boolean approveFlag;
    /**
     * At 0 the pager keeps its layout height; any other value sets the height to value × 240 px,
     * so 2 gives 480.
     */
    private int pageHeightMode = 0;
    public int currentPosition;//记录viewpage位置用的

    private class TabPagerAdapter extends FragmentStatePagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabs == null ? 0 : tabs.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop every page on notifyDataSetChanged, so setTabs
            // rebuilds all pages through getItem.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getTitle();
        }

        /**
         * Returns null for any mode other than the two handled.
         */
        @Override
        public Fragment getItem(int position) {
            TabItem tab = tabs.get(position);
            Fragment fragment = null;
            if (TabKeys.expStatus2022.equals(mode)) {
                fragment = createListFragment(tab, position);
            } else if (TabKeys.expDetailsItem2022.equals(mode)) {
                fragment = createDetailFragment(tab, position);
            }
            return fragment;
        }
    }

    /**
     * 根据标签实例化对象
     *
     */
    private Fragment createListFragment(TabItem tab, int position) {
        Fragment fragment = null;
        Bundle arguments = new Bundle();
        if (tab.getIndex() == 0) {
            fragment = new ExpenseStatusFragment();
            arguments.putString("status", "0");
        } else if (tab.getIndex() == 1) {
            fragment = new ExpenseStatusFragment();
            arguments.putString("status", "1");
        } else if (tab.getIndex() == 2) {
            fragment = new ExpenseStatusFragment();
            arguments.putString("status", "2");
        } else {
            return null;
        }

        fragment.setArguments(arguments);
        registerFragment(tab, position, fragment);
        return fragment;
    }

    /**
     * 创建详情的tabpage
     *
     */
    private Fragment createDetailFragment(TabItem tab, int position) {
        Fragment fragment = null;
        Bundle arguments = new Bundle();
        arguments.putBoolean(isApproveKey, approveFlag);
        if (tab.getIndex() == 0) {
            fragment = new ExpenseDetailFragment();
            arguments.putSerializable("datas", (ExpenseEntryModel) data);
        } else if (tab.getIndex() == 1) {
            fragment = new AttachmentListFragment();
            arguments.putString("docid", ((ExpenseEntryModel) data).getDocid());
            arguments.putString("docstatus", ((ExpenseEntryModel) data).getDocstatus());
        } else {
            return null;
        }
        fragment.setArguments(arguments);
        registerFragment(tab, position, fragment);
        return fragment;
    }

    private void registerFragment(TabItem tab, int position, Fragment fragment) {
        fragments.put(position, fragment);
        TabHolder holder = tabStates.get(tab.getIndex());
        if (holder == null) {
            holder = new TabHolder();
            tabStates.put(tab.getIndex(), holder);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (tabs == null)
            return;
        // In status mode, each call reloads the list on this page. A position with no recorded
        // status fragment is skipped.
        currentPosition = position;
        Fragment current = fragments.get(position);
        if (TabKeys.expStatus2022.equals(mode) && current instanceof ExpenseStatusFragment) ((ExpenseStatusFragment) current).reloadList();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_sliding, null);
        try {
            Bundle args = getArguments();
            if (args != null) {
                // A missing key keeps the current mode or titleIds. Any exception thrown while
                // reading is swallowed, leaving only the fields read before it.
                mode = args.getString(signKey) == null ? mode : args.getString(signKey);
                titleIds = args.getIntArray(titleKey) == null ? titleIds : args.getIntArray(titleKey);
                approveFlag = args.getBoolean(isApproveKey, false);
                data = (T) args.getSerializable(dataKey);
            }
        } catch (Exception ignore) {
        }

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        tabView = (SlidingTabView) content.findViewById(R.id.sliding_tab);
        viewPager = (ViewPager) content.findViewById(R.id.view_pager);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive, so neighbours are not recreated on
        // every swipe.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(this);

        if (pageHeightMode != 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            params.height = pageHeightMode * 240;
            viewPager.setLayoutParams(params);
        }
        if (titleIds != null && titleIds.length > 0) {
            tabs = new ArrayList<>();
            // Each TabItem's index equals its title's position, which is what createListFragment
            // and createDetailFragment match against.
            for (int i = 0; i < titleIds.length; i++) {
                tabs.add(new TabItem(i, ResourceCache.getInstance(getActivity()).getString2(titleIds[i])));
            }
        }
        setTabs(tabs);
        return content;
    }

    public SparseArrayCompat<Fragment> getFragments() {
        return fragments;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Needs pagerAdapter, tabView and viewPager, so it only works after onCreateView has set them.
     * It always returns to the first page without animation.
     */
    public void setTabs(List<TabItem> tabs) {
        this.tabs = tabs;
        pagerAdapter.notifyDataSetChanged();
        tabView.setViewPager(viewPager);
        viewPager.setCurrentItem(0, false);
    }

}
