/*
 * Builds a tabbed pager whose pages are chosen by a type key and built from one shared model
 * object. onCreateView reads the type and title resource ids (from the arguments when present,
 * otherwise from the constructor), turns the titles into TabItem entries and hands them to
 * loadTabs, which installs them in the adapter and binds the SlidingTabView to the ViewPager. The
 * inner adapter's getItem matches the type against TabKeys constants and, by each item's index,
 * constructs a page either inline or through one of the create helpers, casting the model to the
 * class that page set expects. Every page built is recorded in fragmentCache by pager position,
 * which getFragments exposes and onPageSelected passes to the static listener.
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

import androidx.collection.SparseArrayCompat;

import com.seltenex.rm2022101.itemusage.ItemUsageAttachmentFragment;
import app.itemusage.header.ItemUsageListFragment;
import app.itemusage.header.ItemUsageSimpleListFragment;
import app.module.itemusage.header.ItemUsageHeaderFragment;
import app.itemusage.header.PrivateListFragment;
import app.offline.fragment.OfflineAttachmentFragment;
import app.offline.fragment.OfflineGridFragment;
import app.offline.fragment.OfflineMasterFragment;
import app.overtime.detail.OvertimeDraftFragment;
import app.overtime.detail.OvertimeListFragment;
import app.overtime.detail.OvertimeStatusFragment;
import app.approve.ApproveDetailFragment;
import app.pr.lookup.BudgetLoader;
import app.pr.fragment.AttachmentListFragment;
import app.pr.fragment.ExpenseListFragment;
import app.pr.fragment.PrBudgetListFragment;
import app.pr.fragment.ComInsFragment;
import app.pr.fragment.PrQuotesFragment;
import app.pr.fragment.PrItemsFragment;
import app.pr.fragment.PrOpenListFragment;
import app.pr.fragment.PrPendingListFragment;
import app.quote.list.DocListFragment;
import app.quote.list.ListFragmentType11;
import app.quote.list.ListFragmentType12;
import app.quote.list.ListFragmentType3;
import app.quote.list.AttachmentFragment;
import app.quote.list.SalesItemsFragment;
import app.quote.list.CyleRenRevisionFragment;
import app.quote.list.SalesTabFragment;
import app.quote.list.TaxListFragment;
import app.quote.list.TotalFragment;
import app.purchase.create.PrTotalFragment;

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
import com.seltenex.cyleren.model.SQSlidingModel;
import com.seltenex.tool.slidingtab.utils.ExpenseDetailModel;
import com.seltenex.tool.slidingtab.utils.PrDetailSlidingModel;
import com.seltenex.tool.slidingtab.utils.PurchaseEntryDetailSlidingModel;
import com.seltenex.tool.slidingtab.utils.TravelSlidingModel;
import com.seltenex.travel.TravelEstimateFragment;
import com.seltenex.travel.TravelLocationFragment;
import com.seltenex.travel.create.TravelAttachmentFragment;
import com.seltenex.travel.model.TravelMainModel;

import java.util.ArrayList;
import java.util.List;
import app.cache.lookup.ResourceCache;

/**
 * Implements OnPageChangeListener so it can register itself on its own ViewPager in onCreateView;
 * of the three callbacks only onPageSelected does any work.
 */
@SuppressLint("ValidFragment") public class SlidingTabFragment extends Fragment implements ViewPager.OnPageChangeListener {

	/**
	 * Set from the inflated layout in onCreateView; loadTabs uses it, so loadTabs cannot run
	 * before onCreateView has assigned it.
	 */
	private ViewPager viewPager;
	/**
	 * Static, so one listener is shared by every instance of this fragment; whichever instance's
	 * pager changes page calls it with that pager position and the page cached for it.
	 */
	public static TabSelectionListener listener;
	/**
	 * Built anew in each onCreateView on the child fragment manager, so the pages are nested
	 * fragments of this one.
	 */
	private TabPagerAdapter pagerAdapter;
	private SlidingTabView tabView;
	/**
	 * Scales the pager height in units of 240 pixels when non-zero; left at zero, the layout's own
	 * height stands.
	 */
	private int pageHeightUnits = 0;
	/**
	 * Source of the adapter's count and titles. The position in this list is the pager position,
	 * while each item's getIndex picks which page is built. Both onCreateView and loadTabs replace
	 * it.
	 */
	private List<TabItem> tabItems = new ArrayList<TabItem>();
	/**
	 * Keyed by pager position. Each getItem call that builds a page overwrites the entry for that
	 * position, so after the pager recreates a page the map holds the newest instance.
	 */
	public SparseArrayCompat<Fragment> fragmentCache = new SparseArrayCompat<Fragment>();
	/**
	 * Keyed by the item's index rather than the position; a TabHolder is added only when none
	 * exists for that index, so rebuilding a page keeps the first holder.
	 */
	private SparseArrayCompat<TabHolder> fragmentHolderCache = new SparseArrayCompat<TabHolder>();

	/**
	 * Selects which set of pages getItem builds by comparison with TabKeys constants; replaced by
	 * the "sign" argument when the arguments carry one.
	 */
	private String type;
	/**
	 * Preferred title source: when it is non-empty, titleStrings is ignored. Each id is resolved
	 * through ResourceCache.
	 */
	int[] titleResIds;
	/**
	 * Read only when titleResIds is null or empty; each string becomes a title as given, in array
	 * order.
	 */
	String[] titleStrings;
	/**
	 * Shared by every page of the set; getItem and the helpers cast it to the class their pages
	 * need, so a model of the wrong class for the chosen type throws ClassCastException when that
	 * page is built.
	 */
	private Object model;

	/**
	 * Holds the index of the selected TabItem, not the pager position; reset to 0 in onCreateView
	 * and updated in onPageSelected.
	 */
	private int currentPosition;

	public static interface TabSelectionListener {
		/**
		 * position is the pager position; obj is whatever fragmentCache holds for that position,
		 * which is null if nothing was cached there.
		 */
		public void onTabSelected(int position, Object obj);
	}

	/**
	 * This form leaves type, titles and model null, so such an instance must receive "sign" and
	 * "titles" through its arguments; with no titles at all the pager has zero pages.
	 */
	public SlidingTabFragment() {
	}

	/**
	 * Tab set type, titles and the model its pages are built from.
	 */
	@SuppressLint("ValidFragment")
	public SlidingTabFragment(int[] titleResIds, String type, Object model) {
		// Stored as given. onCreateView may still replace type and titles from the arguments,
		// while the model is assigned only here.
		this.titleResIds = titleResIds;
		this.type = type;
		this.model = model;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

	}

	/**
	 * Builds pages lazily as the pager asks for positions; as a FragmentStatePagerAdapter it can
	 * destroy pages beyond the offscreen limit and call getItem again later for the same position.
	 */
	private class TabPagerAdapter extends FragmentStatePagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Resolves a page in two steps: the TabItem at the position gives the index, and the type
		 * selects the family of pages. Delegating branches return the helper's result directly; an
		 * unmatched type or index yields null and leaves both caches untouched.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Throws IndexOutOfBoundsException for a position past the end of tabItems; getCount
			// keeps the pager within range.
			TabItem item = tabItems.get(position);
			// Timesheet pages receive only the activity, not the model.
			if (TabKeys.timesheet.equals(type)) {
				if (item.getIndex() == 0) {
					fragment = new TimesheetOpenFragment(getActivity());
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 1) {
					fragment = new TimesheetPendingFragment(getActivity());
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 2) {
					fragment = new TimesheetListFragment(getActivity());
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				}
			}else if (TabKeys.travel.equals(type)) {
				if (item.getIndex() == 0) {
					fragment = new TravelLocationFragment(getActivity(),(TravelSlidingModel)model);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 1) {
					fragment = new TravelEstimateFragment(getActivity(),(TravelSlidingModel)model);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 2) {
					fragment = new com.seltenex.travel.AttachmentFragment(getActivity(),(TravelSlidingModel)model);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				}
			} else if (TabKeys.explimit.equals(type)) {
				if (item.getIndex() == 0) {
					fragment = new ExpenseLimitFragment(getActivity(),(PrDocEntryModel) model);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 1) {
					fragment = new ExpenseLimitFragment2(getActivity(),(PrDocEntryModel) model);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				}
			} else if (TabKeys.explimitNoq.equals(type)) {
				if (item.getIndex() == 0) {
					fragment = new ExpenseLimitFragment(getActivity(),(PrDocEntryModel) model);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				}
			}else if (TabKeys.explimitGl.equals(type)) {
				if (item.getIndex() == 0) {
					fragment = new ExpenseLimitFragment(getActivity(),(PrDocEntryModel) model);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 1) {
					fragment = new ExpenseLimitFragment2(getActivity(),(PrDocEntryModel) model);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 2) {
					// The string given to PrBudgetListFragment picks its list. Gl variants pass
					// "0", Budget variants pass "3" and Estimate variants pass
					// BudgetLoader.typeOne.
					fragment = new PrBudgetListFragment(getActivity(),(PrDocEntryModel) model,"0");
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				}
			}else if (TabKeys.explimitGlNoq.equals(type)) {
				if (item.getIndex() == 0) {
					fragment = new ExpenseLimitFragment(getActivity(),(PrDocEntryModel) model);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 1) {
					fragment = new PrBudgetListFragment(getActivity(),(PrDocEntryModel) model,"0");
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				}
			}else if (TabKeys.explimitBudget.equals(type)) {
				if (item.getIndex() == 0) {
					fragment = new ExpenseLimitFragment(getActivity(),(PrDocEntryModel) model);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 1) {
					fragment = new ExpenseLimitFragment2(getActivity(),(PrDocEntryModel) model);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 2) {
					fragment = new PrBudgetListFragment(getActivity(),(PrDocEntryModel) model,"3");
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				}
			}else if (TabKeys.explimitBudgetNoq.equals(type)) {
				if (item.getIndex() == 0) {
					fragment = new ExpenseLimitFragment(getActivity(),(PrDocEntryModel) model);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 1) {
					fragment = new PrBudgetListFragment(getActivity(),(PrDocEntryModel) model,"3");
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				}
			}else if (TabKeys.explimitEstimate.equals(type)) {
				if (item.getIndex() == 0) {
					fragment = new ExpenseLimitFragment(getActivity(),(PrDocEntryModel) model);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 1) {
					fragment = new ExpenseLimitFragment2(getActivity(),(PrDocEntryModel) model);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 2) {
					fragment = new PrBudgetListFragment(getActivity(),(PrDocEntryModel) model,BudgetLoader.typeOne);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				}
			}else if (TabKeys.explimitEstimateNoq.equals(type)) {
				if (item.getIndex() == 0) {
					fragment = new ExpenseLimitFragment(getActivity(),(PrDocEntryModel) model);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 1) {
					fragment = new PrBudgetListFragment(getActivity(),(PrDocEntryModel) model,BudgetLoader.typeOne);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				}
			}else if (TabKeys.explimitGlEstimate.equals(type)) {
				if (item.getIndex() == 0) {
					fragment = new ExpenseLimitFragment(getActivity(),(PrDocEntryModel) model);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 1) {
					fragment = new ExpenseLimitFragment2(getActivity(),(PrDocEntryModel) model);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 2) {
					fragment = new PrBudgetListFragment(getActivity(),(PrDocEntryModel) model,"0");
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 3) {
					fragment = new PrBudgetListFragment(getActivity(),(PrDocEntryModel) model,BudgetLoader.typeOne);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				}
			}else if (TabKeys.explimitGlEstimateNoq.equals(type)) {
				if (item.getIndex() == 0) {
					fragment = new ExpenseLimitFragment(getActivity(),(PrDocEntryModel) model);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 1) {
					fragment = new PrBudgetListFragment(getActivity(),(PrDocEntryModel) model,"0");
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 2) {
					fragment = new PrBudgetListFragment(getActivity(),(PrDocEntryModel) model,BudgetLoader.typeOne);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				}
			}else if (TabKeys.explimitGlBudget.equals(type)) {
				if (item.getIndex() == 0) {
					fragment = new ExpenseLimitFragment(getActivity(),(PrDocEntryModel) model);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 1) {
					fragment = new ExpenseLimitFragment2(getActivity(),(PrDocEntryModel) model);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 2) {
					fragment = new PrBudgetListFragment(getActivity(),(PrDocEntryModel) model,"0");
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 3) {
					fragment = new PrBudgetListFragment(getActivity(),(PrDocEntryModel) model,"3");
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				}
			}else if (TabKeys.explimitGlBudgetNoq.equals(type)) {
				if (item.getIndex() == 0) {
					fragment = new ExpenseLimitFragment(getActivity(),(PrDocEntryModel) model);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 1) {
					fragment = new PrBudgetListFragment(getActivity(),(PrDocEntryModel) model,"0");
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 2) {
					fragment = new PrBudgetListFragment(getActivity(),(PrDocEntryModel) model,"3");
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				}
			}else if (TabKeys.purchaseEntryDetailOne.equals(type)) {
				if (item.getIndex() == 0) {
					fragment = new com.seltenex.purchaser.CommentFragment(getActivity(),(List) model);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				}
			}else if (TabKeys.purchaseEntryDetailTwo.equals(type)) {
				if (item.getIndex() == 0) {
					fragment = new com.seltenex.purchaser.CommentFragment(getActivity(),((PurchaseEntryDetailSlidingModel) model).getListComments());
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 1) {
					fragment = new com.seltenex.purchaser.OptionalFieldFragment(getActivity(),((PurchaseEntryDetailSlidingModel) model).getListOptional());
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				}
			}else if (TabKeys.purchaseEntryDetailThree.equals(type)) {
				if (item.getIndex() == 0) {
					fragment = new com.seltenex.purchaser.QuotationFragment(getActivity(),((PurchaseEntryDetailSlidingModel) model).getListQuotations(),((PurchaseEntryDetailSlidingModel) model).getPreferquotation());
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 1) {
					fragment = new com.seltenex.purchaser.CommentFragment(getActivity(),((PurchaseEntryDetailSlidingModel) model).getListComments());
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 2) {
					fragment = new com.seltenex.purchaser.OptionalFieldFragment(getActivity(),((PurchaseEntryDetailSlidingModel) model).getListOptional());
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				}
			}else if (TabKeys.purchaseEntryDetailSecond.equals(type)) {
				if (item.getIndex() == 0) {
					fragment = new com.seltenex.purchaser.QuotationFragment(getActivity(),((PurchaseEntryDetailSlidingModel) model).getListQuotations(),((PurchaseEntryDetailSlidingModel) model).getPreferquotation());
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 1) {
					fragment = new com.seltenex.purchaser.CommentFragment(getActivity(),((PurchaseEntryDetailSlidingModel) model).getListComments());
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				}
			}else if (TabKeys.purchasingRequisition.equals(type)) {
				// Keys from here on that delegate pass the same item and position to a helper and
				// return its result at once instead of falling through to the shared return.
				return createPrListTab(item , position);
			}else if (TabKeys.purchasingRequisitionEntry.equals(type)) {
				return createPrItemsTab(item , position);
			}else if (TabKeys.purchasingRequisitionEntry3.equals(type)) {
				return createPrDetailTab(item , position);
			}else if (TabKeys.itemUsageEntry.equals(type)) {
				return createItemUsageTab(item , position);
			}else if (TabKeys.prBudget.equals(type)) {
				return createPrBudgetTab(item , position);
			}else if (TabKeys.prDetail.equals(type)) {
				// prDetail shows the header and then comments. prDetailComins below shows only
				// ComInsFragment, at index 0.
				if (item.getIndex() == 0) {
					// Both prDetail pages and the single prDetailComins page cast the model to
					// PrDetailSlidingModel.
					fragment = new PrQuotesFragment(getActivity(),(PrDetailSlidingModel)model);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				} else if (item.getIndex() == 1) {
					fragment = new ComInsFragment(getActivity(),(PrDetailSlidingModel)model);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				}
			}else if (TabKeys.prDetailComins.equals(type)) {
				if (item.getIndex() == 0) {
					fragment = new ComInsFragment(getActivity(),(PrDetailSlidingModel)model);
					fragmentCache.put(position, fragment);
					if (fragmentHolderCache.get(item.getIndex()) == null) {
						TabHolder fh = new TabHolder();
						fragmentHolderCache.put(item.getIndex(), fh);
					}
				}
			}else if (TabKeys.itemUsage.equals(type)) {
				return createItemUsageListTab(item , position);
			}else if (TabKeys.sqMain.equals(type)) {
				return createSalesTabFragment(item , position);
			}else if (TabKeys.sqEntryAll.equals(type)) {
				// sqEntryAll gets all five sales entry pages, while sqEntryTax, sqEntryRevision
				// and sqEntryNot select the cut-down four-, four- and three-page forms.
				return createSalesTab(item , position);
			}else if (TabKeys.sqEntryTax.equals(type)) {
				return createSalesAttachmentTab(item , position);
			}else if (TabKeys.sqEntryRevision.equals(type)) {
				return createSalesRevisionTab(item , position);
			}else if (TabKeys.sqEntryNot.equals(type)) {
				return createSalesDetailTab(item , position);
			}else if (TabKeys.strSignOt.equals(type)) {
				return createOvertimeTab(item , position);
			}else if (TabKeys.cusOfflineAll.equals(type)) {
				// cusOfflineAll builds three pages including the grid; cusOfflineTwo builds two,
				// master and attachments.
				return createOfflineTab(item , position);
			}else if (TabKeys.cusOfflineTwo.equals(type)) {
				return createOfflineArgsTab(item , position);
			}else if (TabKeys.travelMainActivity.equals(type)) {
				return createTravelTab(item , position);
			}else if (TabKeys.saleMain.equals(type)) {
				// saleMain builds DocListFragment pages through createTimesheetTab, each filtered
				// by its own status argument.
				return createTimesheetTab(item , position);
			}else if (TabKeys.APPROVE_EXPENSE.equals(type)) {
				// APPROVE_EXPENSE and EXPENSE_DOC share one builder; the flag chooses the approval
				// detail page and the approval arguments.
				return createExpenseDocTab(item , position, true);
			}else if (TabKeys.EXPENSE_DOC.equals(type)) {
				return createExpenseDocTab(item , position, false);
			}
			// Reached for pages built inline and for any type or index that nothing matched, in
			// which case it is still null.
			return fragment;
		}

		/**
		 * -2 is PagerAdapter.POSITION_NONE, so the notifyDataSetChanged in loadTabs makes the
		 * pager discard its existing pages and call getItem again for every position it shows.
		 */
		@Override
		public int getItemPosition(Object object) {
			// pages are always rebuilt when the data set changes
			return -2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Text comes from the TabItem as it was created, so resource titles are the strings
			// resolved when the list was built.
			return tabItems.get(position).getTitle();
		}

		@Override
		public int getCount() {
			// The null check matters only if loadTabs is given null; otherwise the field holds a
			// list.
			return tabItems == null ? 0 : tabItems.size();
		}
	}

	/**
	 * Returns the live map, not a copy, so callers see entries added later, and changes they make
	 * affect what onPageSelected passes to the listener.
	 */
	public SparseArrayCompat<Fragment> getFragments() {
		return fragmentCache;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// A null parent means the root view gets no layout params from the container at inflate
		// time.
		View view = inflater.inflate(R.layout.fragment_sliding, null);

		try {
			Bundle b = getArguments();
			if (b != null) {
				// Arguments win over the constructor values only when a key is present; a missing
				// "sign" or "titles" keeps the earlier value. Any exception while reading them is
				// swallowed and both fields stay as they were.
				type = (b.getString("sign") ==null ? type : b.getString("sign"));
				titleResIds = (b.getIntArray("titles") ==null ? titleResIds : b.getIntArray("titles"));
			}
		} catch (Exception E) {
		}
		// A fresh adapter each time the view is created, on the child fragment manager, so the
		// pages belong to this fragment rather than to the activity.
		pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

		tabView = (SlidingTabView) view.findViewById(R.id.sliding_tab);

		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		viewPager.setVisibility(View.VISIBLE);

		viewPager.setAdapter(pagerAdapter);
		// Keeps up to four pages alive on each side of the current one; with the first tab shown,
		// a five-page set such as the sales entry set (indexes 0 to 4) stays fully built.
		viewPager.setOffscreenPageLimit(4);
		viewPager.addOnPageChangeListener(this);

		// Runs only for a non-zero unit count and assumes the pager's parent in fragment_sliding
		// is a LinearLayout; 3 units set a height of 720 pixels.
		if (pageHeightUnits != 0) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
			lp.height = pageHeightUnits * 240;
			viewPager.setLayoutParams(lp);
		}
		// Resets the selection and the title list, so a recreated view starts at the first tab
		// with its titles resolved again.
		currentPosition = 0;
		tabItems = new ArrayList<TabItem>();
		// Each TabItem takes its array position as its index, so for lists built here the index
		// and the pager position match; titles A, B and C give items (0, A), (1, B) and (2, C),
		// and page 1 is built from index 1.
		if(titleResIds != null && titleResIds.length > 0){
			for (int i = 0; i < titleResIds.length; i++) {
				// The resolved text is also what createPrBudgetTab compares against when it picks
				// a budget type.
				tabItems.add(new TabItem(i, app.cache.lookup.ResourceCache.getInstance(getActivity()).getString2(titleResIds[i])));
			}
		}else if(titleStrings != null && titleStrings.length > 0){
			for (int i = 0; i < titleStrings.length; i++) {
				tabItems.add(new TabItem(i, titleStrings[i]));
			}
		}
		// Must come after the adapter and tab view are created, because loadTabs uses both.
		loadTabs(tabItems);
		return view;

	}

	/**
	 * Can be called again with a new list once the view exists: it replaces the list, makes the
	 * adapter rebuild every page, rebinds the tab strip and jumps back to the first page. Calling
	 * it before onCreateView throws NullPointerException, since pagerAdapter and tabView are still
	 * null.
	 */
	public void loadTabs(List<TabItem> tabItems) {

		// The list is kept by reference, so later changes by the caller appear in the adapter on
		// its next refresh.
		this.tabItems = tabItems;
		pagerAdapter.notifyDataSetChanged();
		tabView.setViewPager(viewPager);
		// The false argument skips the scroll animation; position 0 is the first item of the new
		// list.
		viewPager.setCurrentItem(0, false);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		if (tabItems != null) {
			// Maps the pager position to its TabItem in order to record the item's index, while
			// the listener still receives the position rather than the index, together with
			// whatever page fragmentCache holds for it.
			TabItem item = tabItems.get(position);
			currentPosition = item.getIndex();
			if (listener != null)
				listener.onTabSelected(position, fragmentCache.get(position));
		}

	}

	/**
	 * Item usage entry pages, both built from the model cast to ItemUsageSlidingModel: the header
	 * at index 0 and the attachments at 1. Any other index returns null with nothing cached.
	 */
	private Fragment createItemUsageTab(TabItem item , int position) {
		Fragment fragment = null;

		if (item.getIndex() == 0) {
			fragment = new ItemUsageHeaderFragment(getActivity(), (ItemUsageSlidingModel)model);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 1) {
			fragment = new ItemUsageAttachmentFragment(getActivity(), (ItemUsageSlidingModel)model);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		}

		return fragment;
	}

	/**
	 * Purchase requisition list pages take only the activity: the open list, the pending list,
	 * then the expense list at index 2.
	 */
	private Fragment createPrListTab(TabItem item , int position) {
		Fragment fragment = null;
		if (item.getIndex() == 0) {
			fragment = new PrOpenListFragment(getActivity());
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 1) {
			fragment = new PrPendingListFragment(getActivity());
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 2) {
			fragment = new ExpenseListFragment(getActivity());
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		}
		return fragment;
	}

	// the budget type passed to the list is derived from the tab title
	private Fragment createPrBudgetTab(TabItem item , int position) {
		Fragment fragment = null;
		// This local shadows the type field, so the string passed to PrBudgetListFragment is the
		// one derived here, and it stays empty when the title matches none of the four resources.
		String type = "";
		if (item.getIndex() == 0) {
			// Every index branch repeats the same title lookup, so the page kind follows the
			// title, not the index; a tab at index 1 titled with the RM_BUDGET text gets "2",
			// while one titled with PJC_BUDGET gets BudgetLoader.typeThree. Indexes above 3 return
			// null.
			if (item.getTitle().equals(app.cache.lookup.ResourceCache.getInstance(getActivity()).getString2(R.string.PJC_ESTIMATE))) {
				type = "1";
			} else if(item.getTitle().equals(app.cache.lookup.ResourceCache.getInstance(getActivity()).getString2(R.string.GL_ACCOUNT_BUDGET))){
				type = "0";
			} else if(item.getTitle().equals(app.cache.lookup.ResourceCache.getInstance(getActivity()).getString2(R.string.RM_BUDGET))){
				type = "2";
			} else if(item.getTitle().equals(app.cache.lookup.ResourceCache.getInstance(getActivity()).getString2(R.string.PJC_BUDGET))){
				type = BudgetLoader.typeThree;
			}
			// Each matched index builds a PrBudgetListFragment from the model cast to
			// PrDocEntryModel.
			fragment = new PrBudgetListFragment(getActivity(),(PrDocEntryModel) model,type);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 1) {
			if (item.getTitle().equals(app.cache.lookup.ResourceCache.getInstance(getActivity()).getString2(R.string.PJC_ESTIMATE))) {
				type = "1";
			} else if(item.getTitle().equals(app.cache.lookup.ResourceCache.getInstance(getActivity()).getString2(R.string.GL_ACCOUNT_BUDGET))){
				type = "0";
			} else if(item.getTitle().equals(app.cache.lookup.ResourceCache.getInstance(getActivity()).getString2(R.string.RM_BUDGET))){
				type = "2";
			} else if(item.getTitle().equals(app.cache.lookup.ResourceCache.getInstance(getActivity()).getString2(R.string.PJC_BUDGET))){
				type = BudgetLoader.typeThree;
			}
			fragment = new PrBudgetListFragment(getActivity(),(PrDocEntryModel) model,type);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 2) {
			if (item.getTitle().equals(app.cache.lookup.ResourceCache.getInstance(getActivity()).getString2(R.string.PJC_ESTIMATE))) {
				type = "1";
			} else if(item.getTitle().equals(app.cache.lookup.ResourceCache.getInstance(getActivity()).getString2(R.string.GL_ACCOUNT_BUDGET))){
				type = "0";
			} else if(item.getTitle().equals(app.cache.lookup.ResourceCache.getInstance(getActivity()).getString2(R.string.RM_BUDGET))){
				type = "2";
			} else if(item.getTitle().equals(app.cache.lookup.ResourceCache.getInstance(getActivity()).getString2(R.string.PJC_BUDGET))){
				type = BudgetLoader.typeThree;
			}
			fragment = new PrBudgetListFragment(getActivity(),(PrDocEntryModel) model,type);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 3) {
			if (item.getTitle().equals(app.cache.lookup.ResourceCache.getInstance(getActivity()).getString2(R.string.PJC_ESTIMATE))) {
				type = "1";
			} else if(item.getTitle().equals(app.cache.lookup.ResourceCache.getInstance(getActivity()).getString2(R.string.GL_ACCOUNT_BUDGET))){
				type = "0";
			} else if(item.getTitle().equals(app.cache.lookup.ResourceCache.getInstance(getActivity()).getString2(R.string.RM_BUDGET))){
				type = "2";
			} else if(item.getTitle().equals(app.cache.lookup.ResourceCache.getInstance(getActivity()).getString2(R.string.PJC_BUDGET))){
				type = BudgetLoader.typeThree;
			}
			fragment = new PrBudgetListFragment(getActivity(),(PrDocEntryModel) model,type);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		}
		return fragment;
	}

	/**
	 * Requisition entry pages from the model cast to PrDocModel: items at index 0 and attachments
	 * at 1.
	 */
	private Fragment createPrItemsTab(TabItem item , int position) {
		Fragment fragment = null;
		if (item.getIndex() == 0) {
			fragment = new PrItemsFragment(getActivity(), (PrDocModel)model);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 1) {
			fragment = new AttachmentListFragment(getActivity(), (PrDocModel) model);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		}
		return fragment;
	}

	/**
	 * Same first two pages as createPrItemsTab, plus PrTotalFragment at index 2, which is built
	 * from the model alone without the activity.
	 */
	private Fragment createPrDetailTab(TabItem item , int position) {
		Fragment fragment = null;
		if (item.getIndex() == 0) {
			fragment = new PrItemsFragment(getActivity(), (PrDocModel)model);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 1) {
			fragment = new AttachmentListFragment(getActivity(), (PrDocModel) model);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 2) {
			fragment = new PrTotalFragment((PrDocModel) model);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		}
		return fragment;
	}

	/**
	 * Item usage list pages take only the activity: the full list at index 0, the private list at
	 * 1 and the simple list at 2.
	 */
	private Fragment createItemUsageListTab(TabItem item , int position) {
		Fragment fragment = null;
		if (item.getIndex() == 0) {
			fragment = new ItemUsageListFragment(getActivity());
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 1) {
			fragment = new PrivateListFragment(getActivity());
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 2) {
			fragment = new ItemUsageSimpleListFragment(getActivity());
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		}
		return fragment;
	}

	/**
	 * Sales main pages: SalesTabFragment at index 0 and three list fragments after it, none of
	 * which receives the model.
	 */
	private Fragment createSalesTabFragment(TabItem item , int position) {
		Fragment fragment = null;
		if (item.getIndex() == 0) {
			fragment = new SalesTabFragment(getActivity());
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 1) {
			fragment = new ListFragmentType3(getActivity());
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 2) {
			fragment = new ListFragmentType11(getActivity());
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 3) {
			fragment = new ListFragmentType12(getActivity());
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		}
		return fragment;
	}

	/**
	 * Full sales entry set of five pages, all built from the model cast to SQSlidingModel, in the
	 * order items, tax list, attachments, revision, totals; the next three helpers are cut-down
	 * forms of this order.
	 */
	private Fragment createSalesTab(TabItem item , int position) {
		Fragment fragment = null;
		if (item.getIndex() == 0) {
			fragment = new SalesItemsFragment(getActivity(), (SQSlidingModel)model);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 1) {
			fragment = new TaxListFragment(getActivity(), (SQSlidingModel)model);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 2) {
			fragment = new AttachmentFragment(getActivity(), (SQSlidingModel)model);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 3) {
			fragment = new CyleRenRevisionFragment(getActivity(), (SQSlidingModel)model);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 4) {
			fragment = new TotalFragment(getActivity(), (SQSlidingModel)model);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		}
		return fragment;
	}

	/**
	 * Drops the revision page from the full set, so the totals page moves up to index 3.
	 */
	private Fragment createSalesAttachmentTab(TabItem item , int position) {
		Fragment fragment = null;
		if (item.getIndex() == 0) {
			fragment = new SalesItemsFragment(getActivity(), (SQSlidingModel)model);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 1) {
			fragment = new TaxListFragment(getActivity(), (SQSlidingModel)model);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 2) {
			fragment = new AttachmentFragment(getActivity(), (SQSlidingModel)model);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 3) {
			fragment = new TotalFragment(getActivity(), (SQSlidingModel)model);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		}
		return fragment;
	}

	/**
	 * Drops the tax page from the full set, so attachments sit at index 1, revision at 2 and
	 * totals at 3.
	 */
	private Fragment createSalesRevisionTab(TabItem item , int position) {
		Fragment fragment = null;
		if (item.getIndex() == 0) {
			fragment = new SalesItemsFragment(getActivity(), (SQSlidingModel)model);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 1) {
			fragment = new AttachmentFragment(getActivity(), (SQSlidingModel)model);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 2) {
			fragment = new CyleRenRevisionFragment(getActivity(), (SQSlidingModel)model);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 3) {
			fragment = new TotalFragment(getActivity(), (SQSlidingModel)model);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		}
		return fragment;
	}

	/**
	 * Drops both the tax and revision pages, leaving items, attachments and totals at indexes 0 to
	 * 2.
	 */
	private Fragment createSalesDetailTab(TabItem item , int position) {
		Fragment fragment = null;
		if (item.getIndex() == 0) {
			fragment = new SalesItemsFragment(getActivity(), (SQSlidingModel)model);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 1) {
			fragment = new AttachmentFragment(getActivity(), (SQSlidingModel)model);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 2) {
			fragment = new TotalFragment(getActivity(), (SQSlidingModel)model);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		}
		return fragment;
	}

	/**
	 * Overtime pages take only the activity: draft at index 0, list at 1, status at 2.
	 */
	private Fragment createOvertimeTab(TabItem item , int position) {
		Fragment fragment = null;
		if (item.getIndex() == 0) {
			fragment = new OvertimeDraftFragment(getActivity());
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 1) {
			fragment = new OvertimeListFragment(getActivity());
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 2) {
			fragment = new OvertimeStatusFragment(getActivity());
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		}
		return fragment;
	}

	/**
	 * Offline form pages. Each page gets a Bundle filled from the model cast to
	 * CusOfflineIntentDataModel with oatype, reqid, snystatus and allowEdit; the grid page at
	 * index 1 also gets oaname.
	 */
	private Fragment createOfflineTab(TabItem item , int position) {
		Fragment fragment = null;
		if (item.getIndex() == 0) {
			fragment = new OfflineMasterFragment(getActivity());
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
			
			// The model is read each time the page is built, so a page the pager recreates carries
			// the model's values at that moment.
			String oatype = ((CusOfflineIntentDataModel) model).getOatype();
			String reqid = ((CusOfflineIntentDataModel) model).getReqid();
			String snystatus = ((CusOfflineIntentDataModel) model).getSnystatus();
			boolean allowEdit = ((CusOfflineIntentDataModel) model).getAllowEdit();
			Bundle b = new Bundle();
			b.putString("oatype", oatype);
			b.putString("reqid", reqid);
			b.putString("snystatus", snystatus);
			b.putBoolean("allowEdit", allowEdit);
			// The arguments are set inside getItem, before the adapter adds the fragment, and the
			// cached entry is the same object, so it carries them as well.
			fragment.setArguments(b);
		} else if (item.getIndex() == 1) {
			fragment = new OfflineGridFragment(getActivity() );
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
			String oatype = ((CusOfflineIntentDataModel) model).getOatype();
			String reqid = ((CusOfflineIntentDataModel) model).getReqid();
			String oaname = ((CusOfflineIntentDataModel) model).getOaname();
			String snystatus = ((CusOfflineIntentDataModel) model).getSnystatus();
			boolean allowEdit = ((CusOfflineIntentDataModel) model).getAllowEdit();
			Bundle b = new Bundle();
			b.putString("oatype", oatype);
			b.putString("reqid", reqid);
			b.putString("oaname", oaname);
			b.putString("snystatus", snystatus);
			b.putBoolean("allowEdit", allowEdit);
			fragment.setArguments(b);
		} else if (item.getIndex() == 2) {
			// Built with no constructor arguments, so everything this page receives comes through
			// its Bundle.
			fragment = new OfflineAttachmentFragment();
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
			String oatype = ((CusOfflineIntentDataModel) model).getOatype();
			String reqid = ((CusOfflineIntentDataModel) model).getReqid();
			String snystatus = ((CusOfflineIntentDataModel) model).getSnystatus();
			boolean allowEdit = ((CusOfflineIntentDataModel) model).getAllowEdit();
			Bundle b = new Bundle();
			b.putString("oatype", oatype);
			b.putString("reqid", reqid);
			b.putString("snystatus", snystatus);
			b.putBoolean("allowEdit", allowEdit);
			fragment.setArguments(b);
		}
		return fragment;
	}

	/**
	 * Two-page offline form with no grid: master at index 0 and attachments at index 1, each given
	 * the same four values as in createOfflineTab.
	 */
	private Fragment createOfflineArgsTab(TabItem item , int position) {
		Fragment fragment = null;
		if (item.getIndex() == 0) {
			fragment = new OfflineMasterFragment(getActivity());
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
			
			String oatype = ((CusOfflineIntentDataModel) model).getOatype();
			String reqid = ((CusOfflineIntentDataModel) model).getReqid();
			String snystatus = ((CusOfflineIntentDataModel) model).getSnystatus();
			boolean allowEdit = ((CusOfflineIntentDataModel) model).getAllowEdit();
			Bundle b = new Bundle();
			b.putString("oatype", oatype);
			b.putString("reqid", reqid);
			b.putString("snystatus", snystatus);
			b.putBoolean("allowEdit", allowEdit);
			fragment.setArguments(b);
		} else if (item.getIndex() == 1) {
			fragment = new OfflineAttachmentFragment();
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		String oatype = ((CusOfflineIntentDataModel) model).getOatype();
		String reqid = ((CusOfflineIntentDataModel) model).getReqid();
		String snystatus = ((CusOfflineIntentDataModel) model).getSnystatus();
		boolean allowEdit = ((CusOfflineIntentDataModel) model).getAllowEdit();
		Bundle b = new Bundle();
		b.putString("oatype", oatype);
		b.putString("reqid", reqid);
		b.putString("snystatus", snystatus);
		b.putBoolean("allowEdit", allowEdit);
		fragment.setArguments(b);
	}
		return fragment;
	}

	/**
	 * Travel creation pages from the model cast to TravelMainModel; these travel.create classes
	 * take only the model, unlike the TravelSlidingModel pages built in getItem.
	 */
	private Fragment createTravelTab(TabItem item , int position) {
		Fragment fragment = null;
		if (item.getIndex() == 0) {
			fragment = new com.seltenex.travel.create.TravelLocationFragment((TravelMainModel)model);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 1) {
			fragment = new com.seltenex.travel.create.TravelEstimateFragment((TravelMainModel) model);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 2) {
			fragment = new TravelAttachmentFragment((TravelMainModel) model);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		}
		return fragment;
	}

	// each tab shows the same document list filtered by a status code
	private Fragment createTimesheetTab(TabItem item , int position) {
		Fragment fragment = null;
		// The status argument by index: 0 passes an empty string, 1 passes "3", 2 passes "11" and
		// 3 passes "12". Arguments are set before caching, so the cached page already carries its
		// status.
		if (item.getIndex() == 0) {
			fragment = new DocListFragment();
			Bundle b = new Bundle();
			b.putString("status", "");
			fragment.setArguments(b);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 1) {
			fragment = new DocListFragment();
			Bundle b = new Bundle();
			b.putString("status", "3");
			fragment.setArguments(b);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 2) {
			fragment = new DocListFragment();
			Bundle b = new Bundle();
			b.putString("status", "11");
			fragment.setArguments(b);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		} else if (item.getIndex() == 3) {
			fragment = new DocListFragment();
			Bundle b = new Bundle();
			b.putString("status", "12");
			fragment.setArguments(b);
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		}
		return fragment;
	}

	/**
	 * Expense document, or with approve its approval: the lines at index 0 and the attachments at index 1.
	 */
	private Fragment createExpenseDocTab(TabItem item , int position, boolean approve) {
		Fragment fragment = null;
		// The cast happens before the index is checked, so a model of another class throws even
		// for an index that would build nothing.
		ExpenseDetailModel detailModel = (ExpenseDetailModel) model;
		if (item.getIndex() == 0) {
			// With approve the approval detail page is built, otherwise the expense report page;
			// both receive the activity and the same detail model.
			fragment = approve ? new ApproveDetailFragment(getActivity(), detailModel)
					: new com.seltenex.activity.expense.ExpenseReportFragment(getActivity(), detailModel);
		} else if (item.getIndex() == 1) {
			// The attachment page gets the document id in both modes; approval adds the
			// isApproveKey flag set to true, while the plain document passes its docstatus
			// instead.
			fragment = new com.seltenex.version.expense.utils.TravelAttachmentFragment();
			Bundle bundle = new Bundle();
			bundle.putString("docid", detailModel.getDocid());
			if (approve) {
				bundle.putBoolean(com.seltenex.version.expense.utils.ExpenseTabFragment.isApproveKey, true);
			} else {
				bundle.putString("docstatus", detailModel.getDocstatus());
			}
			fragment.setArguments(bundle);
		}
		// Caching happens once after both branches instead of inside each; for an unknown index
		// the page is null and neither cache changes.
		if (fragment != null) {
			fragmentCache.put(position, fragment);
			if (fragmentHolderCache.get(item.getIndex()) == null) {
				TabHolder fh = new TabHolder();
				fragmentHolderCache.put(item.getIndex(), fh);
			}
		}
		return fragment;
	}
}
