/*
 * Shows the limit screen for one expense document as a set of tabs. initData first copies the
 * launching Intent's extras into the string fields through loadIntentExtras. It then fills a
 * PrDocEntryModel with the document id, sign, budget type and level. The swprojbudget, swglbudget,
 * pjcbudgettype and swquantity flags pick both a tab title list and a TabKeys constant. That pair
 * and the model go into a SlidingTabFragment2, which a Handler swaps into R.id.main_content 500 ms
 * later, so loadIntentExtras must run before any branch is chosen.
 */
package com.seltenex.activity.expense;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.pr.lookup.BudgetLoader;
import com.seltenex.R;
import com.seltenex.pr.model.PrDocEntryModel;
import com.seltenex.tool.slidingtab.SlidingTabFragment2;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

/**
 * 查看额度
 */
public class LimitActivity extends BaseActivity {

    /**
     * The flag strings start empty and are overwritten by loadIntentExtras. The branches compare
     * them only with "0" and "1". An unexpected swprojbudget falls to the last else. An unexpected
     * swglbudget, or an unexpected pjcbudgettype under swprojbudget "1", matches no branch, so no
     * fragment is posted.
     */
    protected String docId, budgetType = "", projLevel = "", glBudget = "", projBudget = "", quantity = "";

    /**
     * fragment管理者
     */
    protected FragmentManager tabFragmentManager;
    /**
     * 传入数据，tab的标题
     */
    protected int[] tabTitleIds;

    protected FragmentManager fragmentManager = getSupportFragmentManager();

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    /**
     * Reads the extras with fixed defaults: a missing docid becomes an empty string, and each
     * missing flag becomes "0", so an Intent without swprojbudget is treated like one that sends
     * "0". With a null Intent the initial values stay: docId is null and the flags are empty.
     * initData then reaches its last else branch and, since quantity is not "0", shows the amount
     * and pur_quantity tabs.
     */
    public void loadIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            glBudget = intent.getStringExtra("swglbudget") == null ? "0" : intent.getStringExtra("swglbudget");
            projBudget = intent.getStringExtra("swprojbudget") == null ? "0" : intent.getStringExtra("swprojbudget");
            projLevel = intent.getStringExtra("pjclevel") == null ? "0" : intent.getStringExtra("pjclevel");
            budgetType = intent.getStringExtra("pjcbudgettype") == null ? "0" : intent.getStringExtra("pjcbudgettype");
            quantity = intent.getStringExtra("swquantity") == null ? "0" : intent.getStringExtra("swquantity");
        }

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.exp_limit_layout;
    }

    @Override
    protected void onBroadcastReceived(String action, int respState, Bundle intent) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 加载传入进来的数据
        loadIntentExtras();
        // Final so the delayed Runnables can capture it; one model is built per initData call and
        // handed to whichever branch runs, always with the BudgetLoader.signExpenseType sign.
        final PrDocEntryModel entryModel = new PrDocEntryModel();
        entryModel.setStrSign(BudgetLoader.signExpenseType);
        entryModel.setDocid(docId);
        entryModel.setPjcbudgettype(budgetType);
        entryModel.setPjclevel(projLevel);
        // Stored in a field because each posted Runnable reads it when it finally runs, not when
        // it is created.
        tabFragmentManager = getSupportFragmentManager();
        // Top-level split on swprojbudget. "0" checks only swglbudget and ignores pjcbudgettype.
        // "1" checks swglbudget and pjcbudgettype together. Any other value goes to the final
        // else, which builds the same tabs as the "0"/"0" case.
        if ("0".equals(projBudget)) {
            // 无预算判断
            if ("0".equals(glBudget)) {
                // 没有GL论证也没有预算
                // 没有GL
                if (TextUtils.equals("0", quantity)) {

                    // In every branch the amount tab comes first, and a quantity other than "0"
                    // inserts pur_quantity as the second tab. Each quantity "0" branch uses the
                    // TabKeys constant that ends in Noq, and the other branch uses the same name
                    // without it.
                    tabTitleIds = new int[] { R.string.amount };
                    // new Handler() binds to the looper of the thread running initData. The 500 ms
                    // delay moves the fragment swap to after initData returns, and the Runnable
                    // reads tabTitleIds from the field at that time.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FragmentTransaction transaction = tabFragmentManager.beginTransaction();
                            transaction.replace(R.id.main_content,
                                    new SlidingTabFragment2(tabTitleIds, TabKeys.explimitNoq, entryModel));
                            // The destroyed check skips the commit if the activity went away
                            // during the delay. commitAllowingStateLoss lets the commit go through
                            // even after the activity state was saved, at the cost of that
                            // transaction not being restored.
                            if (!tabFragmentManager.isDestroyed()) {
                                transaction.commitAllowingStateLoss();
                            }
                        }
                    }, 500);
                } else {
                    // Example: swprojbudget "0", swglbudget "0" and swquantity "2" give the tabs
                    // amount and pur_quantity with TabKeys.explimit.
                    tabTitleIds = new int[] { R.string.amount, R.string.pur_quantity };
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FragmentTransaction transaction = tabFragmentManager.beginTransaction();
                            transaction.replace(R.id.main_content,
                                    new SlidingTabFragment2(tabTitleIds, TabKeys.explimit, entryModel));
                            if (!tabFragmentManager.isDestroyed()) {
                                transaction.commitAllowingStateLoss();
                            }
                        }
                    }, 500);
                }
            } else if ("1".equals(glBudget)) {
                // 没有项目
                // 有GL
                if (TextUtils.equals("0", quantity)) {
                    // swglbudget "1" adds GL_ACCOUNT_BUDGET after amount, and after pur_quantity
                    // when quantity is not "0". Under swprojbudget "0", a swglbudget that is
                    // neither "0" nor "1" posts nothing, so main_content keeps what the layout
                    // defines.
                    tabTitleIds = new int[] { R.string.amount, R.string.GL_ACCOUNT_BUDGET };
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FragmentTransaction transaction = tabFragmentManager.beginTransaction();
                            transaction.replace(R.id.main_content,
                                    new SlidingTabFragment2(tabTitleIds, TabKeys.explimitGlNoq, entryModel));
                            if (!tabFragmentManager.isDestroyed()) {
                                transaction.commitAllowingStateLoss();
                            }
                        }
                    }, 500);
                } else {
                    tabTitleIds = new int[] { R.string.amount, R.string.pur_quantity, R.string.GL_ACCOUNT_BUDGET };
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FragmentTransaction transaction = tabFragmentManager.beginTransaction();
                            transaction.replace(R.id.main_content,
                                    new SlidingTabFragment2(tabTitleIds, TabKeys.explimitGl, entryModel));
                            if (!tabFragmentManager.isDestroyed()) {
                                transaction.commitAllowingStateLoss();
                            }
                        }
                    }, 500);
                }
            }
        } else if ("1".equals(projBudget)) {
            // 有预算判断
            if ("0".equals(glBudget) && "0".equals(budgetType)) {
                // 没有GL论证有预算
                // 有项目
                // 没有GL
                // 没有预算
                if (TextUtils.equals("0", quantity)) {
                    // Under swprojbudget "1", pjcbudgettype "0" adds PJC_ESTIMATE as the last tab
                    // and "1" adds PJC_BUDGET. The four tests cover only the combinations of "0"
                    // and "1" for swglbudget and pjcbudgettype.
                    tabTitleIds = new int[] { R.string.amount, R.string.PJC_ESTIMATE };
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FragmentTransaction transaction = tabFragmentManager.beginTransaction();
                            transaction.replace(R.id.main_content,
                                    new SlidingTabFragment2(tabTitleIds, TabKeys.explimitEstimateNoq, entryModel));
                            if (!tabFragmentManager.isDestroyed()) {
                                transaction.commitAllowingStateLoss();
                            }
                        }
                    }, 500);
                } else {
                    tabTitleIds = new int[] { R.string.amount, R.string.pur_quantity, R.string.PJC_ESTIMATE };
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FragmentTransaction transaction = tabFragmentManager.beginTransaction();
                            transaction.replace(R.id.main_content,
                                    new SlidingTabFragment2(tabTitleIds, TabKeys.explimitEstimate, entryModel));
                            if (!tabFragmentManager.isDestroyed()) {
                                transaction.commitAllowingStateLoss();
                            }
                        }
                    }, 500);
                }
            } else if ("0".equals(glBudget) && "1".equals(budgetType)) {
                // 有预算有项目
                // 没有GL
                // 有预算
                if (TextUtils.equals("0", quantity)) {
                    // Same shape as the estimate case above, with PJC_BUDGET as the last tab and
                    // the Budget pair of TabKeys; the tab count is two or three depending on
                    // quantity.
                    tabTitleIds = new int[] { R.string.amount, R.string.PJC_BUDGET };
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FragmentTransaction transaction = tabFragmentManager.beginTransaction();
                            transaction.replace(R.id.main_content,
                                    new SlidingTabFragment2(tabTitleIds, TabKeys.explimitBudgetNoq, entryModel));
                            if (!tabFragmentManager.isDestroyed()) {
                                transaction.commitAllowingStateLoss();
                            }
                        }
                    }, 500);
                } else {
                    tabTitleIds = new int[] { R.string.amount, R.string.pur_quantity, R.string.PJC_BUDGET };
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FragmentTransaction transaction = tabFragmentManager.beginTransaction();
                            transaction.replace(R.id.main_content,
                                    new SlidingTabFragment2(tabTitleIds, TabKeys.explimitBudget, entryModel));
                            if (!tabFragmentManager.isDestroyed()) {
                                transaction.commitAllowingStateLoss();
                            }
                        }
                    }, 500);
                }
            } else if ("1".equals(glBudget) && "0".equals(budgetType)) {
                // 有GL
                // 有项目
                // 没有预算
                if (TextUtils.equals("0", quantity)) {
                    // GL and project tabs combine in a fixed order: amount, then pur_quantity when
                    // present, then GL_ACCOUNT_BUDGET, then the project tab.
                    tabTitleIds = new int[] { R.string.amount, R.string.GL_ACCOUNT_BUDGET, R.string.PJC_ESTIMATE };
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FragmentTransaction transaction = tabFragmentManager.beginTransaction();
                            transaction.replace(R.id.main_content,
                                    new SlidingTabFragment2(tabTitleIds, TabKeys.explimitGlEstimateNoq, entryModel));
                            if (!tabFragmentManager.isDestroyed()) {
                                transaction.commitAllowingStateLoss();
                            }
                        }
                    }, 500);
                } else {
                    // Worked case: swprojbudget "1", swglbudget "1", pjcbudgettype "0" and
                    // swquantity "5" yield four tabs, amount, pur_quantity, GL_ACCOUNT_BUDGET and
                    // PJC_ESTIMATE, keyed by TabKeys.explimitGlEstimate.
                    tabTitleIds = new int[] { R.string.amount, R.string.pur_quantity, R.string.GL_ACCOUNT_BUDGET,
                            R.string.PJC_ESTIMATE };
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FragmentTransaction transaction = tabFragmentManager.beginTransaction();
                            transaction.replace(R.id.main_content,
                                    new SlidingTabFragment2(tabTitleIds, TabKeys.explimitGlEstimate, entryModel));
                            if (!tabFragmentManager.isDestroyed()) {
                                transaction.commitAllowingStateLoss();
                            }
                        }
                    }, 500);
                }
            } else if ("1".equals(glBudget) && "1".equals(budgetType)) {
                // GL
                // 项目
                // 预算
                if (TextUtils.equals("0", quantity)) {
                    tabTitleIds = new int[] { R.string.amount, R.string.GL_ACCOUNT_BUDGET, R.string.PJC_BUDGET };
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FragmentTransaction transaction = tabFragmentManager.beginTransaction();
                            transaction.replace(R.id.main_content,
                                    new SlidingTabFragment2(tabTitleIds, TabKeys.explimitGlBudgetNoq, entryModel));
                            if (!tabFragmentManager.isDestroyed()) {
                                transaction.commitAllowingStateLoss();
                            }
                        }
                    }, 500);
                } else {
                    // The largest set, with four tabs. It matches the case above except that the
                    // last tab is PJC_BUDGET.
                    tabTitleIds = new int[] { R.string.amount, R.string.pur_quantity, R.string.GL_ACCOUNT_BUDGET,
                            R.string.PJC_BUDGET };
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FragmentTransaction transaction = tabFragmentManager.beginTransaction();
                            transaction.replace(R.id.main_content,
                                    new SlidingTabFragment2(tabTitleIds, TabKeys.explimitGlBudget, entryModel));
                            if (!tabFragmentManager.isDestroyed()) {
                                transaction.commitAllowingStateLoss();
                            }
                        }
                    }, 500);
                }
            }
        } else {
            // Reached for a swprojbudget other than "0" or "1", including the empty value left
            // when the Intent is null. swglbudget and pjcbudgettype are ignored, and only quantity
            // decides between one and two tabs.
            if (TextUtils.equals("0", quantity)) {
                tabTitleIds = new int[] { R.string.amount };
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FragmentTransaction transaction = tabFragmentManager.beginTransaction();
                        transaction.replace(R.id.main_content,
                                new SlidingTabFragment2(tabTitleIds, TabKeys.explimitNoq, entryModel));
                        if (!tabFragmentManager.isDestroyed()) {
                            transaction.commitAllowingStateLoss();
                        }
                    }
                }, 500);
            } else {
                tabTitleIds = new int[] { R.string.amount, R.string.pur_quantity };
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FragmentTransaction transaction = tabFragmentManager.beginTransaction();
                        transaction.replace(R.id.main_content,
                                new SlidingTabFragment2(tabTitleIds, TabKeys.explimit, entryModel));
                        if (!tabFragmentManager.isDestroyed()) {
                            transaction.commitAllowingStateLoss();
                        }
                    }
                }, 500);
            }
        }
    }

    @Override
    protected void setupNavBar(NavBarLayout bar) {
        // The title comes from R.string.limit, and the bar is given this activity for its up
        // action.
        bar.setTitle(R.string.limit);
        bar.setHomeAsUp(this);
    }

}
