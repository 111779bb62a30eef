/*
 * Hosts a four-tab sales document list. Creating the view swaps a sliding tab fragment into the
 * child container and installs a selection listener that tells each tab's document list which code
 * to load. The listener lives in a static field on SlidingTabFragment, so this fragment sets it on
 * each view creation. On view destruction it removes the listener only if it is still its own.
 * refreshSelected reloads the list selected last, falling back to the first tab.
 */
package app.quote.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.seltenex.R;
import com.seltenex.tool.slidingtab.SlidingTabFragment;
import com.seltenex.tool.slidingtab.TabKeys;

public class SaleDocListFragment extends Fragment {

    private SlidingTabFragment tabFragment;

    private DocListFragment selectedDocList;

    private SlidingTabFragment.TabSelectionListener tabListener;

    private void setupTabs() {
        // Cleared so refreshSelected cannot reach a list from an earlier view.
        selectedDocList = null;
        FragmentTransaction fmt = getChildFragmentManager().beginTransaction();

        tabFragment = new SlidingTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sign", TabKeys.saleMain);
        bundle.putIntArray("titles", new int[] { R.string.SQ_InProcess, R.string.SQ_Won,
                R.string.SQ_OnHoldTitle, R.string.SQ_Lost });

        tabFragment.setArguments(bundle);

        fmt.replace(R.id.contant_frg_main, tabFragment);
        fmt.commit();

        SlidingTabFragment.listener = tabListener = new SlidingTabFragment.TabSelectionListener() {

            @Override
            public void onTabSelected(int position, Object frg) {

                if (frg instanceof DocListFragment) {
                    selectedDocList = (DocListFragment) frg;

                    // Position picks the filter: 0 loads with an empty code, 1 with "3", 2 with
                    // "11" and 3 with "12"; any other position loads nothing.
                    if (position == 0)
                        selectedDocList.loadDocs("");
                    else if (position == 1)
                        selectedDocList.loadDocs("3");
                    else if (position == 2)
                        selectedDocList.loadDocs("11");
                    else if (position == 3)
                        selectedDocList.loadDocs("12");
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sale_doclist_layout, container, false);

        setupTabs();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clears the static listener only if no newer instance has replaced it.
        if (SlidingTabFragment.listener == tabListener)
            SlidingTabFragment.listener = null;
        tabListener = null;
        super.onDestroyView();
    }

    public void refreshSelected() {
        DocListFragment doc = selectedDocList;
        if (doc == null) {
            if (tabFragment == null || tabFragment.getFragments().size() <= 0)
                return;
            // The cast assumes the first child is a DocListFragment.
            doc = (DocListFragment) tabFragment.getFragments().get(0);
        }

        doc.reloadDocs();
    }
}
