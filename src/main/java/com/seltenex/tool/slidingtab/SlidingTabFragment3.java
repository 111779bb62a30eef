/*
 * Hosts a tab strip over a ViewPager whose pages are child fragments chosen by a type key and
 * built around one shared model object. onCreateView turns the title resource ids from the
 * three-argument constructor into TabItems whose index equals their position, then setTabs hands
 * that list to the adapter and binds the strip. The adapter's getItem reads the same tabs list and
 * tabType to create each page, recording the fragment in fragmentCache by position and a TabHolder
 * by tab index. The selected TabItem's index is tracked in selectedTab.
 */
package com.seltenex.tool.slidingtab;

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

import app.cache.lookup.ResourceCache;
import app.pr.fragment.ComInsFragment;
import app.pr.fragment.PrQuotesFragment;

import androidx.collection.SparseArrayCompat;

import com.seltenex.R;
import com.seltenex.tool.slidingtab.utils.PrDetailSlidingModel;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabFragment3 extends Fragment implements ViewPager.OnPageChangeListener {

    private SlidingTabView slidingTab;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    /**
     * Only the three-argument constructor sets this. onCreateView builds no tabs while it is null.
     */
    int[] titleResIds = null;
    private int selectedTab;
    private int rows = 0;
    private List<TabItem> tabs = new ArrayList<TabItem>();
    /**
     * Holds the last fragment created for each pager position; getItem overwrites the entry
     * whenever it runs again for that position.
     */
    public SparseArrayCompat<Fragment> fragmentCache = new SparseArrayCompat<Fragment>();
    /**
     * One empty TabHolder per tab index, added the first time getItem builds that index and kept
     * afterwards.
     */
    private SparseArrayCompat<TabHolder> holderCache = new SparseArrayCompat<TabHolder>();
    // 赋值给此变量，判断显示哪种类型的tab。用于共用tab的界面。
    private String tabType;
    // Model handed to the created tab fragments
    private Object model;

    /**
     * model is later cast to PrDetailSlidingModel when pages are built, so it must be that type or
     * null; tabs holds string resource ids, one per tab in display order.
     */
    @SuppressLint("ValidFragment")
    public SlidingTabFragment3(int[] tabs, String tabType, Object model) {
        this.tabType = tabType;
        this.titleResIds = tabs;
        this.model = model;
    }

    /**
     * Public no-argument form the Fragment framework needs to re-create the fragment; built this
     * way, tabType, titles and model stay null, so no tabs appear.
     */
    public SlidingTabFragment3() {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageSelected(int arg0) {
        if (tabs != null) {
            // Maps the pager position to the tab's own index; with the list from onCreateView they
            // are equal, e.g. position 1 gives 1.
            selectedTab = tabs.get(arg0).getIndex();
        }

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sliding,
                null);
        // The child fragment manager makes the page fragments belong to this fragment.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        slidingTab = (SlidingTabView) rootView.findViewById(R.id.sliding_tab);
        viewPager = (ViewPager) rootView.findViewById(R.id.myview_pager);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setAdapter(pagerAdapter);

        // Keeps one page on each side of the current one alive; with two tabs both stay created.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(this);
        if (rows != 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            lp.height = rows * 240;
            viewPager.setLayoutParams(lp);
        }

        // 设置初始化时选中的tab，默认选中第一个
        selectedTab = 0;

        // A fresh list on every view creation, so titles from an earlier view are not appended a
        // second time.
        tabs = new ArrayList<TabItem>();
        for (int i = 0; titleResIds != null && i < titleResIds.length; i++) {
            // The loop variable becomes both position and index, which getItem relies on when it
            // picks pages by index.
            tabs.add(new TabItem(i, ResourceCache.getInstance(getActivity()).getString2(titleResIds[i])));
        }
        setTabs(tabs);
        return rootView;
    }

    /**
     * Needs onCreateView to have run first, since pagerAdapter, slidingTab and viewPager are set
     * only there; called earlier it throws a NullPointerException.
     */
    public void setTabs(List<TabItem> tabs) {
        this.tabs = tabs;
        // The adapter is told of the new list before the strip is bound, so by then getCount and
        // getPageTitle already report it.
        pagerAdapter.notifyDataSetChanged();
        slidingTab.setViewPager(viewPager);
        // Jumps to the first page without a scroll animation.
        viewPager.setCurrentItem(0, false);
    }


    /**
     * Reads the outer tabs, tabType and model on every call rather than keeping copies, so a list
     * passed to setTabs changes what it reports.
     */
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
            // POSITION_NONE makes the pager drop every existing page on notifyDataSetChanged and
            // call getItem again, so a new tab list fully rebuilds the pages.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int arg0) {
            return tabs.get(arg0).getTitle();
        }

        @Override
        public Fragment getItem(int arg0) {
            // Pages are chosen by the tab's index, not its position; each new fragment gets the
            // activity and the shared model.
            final TabItem tabItem = tabs.get(arg0);

            // PR_DETAIL key: index 0 is a PrQuotesFragment, index 1 a ComInsFragment.
            if (TabKeys.prDetail.equals(tabType)) {
                if (tabItem.getIndex() == 0) {
                    PrQuotesFragment f = new PrQuotesFragment(getActivity(), (PrDetailSlidingModel) model);
                    fragmentCache.put(arg0, f);
                    // Keeps the first holder for an index when the same page is built again.
                    if (holderCache.get(tabItem.getIndex()) == null) {

                        TabHolder holder = new TabHolder();

                        holderCache.put(tabItem.getIndex(), holder);

                    }
                    return f;
                } else if (tabItem.getIndex() == 1) {
                    final ComInsFragment f = new ComInsFragment(getActivity(), (PrDetailSlidingModel) model);
                    fragmentCache.put(arg0, f);
                    if (holderCache.get(tabItem.getIndex()) == null) {

                        TabHolder holder = new TabHolder();

                        holderCache.put(tabItem.getIndex(), holder);

                    }
                    return f;
                }
            } else if (TabKeys.prDetailComins.equals(tabType)) {
                // PR_DETAIL_COMINS key has one page, a ComInsFragment at index 0.
                if (tabItem.getIndex() == 0) {
                    final ComInsFragment f = new ComInsFragment(getActivity(), (PrDetailSlidingModel) model);
                    fragmentCache.put(arg0, f);
                    if (holderCache.get(tabItem.getIndex()) == null) {

                        TabHolder holder = new TabHolder();

                        holderCache.put(tabItem.getIndex(), holder);

                    }
                    return f;
                }
            } else if (TabKeys.prDetailQuotation.equals(tabType)) {
                // The quotation key and, below, the travel main key both give a PrQuotesFragment
                // at index 0 only.
                if (tabItem.getIndex() == 0) {
                    PrQuotesFragment f = new PrQuotesFragment(getActivity(), (PrDetailSlidingModel) model);
                    fragmentCache.put(arg0, f);
                    if (holderCache.get(tabItem.getIndex()) == null) {

                        TabHolder holder = new TabHolder();

                        holderCache.put(tabItem.getIndex(), holder);

                    }
                    return f;
                }
            } else if (TabKeys.travelMainActivity.equals(tabType)) {
                if (tabItem.getIndex() == 0) {//第一个tab
                    PrQuotesFragment f = new PrQuotesFragment(getActivity(), (PrDetailSlidingModel) model);
                    fragmentCache.put(arg0, f);
                    if (holderCache.get(tabItem.getIndex()) == null) {

                        TabHolder holder = new TabHolder();

                        holderCache.put(tabItem.getIndex(), holder);

                    }
                    return f;
                }
            }
            return null;
        }
    }
}
