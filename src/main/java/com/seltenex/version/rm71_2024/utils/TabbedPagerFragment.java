/*
 * Shows a ViewPager of child fragments under a sliding tab strip, with one tab for each title
 * resource id passed in the arguments. onCreateView reads the tab type, title ids, approve flag
 * and a serializable model from the arguments. It builds TabItems whose index equals their
 * position and hands them to setTabs. For each page, the pager adapter asks createRecordFragment
 * or createStatusFragment, chosen by the tab type. Both pass the approve flag and parts of the
 * model as arguments and record each fragment by position in fragments. onPageScrolled keeps
 * currentIndex and currentFragment in step with the page being scrolled.
 */
package com.seltenex.version.rm71_2024.utils;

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
import com.seltenex.tool.slidingtab.TabHolder;
import com.seltenex.tool.slidingtab.TabItem;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.version.expense.fragment4.EquipmentListFragment;
import com.seltenex.version.expense.fragment4.ExpenseItemFragment;
import com.seltenex.version.expense.fragment4.ExpenseListFragment;
import com.seltenex.version.expense.fragment4.ExpenseTotalFragment;
import com.seltenex.version.expense.fragment4.MaterialListFragment;
import com.seltenex.version.model.lem.LEMEntryModel;
import com.seltenex.version.utils.SlidingTabView2024;

import app.cache.lookup.ResourceCache;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class TabbedPagerFragment<T> extends Fragment implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private TabbedPagerFragment<T>.TabPagerAdapter pagerAdapter;
    private SlidingTabView2024 tabView;
    private String tabType;
    /**
     * String resource ids that ResourceCache turns into tab titles. If the array is null or empty,
     * the tab list stays empty and the pager has no pages.
     */
    int[] titleIds;
    private boolean approve;
    public int currentIndex;
    public Fragment currentFragment;
    /**
     * Both fragment factories cast this to LEMEntryModel. Tabs that read docid, status, strendorse
     * or expshow also need it to be non-null.
     */
    private T model;
    private int heightLevel = 0; // level to adjust view-pager's height

    private List<TabItem> tabs = new ArrayList<TabItem>();
    /**
     * Fragments keyed by pager position, filled as the adapter creates them. An entry is
     * overwritten when the same position is created again.
     */
    public SparseArrayCompat<Fragment> fragments = new SparseArrayCompat<Fragment>();
    public static String signKey = "sign", titleKey = "title", approveKey = "isapprove", dataKey = "datas";
    private SparseArrayCompat<TabHolder> tabStates = new SparseArrayCompat<TabHolder>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Sets currentIndex and currentFragment from the scroll position. currentFragment is null when
     * fragments holds nothing for that position.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        if (tabs != null) {
            currentIndex = position;
            currentFragment = fragments.get(position);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sliding_2024, null);

        try {
            Bundle bundle = getArguments();
            if (null != bundle) {
                // A missing sign or title argument leaves the field's earlier value. The catch
                // swallows any failure, and fields after the failing read stay unset.
                tabType = bundle.getString(signKey) == null ? tabType : bundle.getString(signKey);
                titleIds = bundle.getIntArray(titleKey) == null ? titleIds : bundle.getIntArray(titleKey);
                approve = bundle.getBoolean(approveKey, false);
                model = (T) bundle.getSerializable(dataKey);
            }
        } catch (Exception e) {

        }
        //初始化
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        tabView = (SlidingTabView2024) view.findViewById(R.id.sliding_tab);

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewPager.setVisibility(View.VISIBLE);

        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current page alive, so the adapter creates
        // neighbouring tabs before they are shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(this);//页面切换监听

        if (heightLevel != 0) {
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            para.height = heightLevel * 240;
            viewPager.setLayoutParams(para);
        }

        // Tab i gets index i, which is the value the factories' index checks compare against.
        if (titleIds != null && titleIds.length > 0) {
            tabs = new ArrayList<TabItem>();
            for (int i = 0; i < titleIds.length; i++) {
                tabs.add(new TabItem(i, ResourceCache.getInstance(getActivity()).getString2(titleIds[i])));
            }
        }
        setTabs(tabs);

        return view;
    }

    public Fragment getCurrentFragment() {

        return currentFragment;
    }

    /**
     * Needs onCreateView to have set pagerAdapter, tabView and viewPager first. It notifies the
     * adapter of the new list, attaches the strip to the pager, and moves to page 0 without
     * animation.
     */
    public void setTabs(List<TabItem> tabs) {
        this.tabs = tabs;
        pagerAdapter.notifyDataSetChanged();
        tabView.setViewPager(viewPager);
        viewPager.setCurrentItem(0, false);
    }

    //设置适配器，TabPagerAdapter
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // A null tab list yields zero pages instead of throwing.
            return tabs == null ? 0 : tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getTitle();
        }

        /**
         * Returns null for any tab type other than the two handled here. It also returns null when
         * the chosen factory does not handle the tab's index.
         */
        @Override
        public Fragment getItem(int position) {
            TabItem tab = tabs.get(position);
            if (TabKeys.lemEntry52024.equals(tabType)) {
                return createRecordFragment(tab, position);
            } else if (TabKeys.lemEntry62024.equals(tabType)) {
                return createStatusFragment(tab, position);
            }
            // default
            return null;
        }

        /**
         * Returning POSITION_NONE tells the pager that every existing page is gone. Each
         * notifyDataSetChanged, such as the one in setTabs, then rebuilds the pages through
         * getItem.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Handles tab indices 0 to 4. Indices 0 to 2 get the whole model, 3 gets docid and status, and
     * 4 gets docid and expshow. Any other index returns null before caching.
     */
    private Fragment createRecordFragment(TabItem tab, int index) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putBoolean(approveKey, approve);
        if (tab.getIndex() == 0) {
            fragment = new ExpenseItemFragment();
            bundle.putSerializable("datas", (LEMEntryModel) model);
        } else if (tab.getIndex() == 1) {
            fragment = new EquipmentListFragment();
            bundle.putSerializable("datas", (LEMEntryModel) model);
        } else if (tab.getIndex() == 2) {
            fragment = new MaterialListFragment();
            bundle.putSerializable("datas", (LEMEntryModel) model);
        } else if (tab.getIndex() == 3) {
            //附件
            fragment = new AttachmentListFragment();
            bundle.putString("docid", ((LEMEntryModel) model).getDocid());
            bundle.putString("docstatus", ((LEMEntryModel) model).getStatus());
        } else if (tab.getIndex() == 4) {
            fragment = new ExpenseTotalFragment();
            bundle.putString("docid", ((LEMEntryModel) model).getDocid());
            bundle.putString("expshow", ((LEMEntryModel) model).getExpshow());
        } else {
            return null;
        }
        fragment.setArguments(bundle);
        cacheFragment(tab, index, fragment);
        return fragment;
    }
    /**
     * Same pattern with six tabs. An expense list at index 3 moves attachments to 4 and the total
     * to 5. The attachment tab also receives strendorse.
     */
    private Fragment createStatusFragment(TabItem tab, int index) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putBoolean(approveKey, approve);
        if (tab.getIndex() == 0) {
            fragment = new ExpenseItemFragment();
            bundle.putSerializable("datas", (LEMEntryModel) model);
        } else if (tab.getIndex() == 1) {
            fragment = new EquipmentListFragment();
            bundle.putSerializable("datas", (LEMEntryModel) model);
        } else if (tab.getIndex() == 2) {
            fragment = new MaterialListFragment();
            bundle.putSerializable("datas", (LEMEntryModel) model);
        } else if (tab.getIndex() == 3) {
            fragment = new ExpenseListFragment();
            bundle.putSerializable("datas", (LEMEntryModel) model);
        } else if (tab.getIndex() == 4) {
            //附件
            fragment = new AttachmentListFragment();
            bundle.putString("docid", ((LEMEntryModel) model).getDocid());
            bundle.putString("docstatus", ((LEMEntryModel) model).getStatus());
            bundle.putString("strendorse", ((LEMEntryModel) model).getStrendorse());
            bundle.putBoolean(approveKey, approve);
        } else if (tab.getIndex() == 5) {
            fragment = new ExpenseTotalFragment();
            bundle.putString("docid", ((LEMEntryModel) model).getDocid());
            bundle.putString("expshow", ((LEMEntryModel) model).getExpshow());
        } else {
            return null;
        }
        fragment.setArguments(bundle);
        cacheFragment(tab, index, fragment);
        return fragment;
    }
    /**
     * Stores the fragment under its pager position. A TabHolder is created for the tab index only
     * when none exists yet, so later creations of that tab reuse the first holder.
     */
    private void cacheFragment(TabItem tab, int index, Fragment fragment) {
        fragments.put(index, fragment);
        // cached states
        TabHolder holder = tabStates.get(tab.getIndex());
        if (holder == null) {
            holder = new TabHolder();
            tabStates.put(tab.getIndex(), holder);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Empty. The current page is tracked in onPageScrolled instead.
     */
    @Override
    public void onPageSelected(int position) {
    }

}
