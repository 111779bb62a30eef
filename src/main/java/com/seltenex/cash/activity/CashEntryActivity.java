/*
 * Hosts two tabs in one container: a cash document create form and a document history list. It
 * switches between them by hiding and showing fragments, not by replacing them. initFragments
 * builds both fragments, and a delayed handler message attaches the first one. tabIndex, set by
 * setTabState, routes activity results, permission results and the create-form broadcasts to the
 * current tab's fragment, while EventBus events are routed by action alone. Leaving the create tab
 * with unsaved changes first asks for confirmation.
 */
package com.seltenex.cash.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.cache.lookup.ResourceCache;
import app.cash.event.CashEvent;
import app.cash.ui.CashCreateFragment;
import app.cash.ui.CashHistoryFragment;

import com.seltenex.R;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CashEntryActivity extends BaseActivity implements View.OnClickListener {

    protected LinearLayout addLayout;
    protected TextView addText;

    protected LinearLayout dataLayout;
    protected TextView dataText;

    /**
     * Index of the selected tab: 0 is create, 1 is history. It starts at 0, so the create tab
     * counts as current even before the load message runs. releaseResources sets it to 100, which
     * matches no branch in the callbacks below.
     */
    protected int tabIndex;

    /**
     * The fragment now visible in the container. showFragment compares against it to decide
     * between hide/show and a reload.
     */
    protected Fragment shownFragment = null;
    protected Fragment currentFragment;
    /**
     * Index 0 holds the CashCreateFragment and index 1 the CashHistoryFragment. Every cast in this
     * class depends on that order.
     */
    protected List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * What-code of the delayed first-load message, also cancelled in releaseResources.
     */
    protected final int loadMessageWhat = 100;

    /**
     * Puts the create fragment in place when the load message arrives, half a second after
     * initFragments, unless a tab is already shown, and marks tab 0 as selected. Until then
     * shownFragment stays null.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // If a tab click already ran showFragment within the delay, shownFragment is set and
            // this skips, so fragment 0 is never added twice.
            if (msg.what == loadMessageWhat && shownFragment == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.contant_frg_main, fragments.get(0)).commitAllowingStateLoss();
                shownFragment = fragments.get(0);
                setTabState(0);
            }
        }

    };

    private void updateTabTexts() {
        ResourceCache cache = ResourceCache.getInstance(this);
        addText.setText(cache.getString2(R.string.Public_CreatDoc));
        dataText.setText(cache.getString2(R.string.Public_FindDoc));
    }

    private void bindTabClicks() {
        addLayout.setOnClickListener(this);
        dataLayout.setOnClickListener(this);
    }

    /**
     * Shows a two-button dialog before leaving unsaved create-form data. The first listener
     * submits the form with code 23 and stays on the create tab. The second switches to history
     * and drops the edits.
     */
    private void confirmDiscardChanges() {
        PromptDialog.getInstance().showTwoButtonDialog(this, R.string.Message, R.string.LEAVE_NoSaveMessage,
                R.string.no, R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CashCreateFragment createFragment = (CashCreateFragment) fragments.get(0);
                        createFragment.submitRequest(23);
                        PromptDialog.getInstance().dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // showFragment runs before setTabState so the history fragment is visible
                        // by the time its tab is highlighted.
                        showFragment(1);
                        setTabState(1);
                        PromptDialog.getInstance().dismiss();
                    }
                }, false);
    }


    @Override
    protected boolean needsReceiver() {
        // Opts this activity into the broadcast actions listed in registerFilters, which
        // onBroadcastReceived handles.
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        // The UPDATA and DEL actions are the ones CashPJCDetailActivity broadcasts on save and
        // delete.
        filter.addAction("CASHDETAILACTIVITY_REFRESH");
        filter.addAction("CASHPJCDETAILACTIVITY_DEL");
        filter.addAction("CASHPJCDETAILACTIVITY_UPDATA");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments restored by the fragment manager after a recreation (in the framework's
        // onCreate, which BaseActivity calls last) are removed, so only the instances created in
        // initFragments are shown.
        FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if ((fragment instanceof CashCreateFragment || fragment instanceof CashHistoryFragment)
                    && !fragments.contains(fragment)) {
                restored.remove(fragment);
            }
        }
        // commitNow applies the removals at once, before the delayed load message can add fragment
        // 0.
        restored.commitNow();
    }

    public void initFragments() {
        fragments.add(new CashCreateFragment());
        fragments.add(new CashHistoryFragment());
        // Delays the first attach by 500 ms; the handler then shows fragment 0 unless a tab click
        // got there first.
        handler.sendEmptyMessageDelayed(loadMessageWhat, 500);
    }

    /**
     * Highlights the chosen tab and disables its layout, so tapping the current tab again fires no
     * click. Any other index, such as 100, only updates tabIndex.
     */
    public void setTabState(int index) {
        tabIndex = index;
        if (index == 0) {
            dataText.setTextColor(getResources().getColor(R.color.greay));
            addText.setTextColor(getResources().getColor(R.color.q_blue));
            addLayout.setEnabled(false);
            dataLayout.setEnabled(true);
        } else if (index == 1) {

            addText.setTextColor(getResources().getColor(R.color.greay));
            dataText.setTextColor(getResources().getColor(R.color.q_blue));
            addLayout.setEnabled(true);
            dataLayout.setEnabled(false);
        }
    }

    /**
     * 0 create document
     * 1 document list
     */
    public void showFragment(int index) {
        // Example: from create (index 0) to history for the first time, fragment 0 is hidden and
        // fragment 1 is added. Switching back to 0 hides 1, shows 0 and calls reloadForm.
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        currentFragment = fragments.get(index);
        if (shownFragment != currentFragment) {
            if (shownFragment != null) {
                transaction.hide(shownFragment);
            }
            if (!currentFragment.isAdded()) {
                // A freshly added fragment gets no reload call here; only a re-shown one is
                // reloaded.
                transaction.add(R.id.contant_frg_main, currentFragment).commitAllowingStateLoss();
            } else {
                transaction.show(currentFragment).commitAllowingStateLoss();
                if (index == 0) {
                    CashCreateFragment cashCreateFragment = (CashCreateFragment) fragments.get(0);
                    cashCreateFragment.reloadForm();
                } else if (index == 1) {
                    CashHistoryFragment cashHistoryFragment = ((CashHistoryFragment) fragments.get(1));
                    cashHistoryFragment.reload();
                }
            }
        } else {
            // Re-selecting the visible create fragment only reloads its form. Re-selecting history
            // does nothing, and the transaction is never committed.
            if (index == 0) {
                CashCreateFragment cashCreateFragment = (CashCreateFragment) fragments.get(0);
                cashCreateFragment.reloadForm();
            }
        }

        shownFragment = currentFragment;
    }


    @Override
    protected void releaseResources() {
        // Once released, result, permission and broadcast callbacks find no matching tab. Removing
        // the pending message stops a late first attach.
        tabIndex = 100;
        handler.removeMessages(loadMessageWhat);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only while the create tab is current; any that arrive while
        // history is shown are dropped.
        if (tabIndex == 0) {
            CashCreateFragment cashCreateFragment = (CashCreateFragment) fragments.get(0);
            cashCreateFragment.handleResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The create tab switches at once. The history tab first checks the create form for
        // unsaved data.
        if (id != R.id.ll_add) {
            if (id == R.id.ll_data) {
                CashCreateFragment createFragment = (CashCreateFragment) fragments.get(0);
                if (createFragment.isDataChanged()) {
                    confirmDiscardChanges();
                } else {
                    showFragment(1);
                    setTabState(1);
                }
            }
        } else {
            showFragment(0);
            setTabState(0);
        }
    }

    /**
     * Runs on the main thread. DOC_SUCCESS goes to the history fragment and the other two actions
     * to the create fragment, whatever tab is shown; other actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(CashEvent evt) {
        String action = evt.getAction();
        if (TextUtils.equals(action, CashEvent.DOC_SUCCESS)) {
            CashHistoryFragment cashHistoryFragment = ((CashHistoryFragment) fragments.get(1));
            cashHistoryFragment.onHistoryEvent(evt);
        } else if (TextUtils.equals(action, CashEvent.CURRENCYENTRY_SUCCESS) || TextUtils.equals(action, "CODE_CHECKSIGNATURESTR")) {
            CashCreateFragment cashCreateFragment = (CashCreateFragment) fragments.get(0);
            cashCreateFragment.onCashEvent(evt);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 100, a grant opens the attachment picked in the create fragment only if
        // that tab is current. On a denial, only a refused storage-write permission shows a toast.
        if (requestCode == 100) {
            // An empty grantResults array, as from a cancelled request, is handled as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (tabIndex == 0) {
                    CashCreateFragment cashCreateFragment = (CashCreateFragment) fragments.get(0);
                    cashCreateFragment.openAttachment();
                }
            } else {
                if (permissions != null && permissions.length > 0) {
                    String permission = permissions[0];
                    if (permission == null) {
                        permission = "";
                    }
                    if (permission.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ResourceCache cache = ResourceCache.getInstance(this);
                        Toast.makeText(this, cache.getString2(R.string.openStoragePermissions), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    protected void initViews() {
        // Paired with the unregister in releaseResources.
        EventBus.getDefault().register(this);

        addLayout = (LinearLayout) findViewById(R.id.ll_add);
        addText = (TextView) findViewById(R.id.tv_addres);
        dataLayout = (LinearLayout) findViewById(R.id.ll_data);
        dataText = (TextView) findViewById(R.id.tv_datares);

        updateTabTexts();
        bindTabClicks();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.leave_entry_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initFragments();
    }

    @Override
    protected void setupNavBar(NavBarLayout navbar) {
        this.navBar = navbar;
        navbar.setTitle(R.string.cash);
        navbar.setHomeAsUp(this);
    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle data) {
        // A refresh while history is shown reloads it. Otherwise it switches to history, which
        // also reloads through showFragment when already added, without the unsaved-changes check.
        if (TextUtils.equals(action, "CASHDETAILACTIVITY_REFRESH")) {
            if (tabIndex == 1) {
                CashHistoryFragment cashHistoryFragment = ((CashHistoryFragment) fragments.get(1));
                cashHistoryFragment.reload();
            } else {
                setTabState(1);
                showFragment(1);
            }
        } else if (TextUtils.equals(action, "CASHPJCDETAILACTIVITY_DEL")) {
            // The bundle carries the "position" of the item to remove; it is ignored unless the
            // create tab is current.
            if (tabIndex == 0) {
                CashCreateFragment cashCreateFragment = (CashCreateFragment) fragments.get(0);
                cashCreateFragment.removeItem(data);
            }
        } else if (TextUtils.equals(action, "CASHPJCDETAILACTIVITY_UPDATA")) {
            // The bundle carries "position" and the edited item under "data"; it is applied only
            // while the create tab is current.
            if (tabIndex == 0) {
                CashCreateFragment cashCreateFragment = (CashCreateFragment) fragments.get(0);
                cashCreateFragment.saveItem(data);
            }
        }
    }
}
