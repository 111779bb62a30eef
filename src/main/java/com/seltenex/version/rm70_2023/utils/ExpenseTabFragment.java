/*
 * Hosts a tab strip over a ViewPager for one expense entry. onCreateView reads the list kind, the
 * tab title resource ids, the approval flag and the serialized entry from the arguments. It then
 * makes one tab per title, with the tab's index equal to its order, and binds the pager. The
 * adapter builds pages only for the expense-detail kind: tab 0 shows the entry's details and tab 1
 * its attachments, and both get the same approval flag. Built pages are kept by position in
 * fragments, and currentPosition follows paging; the getters expose both.
 */
package com.seltenex.version.rm70_2023.utils;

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
import com.seltenex.version.expense.fragment3.ExpenseDetailFragment;
import com.seltenex.version.model.expense.ExpenseEntryModel;
import app.cache.lookup.ResourceCache;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ExpenseTabFragment<T> extends Fragment implements ViewPager.OnPageChangeListener {

	/**
	 * Argument keys read in onCreateView; the entry under datas must be an ExpenseEntryModel,
	 * because createPage casts it to that type.
	 */
	public static String signKey = "sign";
	public static String titleKey = "title";
	public static String isApproveKey = "isapprove";
	public static String dataKey = "datas";

	private int pageHeightUnit = 0;
	private boolean isApprove;
	public int currentPosition;

	private String expType;

	private List<TabItem> tabs = new ArrayList<TabItem>();
	private ExpenseTabAdapter pagerAdapter;
	public SparseArrayCompat<Fragment> fragments = new SparseArrayCompat<Fragment>();
	private SparseArrayCompat<TabHolder> pageStates = new SparseArrayCompat<TabHolder>();
	
	private ViewPager viewPager;
	private SlidingTabView slidingTab;
	private T expenseEntry;
	int[] titleIds;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_sliding, null);
		// Any exception while reading arguments is swallowed, leaving the fields at their earlier
		// or default values.
		try {
			Bundle bundle = getArguments();
			if (bundle != null) {
				expType = (bundle.getString(signKey) == null ? expType : bundle.getString(signKey));
				titleIds = (bundle.getIntArray(titleKey) == null ? titleIds : bundle.getIntArray(titleKey));
				isApprove = bundle.getBoolean(isApproveKey, false);
				expenseEntry = (T) bundle.getSerializable(dataKey);
			}
		} catch (Exception e) {

		}

		pagerAdapter = new ExpenseTabAdapter(getChildFragmentManager());
		slidingTab = (SlidingTabView) view.findViewById(R.id.sliding_tab);
		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		viewPager.setVisibility(View.VISIBLE);
		viewPager.setAdapter(pagerAdapter);
		// A limit of one keeps the neighbouring page alive, so with two tabs both pages stay
		// built.
		viewPager.setOffscreenPageLimit(1);
		viewPager.addOnPageChangeListener(this);
		if (pageHeightUnit != 0) {
			LinearLayout.LayoutParams viewParam = (LinearLayout.LayoutParams) viewPager
					.getLayoutParams();
			viewParam.height = pageHeightUnit * 240;
			viewPager.setLayoutParams(viewParam);
		}
		// Titles are resolved through ResourceCache; without title ids the tab list stays as it
		// was, which is empty at first.
		if(titleIds!=null && titleIds.length>0) {
			tabs = new ArrayList<TabItem>();
			for (int i = 0; i < titleIds.length; i++) {
				tabs.add(new TabItem(i, ResourceCache.getInstance(getActivity()).getString(titleIds[i])));
			}
		}
		setTabs(tabs);
		return view;
	}

	/**
	 * Page index 0 gets the whole entry, and index 1 gets only the entry's document id, status and
	 * endorse value; any other index gets no page. The new fragment is registered before it is
	 * returned.
	 */
	private Fragment createPage(TabItem item, int position){
		Bundle args = new Bundle();
		args.putBoolean(isApproveKey, isApprove);
		Fragment fragment = null;
		if (item.getIndex() == 0) {
			fragment = new ExpenseDetailFragment();
			args.putSerializable("datas",(ExpenseEntryModel) expenseEntry);
		} else if (item.getIndex() == 1) {
			fragment = new AttachmentFragment();
			args.putString("docid",((ExpenseEntryModel)expenseEntry).getDocid());
			args.putString("docstatus",((ExpenseEntryModel)expenseEntry).getDocstatus());
			args.putString("strendorse",((ExpenseEntryModel)expenseEntry).getStrendorse());
		} else {
			return null;
		}
		fragment.setArguments(args);
		registerPage(item, position, fragment);
		return fragment;
	}

	/**
	 * Keeps the page by position and makes sure a holder exists for the tab index.
	 */
	private void registerPage(TabItem item, int position, Fragment fragment) {
		// A later page for the same position replaces the earlier one in the map, while the holder
		// is created only once per tab index.
		fragments.put(position, fragment);
		TabHolder pageState = pageStates.get(item.getIndex());
		if (pageState == null) {
			pageState = new TabHolder();
			pageStates.put(item.getIndex(), pageState);

		}
	}

	public SparseArrayCompat<Fragment> getFragmentMap() {
		return fragments;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// ViewPager reports the first visible page here, so during a swipe currentPosition can
		// name either the page being left or the one being reached.
		if(tabs!=null) {
			this.currentPosition = position;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	/**
	 * Must run after onCreateView has created the adapter, the pager and the tab strip; it rebinds
	 * the strip to the pager and shows the first tab without animation.
	 */
	public void setTabs(List<TabItem> tabItems) {
		tabs = tabItems;
		pagerAdapter.notifyDataSetChanged();
		slidingTab.setViewPager(viewPager);
		viewPager.setCurrentItem(0, false);
	}

	private class ExpenseTabAdapter extends FragmentStatePagerAdapter {

		public ExpenseTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return tabs == null ? 0 : tabs.size();
		}
		
		/**
		 * POSITION_NONE makes each notifyDataSetChanged discard and rebuild every page, so a new
		 * tab list takes effect.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return tabs.get(position).getTitle();
		}

		@Override
		public Fragment getItem(int pos) {
			TabItem tab = tabs.get(pos);
				Fragment	result2;
				
				// pages are only built for the expense detail sign
				if (TabKeys.expDetailsItem2023.equals(expType)) {
					result2 = createPage(tab, pos);
					return result2;
				}else{
					return null;
				}
		}

	}
	
}
