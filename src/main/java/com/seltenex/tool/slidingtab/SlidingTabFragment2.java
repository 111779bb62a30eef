/*
 * Hosts a row of tabs over a ViewPager and builds each page's fragment from three inputs: a string
 * key (sign), a list of tab titles and one shared model object. onCreateView takes the key and
 * title ids from the fragment arguments when present. It turns the titles into TabItem entries
 * whose index equals their position, then hands them to setTabItems, which refreshes
 * TabPagerAdapter. The adapter's getItem dispatches on sign, inline or through a create helper,
 * and casts the model to the type the page expects. Built pages are cached by position, and
 * selections go to the static tabListener.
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
import com.seltenex.rm2022101.itemusage.ItemUsageAttachmentFragment;
import app.module.itemusage.header.ItemUsageHeaderFragment;
import app.itemusage.header.ItemUsageListFragment;
import app.itemusage.header.ItemUsageSimpleListFragment;
import app.itemusage.header.PrivateListFragment;
import app.offline.fragment.OfflineAttachmentFragment;
import app.offline.fragment.OfflineGridFragment;
import app.offline.fragment.OfflineMasterFragment;
import app.overtime.detail.OvertimeDraftFragment;
import app.overtime.detail.OvertimeListFragment;
import app.overtime.detail.OvertimeStatusFragment;
import app.pr.fragment.ComInsFragment;
import app.pr.fragment.AttachmentListFragment;
import app.pr.fragment.ExpenseListFragment;
import app.pr.fragment.PrBudgetListFragment;
import app.pr.fragment.PrItemsFragment;
import app.pr.fragment.PrOpenListFragment;
import app.pr.fragment.PrPendingListFragment;
import app.pr.fragment.PrQuotesFragment;
import app.pr.lookup.BudgetLoader;
import app.purchase.create.PrTotalFragment;
import app.quote.list.AttachmentFragment;
import app.quote.list.ListFragmentType11;
import app.quote.list.ListFragmentType12;
import app.quote.list.ListFragmentType3;
import app.quote.list.SalesItemsFragment;
import app.quote.list.CyleRenRevisionFragment;
import app.quote.list.SalesTabFragment;
import app.quote.list.TaxListFragment;
import app.quote.list.TotalFragment;
import app.quote.list.DocListFragment;
import androidx.collection.SparseArrayCompat;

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
import com.seltenex.cyleren.model.SQSlidingModel;
import com.seltenex.tool.slidingtab.utils.PrDetailSlidingModel;
import com.seltenex.tool.slidingtab.utils.PurchaseEntryDetailSlidingModel;
import com.seltenex.tool.slidingtab.utils.TravelSlidingModel;
import com.seltenex.travel.TravelEstimateFragment;
import com.seltenex.travel.TravelLocationFragment;
import com.seltenex.travel.create.TravelAttachmentFragment;
import com.seltenex.travel.model.TravelMainModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's ValidFragment check is suppressed because the class has constructors that take values
 * besides the no-argument one. Values given through those constructors live only in fields, while
 * the key and title ids can also arrive through the argument Bundle read in onCreateView.
 */
@SuppressLint("ValidFragment")
public class SlidingTabFragment2 extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * Tab strip found in the inflated layout; it receives the pager in setTabItems after the
     * adapter has been notified.
     */
    private SlidingTabView tabView;
    private ViewPager viewPager;
    /**
     * Created anew in every onCreateView, so setTabItems cannot run before the view exists.
     */
    private TabPagerAdapter pagerAdapter;
    /**
     * Multiplier for a fixed page height; while it is 0, the pager keeps the height it was
     * inflated with.
     */
    private int heightScale = 0;
    /**
     * Current tab list, replaced in onCreateView and setTabItems. The adapter reads it for the
     * count, the titles and the index used to choose each page. A null list yields zero pages and
     * is skipped by onPageSelected.
     */
    private List<TabItem> tabItems = new ArrayList<TabItem>();
    /**
     * Page fragments keyed by pager position, overwritten each time getItem builds a page for that
     * position. The same object is returned by getFragments, and its entry for the selected
     * position is passed to tabListener. After a rebuild, an entry holds the instance from the
     * latest build of that position, not the first one.
     */
    public SparseArrayCompat<Fragment> fragmentCache = new SparseArrayCompat<Fragment>();
    /**
     * One TabHolder per tab index. Each builder checks for an existing entry before adding one, so
     * the holder made the first time a page for that index is built survives later rebuilds of the
     * same page.
     */
    private SparseArrayCompat<TabHolder> pageHolders = new SparseArrayCompat<TabHolder>();
    /**
     * Index of the TabItem on the selected page; reset to 0 when the view is created and updated
     * on every selection.
     */
    private int selectedIndex;
    // Selects which set of tab pages the adapter builds
    private String sign;
    /**
     * String resource ids for tab titles. When set and non-empty they take priority over
     * titleStrings in onCreateView, and the "titles" int array from the arguments replaces them if
     * present.
     */
    int[] titleIds;
    /**
     * Literal tab titles, used only when titleIds is null or empty; unlike the ids, they are never
     * read from the arguments.
     */
    String[] titleStrings;
    /**
     * Model shared by every page of the chosen set. Each builder casts it to the type its page
     * needs, so the object must match the sign, or the cast throws ClassCastException when that
     * page is built. A few sets, such as timesheet and the report lists, never read it.
     */
    private Object dataModel;

    /**
     * Leaves sign, titles and model unset, so the pages depend entirely on the "sign" and "titles"
     * arguments. With neither present, the tab list stays empty and the adapter reports zero
     * pages.
     */
    public SlidingTabFragment2() {
        super();
    }


    @SuppressLint("ValidFragment")
    public SlidingTabFragment2(int[] stringId, String other, Object model) {
        super();
        this.sign = other;
        this.titleIds = stringId;
        this.dataModel = model;
    }

    /**
     * Same as the resource-id constructor but with literal titles. These are used only when no
     * title ids are set once arguments are read, because onCreateView checks titleIds first.
     */
    public SlidingTabFragment2(String[] titleStrings, String other, Object model) {
        this.sign = other;
        this.titleStrings = titleStrings;
        this.dataModel = model;
    }


    /**
     * Only defers to the superclass; the key, titles and model come from the constructors or
     * arguments, not from the context.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

    }

    /**
     * Returns the live cache itself, not a copy. Callers see new entries as pages are rebuilt, and
     * any change they make alters what onPageSelected passes to the listener.
     */
    public SparseArrayCompat<Fragment> getFragments() {
        return fragmentCache;
    }


    /**
     * Must run after onCreateView has assigned pagerAdapter, tabView and viewPager; an earlier
     * call dereferences null. Notifying first lets the adapter report the new count before tabView
     * receives the pager. The jump to page 0 without animation then resets the pager to the first
     * tab of the new list. Because getItemPosition returns POSITION_NONE, each call also replaces
     * the live page fragments and their fragmentCache entries.
     */
    public void setTabItems(List<TabItem> items) {
        tabItems = items;
        pagerAdapter.notifyDataSetChanged();
        tabView.setViewPager(viewPager);
        viewPager.setCurrentItem(0, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain a SlidingTabView with id sliding_tab and a ViewPager with id
        // view_pager inside a LinearLayout; the casts and the height block below depend on both.
        View view = inflater.inflate(R.layout.fragment_sliding, null);
        // Arguments override the constructor values only when present: a missing "sign" or
        // "titles" entry keeps the field as it was. Any exception thrown while reading them is
        // caught and ignored, leaving the constructor values in place.
        try {
            Bundle extra = getArguments();
            if (extra != null) {
                sign = extra.getString("sign") == null ? sign : extra.getString("sign");
                titleIds = extra.getIntArray("titles") == null ? titleIds : extra.getIntArray("titles");
            }
        } catch (Exception e) {
        }
        // The adapter uses the child fragment manager, so the page fragments are owned by this
        // fragment rather than by the activity.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        tabView = (SlidingTabView) view.findViewById(R.id.sliding_tab);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // Made visible here whatever visibility the layout declares.
        viewPager.setVisibility(View.VISIBLE);
        // The adapter is attached before the tab list is rebuilt. Until setTabItems notifies it,
        // it reads whatever list tabItems held before.
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to four pages on each side of the current one alive. The largest set built here
        // has five pages (indices 0 to 4), so any two positions are at most four apart, and once
        // such a set is built no page is destroyed by swiping.
        viewPager.setOffscreenPageLimit(4);
        // Registers this fragment so that onPageSelected can update selectedIndex and notify
        // tabListener.
        viewPager.addOnPageChangeListener(this);

        // Fixes the pager height at 240 pixels per unit of heightScale, so 2 gives 480 pixels. The
        // cast requires the pager's parent in the layout to be a LinearLayout.
        if (heightScale != 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            lp.height = 240 * heightScale;
            viewPager.setLayoutParams(lp);
        }

        // Reset before the list is built, so a recreated view starts from the first tab.
        selectedIndex = 0;

        // Builds a fresh list each time the view is created, with title ids taking priority over
        // literal titles. The loop counter becomes the TabItem index, so index equals position:
        // titles {A, B, C} give items (0, A), (1, B), (2, C). If both arrays are null or empty,
        // the list stays empty and no page is built.
        tabItems = new ArrayList<TabItem>();
        if (titleIds != null && titleIds.length > 0) {
            for (int i = 0; i < titleIds.length; i++) {
                // Each id is resolved through the ResourceCache singleton for the current
                // activity. The resulting text is what createPrEntryFragment later compares titles
                // against.
                tabItems.add(new TabItem(i, ResourceCache.getInstance(getActivity()).getString2(titleIds[i])));
            }
        } else if (titleStrings != null && titleStrings.length > 0) {
            // Literal titles are used as given; here too the index is the array position.
            for (int i = 0; i < titleStrings.length; i++) {
                tabItems.add(new TabItem(i, titleStrings[i]));
            }
        }

        // Routes the freshly built list through setTabItems, so the adapter refresh, the tab view
        // hookup and the move to page 0 happen in one place. The call is valid here because the
        // three views were just assigned.
        setTabItems(tabItems);

        return view;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Records the TabItem index of the new page. It differs from position only if setTabItems
        // was given items whose indices are not 0, 1, 2 and so on.
        if (tabItems != null) {
            selectedIndex = tabItems.get(position).getIndex();
            // The listener receives the position and the fragment cached for that position, or
            // null if no page was ever built there. Because the field is static, whichever
            // listener was assigned last receives selections from every instance of this class.
            if (tabListener != null) {
                tabListener.onTabSelected(position, fragmentCache.get(position));
            }
        }
    }

    /**
     * Pager adapter that reads the outer tabItems, sign and dataModel on every call rather than
     * copying them, so changes to those fields show up at the next rebuild.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the title straight from tabItems, so the position must be below getCount,
            // which comes from the same list.
            return tabItems.get(position).getTitle();
        }

        @Override
        public int getCount() {
            // A null list reports zero pages rather than throwing, matching the null guard in
            // onPageSelected.
            return tabItems == null ? 0 : tabItems.size();
        }

        // Pages are always rebuilt when the data set changes
        @Override
        public int getItemPosition(Object object) {
            // This lets setTabItems swap in a different tab list without pages from the old list
            // staying at their former positions; every live page goes back through getItem.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // Dispatches first on sign, then on the item's index rather than its position. Each
            // branch that builds a page stores it in fragmentCache at the position and adds a
            // TabHolder for the index if none exists. A sign matching no key, or an index outside
            // a branch's range, falls through to return null.
            TabItem tabItem = tabItems.get(position);

            // Timesheet set: three pages at indices 0, 1 and 2, each built from the activity alone
            // without reading the model.
            if (TabKeys.timesheet.equals(sign)) {
                if (tabItem.getIndex() == 0) {
                    Fragment fragment = new TimesheetOpenFragment(getActivity());
                    // Caching by position lets tabListener and getFragments reach the page. The
                    // holder is keyed by tab index and created only once, so a rebuild of this
                    // page keeps the earlier holder; the same two steps repeat in every branch
                    // below.
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                } else if (tabItem.getIndex() == 1) {
                    Fragment fragment = new TimesheetPendingFragment(getActivity());
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                } else if (tabItem.getIndex() == 2) {
                    Fragment fragment = new TimesheetListFragment(getActivity());
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                }
            } else if (TabKeys.travel.equals(sign)) {
                if (tabItem.getIndex() == 0) {
                    // Travel set: all three pages receive the model cast to TravelSlidingModel, so
                    // a model of another type fails as soon as the first page is built.
                    Fragment fragment = new TravelLocationFragment(getActivity(), (TravelSlidingModel) dataModel);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                } else if (tabItem.getIndex() == 1) {
                    Fragment fragment = new TravelEstimateFragment(getActivity(), (TravelSlidingModel) dataModel);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                } else if (tabItem.getIndex() == 2) {
                    // This attachment page comes from com.seltenex.travel, not from the
                    // app.quote.list AttachmentFragment imported above. The fully qualified name
                    // is what selects it.
                    Fragment fragment = new com.seltenex.travel.AttachmentFragment(getActivity(), (TravelSlidingModel) dataModel);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                }
            } else if (TabKeys.explimit.equals(sign)) {
                if (tabItem.getIndex() == 0) {
                    // The expense limit sets all start with ExpenseLimitFragment at index 0 and
                    // cast the model to PrDocEntryModel. For the plain explimit key with titles
                    // {A, B}, position 0 gives ExpenseLimitFragment and position 1 gives
                    // ExpenseLimitFragment2, both over the same model instance. A third title
                    // would get null.
                    Fragment fragment = new ExpenseLimitFragment(getActivity(), (PrDocEntryModel) dataModel);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                } else if (tabItem.getIndex() == 1) {
                    Fragment fragment = new ExpenseLimitFragment2(getActivity(), (PrDocEntryModel) dataModel);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                }
            } else if (TabKeys.explimitNoq.equals(sign)) {
                if (tabItem.getIndex() == 0) {
                    // Only index 0 is built for this key; any further tab in the list yields null
                    // from getItem.
                    Fragment fragment = new ExpenseLimitFragment(getActivity(), (PrDocEntryModel) dataModel);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                }

            } else if (TabKeys.explimitGl.equals(sign)) {
                if (tabItem.getIndex() == 0) {
                    // GL set: the two limit pages, then a PrBudgetListFragment with type "0" at
                    // index 2.
                    Fragment fragment = new ExpenseLimitFragment(getActivity(), (PrDocEntryModel) dataModel);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                } else if (tabItem.getIndex() == 1) {
                    Fragment fragment = new ExpenseLimitFragment2(getActivity(), (PrDocEntryModel) dataModel);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                } else if (tabItem.getIndex() == 2) {
                    // The third constructor argument is the budget type string handed to the list
                    // page; the sets below differ mainly in this value and in the index where the
                    // page sits.
                    Fragment fragment = new PrBudgetListFragment(getActivity(), (PrDocEntryModel) dataModel, "0");
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                }
            } else if (TabKeys.explimitGlNoq.equals(sign)) {
                if (tabItem.getIndex() == 0) {
                    // This key drops ExpenseLimitFragment2, so the same budget page with type "0"
                    // moves from index 2 to index 1.
                    Fragment fragment = new ExpenseLimitFragment(getActivity(), (PrDocEntryModel) dataModel);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                } else if (tabItem.getIndex() == 1) {
                    Fragment fragment = new PrBudgetListFragment(getActivity(), (PrDocEntryModel) dataModel, "0");
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                }

            } else if (TabKeys.explimitBudget.equals(sign)) {
                if (tabItem.getIndex() == 0) {
                    // Budget set: mirrors the GL set but passes "3" to the budget page at index 2.
                    Fragment fragment = new ExpenseLimitFragment(getActivity(), (PrDocEntryModel) dataModel);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                } else if (tabItem.getIndex() == 1) {
                    Fragment fragment = new ExpenseLimitFragment2(getActivity(), (PrDocEntryModel) dataModel);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                } else if (tabItem.getIndex() == 2) {
                    Fragment fragment = new PrBudgetListFragment(getActivity(), (PrDocEntryModel) dataModel, "3");
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                }

            } else if (TabKeys.explimitBudgetNoq.equals(sign)) {
                if (tabItem.getIndex() == 0) {
                    // Without the second limit page, the budget page with "3" sits at index 1.
                    Fragment fragment = new ExpenseLimitFragment(getActivity(), (PrDocEntryModel) dataModel);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                } else if (tabItem.getIndex() == 1) {
                    Fragment fragment = new PrBudgetListFragment(getActivity(), (PrDocEntryModel) dataModel, "3");
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                }

            } else if (TabKeys.explimitEstimate.equals(sign)) {
                if (tabItem.getIndex() == 0) {
                    // Estimate set: the budget page at index 2 takes its type from
                    // BudgetLoader.typeOne rather than from a literal.
                    Fragment fragment = new ExpenseLimitFragment(getActivity(), (PrDocEntryModel) dataModel);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                } else if (tabItem.getIndex() == 1) {
                    Fragment fragment = new ExpenseLimitFragment2(getActivity(), (PrDocEntryModel) dataModel);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                } else if (tabItem.getIndex() == 2) {
                    Fragment fragment = new PrBudgetListFragment(getActivity(), (PrDocEntryModel) dataModel, BudgetLoader.typeOne);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                }

            } else if (TabKeys.explimitEstimateNoq.equals(sign)) {
                if (tabItem.getIndex() == 0) {
                    // Two pages: the limit page and, at index 1, the budget page with
                    // BudgetLoader.typeOne.
                    Fragment fragment = new ExpenseLimitFragment(getActivity(), (PrDocEntryModel) dataModel);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                } else if (tabItem.getIndex() == 1) {
                    Fragment fragment = new PrBudgetListFragment(getActivity(), (PrDocEntryModel) dataModel, BudgetLoader.typeOne);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                }

            } else if (TabKeys.explimitGlEstimate.equals(sign)) {
                if (tabItem.getIndex() == 0) {
                    // Four pages: the two limit pages, then two separate PrBudgetListFragment
                    // instances over the same model, one with "0" at index 2 and one with
                    // BudgetLoader.typeOne at index 3.
                    Fragment fragment = new ExpenseLimitFragment(getActivity(), (PrDocEntryModel) dataModel);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                } else if (tabItem.getIndex() == 1) {
                    Fragment fragment = new ExpenseLimitFragment2(getActivity(), (PrDocEntryModel) dataModel);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                } else if (tabItem.getIndex() == 2) {
                    Fragment fragment = new PrBudgetListFragment(getActivity(), (PrDocEntryModel) dataModel, "0");
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                } else if (tabItem.getIndex() == 3) {
                    Fragment fragment = new PrBudgetListFragment(getActivity(), (PrDocEntryModel) dataModel, BudgetLoader.typeOne);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                }

            } else if (TabKeys.explimitGlEstimateNoq.equals(sign)) {
                if (tabItem.getIndex() == 0) {
                    // Same two budget pages as the GL estimate set, shifted down to indices 1 and
                    // 2 because the second limit page is absent.
                    Fragment fragment = new ExpenseLimitFragment(getActivity(), (PrDocEntryModel) dataModel);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                } else if (tabItem.getIndex() == 1) {
                    Fragment fragment = new PrBudgetListFragment(getActivity(), (PrDocEntryModel) dataModel, "0");
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                } else if (tabItem.getIndex() == 2) {
                    Fragment fragment = new PrBudgetListFragment(getActivity(), (PrDocEntryModel) dataModel, BudgetLoader.typeOne);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                }

            } else if (TabKeys.explimitGlBudget.equals(sign)) {
                if (tabItem.getIndex() == 0) {
                    // GL budget set: limit pages at 0 and 1, then budget pages with "0" at index 2
                    // and "3" at index 3.
                    Fragment fragment = new ExpenseLimitFragment(getActivity(), (PrDocEntryModel) dataModel);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                } else if (tabItem.getIndex() == 1) {
                    Fragment fragment = new ExpenseLimitFragment2(getActivity(), (PrDocEntryModel) dataModel);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                } else if (tabItem.getIndex() == 2) {
                    Fragment fragment = new PrBudgetListFragment(getActivity(), (PrDocEntryModel) dataModel, "0");
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                } else if (tabItem.getIndex() == 3) {
                    Fragment fragment = new PrBudgetListFragment(getActivity(), (PrDocEntryModel) dataModel, "3");
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                }

            } else if (TabKeys.explimitGlBudgetNoq.equals(sign)) {
                if (tabItem.getIndex() == 0) {
                    // The two budget pages, "0" then "3", sit at indices 1 and 2 here.
                    Fragment fragment = new ExpenseLimitFragment(getActivity(), (PrDocEntryModel) dataModel);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                } else if (tabItem.getIndex() == 1) {
                    Fragment fragment = new PrBudgetListFragment(getActivity(), (PrDocEntryModel) dataModel, "0");
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                } else if (tabItem.getIndex() == 2) {
                    Fragment fragment = new PrBudgetListFragment(getActivity(), (PrDocEntryModel) dataModel, "3");
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                }

            } else if (TabKeys.lemEntry62024.equals(sign)) {
                if (tabItem.getIndex() == 0) {
                    // The model itself must be a List for this key; the raw cast lets any List
                    // through without checking its element type. Only the comment page at index 0
                    // is built.
                    Fragment fragment = new CommentFragment(getActivity(), (List) dataModel);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                }
            } else if (TabKeys.purchaseEntryDetailOne.equals(sign)) {
                if (tabItem.getIndex() == 0) {
                    // Detail sets read their page data from PurchaseEntryDetailSlidingModel
                    // getters at build time, so every rebuild fetches the lists again from the
                    // same model. Set One has comments at index 0 and optional fields at index 1.
                    Fragment fragment = new CommentFragment(getActivity(), ((PurchaseEntryDetailSlidingModel) dataModel).getListComments());
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                } else if (tabItem.getIndex() == 1) {
                    Fragment fragment = new OptionalFieldFragment(getActivity(), ((PurchaseEntryDetailSlidingModel) dataModel).getListOptional());
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                }
            } else if (TabKeys.purchaseEntryDetailTwo.equals(sign)) {
                if (tabItem.getIndex() == 0) {
                    // Set Two puts quotations first, passing both the quotation list and the
                    // preferred-quotation value, then comments at index 1 and optional fields at
                    // index 2.
                    Fragment fragment = new QuotationFragment(getActivity(), ((PurchaseEntryDetailSlidingModel) dataModel).getListQuotations(),((PurchaseEntryDetailSlidingModel) dataModel).getPreferquotation());
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                } else if (tabItem.getIndex() == 1) {
                    Fragment fragment = new CommentFragment(getActivity(), ((PurchaseEntryDetailSlidingModel) dataModel).getListComments());
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                }else if (tabItem.getIndex() == 2) {
                    Fragment fragment = new OptionalFieldFragment(getActivity(), ((PurchaseEntryDetailSlidingModel) dataModel).getListOptional());
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                }
            } else if (TabKeys.purchaseEntryDetailThree.equals(sign)) {
                if (tabItem.getIndex() == 0) {
                    // Set Three has the same quotation and comment pages as Set Two but no
                    // optional-field page, so index 2 yields null.
                    Fragment fragment = new QuotationFragment(getActivity(), ((PurchaseEntryDetailSlidingModel) dataModel).getListQuotations(),((PurchaseEntryDetailSlidingModel) dataModel).getPreferquotation());
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                } else if (tabItem.getIndex() == 1) {
                    Fragment fragment = new CommentFragment(getActivity(), ((PurchaseEntryDetailSlidingModel) dataModel).getListComments());
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                }
            } else if (TabKeys.purchasingRequisition.equals(sign)) {
                // The remaining keys mostly delegate to helpers that follow the same pattern:
                // build by tab index, cache by position, add a holder by index, and return null
                // for an index they do not handle.
                return createReportFragment(tabItem, position);
            } else if (TabKeys.purchasingRequisitionEntry.equals(sign)) {
                return createPrDocFragment(tabItem, position);
            } else if (TabKeys.purchasingRequisitionEntry3.equals(sign)) {
                return createPrDocTotalFragment(tabItem, position);
            } else if (TabKeys.itemUsageEntry.equals(sign)) {
                return createItemUsageFragment(tabItem, position);
            } else if (TabKeys.prBudget.equals(sign)) {
                return createPrEntryFragment(tabItem, position);

            } else if (TabKeys.prDetail.equals(sign)) {
                if (tabItem.getIndex() == 0) {
                    // PR detail set: quotes at index 0 and the ComIns page at index 1, both over
                    // PrDetailSlidingModel. The prDetailComins key below builds only the ComIns
                    // page, at index 0.
                    Fragment fragment = new PrQuotesFragment(getActivity(), (PrDetailSlidingModel) dataModel);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                } else if (tabItem.getIndex() == 1) {
                    Fragment fragment = new ComInsFragment(getActivity(), (PrDetailSlidingModel) dataModel);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                }
            } else if (TabKeys.prDetailComins.equals(sign)) {
                if (tabItem.getIndex() == 0) {
                    Fragment fragment = new ComInsFragment(getActivity(), (PrDetailSlidingModel) dataModel);
                    fragmentCache.put(position, fragment);
                    if (pageHolders.get(tabItem.getIndex()) == null) {
                        TabHolder tabHolder = new TabHolder();
                        pageHolders.put(tabItem.getIndex(), tabHolder);
                    }
                    return fragment;
                }
            } else if (TabKeys.itemUsage.equals(sign)) {
                // Item usage list pages; createItemFormFragment does not read the model.
                return createItemFormFragment(tabItem, position);
            } else if (TabKeys.sqMain.equals(sign)) {
                // The sqMain key builds list pages that take only the activity.
                return createInventoryFragment(tabItem, position);

            } else if (TabKeys.sqEntryAll.equals(sign)) {
                // The four sqEntry keys choose among quote page sets of five, four, four and three
                // pages, all over an SQSlidingModel.
                return createSqFragment(tabItem, position);
            } else if (TabKeys.sqEntryTax.equals(sign)) {
                return createSqAltFragment(tabItem, position);
            } else if (TabKeys.sqEntryRevision.equals(sign)) {
                return createSqMidFragment(tabItem, position);
            } else if (TabKeys.sqEntryNot.equals(sign)) {
                return createSqShortFragment(tabItem, position);
            } else if (TabKeys.strSignOt.equals(sign)) {
                // Overtime pages; the helper builds them from the activity alone.
                return createPurchaseFragment(tabItem, position);
            } else if (TabKeys.cusOfflineAll.equals(sign)) {
                // Both offline keys pass their model values to the pages through argument Bundles
                // instead of constructors.
                return createOfflineFragment(tabItem, position);
            } else if (TabKeys.cusOfflineTwo.equals(sign)) {
                return createOfflineDetailFragment(tabItem, position);
            } else if (TabKeys.travelMainActivity.equals(sign)) {
            
            	// Unlike the travel key above, this key uses the travel pages from the create
            	// package and a TravelMainModel.
            	return createTravelFragment(tabItem, position);
            } else if (TabKeys.saleMain.equals(sign)) {
                return createStatusFragment(tabItem, position);
            }

            // Reached when sign is null or matches no key, or when an inline branch has no page
            // for the tab index.
            return null;
        }
    }

    /**
     * Requisition report set: open, pending and expense lists at indices 0 to 2, each built from
     * the activity alone without reading the model.
     */
    private Fragment createReportFragment(TabItem tabItem, int position) {
        if (tabItem.getIndex() == 0) {
            Fragment fragment = new PrOpenListFragment(getActivity());
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        } else if (tabItem.getIndex() == 1) {
            Fragment fragment = new PrPendingListFragment(getActivity());
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        } else if (tabItem.getIndex() == 2) {
            Fragment fragment = new ExpenseListFragment(getActivity());
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        }
        return null;

    }

    /**
     * Requisition entry pages over PrDocModel: items at index 0 and attachments at index 1.
     */
    private Fragment createPrDocFragment(TabItem tabItem, int position) {
        if (tabItem.getIndex() == 0) {
            Fragment fragment = new PrItemsFragment(getActivity(), (PrDocModel) dataModel);

            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;

        } else if (tabItem.getIndex() == 1) {
            Fragment fragment = new AttachmentListFragment(getActivity(), (PrDocModel) dataModel);

            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;

        }
        return null;
    }

    /**
     * Extends the entry set with a total page at index 2. PrTotalFragment takes only the model,
     * unlike the two pages before it, which also take the activity.
     */
    private Fragment createPrDocTotalFragment(TabItem tabItem, int position) {
        if (tabItem.getIndex() == 0) {
            Fragment fragment = new PrItemsFragment(getActivity(), (PrDocModel) dataModel);

            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;

        } else if (tabItem.getIndex() == 1) {
            Fragment fragment = new AttachmentListFragment(getActivity(), (PrDocModel) dataModel);

            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;

        } else if (tabItem.getIndex() == 2) {
            Fragment fragment = new PrTotalFragment((PrDocModel) dataModel);

            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;

        }
        return null;
    }

    /**
     * Item usage entry pages: the header at index 0 and attachments at index 1, both given the
     * model as ItemUsageSlidingModel.
     */
    private Fragment createItemUsageFragment(TabItem tabItem, int position) {
        if (tabItem.getIndex() == 0) {
            Fragment fragment = new ItemUsageHeaderFragment(getActivity(), (ItemUsageSlidingModel) dataModel);
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        } else if (tabItem.getIndex() == 1) {
            Fragment fragment = new ItemUsageAttachmentFragment(getActivity(), (ItemUsageSlidingModel) dataModel);
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        }
        return null;

    }

    // The budget type passed to each page follows the page title
    private Fragment createPrEntryFragment(TabItem tabItem, int position) {
        if (tabItem.getIndex() == 0) {
            // Every branch of the chain below assigns sType, so the initial "2" never reaches the
            // page. Titles are compared with resolved resource text in this order: PJC_ESTIMATE
            // gives "1", GL_ACCOUNT_BUDGET "0", RM_BUDGET "2", PJC_BUDGET BudgetLoader.typeThree,
            // and any other title the empty string. If two resources resolve to the same text, the
            // earlier check wins.
            String sType = "2";
            if (tabItem.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.PJC_ESTIMATE))) {
                sType = "1";
            } else if (tabItem.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.GL_ACCOUNT_BUDGET))) {
                sType = "0";
            } else if (tabItem.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.RM_BUDGET))) {
                sType = "2";
            } else if (tabItem.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.PJC_BUDGET))) {
                sType = BudgetLoader.typeThree;
            } else {
                sType = "";
            }
            // The same chain runs for indices 0 to 3, so the type depends only on the title, not
            // on where the tab sits. For example, titles {GL_ACCOUNT_BUDGET, PJC_ESTIMATE} give
            // "0" for position 0, then "1". Titles supplied as literal strings match only if they
            // equal the resolved resource text exactly.
            Fragment fragment = new PrBudgetListFragment(getActivity(), (PrDocEntryModel) dataModel, sType);
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;

        } else if (tabItem.getIndex() == 1) {
            String sType = "2";
            // Each comparison fetches the ResourceCache instance and resolves the string again, so
            // reaching the final else resolves four strings per page build.
            if (tabItem.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.PJC_ESTIMATE))) {
                sType = "1";
            } else if (tabItem.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.GL_ACCOUNT_BUDGET))) {
                sType = "0";
            } else if (tabItem.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.RM_BUDGET))) {
                sType = "2";
            } else if (tabItem.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.PJC_BUDGET))) {
                sType = BudgetLoader.typeThree;
            } else {
                sType = "";
            }

            // All four budget pages share the one PrDocEntryModel; only the type string differs
            // between them.
            Fragment fragment = new PrBudgetListFragment(getActivity(), (PrDocEntryModel) dataModel, sType);
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;

        } else if (tabItem.getIndex() == 2) {
            String sType = "2";
            if (tabItem.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.PJC_ESTIMATE))) {
                sType = "1";
            } else if (tabItem.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.GL_ACCOUNT_BUDGET))) {
                sType = "0";
            } else if (tabItem.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.RM_BUDGET))) {
                sType = "2";
            } else if (tabItem.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.PJC_BUDGET))) {
                sType = BudgetLoader.typeThree;
            } else {
                sType = "";
            }

            Fragment fragment = new PrBudgetListFragment(getActivity(), (PrDocEntryModel) dataModel, sType);
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;

        } else if (tabItem.getIndex() == 3) {
            String sType = "2";
            if (tabItem.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.PJC_ESTIMATE))) {
                sType = "1";
            } else if (tabItem.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.GL_ACCOUNT_BUDGET))) {
                sType = "0";
            } else if (tabItem.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.RM_BUDGET))) {
                sType = "2";
            } else if (tabItem.getTitle().equals(ResourceCache.getInstance(getActivity()).getString2(R.string.PJC_BUDGET))) {
                sType = BudgetLoader.typeThree;
            } else {
                sType = "";
            }

            Fragment fragment = new PrBudgetListFragment(getActivity(), (PrDocEntryModel) dataModel, sType);
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;

        }
        // An index above 3 returns null even when its title would match one of the budget
        // resources.
        return null;

    }

    /**
     * Item usage list set: three list pages at indices 0 to 2, built from the activity alone
     * without reading the model.
     */
    private Fragment createItemFormFragment(TabItem tabItem, int position) {
        if (tabItem.getIndex() == 0) {
            Fragment fragment = new ItemUsageListFragment(getActivity());
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        } else if (tabItem.getIndex() == 1) {
            Fragment fragment = new PrivateListFragment(getActivity());
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        } else if (tabItem.getIndex() == 2) {
            Fragment fragment = new ItemUsageSimpleListFragment(getActivity());
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        }
        return null;

    }

    /**
     * Full sales quote set, the largest built here: items, tax list, attachments, revisions and
     * total at indices 0 to 4, all sharing one SQSlidingModel.
     */
    private Fragment createSqFragment(TabItem tabItem, int position) {
        if (tabItem.getIndex() == 0) {
            Fragment fragment = new SalesItemsFragment(getActivity(), (SQSlidingModel) dataModel);
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        } else if (tabItem.getIndex() == 1) {
            Fragment fragment = new TaxListFragment(getActivity(), (SQSlidingModel) dataModel);
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        } else if (tabItem.getIndex() == 2) {
            // This is the app.quote.list AttachmentFragment; the travel sets use different
            // attachment classes named in full.
            Fragment fragment = new AttachmentFragment(getActivity(), (SQSlidingModel) dataModel);
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        } else if (tabItem.getIndex() == 3) {
            Fragment fragment = new CyleRenRevisionFragment(getActivity(), (SQSlidingModel) dataModel);
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        } else if (tabItem.getIndex() == 4) {
            Fragment fragment = new TotalFragment(getActivity(), (SQSlidingModel) dataModel);
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        }
        return null;

    }

    /**
     * Quote set for the sqEntryNot key: items, attachments and total only, so the total page sits
     * at index 2 rather than 4.
     */
    private Fragment createSqShortFragment(TabItem tabItem, int position) {
        if (tabItem.getIndex() == 0) {
            Fragment fragment = new SalesItemsFragment(getActivity(), (SQSlidingModel) dataModel);
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        } else if (tabItem.getIndex() == 1) {
            Fragment fragment = new AttachmentFragment(getActivity(), (SQSlidingModel) dataModel);
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        } else if (tabItem.getIndex() == 2) {
            Fragment fragment = new TotalFragment(getActivity(), (SQSlidingModel) dataModel);
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        }
        return null;

    }

    /**
     * Quote set for the sqEntryRevision key: no tax page, so attachments come at index 1,
     * revisions at 2 and the total at 3.
     */
    private Fragment createSqMidFragment(TabItem tabItem, int position) {
        if (tabItem.getIndex() == 0) {
            Fragment fragment = new SalesItemsFragment(getActivity(), (SQSlidingModel) dataModel);
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        } else if (tabItem.getIndex() == 1) {
            Fragment fragment = new AttachmentFragment(getActivity(), (SQSlidingModel) dataModel);
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        } else if (tabItem.getIndex() == 2) {
            Fragment fragment = new CyleRenRevisionFragment(getActivity(), (SQSlidingModel) dataModel);
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        } else if (tabItem.getIndex() == 3) {
            Fragment fragment = new TotalFragment(getActivity(), (SQSlidingModel) dataModel);
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        }
        return null;

    }

    /**
     * Quote set for the sqEntryTax key: the tax page is kept and the revision page dropped,
     * leaving the total at index 3.
     */
    private Fragment createSqAltFragment(TabItem tabItem, int position) {
        if (tabItem.getIndex() == 0) {
            Fragment fragment = new SalesItemsFragment(getActivity(), (SQSlidingModel) dataModel);
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        } else if (tabItem.getIndex() == 1) {
            Fragment fragment = new TaxListFragment(getActivity(), (SQSlidingModel) dataModel);
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        } else if (tabItem.getIndex() == 2) {
            Fragment fragment = new AttachmentFragment(getActivity(), (SQSlidingModel) dataModel);
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        } else if (tabItem.getIndex() == 3) {
            Fragment fragment = new TotalFragment(getActivity(), (SQSlidingModel) dataModel);
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        }
        return null;

    }

    /**
     * Pages for the sqMain key: four list pages at indices 0 to 3, built from the activity alone
     * without reading the model.
     */
    private Fragment createInventoryFragment(TabItem tabItem, int position) {
        if (tabItem.getIndex() == 0) {
            Fragment fragment = new SalesTabFragment(getActivity());
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        } else if (tabItem.getIndex() == 1) {
            Fragment fragment = new ListFragmentType3(getActivity());
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        } else if (tabItem.getIndex() == 2) {
            Fragment fragment = new ListFragmentType11(getActivity());
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        } else if (tabItem.getIndex() == 3) {
            Fragment fragment = new ListFragmentType12(getActivity());
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        }
        return null;
    }

    /**
     * Pages for the strSignOt key: draft, list and status pages at indices 0 to 2, built from the
     * activity alone.
     */
    private Fragment createPurchaseFragment(TabItem tabItem, int position) {
        if (tabItem.getIndex() == 0) {
            Fragment fragment = new OvertimeDraftFragment(getActivity());
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        } else if (tabItem.getIndex() == 1) {
            Fragment fragment = new OvertimeListFragment(getActivity());
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        } else if (tabItem.getIndex() == 2) {
            Fragment fragment = new OvertimeStatusFragment(getActivity());
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        }

        return null;
    }

    /**
     * Offline pages take their inputs as fragment arguments, not constructor values. Each branch
     * reads fields of CusOfflineIntentDataModel and stores them under fixed keys that the page
     * must look up by the same names.
     */
    private Fragment createOfflineFragment(TabItem tabItem, int position) {
        if (tabItem.getIndex() == 0) {
            Fragment fragment = new OfflineMasterFragment(getActivity());
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }

            // The model is cast on every read, so a model of another type fails at the first read.
            String sOatype = ((CusOfflineIntentDataModel) dataModel).getOatype();
            String sReqId = ((CusOfflineIntentDataModel) dataModel).getReqid();
            String sSnystatus = ((CusOfflineIntentDataModel) dataModel).getSnystatus();
            boolean boolAllow = ((CusOfflineIntentDataModel) dataModel).getAllowEdit();

            // Arguments are set on the new instance before it goes back to the adapter, which adds
            // it afterwards; Fragment.setArguments must run before the fragment's state is saved.
            Bundle args = new Bundle();
            args.putString("oatype", sOatype);
            args.putString("reqid", sReqId);
            args.putString("snystatus", sSnystatus);
            args.putBoolean("allowEdit", boolAllow);
            fragment.setArguments(args);

            return fragment;
        } else if (tabItem.getIndex() == 1) {
            Fragment fragment = new OfflineGridFragment(getActivity());
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            // The grid page also gets an "oaname" entry, which the master and attachment pages do
            // not receive.
            String sOatype = ((CusOfflineIntentDataModel) dataModel).getOatype();
            String sReqId = ((CusOfflineIntentDataModel) dataModel).getReqid();
            String sOaname = ((CusOfflineIntentDataModel) dataModel).getOaname();
            String sSnystatus = ((CusOfflineIntentDataModel) dataModel).getSnystatus();
             boolean  boolAllow = ((CusOfflineIntentDataModel) dataModel).getAllowEdit();

            Bundle args = new Bundle();
            args.putString("oatype", sOatype);
            args.putString("reqid", sReqId);
            args.putString("oaname", sOaname);
            args.putString("snystatus", sSnystatus);
            args.putBoolean("allowEdit", boolAllow);
            fragment.setArguments(args);

            return fragment;
        } else if (tabItem.getIndex() == 2) {
            // OfflineAttachmentFragment is built with no constructor arguments, so the Bundle is
            // its only input here.
            Fragment fragment = new OfflineAttachmentFragment();
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            String sOatype = ((CusOfflineIntentDataModel) dataModel).getOatype();
            String sReqId = ((CusOfflineIntentDataModel) dataModel).getReqid();
            String sSnystatus = ((CusOfflineIntentDataModel) dataModel).getSnystatus();
            boolean  boolAllow = ((CusOfflineIntentDataModel) dataModel).getAllowEdit();


            Bundle args = new Bundle();
            args.putString("oatype", sOatype);
            args.putString("reqid", sReqId);
            args.putString("snystatus", sSnystatus);
            args.putBoolean("allowEdit", boolAllow);
            fragment.setArguments(args);

            return fragment;
        }

        return null;
    }

    /**
     * Pages for the cusOfflineTwo key: master and attachment only, with no grid page, so
     * attachments move to index 1 with the same four arguments.
     */
    private Fragment createOfflineDetailFragment(TabItem tabItem, int position) {
        if (tabItem.getIndex() == 0) {
            Fragment fragment = new OfflineMasterFragment(getActivity());
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }

            String sOatype = ((CusOfflineIntentDataModel) dataModel).getOatype();
            String sReqId = ((CusOfflineIntentDataModel) dataModel).getReqid();
            String sSnystatus = ((CusOfflineIntentDataModel) dataModel).getSnystatus();
            boolean  boolAllow = ((CusOfflineIntentDataModel) dataModel).getAllowEdit();

            Bundle args = new Bundle();
            args.putString("oatype", sOatype);
            args.putString("reqid", sReqId);
            args.putString("snystatus", sSnystatus);
            args.putBoolean("allowEdit", boolAllow);
            fragment.setArguments(args);

            return fragment;
        } else if (tabItem.getIndex() == 1) {

            Fragment fragment = new OfflineAttachmentFragment();
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            String sOatype = ((CusOfflineIntentDataModel) dataModel).getOatype();
            String sReqId = ((CusOfflineIntentDataModel) dataModel).getReqid();
            String sSnystatus = ((CusOfflineIntentDataModel) dataModel).getSnystatus();
            boolean  boolAllow = ((CusOfflineIntentDataModel) dataModel).getAllowEdit();

            Bundle args = new Bundle();
            args.putString("oatype", sOatype);
            args.putString("reqid", sReqId);
            args.putString("snystatus", sSnystatus);
            args.putBoolean("allowEdit", boolAllow);

            fragment.setArguments(args);

            return fragment;
        }

        return null;
    }


    /**
     * Travel pages from the create package, each taking only the TravelMainModel, with no activity
     * argument.
     */
    private Fragment createTravelFragment(TabItem tabItem, int position) {
        if (tabItem.getIndex() == 0) {
            Fragment fragment = new com.seltenex.travel.create.TravelLocationFragment((TravelMainModel)dataModel);
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        } else if (tabItem.getIndex() == 1) {
            Fragment fragment = new com.seltenex.travel.create.TravelEstimateFragment((TravelMainModel)dataModel);
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        } else if (tabItem.getIndex() == 2) {
            Fragment fragment = new TravelAttachmentFragment((TravelMainModel)dataModel);
            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        }
        return null;

    }

    /**
     * Sales main pages: four DocListFragment instances that differ only in the "status" argument,
     * which is empty for index 0, then "3", "11" and "12".
     */
    private Fragment createStatusFragment(TabItem tabItem, int position) {
        if (tabItem.getIndex() == 0) {
            Fragment fragment = new DocListFragment();
            // Each page gets its own Bundle, set before the fragment is cached and returned.
            Bundle bundle = new Bundle();
            bundle.putString("status", "");
            fragment.setArguments(bundle);

            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        } else if (tabItem.getIndex() == 1) {
            Fragment fragment = new DocListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("status", "3");
            fragment.setArguments(bundle);

            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        } else if (tabItem.getIndex() == 2) {
            Fragment fragment = new DocListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("status", "11");
            fragment.setArguments(bundle);

            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        } else if (tabItem.getIndex() == 3) {
            Fragment fragment = new DocListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("status", "12");
            fragment.setArguments(bundle);

            fragmentCache.put(position, fragment);
            if (pageHolders.get(tabItem.getIndex()) == null) {
                TabHolder tabHolder = new TabHolder();
                pageHolders.put(tabItem.getIndex(), tabHolder);
            }
            return fragment;
        }
        return null;

    }

    /**
     * Callback for page selections. Position is the pager position, and obj is the fragment cached
     * there, which may be null.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int position, Object obj);
    }

    /**
     * Static, so one listener serves every instance of this class. It is read on each selection
     * and may be null, in which case a selection only updates selectedIndex.
     */
    public static OnTabSelectedListener tabListener;

}
