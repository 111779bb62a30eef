/*
 * Shows one sales quotation's header (customer, quote type, total, description), builds a bottom
 * tile bar of actions that depends on the document's status, and carries out whichever action is
 * tapped. The entry screen creates an SQApprovalController together with a shared Handler.
 * initData reads the launch intent into the controller and calls submit. Replies come back as
 * Handler messages: message 102 hands an SQEntyModel to bindModel, which fills the views and picks
 * both the tiles and the tab set. A tile tap records its mark ID in currentAction. That value is
 * read again when a result arrives through handler case 101 or onApproved. The statics instance,
 * doneCallback and CyleRenRepository.totalListener are shared with other screens and released in
 * releaseResources.
 */
package com.seltenex.rm2022101.sq;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.cache.lookup.ResourceCache;
import app.approve.ApproveSubmitter;
import app.approve.TransferHelper;
import app.event.ApproveEvent;
import app.config.AppConfig;
import app.pr.lookup.PrNetwork;
import cyleren.api.SalesQuoApi;
import app.cyleren.api.CyleRenRepository;
import app.sale.callback.BoolCallback;
import app.sale.callback.StringCallback;
import app.sale.callback.VoidCallback;
import app.pr.item.SQApprovalController;
import app.quote.list.CyleRenRevisionFragment;
import app.quote.list.TotalFragment;

import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.cashadvance.CashAdvanceConfig;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.model.ApproverInfo;
import com.seltenex.purchaser.RollBackInfoModel;
import com.seltenex.purchaser.RollBackListActivity;
import com.seltenex.purchaser.RollBackRequest;
import com.seltenex.rm2022101.SlidingTabFragment;
import com.seltenex.cyleren.activity.SQCreditLimitActivity;
import com.seltenex.cyleren.model.SQEntyModel;
import com.seltenex.cyleren.model.SQMainModel;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.view.LoginActivity;
import com.seltenex.view.SelectApproverActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.seltenex.dialog.Approve_TrailBean;

public class SQEntryActivity2022101 extends BaseActivity implements View.OnClickListener, ApproveSubmitter.ApproveCallback {
  /**
   * Run in onApproved and in handler case 101 before the branch on currentAction, so it fires even
   * on the paths that return early. It may be null, so each use checks it first.
   */
  public static VoidCallback doneCallback;
  /**
   * Set in initViews and cleared in releaseResources, so other code can reach the live screen only
   * while it exists.
   */
  public static SQEntryActivity2022101 instance;
  /**
   * Holds the document state (ids, status codes, flags) that nearly every method compares against.
   * initViews creates it with the handler, so it must exist before bindLabels and initData run.
   */
  protected SQApprovalController viewModel;
  /**
   * Used only by the transfer tile (mark 8) to post the transfer parameters.
   */
  private TransferHelper approvalHelper;
  /**
   * Fetches the approval trail. It reports back through the shared handler, whose case 4408 shows
   * a trail list.
   */
  protected CashAdvanceConfig trailData = new CashAdvanceConfig();

  /**
   * Built in bindListeners over bottomButtonLayout. Each addTile mark ID becomes currentAction
   * when that tile is tapped.
   */
  protected TileBar buttonBar;
  /** The total hook this screen put on CyleRenRepository. */
  private StringCallback totalListener;
  /**
   * Loads rollback information for the reject tile (mark 6). It is built with the shared handler.
   */
  protected PrNetwork workflowRequester;
  /**
   * Submits approvals outside the 680 version range. It reports back through onApproved because
   * initData sets this screen as its callback.
   */
  protected ApproveSubmitter workflowHelper;

  protected LinearLayout arrowLayout;
  protected TextView customerResLabel, quoTypeResLabel, totalAmtResLabel, descResLabel;
  protected TextView customerText, quoTypeText, totalAmtText, descText;
  protected LinearLayout bottomButtonLayout;
  protected LinearLayout topLayout;

  private String bgVersion;
  /**
   * Taken from the model in bindModel before updateButtons reads it. A value of "1" adds the
   * credit-check tile.
   */
  private String creditLimitFlag;
  /**
   * docEmp comes from the model and is handed to the transfer dialog. transferTo stays "" until
   * the picker result for CommonUtil.requestCode fills it, and the transfer tile refuses to post
   * while it is empty.
   */
  private String docEmp = "", transferTo = "";
  /**
   * Reused for each approve submission: it is cleared and refilled with a single entry that
   * carries only the docId.
   */
  protected List<SQMainModel> mainModels = new ArrayList<>();
  /**
   * Mark ID of the last tapped tile. Results that arrive later branch on it, so a second tap
   * before a reply changes how that reply is handled.
   */
  protected int currentAction;

  /**
   * Replaces main_content with a SlidingTabFragment whose tab list depends on tabid; an unknown
   * tabid leaves the content as it is. When source equals editFlag and sqRevision does not, it
   * first installs a static visibility hook on the revision fragment.
   */
  private void setupTabs(String tabid) {
    if (viewModel.editFlag.equals(viewModel.source)) {
      if (!viewModel.editFlag.equals(viewModel.sqRevision)) {
        // When ok is true the hook rebuilds the tiles by status as updateButtons does, with two
        // differences: no credit-check tile, and a create-revision tile (mark 12) in edit or
        // return status when sqRevision is "1". When ok is false it calls updateButtons itself.
        CyleRenRevisionFragment.visibilityListener = new BoolCallback() {
          @Override
          public void onResult(boolean ok) {
            if (ok) {
              bottomButtonLayout.setVisibility(View.VISIBLE);
              // The bar was built over bottomButtonLayout, so clearing its views first keeps tiles
              // from piling up each time the hook fires.
              bottomButtonLayout.removeAllViews();
              // allowFlag is true only in edit or return status. onClick passes it to the header
              // screen.
              if (viewModel.editFlag.equals(viewModel.docStatus) || viewModel.returnCode.equals(viewModel.docStatus)) {
                viewModel.allowFlag = true;
                buttonBar.addTile(R.string.submit, 1, 0, R.color.White, 0);
                buttonBar.addTile(R.string.delete, 2, 0, R.color.White, 0);
                buttonBar.addTile(R.string.SQ_OnHold, 20, 0, R.color.White, 0);
                if (TextUtils.equals("1", viewModel.sqRevision)) {
                  buttonBar.addTile(R.string.SQ_CrtREVN, 12, 0, R.color.White, 0);
                }
              } else if (viewModel.nextFlag.equals(viewModel.docStatus)) {
                viewModel.allowFlag = false;
                buttonBar.addTile(R.string.unsubmit, 4, 0, R.color.White, 0);
                buttonBar.addTile(R.string.SQ_OnHold, 20, 0, R.color.White, 0);
              } else if (viewModel.approveCode.equals(viewModel.docStatus)) {
                viewModel.allowFlag = false;
                buttonBar.addTile(R.string.SQ_Revise, 19, 0, R.color.White, 0);
                buttonBar.addTile(R.string.SQ_OnHold, 20, 0, R.color.White, 0);
                buttonBar.addTile(R.string.SQ_Lost, 21, 0, R.color.White, 0);
                buttonBar.addTile(R.string.SQ_Win, 22, 0, R.color.White, 0);
              } else if (viewModel.rejectCode.equals(viewModel.docStatus) || viewModel.commentCode.equals(viewModel.docStatus)) {
                viewModel.allowFlag = false;
                buttonBar.addTile(R.string.SQ_Revise, 19, 0, R.color.White, 0);
                buttonBar.addTile(R.string.SQ_OnHold, 20, 0, R.color.White, 0);
                buttonBar.addTile(R.string.SQ_Lost, 21, 0, R.color.White, 0);
              } else if (viewModel.attachCode.equals(viewModel.docStatus)) {
                viewModel.allowFlag = false;
                buttonBar.addTile(R.string.reopen, 13, 0, R.color.White, 0);
                buttonBar.addTile(R.string.SQ_Lost, 21, 0, R.color.White, 0);
              } else if (viewModel.printCode.equals(viewModel.docStatus)) {
                viewModel.allowFlag = false;
                buttonBar.addTile(R.string.reopen, 13, 0, R.color.White, 0);
              }
            } else {
              updateButtons();
            }
          }
        };
      }
    }
    // istax and sqRevision pick the tab set in bindModel. For example, istax equal to nextFlag
    // with sqRevision equal to editFlag gives sqEntryTax: four tabs, with tax and no revision tab.
    // sqEntryAll has all five tabs, sqEntryRevision drops tax, and sqEntryNot drops both.
    if (TabKeys.sqEntryAll.equals(tabid)) {
      int[] tabs = {R.string.Pr_EntryFirstPage, R.string.SQ_Tax, R.string.SQ_ATCH, R.string.SQ_REVN, R.string.expense_total};
      FragmentTransaction t = getSupportFragmentManager().beginTransaction();
      // buildModel is called at the moment the tabs are built, so the fragment gets the controller
      // state as it stands then.
      t.replace(R.id.main_content, new SlidingTabFragment(tabs, tabid, viewModel.buildModel()));
      t.commit();
    } else if (TabKeys.sqEntryTax.equals(tabid)) {
      int[] tabs = {R.string.Pr_EntryFirstPage, R.string.SQ_Tax, R.string.SQ_ATCH, R.string.expense_total};
      FragmentTransaction t = getSupportFragmentManager().beginTransaction();
      t.replace(R.id.main_content, new SlidingTabFragment(tabs, tabid, viewModel.buildModel()));
      t.commit();
    } else if (TabKeys.sqEntryRevision.equals(tabid)) {
      int[] tabs = {R.string.Pr_EntryFirstPage, R.string.SQ_ATCH, R.string.SQ_REVN, R.string.expense_total};
      FragmentTransaction t = getSupportFragmentManager().beginTransaction();
      t.replace(R.id.main_content, new SlidingTabFragment(tabs, tabid, viewModel.buildModel()));
      t.commit();
    } else if (TabKeys.sqEntryNot.equals(tabid)) {
      int[] tabs = {R.string.Pr_EntryFirstPage, R.string.SQ_ATCH, R.string.expense_total};
      FragmentTransaction t = getSupportFragmentManager().beginTransaction();
      t.replace(R.id.main_content, new SlidingTabFragment(tabs, tabid, viewModel.buildModel()));
      t.commit();
    }
  }

  /**
   * Reads localized label text through the controller, so this needs viewModel to be set, which
   * initViews does before calling it.
   */
  private void bindLabels() {
    customerResLabel.setText(viewModel.i18n.getString2(R.string.SQ_Customer));
    quoTypeResLabel.setText(viewModel.i18n.getString2(R.string.SQ_QuoType));
    totalAmtResLabel.setText(viewModel.i18n.getString2(R.string.SQ_Total));
    descResLabel.setText(viewModel.i18n.getString2(R.string.ts_doc_desc));
  }

  @Override
  protected boolean needsReceiver() {
    // Paired with registerFilters and onBroadcastReceived, which handle the two actions added
    // below.
    return true;
  }

  @Override
  protected void registerFilters(IntentFilter filter) {
    // Both actions are handled in onBroadcastReceived: the first reloads the document and the
    // second closes this screen.
    filter.addAction("SQItemDetailActivity");
    filter.addAction("RollBackListActivity");
  }

  @Override
  public void onApproved(Object data) {
    if (doneCallback != null)
      doneCallback.onDone();
    String actionKey;
    if (2 == currentAction) {
      actionKey = SalesQuoApi.submitOrDeleteKey;
    } else if (12 == currentAction) {
      sendLocalBroadcast(SalesQuoApi.addRevisionAction, 0, null);
      return;
    } else if (6 == currentAction || 5 == currentAction) {
      actionKey = "SQEntryActivity";
    } else {
      actionKey = SalesQuoApi.unsubmitKey;
      sendLocalBroadcast(actionKey, 0, null);
      viewModel.submit();
      return;
    }
    sendLocalBroadcast(actionKey, 0, null);
    finish();
  }

  @Override
  protected void releaseResources() {
    // Undoes the static and bus registrations made in initViews and bindListeners.
    instance = null;
    // Cleared only while it is still this screen's: a newer entry screen may have set its own.
    if (CyleRenRepository.totalListener == totalListener) {
      CyleRenRepository.totalListener = null;
    }
    EventBus.getDefault().unregister(this);
  }

  /**
   * Shared by the controller, PrNetwork, RemoteDataLoader and trailData, which are all built with
   * it. It dispatches on msg.what, and codes not listed here are ignored.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        // Hides the progress display and shows msg.obj as an error dialog. A null message only
        // hides progress. Any exception, including a ClassCastException from a non-String obj, is
        // swallowed.
        case 4409:
          try {
            dismissProgress();
            String errorMessage = (String) msg.obj;
            if (errorMessage != null) {
              CommonUtil.getInstance().showMessageDialog(SQEntryActivity2022101.this, R.string.error, errorMessage, R.string.ok, null, false);
            }
          } catch (Exception e) {
          }
          break;
        case 102:
          // msg.obj must be an SQEntyModel. A null value is dropped without binding.
          SQEntyModel model = (SQEntyModel) msg.obj;
          if (model == null) {
            return;
          }
          bindModel(model);
          break;
        case 108:
          // Rollback reply. An empty swrollback asks for a memo and sends action 6 with "false".
          // Otherwise it opens the rollback node list, and this screen finishes when that list's
          // broadcast action arrives.
          if (msg.obj != null) {
            RollBackInfoModel model2 = (RollBackInfoModel) msg.obj;
            String swRollback = model2.getSwrollback();
            if (TextUtils.isEmpty(swRollback)) {
              PromptDialog.getInstance().showEditDialog(SQEntryActivity2022101.this, "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // A null dialog content becomes "", so memo is never null when it is sent.
                  viewModel.memo = PromptDialog.getInstance().getContent() == null ? "" : PromptDialog.getInstance().getContent();
                  viewModel.sendAction(6, "false");
                  PromptDialog.getInstance().dismiss();
                }
              }, null, false);
            } else {
              ArrayList<String> reqIds = new ArrayList<>();
              RollBackListActivity.start(SQEntryActivity2022101.this, RollBackRequest.TYPE_CONTRACT, viewModel.docId, reqIds, swRollback, model2.getNodename(), viewModel.tid, "0");
            }
          }
          break;
        case 104:
          // Broadcasts submitOrDeleteKey and reloads through submit, but unlike case 101 does not
          // finish the screen.
          sendLocalBroadcast(SalesQuoApi.submitOrDeleteKey, 0, null);
          viewModel.submit();
          break;
        case 101:
          // Same branching as onApproved. For example, currentAction 2 broadcasts
          // submitOrDeleteKey and finishes, while the fallback branch breaks instead of finishing,
          // so the screen reloads and stays open.
          if (doneCallback != null)
            doneCallback.onDone();
          String actionKey;
          if (2 == currentAction) {
            actionKey = SalesQuoApi.submitOrDeleteKey;
          } else if (12 == currentAction) {
            sendLocalBroadcast(SalesQuoApi.addRevisionAction, 0, null);
            return;
          } else if (6 == currentAction || 5 == currentAction) {
            actionKey = "SQEntryActivity";
          } else {
            sendLocalBroadcast(SalesQuoApi.unsubmitKey, 0, null);
            viewModel.submit();
            break;
          }
          sendLocalBroadcast(actionKey, 0, null);
          finish();
          break;
        case 4408:
          try {
            if (msg.obj != null) {
              // The unchecked cast assumes msg.obj is a list of trail beans. Any failure while
              // showing it is swallowed.
              List<Approve_TrailBean> list = (List<Approve_TrailBean>) msg.obj;
              CommonUtil.getInstance().showApproveTrail(list, SQEntryActivity2022101.this);
            }
          } catch (Exception e) {
          }
          break;
        case 36913:
          if (msg.obj != null) {
            String signStatus = (String) msg.obj;
            // The status is kept on the controller so the signature dialog's click handler can
            // read it. "0" sends submit (action 1) straight away, and any other value opens the
            // signature pad first.
            viewModel.signature = signStatus;
            if (TextUtils.equals("0", signStatus)) {
              viewModel.sendAction(1, "");
            } else {
              PromptDialog.getInstance().showSignature(SQEntryActivity2022101.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // Only status "2" requires a drawn signature. Other non-"0" values let the user
                  // send without one.
                  if (TextUtils.equals("2", viewModel.signature) && !LinePathView.hasSignature) {
                    ToastHelper.showShortToast(ResourceCache.getInstance(SQEntryActivity2022101.this).getString2(R.string.Public_ToBeAutograph));
                  } else {
                    viewModel.sendAction(1, "");
                    PromptDialog.getInstance().dismiss();
                  }
                }
              }, null, false);
            }
          }
          break;
        case 103:
          List<ApproverInfo> approverList = (List<ApproverInfo>) msg.obj;
          // A null or empty approver list is dropped. Otherwise the first entry's group code is
          // saved and the picker opens with request code 7, which onActivityResult answers.
          if (approverList == null || approverList.size() == 0)
            return;
          viewModel.appGroupCode = approverList.get(0).getAppgroupcode();
          Intent approveIntent = new Intent(SQEntryActivity2022101.this, SelectApproverActivity.class);
          Bundle bundle = new Bundle();
          // The cast requires msg.obj to be an ArrayList of Parcelable items. It is not guarded
          // here.
          bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approverList);
          bundle.putString("docid", viewModel.docId);
          approveIntent.putExtras(bundle);
          startActivityForResult(approveIntent, 7);
          break;
        case 105:
          // When the controller's actionCode is 22, it resends 22 with "1". Otherwise validFlag,
          // which every tile tap sets to "1", drops to "0" and the current action is resent with
          // "true".
          if (viewModel.actionCode == 22) {
            viewModel.sendAction(22, "1");
            return;
          }
          viewModel.validFlag = "0";
          viewModel.sendAction(currentAction, "true");
          break;
      }
    }
  };

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    String bgCode = "";
    if (requestCode == 7) {
      if (data == null)
        return;
      // This assumes the result carries extras with an approverInfo parcel.
      ApproverInfo approverInfo = data.getExtras().getParcelable("approverInfo");
      // The approver is stored before any send, so the resend below goes with this approver and
      // validFlag "0".
      viewModel.nextApprover = approverInfo.getApprover();
      viewModel.validFlag = "0";
      if (viewModel.editFlag.equals(viewModel.source)) {
        viewModel.sendAction(1, "");
      } else if (viewModel.nextFlag.equals(viewModel.source)) {
        if (CommonUtils.isBgVersion680Range(SQEntryActivity2022101.this)) {
          viewModel.sendAction(5, "true");
        } else {
          workflowHelper.onApproverSelected(requestCode, resultCode, data);
        }
      }
    } else if (requestCode == CommonUtil.requestCode) {
      if (data == null)
        return;
      // bgCode is "", so a result without an id leaves transferTo empty. The transfer tile then
      // refuses to post.
      transferTo = data.getExtras().getString("id") != null ? data.getExtras().getString("id") : bgCode;
      CommonUtil.getInstance().updateTitle(data);
      // Resets the dialog header background that the transfer tile changes when no target has been
      // chosen.
      CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.journal_white);
    } else if (requestCode == 160) {
      PromptDialog.getInstance().handleIntentResult(data, SQEntryActivity2022101.this);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Installed as the nav bar action only when the model's showflow is "1". With sqRevision equal
   * to nextFlag it asks for the trail of docId alone; otherwise it asks for orgDocId together with
   * docId.
   */
  View.OnClickListener trailClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (viewModel.nextFlag.equals(viewModel.sqRevision)) {
        trailData.requestTrailData(handler, viewModel.docId, "", SQEntryActivity2022101.this, "90");
      } else {
        trailData.requestTrailData(handler, viewModel.orgDocId, viewModel.docId, SQEntryActivity2022101.this, "90");
      }
    }
  };

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.ll_jiantou || id == R.id.ll_top) {
      SQHeaderActivity2022101.startForApproval(SQEntryActivity2022101.this, viewModel.docId, viewModel.reqId, viewModel.revision, viewModel.allowFlag, true, viewModel.continueFlag,viewModel.docEmpName);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDataSynEvent(ApproveEvent event) {
    if (event == null)
      return;
    String tag = event.getTag();
    if (TextUtils.equals(ApproveEvent.TRANSFER_ACTION, tag)) {
      sendLocalBroadcast("SQEntryActivity", 0, null);
      finish();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (TotalFragment.currentInstance != null && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      if (TotalFragment.currentInstance.getKeyboard().getFocusView() != null) {
        TotalFragment.currentInstance.getKeyboard().releaseFocus();
        return false;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * The action value is stored under the key "revision" and approvalStatus under "source".
   */
  public static void start(Context context, String docId, String reqId, String action, String approvalStatus, String orgDocId) {
    Intent intent = new Intent(context, SQEntryActivity2022101.class);
    intent.putExtra("docid", docId);
    intent.putExtra("reqid", reqId);
    intent.putExtra("revision", action);
    intent.putExtra("source", approvalStatus);
    intent.putExtra("orgdocid", orgDocId);
    context.startActivity(intent);
  }

  /**
   * loadEntity runs first so that the controller flags compared below reflect this model.
   * creditLimitFlag is set before updateButtons reads it.
   */
  private void bindModel(SQEntyModel model) {
    viewModel.loadEntity(model);
    docEmp = model.getDocemp();
    creditLimitFlag = model.getIscreditlimit();
    customerText.setText(model.getCustomerdesc());
    quoTypeText.setText(model.getQuotypedesc());
    descText.setText(model.getDesc());
    // When pmFlag equals nextFlag the currency is appended and kept in amountFormat for later
    // total updates. For example, total "1200.00" and currency "USD" display as "1200.00 USD".
    if (viewModel.nextFlag.equals(viewModel.pmFlag)) {
      viewModel.amountFormat = model.getCurrency();
      totalAmtText.setText(model.getTotalamt() + " " + viewModel.amountFormat);
    } else {
      totalAmtText.setText(model.getTotalamt());
    }

    // Saves the document employee in the login cookie store.
    CookieUtil.putValue(SQEntryActivity2022101.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.docDocEmpKey, model.getDocemp());
    if (TextUtils.equals("1", model.getShowflow())) {
      navBar.setActionText(R.string.trail_title, trailClickListener);
    } else {
      navBar.setActionText(0, null);
    }

    // Tiles are built only when revision equals editFlag. Edit source gets the status-based tiles
    // and any other source gets approve/reject tiles. Other revision values leave the bottom bar
    // untouched.
    if (viewModel.editFlag.equals(viewModel.revision)) {
      if (viewModel.editFlag.equals(viewModel.source)) {
        updateButtons();
      } else {
        showApproveButtons();
      }
    }
    // Each of the four branches needs istax to equal nextFlag or editFlag. Any other istax value
    // sets up no tabs.
    if (viewModel.nextFlag.equals(model.getIstax()) && !viewModel.editFlag.equals(viewModel.sqRevision)) {
      setupTabs(TabKeys.sqEntryAll);
    } else if (viewModel.nextFlag.equals(model.getIstax()) && viewModel.editFlag.equals(viewModel.sqRevision)) {
      setupTabs(TabKeys.sqEntryTax);
    } else if (viewModel.editFlag.equals(model.getIstax()) && !viewModel.editFlag.equals(viewModel.sqRevision)) {
      setupTabs(TabKeys.sqEntryRevision);
    } else if (viewModel.editFlag.equals(model.getIstax()) && viewModel.editFlag.equals(viewModel.sqRevision)) {
      setupTabs(TabKeys.sqEntryNot);
    }
  }

  /**
   * Sets continueFlag to false and maps docStatus to tiles. Edit or return status gives submit,
   * delete and hold; next status gives unsubmit and hold; approved status adds win (22) to revise,
   * hold and lost. A status that matches no branch leaves an empty visible bar, apart from the
   * credit-check tile.
   */
  private void updateButtons() {
    viewModel.continueFlag = false;
    bottomButtonLayout.setVisibility(View.VISIBLE);
    bottomButtonLayout.removeAllViews();
    if (viewModel.editFlag.equals(viewModel.docStatus) || viewModel.returnCode.equals(viewModel.docStatus)) {
      viewModel.allowFlag = true;
      buttonBar.addTile(R.string.submit, 1, 0, R.color.White, 0);
      buttonBar.addTile(R.string.delete, 2, 0, R.color.White, 0);
      buttonBar.addTile(R.string.SQ_OnHold, 20, 0, R.color.White, 0);
    } else if (viewModel.nextFlag.equals(viewModel.docStatus)) {
      viewModel.allowFlag = false;
      buttonBar.addTile(R.string.unsubmit, 4, 0, R.color.White, 0);
      buttonBar.addTile(R.string.SQ_OnHold, 20, 0, R.color.White, 0);
    } else if (viewModel.approveCode.equals(viewModel.docStatus)) {
      viewModel.allowFlag = false;
      buttonBar.addTile(R.string.SQ_Revise, 19, 0, R.color.White, 0);
      buttonBar.addTile(R.string.SQ_OnHold, 20, 0, R.color.White, 0);
      buttonBar.addTile(R.string.SQ_Lost, 21, 0, R.color.White, 0);
      buttonBar.addTile(R.string.SQ_Win, 22, 0, R.color.White, 0);
    } else if (viewModel.rejectCode.equals(viewModel.docStatus) || viewModel.commentCode.equals(viewModel.docStatus)) {
      viewModel.allowFlag = false;
      buttonBar.addTile(R.string.SQ_Revise, 19, 0, R.color.White, 0);
      buttonBar.addTile(R.string.SQ_OnHold, 20, 0, R.color.White, 0);
      buttonBar.addTile(R.string.SQ_Lost, 21, 0, R.color.White, 0);
    } else if (viewModel.attachCode.equals(viewModel.docStatus)) {
      viewModel.allowFlag = false;
      buttonBar.addTile(R.string.reopen, 13, 0, R.color.White, 0);
      buttonBar.addTile(R.string.SQ_Lost, 21, 0, R.color.White, 0);
    } else if (viewModel.printCode.equals(viewModel.docStatus)) {
      viewModel.allowFlag = false;
      buttonBar.addTile(R.string.reopen, 13, 0, R.color.White, 0);
    }
    // Appended after the status tiles whatever the status is.
    if (TextUtils.equals("1", creditLimitFlag)) {
      buttonBar.addTile(R.string.SQ_CreditCheck, 17, 0, R.color.White, 0);
    }
  }

  /**
   * Builds the approver's bar: approve (5) and reject (6), plus transfer (8) when isTransfer is
   * "1". It sets continueFlag to true for the header screen.
   */
  private void showApproveButtons() {
    viewModel.continueFlag = true;
    bottomButtonLayout.setVisibility(View.VISIBLE);
    bottomButtonLayout.removeAllViews();
    buttonBar.addTile(R.string.to_approve, 5, 0, R.color.White, 0);
    buttonBar.addTile(R.string.to_Reject, 6, 0, R.color.White, 0);
    if (TextUtils.equals("1", viewModel.isTransfer))//是否支持转审
      buttonBar.addTile(R.string.pur_transfer, 8, 0, R.color.White, 0);
  }

  /**
   * Must run after the views are found. bindModel needs buttonBar, so it depends on this having
   * run first.
   */
  private void bindListeners() {
    topLayout.setOnClickListener(this);
    arrowLayout.setOnClickListener(this);
    buttonBar = new TileBar(this, bottomButtonLayout);
    buttonBar.setListener(buttonClickListener);
    // Totals pushed later through CyleRenRepository use the same currency rule as
    // bindModel.
    CyleRenRepository.totalListener = totalListener = new StringCallback() {
      @Override
      public void onSelected(final String amount) {
        totalAmtText.setText(amount);
        if (viewModel.nextFlag.equals(viewModel.pmFlag)) {
          totalAmtText.setText(amount + " " + viewModel.amountFormat);
        } else {
          totalAmtText.setText(amount);
        }
      }
    };
  }

  /**
   * Reads the tapped tile's mark ID into currentAction. Before branching it resets validFlag to
   * "1" and clears nextApprover, memo and appGroupCode, so values from an earlier action do not
   * carry over.
   */
  public TileBar.OnTileClickListener buttonClickListener = new TileBar.OnTileClickListener() {
    @Override
    public void onTileClick(final View view) {
      final SpinnerPopType item = (SpinnerPopType) view.getTag();
      currentAction = item.getMarkId();
      viewModel.validFlag = "1";
      viewModel.nextApprover = "";
      viewModel.memo = "";
      viewModel.appGroupCode = "";
      // Outside the 680 range, submit first checks the signature, and the reply comes through the
      // handler. Inside the range it sends directly.
      if (currentAction == 1) {
        if (!CommonUtils.isBgVersion680Range(SQEntryActivity2022101.this)) {
          RemoteDataLoader.getInstance().checkSignature(SQEntryActivity2022101.this, handler, "", viewModel.docId, ApproveSubmitter.TYPE_SALES_QUOTATION);
          return;
        }
        viewModel.sendAction(item.getMarkId(), "");
      } else if (currentAction == 2) {
        // Delete sends only after the yes/no confirmation.
        PromptDialog.getInstance().showYesNoDialog(SQEntryActivity2022101.this, R.string.Message, R.string.tip_delete_cash, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            viewModel.sendAction(item.getMarkId(), "");
            PromptDialog.getInstance().dismiss();
          }
        }, null, false);
      } else if (currentAction == 4) {
        viewModel.sendAction(item.getMarkId(), "");
      } else if (currentAction == 5) {
        if (CommonUtils.isBgVersion680Range(SQEntryActivity2022101.this)) {
          PromptDialog.getInstance().showEditDialog(SQEntryActivity2022101.this, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              viewModel.memo = PromptDialog.getInstance().getContent() == null ? "" : PromptDialog.getInstance().getContent();
              viewModel.sendAction(item.getMarkId(), "false");
              PromptDialog.getInstance().dismiss();
            }
          }, null, false);
        } else {
          PromptDialog.getInstance().showConditionalDialog(viewModel.signature, SQEntryActivity2022101.this, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (TextUtils.equals("2", AppConfig.signatureMode) && !LinePathView.hasSignature) {
                ToastHelper.showShortToast(ResourceCache.getInstance(SQEntryActivity2022101.this).getString2(R.string.Public_ToBeAutograph));
              } else {
                viewModel.memo = PromptDialog.getInstance().getContent() == null ? "" : PromptDialog.getInstance().getContent();
                mainModels.clear();
                SQMainModel model = new SQMainModel();
                model.setDocid(viewModel.docId);
                mainModels.add(model);
                workflowHelper.submit(viewModel.memo, mainModels, PromptDialog.getInstance().getCameraFile(), "false", "");
                PromptDialog.getInstance().dismiss();
              }
            }
          }, null, false);
        }
      } else if (currentAction == 6) {
        // Reject first loads rollback information, and the reply is handled in handler case 108.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("docid", viewModel.docId);
        params.put("reqid", "");
        params.put("transtype", ApproveSubmitter.TYPE_SALES_QUOTATION);
        params.put("wfversion", viewModel.wfVersion);
        workflowRequester.loadRollbackInfo(params);
      } else if (currentAction == 8) {
        CommonUtil.getInstance().showTransferDialog(SQEntryActivity2022101.this, transferTo, docEmp, viewModel.docId, "90", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // With no target chosen, only the dialog header background changes and the dialog
            // stays open.
            if (TextUtils.isEmpty(transferTo)) {
              CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.read_stroke);
            } else {
              LinkedHashMap<String, String> params = new LinkedHashMap<>();
              params.put("transferto", transferTo);
              params.put("memo", CommonUtil.getInstance().getEditText());
              params.put("docid", viewModel.docId);
              params.put("reqids", "");
              params.put("type", ApproveSubmitter.TYPE_SALES_QUOTATION);
              approvalHelper.postTransfer(SQEntryActivity2022101.this, params, ApproveSubmitter.TYPE_SALES_QUOTATION);
              CommonUtil.getInstance().dismissTransferDialog();
            }
          }
        }, null);
      } else if (currentAction == 17) {
        // Opens the credit limit screen for this document.
        SQCreditLimitActivity.start(SQEntryActivity2022101.this, viewModel.docId);
      } else if (currentAction == 12) {
        // Creating a revision sends the memo with an empty second argument.
        PromptDialog.getInstance().showEditDialog(SQEntryActivity2022101.this, "", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            viewModel.memo = PromptDialog.getInstance().getContent() == null ? "" : PromptDialog.getInstance().getContent();
            viewModel.sendAction(item.getMarkId(), "");
            PromptDialog.getInstance().dismiss();
          }
        }, null, false);
      } else if (currentAction == 13 || currentAction == 19 || currentAction == 20 || currentAction == 21) {
        // Reopen, revise, hold and lost share one memo dialog and send "false".
        PromptDialog.getInstance().showEditDialog(SQEntryActivity2022101.this, "", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            viewModel.memo = PromptDialog.getInstance().getContent() == null ? "" : PromptDialog.getInstance().getContent();
            viewModel.sendAction(item.getMarkId(), "false");
            PromptDialog.getInstance().dismiss();
          }
        }, null, false);
      } else if (currentAction == 22) {
        // Win records whether an attachment was added in editable and sends "0". Handler case 105
        // may resend it with "1".
        PromptDialog.getInstance().showAttachDialog(SQEntryActivity2022101.this, "", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            viewModel.memo = PromptDialog.getInstance().getContent() == null ? "" : PromptDialog.getInstance().getContent();
            viewModel.editable = PromptDialog.getInstance().isAttached();
            viewModel.sendAction(item.getMarkId(), "0");
            PromptDialog.getInstance().dismiss();
          }
        }, null, false);
      }
    }
  };

  @Override
  protected void initViews() {
    EventBus.getDefault().register(this);
    instance = this;
    viewModel = new SQApprovalController(this, handler);
    customerResLabel = (TextView) findViewById(R.id.tv_customerres);
    customerText = (TextView) findViewById(R.id.tv_customer);
    quoTypeResLabel = (TextView) findViewById(R.id.tv_quotyperes);
    quoTypeText = (TextView) findViewById(R.id.tv_quotype);
    totalAmtResLabel = (TextView) findViewById(R.id.tv_totalamtres);
    totalAmtText = (TextView) findViewById(R.id.tv_totalamt);
    descResLabel = (TextView) findViewById(R.id.tv_descres);
    descText = (TextView) findViewById(R.id.tv_desc);
    bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
    topLayout = (LinearLayout) findViewById(R.id.ll_top);
    arrowLayout = (LinearLayout) findViewById(R.id.ll_jiantou);
    bindLabels();
    bindListeners();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.sq_entry_layout_2022101;
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    bgVersion = CookieUtil.getPreferenceValue(this, LoginActivity.bgVersionKey, "bgversion", Context.MODE_MULTI_PROCESS);
    approvalHelper = new TransferHelper(ApproveSubmitter.TYPE_SALES_QUOTATION);
    workflowRequester = new PrNetwork(this, handler);
    workflowHelper = new ApproveSubmitter(this, ApproveSubmitter.TYPE_SALES_QUOTATION, ApproveSubmitter.TYPE_NONE);
    workflowHelper.setCallback(this);
    viewModel.readIntent(getIntent());
    viewModel.submit();
  }

  @Override
  protected void setupNavBar(NavBarLayout navbar) {
    navbar.setTitle(R.string.SQ_SalesQuo);
    navbar.setHomeAsUp(this);
    // Kept in the inherited navBar field, which bindModel uses to set or clear the trail action.
    navBar = navbar;
  }

  @Override
  protected void onBroadcastReceived(String action, int actionType, Bundle extras) {
    if (action.equals("SQItemDetailActivity")) {
      viewModel.submit();
    } else if (TextUtils.equals("RollBackListActivity", action)) {
      sendLocalBroadcast("SQEntryActivity", 0, null);
      finish();
    }
  }
}
