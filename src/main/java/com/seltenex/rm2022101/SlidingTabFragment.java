/*
 * Hosts a ViewPager under a SlidingTabView strip and builds each page's fragment on demand from
 * two inputs. signType picks a family of pages, and modelData is cast to the type that family
 * needs and handed to the page constructors. onCreateView turns titleResIds (or titleStrings) into
 * TabItem entries whose index equals their page position, then setTabs wires the adapter and strip
 * and shows page 0. The inner adapter's getItem dispatches first on signType and then on the tab
 * index, records each new fragment in fragmentCache by page position and makes sure tabCache holds
 * a TabHolder for the index. Page selections update currentPosition and go to the static
 * tabSelectedListener with the cached fragment, while signType, titleResIds and modelData are
 * saved and restored across recreation.
 */
package com.seltenex.rm2022101;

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

import app.cache.lookup.ResourceCache;
import app.itemusage.header.ItemUsageListFragment;
import app.itemusage.header.PrivateListFragment;
import app.itemusage.header.ItemUsageSimpleListFragment;
import app.offline.fragment.OfflineGridFragment;
import app.offline.fragment.OfflineMasterFragment;
import app.offline.fragment.OfflineAttachmentFragment;
import app.overtime.detail.OvertimeDraftFragment;
import app.overtime.detail.OvertimeListFragment;
import app.overtime.detail.OvertimeStatusFragment;
import app.pr.lookup.BudgetLoader;
import app.pr.fragment.PrBudgetListFragment;
import app.pr.fragment.AttachmentListFragment;
import app.pr.fragment.ComInsFragment;
import app.pr.fragment.ExpenseListFragment;
import app.pr.fragment.PrOpenListFragment;
import app.pr.fragment.PrPendingListFragment;
import app.pr.fragment.PrItemsFragment;
import app.pr.fragment.PrQuotesFragment;
import app.purchase.create.PrTotalFragment;
import app.quote.list.SalesTabFragment;
import app.quote.list.ListFragmentType12;
import app.quote.list.ListFragmentType11;
import app.quote.list.ListFragmentType3;
import app.quote.list.CyleRenRevisionFragment;
import app.quote.list.TaxListFragment;
import app.quote.list.TotalFragment;
import app.quote.list.DocListFragment;

import com.seltenex.R;
import com.seltenex.activity.expense.ExpenseLimitFragment;
import com.seltenex.activity.expense.ExpenseLimitFragment2;
import com.seltenex.fragment.TimesheetListFragment;
import com.seltenex.fragment.TimesheetOpenFragment;
import com.seltenex.fragment.TimesheetPendingFragment;
import com.seltenex.itemusage.model.ItemUsageSlidingModel;
import com.seltenex.offline.model.CusOfflineIntentDataModel;
import com.seltenex.pr.model.PrDocEntryModel;
import com.seltenex.pr.model.PrDocModel;
import com.seltenex.purchaser.CommentFragment;
import com.seltenex.purchaser.OptionalFieldFragment;
import com.seltenex.purchaser.QuotationFragment;
import com.seltenex.rm2022101.itemusage.ItemUsageDetailFragment;
import com.seltenex.rm2022101.itemusage.ItemUsageAttachmentFragment;
import com.seltenex.rm2022101.sq.AttachmentFragment;
import com.seltenex.rm2022101.sq.SQInProcessFragment;
import com.seltenex.cyleren.model.SQSlidingModel;
import com.seltenex.tool.slidingtab.SlidingTabView;
import com.seltenex.tool.slidingtab.TabHolder;
import com.seltenex.tool.slidingtab.TabItem;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.tool.slidingtab.utils.PrDetailSlidingModel;
import com.seltenex.tool.slidingtab.utils.PurchaseEntryDetailSlidingModel;
import com.seltenex.tool.slidingtab.utils.TravelSlidingModel;
import com.seltenex.travel.TravelEstimateFragment;
import com.seltenex.travel.TravelLocationFragment;
import com.seltenex.travel.model.TravelMainModel;
import com.seltenex.travel.create.TravelAttachmentFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint check against fragments with a non-default constructor. The three values
 * that constructor sets are written out in onSaveInstanceState and read back in onCreate.
 */
@SuppressLint("ValidFragment")
public class SlidingTabFragment extends Fragment implements ViewPager.OnPageChangeListener {

	/**
	 * Created afresh in every onCreateView on the child fragment manager. It is null before the
	 * first onCreateView, so setTabs cannot run before the view exists.
	 */
	private SlidingPagerAdapter pagerAdapter;
	/**
	 * Bound to viewPager in setTabs only after the adapter has been notified, so the strip reads
	 * the current page count and titles.
	 */
	private SlidingTabView slidingTabView; //选项卡的滑动组件.
	/**
	 * Looked up from R.id.view_pager in onCreateView. When heightFactor is nonzero its layout
	 * params are cast to LinearLayout.LayoutParams, so on that path its parent in the layout must
	 * be a LinearLayout.
	 */
	private ViewPager viewPager;
    /**
     * Zero leaves the height from the layout XML untouched; any other value sets the pager height
     * to heightFactor * 240 pixels in onCreateView.
     */
    private int heightFactor = 0;//页面高度系数.

    /**
     * Holds the selected tab's getIndex() value, not its page position; the two are equal for the
     * tabs onCreateView builds. Reset to 0 on each view creation and changed only in
     * onPageSelected.
     */
    private int currentPosition;//当前tab的position.
    /**
     * Replaced in onCreateView and again in setTabs. getCount treats null as zero pages, while
     * getPageTitle, getItem and onPageSelected index into the list directly.
     */
    private List<TabItem> tabs = new ArrayList<TabItem>();//存放tab的集合.
    //按页面位置缓存已创建的fragment
    public SparseArrayCompat<Fragment> fragmentCache = new SparseArrayCompat<Fragment>();
    /**
     * Keyed by tab index rather than page position. getItem adds a TabHolder only when the index
     * has none, so an existing holder survives when the page fragment for that index is rebuilt.
     */
    private SparseArrayCompat<TabHolder> tabCache = new SparseArrayCompat<TabHolder>();

	/**
	 * Fallback titles, read only when titleResIds is null or empty; each entry gives one tab whose
	 * index is its array position.
	 */
	String[] titleStrings;//标题数组
	/**
	 * Chooses the family of pages getItem builds. Every test is written as
	 * constant.equals(signType), so a null or unknown value matches no family and getItem returns
	 * null for every page.
	 */
	private String signType;//类型标识
	/**
	 * One tab per entry, turned into text through ResourceCache in onCreateView, with tab index i
	 * taken from titleResIds[i]. Example: an array of three ids gives tabs with indexes 0, 1 and
	 * 2.
	 */
	int[] titleResIds;
	/**
	 * Shared by every page of the chosen family and cast in getItem to the type that family
	 * expects, such as TravelSlidingModel, PrDocEntryModel, PrDocModel, SQSlidingModel or
	 * CusOfflineIntentDataModel. A value of another type makes that cast throw ClassCastException
	 * when the page is built.
	 */
	private Object modelData;

	/**
	 * Used when the system recreates the fragment. signType, titleResIds and modelData stay null
	 * here until onCreate restores them from saved state or, for the first two, arguments supply
	 * them in onCreateView.
	 */
	public SlidingTabFragment() {
	}

	/**带模型数据和标识*/
	@SuppressLint("ValidFragment")
	public SlidingTabFragment(int[] titleResIds, String signType,Object model) {
		// Only stores the values; no tabs or pages exist until onCreateView runs.
		this.signType = signType;
		this.titleResIds = titleResIds;
		this.modelData = model;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android recreates this fragment through the no-argument constructor, so the page set,
		// the titles and the model come back from the saved state.
		if (savedInstanceState != null) {
			// Keys match those written in onSaveInstanceState. A key missing from the bundle
			// yields null, which leaves no title ids or no matching family.
			signType = savedInstanceState.getString("signType");
			titleResIds = savedInstanceState.getIntArray("titleResIds");
			modelData = savedInstanceState.getSerializable("modelData");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the three values under the same keys onCreate reads; the tab list and the cached
		// fragments are not saved and are rebuilt in onCreateView.
		outState.putString("signType", signType);
		outState.putIntArray("titleResIds", titleResIds);
		// The cast requires modelData to be Serializable or null; any other type throws
		// ClassCastException while the state is saved.
		outState.putSerializable("modelData", (Serializable) modelData);
	}

	//设置tab选项卡..
	public void setTabs(List<TabItem> tabs) {
		// Order matters: the adapter is notified first so that setViewPager builds the strip from
		// the new count and titles, then page 0 is shown without a scroll animation.
		this.tabs = tabs;
		// Because getItemPosition returns -2, this drops every existing page and getItem runs
		// again for each page in range, overwriting the fragmentCache entries at those positions.
		pagerAdapter.notifyDataSetChanged();
		slidingTabView.setViewPager(viewPager);
		viewPager.setCurrentItem(0, false);
	}

	private class SlidingPagerAdapter extends FragmentStatePagerAdapter {

		public SlidingPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// A null tab list counts as zero pages instead of throwing.
			return tabs == null ? 0 : tabs.size();
		}

		//-2: 刷新时重建所有页面
		@Override
		public int getItemPosition(Object object) {
			// -2 is PagerAdapter.POSITION_NONE, so fragments built for an old tab list are never
			// kept for a new one.
			return -2;
		}

		@Override
		public CharSequence getPageTitle(int tabPosition) {
			// Supplies the strip's tab labels; the position must lie inside tabs.
			return tabs.get(tabPosition).getTitle();
		}

		/*得到item*/
        @Override
        public Fragment getItem(int tabPosition) {
            // Pages are chosen by the tab's getIndex(), not by tabPosition. Every branch follows
            // one pattern: build the fragment from getActivity() and the cast modelData, store it
            // in fragmentCache at tabPosition, give tabCache a TabHolder for the index if it has
            // none, and return it.
            TabItem tab = tabs.get(tabPosition);

			// Timesheet family: TimesheetOpenFragment at index 0, TimesheetPendingFragment at 1
			// and TimesheetListFragment at 2, each built from the activity alone without reading
			// modelData.
			if(TabKeys.timesheet.equals(signType)){
				if(tab.getIndex()==0){
					TimesheetOpenFragment timesheetOpenFragment=new TimesheetOpenFragment(getActivity());
					// Stored before returning so that onPageSelected can hand this fragment to the
					// listener for this position.
					fragmentCache.put(tabPosition, timesheetOpenFragment);
					// Checked first so that a holder already stored for this index, from an
					// earlier build of the page, is kept.
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return timesheetOpenFragment;
				}else if(tab.getIndex()==1){
					TimesheetPendingFragment timesheetPendingFragment=new TimesheetPendingFragment(getActivity());
					fragmentCache.put(tabPosition, timesheetPendingFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return timesheetPendingFragment;
				}

				else  if( tab.getIndex()==2){
					TimesheetListFragment timesheetListFragment=new TimesheetListFragment(getActivity());
					fragmentCache.put(tabPosition, timesheetListFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return timesheetListFragment;
				}


			}else if(TabKeys.travel.equals(signType)){

				// Travel family, with modelData cast to TravelSlidingModel: location at 0,
				// estimate at 1, attachments at 2. The attachment class is written in full because
				// the sq package's AttachmentFragment is the one imported.
				if(tab.getIndex()==0){
					TravelLocationFragment travelLocation=new TravelLocationFragment(getActivity(),(TravelSlidingModel) modelData);
					fragmentCache.put(tabPosition, travelLocation);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return travelLocation;
				}else if(tab.getIndex()==1){
					TravelEstimateFragment travelLocation=new TravelEstimateFragment(getActivity(),(TravelSlidingModel) modelData);
					fragmentCache.put(tabPosition, travelLocation);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return travelLocation;
				}
				else  if(tab.getIndex()==2){
					com.seltenex.travel.AttachmentFragment travelSlidingFragment=new com.seltenex.travel.AttachmentFragment(getActivity(),(TravelSlidingModel) modelData);
					fragmentCache.put(tabPosition, travelSlidingFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return travelSlidingFragment;
				}

			}else if(TabKeys.explimit.equals(signType)){
				// explimit shows ExpenseLimitFragment at index 0 and ExpenseLimitFragment2 at
				// index 1, both from the PrDocEntryModel. Any other index leaves this chain and
				// reaches the null at the end of getItem.
				if(tab.getIndex()==0){
					ExpenseLimitFragment expenseLimitFragment=new ExpenseLimitFragment(getActivity(),(PrDocEntryModel) modelData);
					fragmentCache.put(tabPosition, expenseLimitFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return expenseLimitFragment;
				}else if(tab.getIndex()==1){
					ExpenseLimitFragment2  expenseLimitFragment=new ExpenseLimitFragment2(getActivity(),(PrDocEntryModel) modelData);
					fragmentCache.put(tabPosition, expenseLimitFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return expenseLimitFragment;
				}
			}else if(TabKeys.explimitNoq.equals(signType)){

				// explimitNoq handles index 0 only; the ExpenseLimitFragment2 page that explimit
				// has is not part of this family.
				if(tab.getIndex()==0){
					ExpenseLimitFragment expenseLimitFragment=new ExpenseLimitFragment(getActivity(),(PrDocEntryModel) modelData);
					fragmentCache.put(tabPosition, expenseLimitFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return expenseLimitFragment;
				}

			}else if(TabKeys.explimitGl.equals(signType)){

				// explimitGl keeps the two expense-limit pages and adds a PrBudgetListFragment
				// with budget type "0" as index 2.
				if(tab.getIndex()==0){
					ExpenseLimitFragment expenseLimitFragment=new ExpenseLimitFragment(getActivity(),(PrDocEntryModel) modelData);
					fragmentCache.put(tabPosition, expenseLimitFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return expenseLimitFragment;
				}else if(tab.getIndex()==1){

					ExpenseLimitFragment2  expenseLimitFragment=new ExpenseLimitFragment2(getActivity(),(PrDocEntryModel) modelData);
					fragmentCache.put(tabPosition, expenseLimitFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return expenseLimitFragment;

				}else if(tab.getIndex()==2){

					PrBudgetListFragment prBudgetListFragment=new PrBudgetListFragment(getActivity(),(PrDocEntryModel) modelData,"0");
                     fragmentCache.put(tabPosition,prBudgetListFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return prBudgetListFragment;

				}

			}else if(TabKeys.explimitGlNoq.equals(signType)){
				// explimitGlNoq has no ExpenseLimitFragment2 page, so the same type "0" budget
				// list moves from index 2 to index 1.
				if(tab.getIndex()==0){
					ExpenseLimitFragment expenseLimitFragment=new ExpenseLimitFragment(getActivity(),(PrDocEntryModel) modelData);
					fragmentCache.put(tabPosition, expenseLimitFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return expenseLimitFragment;
				}else if(tab.getIndex()==1){
					PrBudgetListFragment prBudgetListFragment=new PrBudgetListFragment(getActivity(),(PrDocEntryModel) modelData,"0");
					fragmentCache.put(tabPosition,prBudgetListFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return prBudgetListFragment;
				}
			}else if(TabKeys.explimitBudget.equals(signType)){
				// Same layout as explimitGl, but the budget list at index 2 gets type "3".
				if(tab.getIndex()==0){
					ExpenseLimitFragment expenseLimitFragment=new ExpenseLimitFragment(getActivity(),(PrDocEntryModel) modelData);
					fragmentCache.put(tabPosition, expenseLimitFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return expenseLimitFragment;
				}else if(tab.getIndex()==1){

					ExpenseLimitFragment2  expenseLimitFragment=new ExpenseLimitFragment2(getActivity(),(PrDocEntryModel) modelData);
					fragmentCache.put(tabPosition, expenseLimitFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return expenseLimitFragment;

				}else if(tab.getIndex()==2){
					PrBudgetListFragment prBudgetListFragment=new PrBudgetListFragment(getActivity(),(PrDocEntryModel) modelData,"3");
					fragmentCache.put(tabPosition,prBudgetListFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return prBudgetListFragment;
				}
			}else if(TabKeys.explimitBudgetNoq.equals(signType)){
				// Without the ExpenseLimitFragment2 page, the type "3" budget list sits at index
				// 1.
				if(tab.getIndex()==0){
					ExpenseLimitFragment expenseLimitFragment=new ExpenseLimitFragment(getActivity(),(PrDocEntryModel) modelData);
					fragmentCache.put(tabPosition, expenseLimitFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return expenseLimitFragment;
				}else if(tab.getIndex()==1){
					PrBudgetListFragment prBudgetListFragment=new PrBudgetListFragment(getActivity(),(PrDocEntryModel) modelData,"3");
					fragmentCache.put(tabPosition,prBudgetListFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return prBudgetListFragment;
				}
			}else if(TabKeys.explimitEstimate.equals(signType)){

				// explimitEstimate puts the budget list with BudgetLoader.typeTwo at index 2,
				// after the two expense-limit pages.
				if(tab.getIndex()==0){
					ExpenseLimitFragment expenseLimitFragment=new ExpenseLimitFragment(getActivity(),(PrDocEntryModel) modelData);
					fragmentCache.put(tabPosition, expenseLimitFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return expenseLimitFragment;
				}else if(tab.getIndex()==1){

					ExpenseLimitFragment2  expenseLimitFragment=new ExpenseLimitFragment2(getActivity(),(PrDocEntryModel) modelData);
					fragmentCache.put(tabPosition, expenseLimitFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return expenseLimitFragment;

				}else if(tab.getIndex()==2){
					PrBudgetListFragment prBudgetListFragment=new PrBudgetListFragment(getActivity(),(PrDocEntryModel) modelData,BudgetLoader.typeTwo);
					fragmentCache.put(tabPosition,prBudgetListFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return prBudgetListFragment;
				}
			}else if(TabKeys.explimitEstimateNoq.equals(signType)){
				// The typeTwo budget list moves up to index 1 when ExpenseLimitFragment2 is
				// absent.
				if(tab.getIndex()==0){
					ExpenseLimitFragment expenseLimitFragment=new ExpenseLimitFragment(getActivity(),(PrDocEntryModel) modelData);
					fragmentCache.put(tabPosition, expenseLimitFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return expenseLimitFragment;
				}else if(tab.getIndex()==1){
					PrBudgetListFragment prBudgetListFragment=new PrBudgetListFragment(getActivity(),(PrDocEntryModel) modelData,BudgetLoader.typeTwo);
					fragmentCache.put(tabPosition,prBudgetListFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return prBudgetListFragment;
				}

			}else if(TabKeys.explimitGlEstimate.equals(signType)){

				// Four pages: the two expense-limit pages, then a type "0" budget list at index 2
				// and a typeTwo budget list at index 3.
				if(tab.getIndex()==0){
					ExpenseLimitFragment expenseLimitFragment=new ExpenseLimitFragment(getActivity(),(PrDocEntryModel) modelData);
					fragmentCache.put(tabPosition, expenseLimitFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return expenseLimitFragment;
				}else if(tab.getIndex()==1){

					ExpenseLimitFragment2  expenseLimitFragment=new ExpenseLimitFragment2(getActivity(),(PrDocEntryModel) modelData);
					fragmentCache.put(tabPosition, expenseLimitFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return expenseLimitFragment;

				}else if(tab.getIndex()==2){
					PrBudgetListFragment prBudgetListFragment=new PrBudgetListFragment(getActivity(),(PrDocEntryModel) modelData,"0");
					fragmentCache.put(tabPosition,prBudgetListFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return prBudgetListFragment;
				}else if(tab.getIndex()==3){
					PrBudgetListFragment prBudgetListFragment=new PrBudgetListFragment(getActivity(),(PrDocEntryModel) modelData,BudgetLoader.typeTwo);
					fragmentCache.put(tabPosition,prBudgetListFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return prBudgetListFragment;
				}

			}
			else if(TabKeys.explimitGlEstimateNoq.equals(signType)){
				// Same budget lists as explimitGlEstimate shifted down one place: type "0" at
				// index 1 and typeTwo at index 2.
				if(tab.getIndex()==0){
					ExpenseLimitFragment expenseLimitFragment=new ExpenseLimitFragment(getActivity(),(PrDocEntryModel) modelData);
					fragmentCache.put(tabPosition, expenseLimitFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return expenseLimitFragment;
				}else if(tab.getIndex()==1){
					PrBudgetListFragment prBudgetListFragment=new PrBudgetListFragment(getActivity(),(PrDocEntryModel) modelData,"0");
					fragmentCache.put(tabPosition,prBudgetListFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return prBudgetListFragment;
				}else if(tab.getIndex()==2){
					PrBudgetListFragment prBudgetListFragment=new PrBudgetListFragment(getActivity(),(PrDocEntryModel) modelData,BudgetLoader.typeTwo);
					fragmentCache.put(tabPosition,prBudgetListFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return prBudgetListFragment;
				}
			}
			else if(TabKeys.explimitGlBudget.equals(signType)){
				// Four pages: two expense-limit pages, then budget lists of type "0" at index 2
				// and type "3" at index 3.
				if(tab.getIndex()==0){
					ExpenseLimitFragment expenseLimitFragment=new ExpenseLimitFragment(getActivity(),(PrDocEntryModel) modelData);
					fragmentCache.put(tabPosition, expenseLimitFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return expenseLimitFragment;
				}else if(tab.getIndex()==1){

					ExpenseLimitFragment2  expenseLimitFragment=new ExpenseLimitFragment2(getActivity(),(PrDocEntryModel) modelData);
					fragmentCache.put(tabPosition, expenseLimitFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return expenseLimitFragment;

				}else if(tab.getIndex()==2){
					PrBudgetListFragment prBudgetListFragment=new PrBudgetListFragment(getActivity(),(PrDocEntryModel) modelData,"0");
					fragmentCache.put(tabPosition,prBudgetListFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return prBudgetListFragment;
				}else if(tab.getIndex()==3){
					PrBudgetListFragment prBudgetListFragment=new PrBudgetListFragment(getActivity(),(PrDocEntryModel) modelData,"3");
					fragmentCache.put(tabPosition,prBudgetListFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return prBudgetListFragment;
				}
			}
			else if(TabKeys.explimitGlBudgetNoq.equals(signType)){
				// Without ExpenseLimitFragment2 the type "0" list is index 1 and the type "3" list
				// is index 2.
				if(tab.getIndex()==0){
					ExpenseLimitFragment expenseLimitFragment=new ExpenseLimitFragment(getActivity(),(PrDocEntryModel) modelData);
					fragmentCache.put(tabPosition, expenseLimitFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return expenseLimitFragment;
				}else if(tab.getIndex()==1){
					PrBudgetListFragment prBudgetListFragment=new PrBudgetListFragment(getActivity(),(PrDocEntryModel) modelData,"0");
					fragmentCache.put(tabPosition,prBudgetListFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return prBudgetListFragment;
				}else if(tab.getIndex()==2){
					PrBudgetListFragment prBudgetListFragment=new PrBudgetListFragment(getActivity(),(PrDocEntryModel) modelData,"3");
					fragmentCache.put(tabPosition,prBudgetListFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return prBudgetListFragment;
				}
			}else if(TabKeys.purchaseEntryDetailOne.equals(signType)){

				// Here modelData itself is passed as the comment list through a raw List cast,
				// unlike the other purchase-entry families, which read it from a
				// PurchaseEntryDetailSlidingModel.
				if(tab.getIndex()==0){
					CommentFragment comment=new CommentFragment(getActivity(),(List) modelData);
					fragmentCache.put(tabPosition, comment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return comment;
				}

			}else if(TabKeys.purchaseEntryDetailTwo.equals(signType)){

				if(tab.getIndex()==0){
					// Comments at index 0 and optional fields at index 1, both read from the
					// PurchaseEntryDetailSlidingModel.
					CommentFragment comment=new CommentFragment(getActivity(),((PurchaseEntryDetailSlidingModel)modelData).getListComments());
					fragmentCache.put(tabPosition, comment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return comment;
				}else if(tab.getIndex()==1){
					OptionalFieldFragment comment=new OptionalFieldFragment(getActivity(),((PurchaseEntryDetailSlidingModel)modelData).getListOptional());
					fragmentCache.put(tabPosition, comment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return comment;
				}

			}else if(TabKeys.purchaseEntryDetailThree.equals(signType)){

				if(tab.getIndex()==0){
					// Quotations with the preferred quotation at index 0, then comments at 1 and
					// optional fields at 2; the model is cast again for each getter call.
					QuotationFragment quotationFragment=new QuotationFragment(getActivity(),((PurchaseEntryDetailSlidingModel)modelData).getListQuotations(),((PurchaseEntryDetailSlidingModel)modelData).getPreferquotation());
					fragmentCache.put(tabPosition, quotationFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return quotationFragment;
				}else if(tab.getIndex()==1){
					CommentFragment comment=new CommentFragment(getActivity(),((PurchaseEntryDetailSlidingModel)modelData).getListComments());
					fragmentCache.put(tabPosition, comment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return comment;
				}else if(tab.getIndex()==2){
					OptionalFieldFragment comment=new OptionalFieldFragment(getActivity(),((PurchaseEntryDetailSlidingModel)modelData).getListOptional());
					fragmentCache.put(tabPosition, comment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return comment;
				}
			}else if(TabKeys.purchaseEntryDetailSecond.equals(signType)){
				if(tab.getIndex()==0){
					// Same as purchaseEntryDetailThree without the optional-field page: quotations
					// at index 0, comments at 1.
					QuotationFragment quotationFragment=new QuotationFragment(getActivity(),((PurchaseEntryDetailSlidingModel)modelData).getListQuotations(),((PurchaseEntryDetailSlidingModel)modelData).getPreferquotation());
					fragmentCache.put(tabPosition, quotationFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return quotationFragment;
				}else if(tab.getIndex()==1){
					CommentFragment comment=new CommentFragment(getActivity(),((PurchaseEntryDetailSlidingModel)modelData).getListComments());
					fragmentCache.put(tabPosition, comment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return comment;
				}
			}
			/*采购申请*/
			else if(TabKeys.purchasingRequisition.equals(signType)){
				// From here on, families delegate to helper methods that follow the same cache
				// pattern. A helper returns null for an index it does not handle, and getItem
				// passes that null on unchanged.
				return createPrListFragment(tab,tabPosition);
			}
			/*采购申请明细*/
			else if(TabKeys.purchasingRequisitionEntry.equals(signType)){
				return createPrDocFragment(tab,tabPosition);

			}
			/*采购申请明细*/
			else if(TabKeys.purchasingRequisitionEntry3.equals(signType)){
				// Same item and attachment pages as purchasingRequisitionEntry plus
				// PrTotalFragment at index 2, all from a PrDocModel.
				return createPrDocOptionFragment(tab,tabPosition);
			}
			else if(TabKeys.itemUsageEntry.equals(signType)){

				return createItemUsageFragment(tab,tabPosition);
			}
			/*pr预算*/
			else if(TabKeys.prBudget.equals(signType)){

				// Each prBudget page gets its budget type from the tab title rather than its
				// position; createPrEntryFragment holds the title-to-type mapping.
				return createPrEntryFragment(tab,tabPosition);
			}
			else if(TabKeys.prDetail.equals(signType)){
				if(tab.getIndex()==0){
					// prDetail shows PrQuotesFragment at index 0 and ComInsFragment at index 1,
					// both built from the PrDetailSlidingModel.
					PrQuotesFragment quotesFragment=new PrQuotesFragment(getActivity(),(PrDetailSlidingModel)modelData);
					fragmentCache.put(tabPosition, quotesFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return quotesFragment;
				}else if(tab.getIndex()==1){
					ComInsFragment insFragment=new ComInsFragment(getActivity(),(PrDetailSlidingModel)modelData);
					fragmentCache.put(tabPosition, insFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return insFragment;
				}
			}else if(TabKeys.prDetailComins.equals(signType)){
				if(tab.getIndex()==0){
					// prDetailComins shows only the ComInsFragment page, as index 0.
					ComInsFragment insFragment=new ComInsFragment(getActivity(),(PrDetailSlidingModel)modelData);
					fragmentCache.put(tabPosition, insFragment);
					if(tabCache.get(tab.getIndex()) == null){
						tabCache.put(tab.getIndex(), new TabHolder());
					}
					return insFragment;
				}
			}
			else if(TabKeys.itemUsage.equals(signType)){

				return createSimpleFragment(tab,tabPosition);
			}
			else if(TabKeys.sqMain.equals(signType)){
				return createMiscFragment(tab,tabPosition);
			}
			else if(TabKeys.sqEntryAll.equals(signType)){

				// The four sq entry families all cast modelData to SQSlidingModel and differ only
				// in which of the tax and revision pages they include and so in where each page
				// sits.
				return createSqFragment(tab,tabPosition);
			}
			else if(TabKeys.sqEntryTax.equals(signType)){

				return createSqQuadFragment(tab,tabPosition);
			}else  if(TabKeys.sqEntryRevision.equals(signType)){
				return createSqTripleFragment(tab,tabPosition);
			}else if(TabKeys.sqEntryNot.equals(signType)){
				return createSqPairFragment(tab,tabPosition);
			}
			else if(TabKeys.strSignOt.equals(signType)){
				// strSignOt maps to the overtime pages, which read only the activity.
				return createBudgetFragment(tab,tabPosition);
			}
			else if(TabKeys.cusOfflineAll.equals(signType)){
				// cusOfflineAll builds three offline pages; cusOfflineTwo below builds the
				// two-page variant without the grid.
				return createOfflineFragment(tab,tabPosition);
			}
			else if(TabKeys.cusOfflineTwo.equals(signType)){
				return createOfflineTypedFragment(tab,tabPosition);
			}
			else if(TabKeys.travelMainActivity.equals(signType)){
				// travelMainActivity uses the travel.create fragments with a TravelMainModel,
				// unlike the travel family above.
				return createTravelFragment(tab,tabPosition);
			}
			else if(TabKeys.saleMain.equals(signType)) {
				// saleMain pages are all DocListFragment instances, told apart by a status
				// argument.
				return createStatusFragment(tab,tabPosition);
			}
            // Reached when signType matches no family, or when a matched family has no page for
            // tab.getIndex() and leaves its inner chain.
            return null;
        }
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sliding, null);
		// Any exception while reading the arguments is discarded, leaving signType and titleResIds
		// as the constructor or the saved state set them.
		try {
			Bundle bundle = getArguments();
			if (bundle != null) {
				// Arguments override the constructor per key. A missing "sign" or "titles" entry
				// keeps the constructor value. modelData has no bundle key, so it only comes from
				// the constructor or the saved state.
				signType = bundle.getString("sign") == null ? this.signType : bundle.getString("sign");
				titleResIds = bundle.getIntArray("titles") == null ? this.titleResIds : bundle.getIntArray("titles");
			}
		} catch(Exception e){}

		// A new adapter is bound on every view creation. Using the child fragment manager nests
		// the page fragments inside this fragment.
		pagerAdapter = new SlidingPagerAdapter(getChildFragmentManager());
		slidingTabView = (SlidingTabView) view.findViewById(R.id.sliding_tab);
		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		viewPager.setVisibility(View.VISIBLE);
		viewPager.setAdapter(pagerAdapter);

		// Keeps up to four pages on each side of the current one alive. The largest family here
		// has five pages, indexes 0 to 4, so from page 0 all of them stay built: 0 plus 1, 2, 3
		// and 4.
		viewPager.setOffscreenPageLimit(4);

		// This fragment is its own page listener; only onPageSelected does any work.
		viewPager.addOnPageChangeListener(this);

		/*按系数调整页面高度*/
		if(heightFactor != 0) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
			// Example: heightFactor 2 gives 2 * 240 = 480. The value is used as raw pixels, with
			// no density scaling.
			lp.height = heightFactor * 240;
			viewPager.setLayoutParams(lp);
		}


		// Reset on every view creation, so a rebuilt view starts again at the first tab with a
		// fresh tab list.
		currentPosition = 0;
		tabs = new ArrayList<TabItem>();
		/*优先使用资源id标题, 否则使用字符串标题*/
		if(titleResIds != null && titleResIds.length > 0) {
			// Each TabItem gets i as its index, so index equals page position here, and getItem's
			// index switches line up with the order of titleResIds.
			for(int i = 0; i < titleResIds.length; i++)
				tabs.add(new TabItem(i,   ResourceCache.getInstance(getActivity()).getString2(titleResIds[i])));
		} else if(titleStrings != null && titleStrings.length > 0) {
			// Raw strings are used as titles unchanged, with the same rule that index equals
			// position.
			for(int i = 0; i < titleStrings.length; i++)
				tabs.add(new TabItem(i, titleStrings[i]));
		}

		// With both title sources empty the list stays empty, getCount returns 0 and no page
		// fragment is built.
		setTabs(tabs);
		return view;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/*页面选中*/
	@Override
	public void onPageSelected(int position) {
		if(tabs != null) {
			// Stores the tab's own index, not the page position, though they match for tabs built
			// in onCreateView.
			currentPosition = tabs.get(position).getIndex();

			// The listener gets the page position and whatever fragmentCache holds there, which is
			// null if getItem has not yet built that position.
			if(tabSelectedListener != null )tabSelectedListener.onTabSelected(position, fragmentCache.get(position));

		}
	}



	/**
	 * Callback for page selection. The fragment is typed as Object, so a receiver casts it to the
	 * page type it expects for that position.
	 */
	public interface OnTabSelectedListener {
		void onTabSelected(int position, Object fragment);
	}

	/**
	 * Static, so one listener is shared by every SlidingTabFragment. Assigning it from one screen
	 * replaces it for all instances, and it stays set until reassigned.
	 */
	public static OnTabSelectedListener tabSelectedListener;



	/**
	 * Builds the three offline pages: master at index 0, grid at 1, attachments at 2. Each reads
	 * oatype, reqid, snystatus and allowEdit from the CusOfflineIntentDataModel and passes them as
	 * fragment arguments; only the grid page also gets oaname.
	 */
	private Fragment createOfflineFragment(TabItem tab,int tabPosition){
		if (tab.getIndex() == 0) {
			OfflineMasterFragment masterFragment= new OfflineMasterFragment(getActivity());
			fragmentCache.put(tabPosition, masterFragment);
			if (tabCache.get(tab.getIndex()) == null) {
				tabCache.put(tab.getIndex(), new TabHolder());
			}

			final String oatype = ((CusOfflineIntentDataModel) modelData).getOatype();
			final String reqid = ((CusOfflineIntentDataModel) modelData).getReqid();
			final String snystatus = ((CusOfflineIntentDataModel) modelData).getSnystatus();
			final boolean allowEdit = ((CusOfflineIntentDataModel) modelData).getAllowEdit();

			Bundle bundle = new Bundle();
			bundle.putString("oatype", oatype);
			bundle.putString("reqid", reqid);
			bundle.putString("snystatus", snystatus);
			bundle.putBoolean("allowEdit",allowEdit);

			// setArguments runs before the fragment is returned, so the arguments are in place
			// before the pager adds the fragment.
			masterFragment.setArguments(bundle);

			return masterFragment;

		}
		else if (tab.getIndex() == 1) {
			OfflineGridFragment gridFragment=new OfflineGridFragment(getActivity());
			fragmentCache.put(tabPosition, gridFragment);
			if (tabCache.get(tab.getIndex()) == null) {
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			final String oatype = ((CusOfflineIntentDataModel) modelData).getOatype();
			final String reqid = ((CusOfflineIntentDataModel) modelData).getReqid();
			final String oaname = ((CusOfflineIntentDataModel) modelData).getOaname();
			final String snystatus = ((CusOfflineIntentDataModel) modelData).getSnystatus();
			final boolean allowEdit = ((CusOfflineIntentDataModel) modelData).getAllowEdit();

			Bundle bundle = new Bundle();
			bundle.putString("oatype", oatype);
			bundle.putString("reqid", reqid);
			bundle.putString("oaname", oaname);
			bundle.putString("snystatus", snystatus);
			bundle.putBoolean("allowEdit",allowEdit);

			gridFragment.setArguments(bundle);

			return gridFragment;

		}
		else  if (tab.getIndex() == 2) {
			// OfflineAttachmentFragment takes no constructor arguments, so it receives everything
			// through the bundle.
			OfflineAttachmentFragment attachmentFragment=new OfflineAttachmentFragment();
			fragmentCache.put(tabPosition, attachmentFragment);
			if (tabCache.get(tab.getIndex()) == null) {
				tabCache.put(tab.getIndex(), new TabHolder());
			}

			final String oatype = ((CusOfflineIntentDataModel) modelData).getOatype();
			final String reqid = ((CusOfflineIntentDataModel) modelData).getReqid();
			final String snystatus = ((CusOfflineIntentDataModel) modelData).getSnystatus();
			final boolean allowEdit = ((CusOfflineIntentDataModel) modelData).getAllowEdit();

			Bundle bundle = new Bundle();
			bundle.putString("oatype", oatype);
			bundle.putString("reqid", reqid);
			bundle.putString("snystatus", snystatus);
			bundle.putBoolean("allowEdit",allowEdit);

			attachmentFragment.setArguments(bundle);
			return attachmentFragment;

		}
		return null;
	}
	/**
	 * Item usage entry pages: detail at index 0 and attachments at 1, both from the
	 * ItemUsageSlidingModel.
	 */
	private Fragment createItemUsageFragment(TabItem tab,int tabPosition){
		if (tab.getIndex() == 0) {
			ItemUsageDetailFragment itemUsageDetailFragment=new ItemUsageDetailFragment(getActivity(),(ItemUsageSlidingModel) modelData);
			fragmentCache.put(tabPosition, itemUsageDetailFragment);
			if (tabCache.get(tab.getIndex()) == null) {
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return itemUsageDetailFragment;
		}
		else if (tab.getIndex() == 1) {
			ItemUsageAttachmentFragment itemUsageAttachmentFragment= new ItemUsageAttachmentFragment(getActivity(),(ItemUsageSlidingModel)modelData);
			fragmentCache.put(tabPosition, itemUsageAttachmentFragment);
			if (tabCache.get(tab.getIndex()) == null) {
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return itemUsageAttachmentFragment;
		}
		return null;
	}
	/**
	 * itemUsage list pages at indexes 0 to 2, each built from the activity alone without reading
	 * modelData.
	 */
	private Fragment createSimpleFragment(TabItem tab,int tabPosition){
		if( tab.getIndex()==0){
			ItemUsageListFragment itemUsageListFragment=new ItemUsageListFragment(getActivity());
			fragmentCache.put(tabPosition, itemUsageListFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return itemUsageListFragment;

		}else if( tab.getIndex()==1){
			PrivateListFragment privateListFragment=new PrivateListFragment(getActivity());
			fragmentCache.put(tabPosition, privateListFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return privateListFragment;

		}
		else if( tab.getIndex()==2){
			ItemUsageSimpleListFragment simpleListFragment=new ItemUsageSimpleListFragment(getActivity());
			fragmentCache.put(tabPosition, simpleListFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return simpleListFragment;

		}
		return null;
	}
	/**
	 * Two-page variant of createOfflineFragment for cusOfflineTwo. With no grid page, the
	 * attachment page moves from index 2 to index 1 and gets the same four arguments.
	 */
	private Fragment createOfflineTypedFragment(TabItem tab,int tabPosition){

		if (tab.getIndex() == 0) {
			OfflineMasterFragment masterFragment= new OfflineMasterFragment(getActivity());
			fragmentCache.put(tabPosition, masterFragment);
			if (tabCache.get(tab.getIndex()) == null) {
				tabCache.put(tab.getIndex(), new TabHolder());
			}

			final String oatype = ((CusOfflineIntentDataModel) modelData).getOatype();
			final String reqid = ((CusOfflineIntentDataModel) modelData).getReqid();
			final String snystatus = ((CusOfflineIntentDataModel) modelData).getSnystatus();
			final boolean allowEdit = ((CusOfflineIntentDataModel) modelData).getAllowEdit();

			Bundle bundle = new Bundle();
			bundle.putString("oatype", oatype);
			bundle.putString("reqid", reqid);
			bundle.putString("snystatus", snystatus);
			bundle.putBoolean("allowEdit",allowEdit);
			masterFragment.setArguments(bundle);

			return masterFragment;
		}
		else  if (tab.getIndex() == 1) {
			OfflineAttachmentFragment attachmentFragment=new OfflineAttachmentFragment();
			fragmentCache.put(tabPosition, attachmentFragment);
			if (tabCache.get(tab.getIndex()) == null) {
				tabCache.put(tab.getIndex(), new TabHolder());
			}

			final String oatype = ((CusOfflineIntentDataModel) modelData).getOatype();
			final String reqid = ((CusOfflineIntentDataModel) modelData).getReqid();
			final String snystatus = ((CusOfflineIntentDataModel) modelData).getSnystatus();
			final boolean allowEdit = ((CusOfflineIntentDataModel) modelData).getAllowEdit();

			Bundle bundle = new Bundle();
			bundle.putString("oatype", oatype);
			bundle.putString("reqid", reqid);
			bundle.putString("snystatus", snystatus);
			bundle.putBoolean("allowEdit",allowEdit);
			attachmentFragment.setArguments(bundle);
			return attachmentFragment;

		}


		return null;
	}
	/**
	 * Overtime pages: draft at index 0, list at 1, status at 2; modelData is not read.
	 */
	private Fragment createBudgetFragment(TabItem tab,int tabPosition){

		if(tab.getIndex()==0){

			OvertimeDraftFragment overtimeDraftFragment=new  OvertimeDraftFragment(getActivity());
			fragmentCache.put(tabPosition, overtimeDraftFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return overtimeDraftFragment;
		}
		else if(tab.getIndex()==1){
			OvertimeListFragment overtimeListFragment=new OvertimeListFragment(getActivity());
			fragmentCache.put(tabPosition, overtimeListFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return overtimeListFragment;

		}
		else if(tab.getIndex()==2){
			OvertimeStatusFragment overtimeStatusFragment=new  OvertimeStatusFragment(getActivity());
			fragmentCache.put(tabPosition, overtimeStatusFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return overtimeStatusFragment;

		}


		return null;
	}
	/**
	 * Builds up to four PrBudgetListFragment pages whose budget type depends on the tab title.
	 * Each index runs the same title chain: PJC_ESTIMATE gives "1", GL_ACCOUNT_BUDGET gives "0",
	 * RM_BUDGET keeps the starting "2", PJC_BUDGET gives BudgetLoader.typeThree, and any other
	 * title gives an empty string.
	 */
	private Fragment createPrEntryFragment(TabItem tab,int tabPosition){

		// Starting value; only the RM_BUDGET branch leaves it as is, because that branch is empty.
		String type="2";

		if(tab.getIndex()==0){
			// Compares the title with the text getString2 returns for each id, so a tab built in
			// onCreateView from one of these ids compares equal. Example: a tab made from
			// R.string.GL_ACCOUNT_BUDGET gets type "0", at whatever index it sits.
			if(tab.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.PJC_ESTIMATE))){
				type="1";
			}
			else if(tab.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.GL_ACCOUNT_BUDGET))){
				//GL 预算
				type="0";
			}
			else if(tab.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.RM_BUDGET))){

			}else if(tab.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.PJC_BUDGET))){

				type= BudgetLoader.typeThree;
			}else{
				type="";
			}

			PrBudgetListFragment   prBudgetListFragmentone=new PrBudgetListFragment(getActivity(),(PrDocEntryModel)modelData,type);
			fragmentCache.put(tabPosition, prBudgetListFragmentone);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return prBudgetListFragmentone;
		} else  if(tab.getIndex()==1){

			if(tab.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.PJC_ESTIMATE))){
				type="1";
			}
			else if(tab.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.GL_ACCOUNT_BUDGET))){
				//GL 预算
				type="0";
			}
			else if(tab.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.RM_BUDGET))){

			}else if(tab.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.PJC_BUDGET))){

				type= BudgetLoader.typeThree;
			}else{
				type="";
			}

			PrBudgetListFragment prBudgetListFragmentTwo=new PrBudgetListFragment(getActivity(),(PrDocEntryModel)modelData,type);
			fragmentCache.put(tabPosition, prBudgetListFragmentTwo);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return prBudgetListFragmentTwo;

		}else  if(tab.getIndex()==2){
			if(tab.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.PJC_ESTIMATE))){
				type="1";
			}
			else if(tab.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.GL_ACCOUNT_BUDGET))){
				//GL 预算
				type="0";
			}
			else if(tab.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.RM_BUDGET))){

			}else if(tab.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.PJC_BUDGET))){

				type= BudgetLoader.typeThree;
			}else{
				type="";
			}

			PrBudgetListFragment prBudgetListFragmentOne=new PrBudgetListFragment(getActivity(),(PrDocEntryModel)modelData,type);
			fragmentCache.put(tabPosition, prBudgetListFragmentOne);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return prBudgetListFragmentOne;

		}

		else if(tab.getIndex()==3){

			if(tab.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.PJC_ESTIMATE))){
				type="1";
			}
			else if(tab.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.GL_ACCOUNT_BUDGET))){
				//GL 预算
				type="0";
			}
			else if(tab.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.RM_BUDGET))){

			}else if(tab.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.PJC_BUDGET))){

				type= BudgetLoader.typeThree;
			}else{
				type="";
			}

			PrBudgetListFragment prBudgetListFragmentinstance=new PrBudgetListFragment(getActivity(),(PrDocEntryModel)modelData,type);
			fragmentCache.put(tabPosition, prBudgetListFragmentinstance);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return prBudgetListFragmentinstance;

		}
		// Tabs with an index above 3 get no page and return null.
		return null;
	}
	/**
	 * purchasingRequisitionEntry pages: PrItemsFragment at index 0 and AttachmentListFragment at
	 * 1, both from the PrDocModel.
	 */
	private Fragment createPrDocFragment(TabItem tab,int tabPosition){

		if(tab.getIndex()==0){
			PrItemsFragment   prItemsFragment=new PrItemsFragment(getActivity(),(PrDocModel)modelData);
			fragmentCache.put(tabPosition, prItemsFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return prItemsFragment;

		} else  if(tab.getIndex()==1){
			AttachmentListFragment attachmentListFragment=new AttachmentListFragment(getActivity(),(PrDocModel)modelData);
			fragmentCache.put(tabPosition, attachmentListFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return attachmentListFragment;

		}
		return null;
	}
	private Fragment createPrDocOptionFragment(TabItem tab,int tabPosition){



		if(tab.getIndex()==0){
			PrItemsFragment   prItemsFragment=new PrItemsFragment(getActivity(),(PrDocModel)modelData);
			fragmentCache.put(tabPosition, prItemsFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return prItemsFragment;

		} else  if(tab.getIndex()==1){
			AttachmentListFragment attachmentListFragment=new AttachmentListFragment(getActivity(),(PrDocModel)modelData);
			fragmentCache.put(tabPosition, attachmentListFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return attachmentListFragment;

		}
		else if(tab.getIndex()==2){

			// Unlike the other pages of this family, PrTotalFragment is built from the model
			// alone, without the activity.
			PrTotalFragment prTotalFragment=new PrTotalFragment((PrDocModel)modelData);
			fragmentCache.put(tabPosition, prTotalFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return prTotalFragment;

		}
		return null;
	}
	/**
	 * purchasingRequisition list pages: open at index 0, pending at 1, expenses at 2, each built
	 * from the activity only.
	 */
	private Fragment createPrListFragment(TabItem tab,int tabPosition){

		if(tab.getIndex()==0){

			PrOpenListFragment  prOpenListFragment=new PrOpenListFragment(getActivity());
			fragmentCache.put(tabPosition, prOpenListFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return prOpenListFragment;
		}
		else if(tab.getIndex()==1){
			PrPendingListFragment  prPendingListFragment=new PrPendingListFragment(getActivity());
			fragmentCache.put(tabPosition, prPendingListFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return prPendingListFragment;

		}
		else if(tab.getIndex()==2){
			ExpenseListFragment expenseListFragment=new ExpenseListFragment(getActivity());
			fragmentCache.put(tabPosition, expenseListFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return expenseListFragment;

		}
		return null;
	}
	/**
	 * sqEntryAll has five pages: in-process at 0, tax list at 1, attachments at 2, revision at 3
	 * and total at 4, all from the SQSlidingModel.
	 */
	private Fragment createSqFragment(TabItem tab,int tabPosition){


		if( tab.getIndex()==0){

			SQInProcessFragment  sqInProcessFragment=new SQInProcessFragment(getActivity(),(SQSlidingModel)modelData);
			fragmentCache.put(tabPosition, sqInProcessFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return sqInProcessFragment;


		}
		else if( tab.getIndex()==1){

			TaxListFragment taxListFragment=new TaxListFragment(getActivity(),(SQSlidingModel)modelData);
			fragmentCache.put(tabPosition, taxListFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return taxListFragment;
		}
		else if( tab.getIndex()==2){

			AttachmentFragment   attachmentFragment=new AttachmentFragment(getActivity(),(SQSlidingModel)modelData);
			fragmentCache.put(tabPosition, attachmentFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return attachmentFragment;
		}
		else if( tab.getIndex()==3){

			CyleRenRevisionFragment  cyleRenRevisionFragment=new  CyleRenRevisionFragment(getActivity(),(SQSlidingModel)modelData);
			fragmentCache.put(tabPosition, cyleRenRevisionFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return cyleRenRevisionFragment;

		}
		else if(tab.getIndex()==4){
			TotalFragment totalFragment= new TotalFragment(getActivity(),(SQSlidingModel)modelData);
			fragmentCache.put(tabPosition, totalFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return totalFragment;

		}

		return null;
	}
	/**
	 * sqEntryNot has no tax or revision page, so attachments sit at index 1 and the total at 2.
	 */
	private Fragment createSqPairFragment(TabItem tab,int tabPosition){

		if( tab.getIndex()==0){
			SQInProcessFragment  sqInProcessFragment=new SQInProcessFragment(getActivity(),(SQSlidingModel)modelData);
			fragmentCache.put(tabPosition, sqInProcessFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return sqInProcessFragment;
		}
		else if( tab.getIndex()==1){
			AttachmentFragment   attachmentFragment=new AttachmentFragment(getActivity(),(SQSlidingModel)modelData);
			fragmentCache.put(tabPosition, attachmentFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return attachmentFragment;
		}
		else if( tab.getIndex()==2){
			TotalFragment totalFragment= new TotalFragment(getActivity(),(SQSlidingModel)modelData);
			fragmentCache.put(tabPosition, totalFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return totalFragment;

		}
		return null;
	}
	/**
	 * sqEntryRevision keeps the revision page but drops tax: in-process 0, attachments 1, revision
	 * 2, total 3.
	 */
	private Fragment createSqTripleFragment(TabItem tab,int tabPosition){

		if( tab.getIndex()==0){


			SQInProcessFragment  sqInProcessFragment=new SQInProcessFragment(getActivity(),(SQSlidingModel)modelData);
			fragmentCache.put(tabPosition, sqInProcessFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return sqInProcessFragment;


		}
		else if( tab.getIndex()==1){

			AttachmentFragment   attachmentFragment=new AttachmentFragment(getActivity(),(SQSlidingModel)modelData);
			fragmentCache.put(tabPosition, attachmentFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return attachmentFragment;
		}
		else if( tab.getIndex()==2){
			CyleRenRevisionFragment  cyleRenRevisionFragment=new CyleRenRevisionFragment (getActivity(),(SQSlidingModel)modelData);
			fragmentCache.put(tabPosition, cyleRenRevisionFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return cyleRenRevisionFragment;
		}
		else if(tab.getIndex()==3){
			TotalFragment totalFragment= new TotalFragment(getActivity(),(SQSlidingModel)modelData);
			fragmentCache.put(tabPosition, totalFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return totalFragment;
		}

		return null;
	}
	/**
	 * sqEntryTax keeps the tax page but drops revision: in-process 0, tax 1, attachments 2, total
	 * 3.
	 */
	private Fragment createSqQuadFragment(TabItem tab,int tabPosition){

		if( tab.getIndex()==0){
			SQInProcessFragment  sqInProcessFragment=new SQInProcessFragment(getActivity(),(SQSlidingModel)modelData);
			fragmentCache.put(tabPosition, sqInProcessFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return sqInProcessFragment;
		}
		else if( tab.getIndex()==1){
			TaxListFragment taxListFragment=new TaxListFragment(getActivity(),(SQSlidingModel)modelData);
			fragmentCache.put(tabPosition, taxListFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return taxListFragment;
		}
		else if( tab.getIndex()==2){
			AttachmentFragment   attachmentFragment=new AttachmentFragment(getActivity(),(SQSlidingModel)modelData);
			fragmentCache.put(tabPosition, attachmentFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return attachmentFragment;
		}
		else if( tab.getIndex()==3){
			TotalFragment totalFragment= new TotalFragment(getActivity(),(SQSlidingModel)modelData);
			fragmentCache.put(tabPosition, totalFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return totalFragment;
		}

		return null;
	}
	/**
	 * sqMain pages: SalesTabFragment at index 0, then ListFragmentType3, ListFragmentType11 and
	 * ListFragmentType12 at 1 to 3, each from the activity only.
	 */
	private Fragment createMiscFragment(TabItem tab,int tabPosition){
		if( tab.getIndex()==0){
			SalesTabFragment selSalesTabFragment=new SalesTabFragment((getActivity()));
			fragmentCache.put(tabPosition, selSalesTabFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return selSalesTabFragment;

		}
		else if( tab.getIndex()==1){

			ListFragmentType3  listFragment=new ListFragmentType3(getActivity());
			fragmentCache.put(tabPosition, listFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return listFragment;
		}
		else if( tab.getIndex()==2){
			ListFragmentType11  listFragment=new ListFragmentType11(getActivity());
			fragmentCache.put(tabPosition, listFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}

			return listFragment;
		}
		else if( tab.getIndex()==3){

			ListFragmentType12	listFragment=new ListFragmentType12(getActivity());
			fragmentCache.put(tabPosition, listFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return listFragment;
		}
		return null;
	}
	/**
	 * Every saleMain page is a DocListFragment. The pages differ only in the "status" string put
	 * in their arguments: an empty string for index 0, then "3", "11" and "12" for indexes 1 to 3.
	 */
	private Fragment createStatusFragment(TabItem tab,int tabPosition){
		if( tab.getIndex()==0){
			Fragment fragment = new DocListFragment();
			Bundle b1 = new Bundle();
			b1.putString("status", "");
			fragment.setArguments(b1);
			fragmentCache.put(tabPosition, fragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return fragment;
		}
		else if( tab.getIndex()==1){
			Fragment fragment = new DocListFragment();
			Bundle b2 = new Bundle();
			b2.putString("status", "3");
			fragment.setArguments(b2);
			fragmentCache.put(tabPosition, fragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return fragment;
		}
		else if( tab.getIndex()==2){
			Fragment fragment = new DocListFragment();
			Bundle b3 = new Bundle();
			b3.putString("status", "11");
			fragment.setArguments(b3);
			fragmentCache.put(tabPosition, fragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return fragment;
		}
		else if( tab.getIndex()==3){
			Fragment fragment = new DocListFragment();
			Bundle b4 = new Bundle();
			b4.putString("status", "12");
			fragment.setArguments(b4);
			fragmentCache.put(tabPosition, fragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return fragment;
		}
		return null;
	}
	/**
	 * travelMainActivity pages come from the travel.create package and take only the
	 * TravelMainModel, unlike the travel family in getItem, which pairs other travel classes with
	 * the activity and a TravelSlidingModel.
	 */
	private Fragment createTravelFragment(TabItem tab,int tabPosition){
		if(tab.getIndex()==0){
			com.seltenex.travel.create.TravelLocationFragment travelHeaderFragment=new com.seltenex.travel.create.TravelLocationFragment((TravelMainModel)modelData);
			fragmentCache.put(tabPosition, travelHeaderFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return travelHeaderFragment;

		}
		else if(tab.getIndex()==1){
			com.seltenex.travel.create.TravelEstimateFragment travelEstimateFragment=new com.seltenex.travel.create.TravelEstimateFragment((TravelMainModel)modelData);
			fragmentCache.put(tabPosition, travelEstimateFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return travelEstimateFragment;
		}
		else if(tab.getIndex()==2){
			TravelAttachmentFragment travelAttachmentFragment= new TravelAttachmentFragment((TravelMainModel)modelData);
			fragmentCache.put(tabPosition, travelAttachmentFragment);
			if(tabCache.get(tab.getIndex()) == null){
				tabCache.put(tab.getIndex(), new TabHolder());
			}
			return travelAttachmentFragment;
		}
		return null;
	}
}
