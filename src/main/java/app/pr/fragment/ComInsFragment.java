/*
 * Shows the comments for one PR line and lets the user add one through a dialog. onCreateView
 * registers a broadcast receiver, builds a CommentLoader that replies on handler, and gives that
 * loader to PrComInsContentView. The comments are fetched each time the page becomes visible.
 * lineNumber is shared state: the SAVEDETAIL_LINENUMBER broadcast can replace it, and every later
 * submission and reload uses its current value. The handler reloads on codes 101 and 102 and draws
 * the list on code 100.
 */
package app.pr.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seltenex.R;
import com.seltenex.pr.model.PrComInsDetailModel;
import com.seltenex.pr.view.PrComInsContentView;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.slidingtab.utils.PrDetailSlidingModel;

import app.pr.lookup.CommentLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ComInsFragment extends Fragment implements View.OnClickListener {

    private PrComInsContentView commentView;
    private String prNumber;
    private String lineNumber;
    private String prEntryFromto;
    private String strSign;
    private boolean allowComIns;
    private boolean endorsement;
    /**
     * "1" only when comments are allowed and endorsement is false; it goes to the content view on
     * every refresh.
     */
    private String editFlag;
    private List<PrComInsDetailModel> comInsList = new ArrayList<>();
    private CommentLoader presenter;
    private LinearLayout insertLayout;
    /**
     * bindViews compares this with prEntryFromto and editFlag; both must equal it for the
     * endorsement branch to show the add button.
     */
    private String permissionFlag = "1";
    private Context context;

    public ComInsFragment() {
    }

    /**
     * Reads every setting from detailSliding, which must not be null. Example: allowComIns true,
     * allowEdit true and endorsement true give editFlag "0", while allowComIns stays true.
     */
    public ComInsFragment(Context context, PrDetailSlidingModel detailSliding) {
        this.context = context;
        this.allowComIns = detailSliding.isAllowComIns();
        this.prNumber = detailSliding.getPrnumber();
        this.lineNumber = detailSliding.getLinenumber();
        this.prEntryFromto = detailSliding.getPrEntryFromto();
        this.strSign = detailSliding.getStrSign();
        this.endorsement = detailSliding.isEndorsement();
        //与isAllowEdit保持一致
        if(!detailSliding.isAllowEdit()) {
            this.allowComIns = false;
        }
        if (this.allowComIns) {
            this.editFlag = "1";
        } else {
            this.editFlag = "0";
        }
        //加签时标记为0
        if (this.endorsement) {
            this.editFlag = "0";
        }
    }

    @Override
    public void onAttach(Context context) {
        // A constructor-supplied context is kept, and the attached one is used only when none was
        // given.
        if (this.context == null) {
            this.context = context;
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pr_cominscontent_layout, container, false);
        // The receiver is registered before the loader is built; bindCommentData needs both the
        // views and the presenter, so it runs last.
        registerCommentReceiver();
        this.presenter = new CommentLoader(this.context, this.handler);
        bindViews(rootView);
        bindCommentData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Both are checked because the receiver is only unregistered when a context exists to
        // reach the broadcast manager.
        if (receiver != null && context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the page becomes visible, a fresh CommentLoader is built and the comments
        // reload; before attach, context is null and nothing loads, and any exception is
        // swallowed.
        if (isVisibleToUser) {
            try {
                if (context == null) {
                    return;
                }
                this.presenter = new CommentLoader(this.context, this.handler);
                presenter.loadComments(prNumber, lineNumber, strSign);

            } catch (Exception ex) {
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void bindCommentData() {
        commentView.setPrnumber(this.prNumber);
        commentView.setLinenumber(this.lineNumber);
        commentView.setPrComInsConnect(this.presenter);
    }

    /*
     * 注册评论调用的广播事件
     */
    private void registerCommentReceiver() {
        IntentFilter it = new IntentFilter();
        it.addAction("COMIN_LINENUMBER");
        it.addAction("SAVEDETAIL_LINENUMBER");

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, it);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                boolean boolean_insert = action.equals("COMIN_LINENUMBER");
                boolean save_Line_InsetParam = action.equals("SAVEDETAIL_LINENUMBER");
                if (boolean_insert) {
                    // Opens the same comment dialog as the insert button and submits with the
                    // current prNumber and lineNumber.
                    PromptDialog.getInstance().showCommentDialog(ComInsFragment.this.context, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
                            paramMap.put("prnumber", prNumber);
                            paramMap.put("linenumber", lineNumber);
                            // reqid and uuid repeat prNumber and lineNumber, and commentnumber is
                            // sent empty.
                            paramMap.put("reqid", prNumber);
                            paramMap.put("uuid", lineNumber);
                            paramMap.put("commentnumber", "");
                            paramMap.put("type", PromptDialog.getInstance().getSelectedType());
                            paramMap.put("content", PromptDialog.getInstance().getContent());

                            // The dialog closes right after the submit call, without waiting;
                            // handler reloads the list when the loader replies with 101 or 102.
                            presenter.submitComment(paramMap, strSign);
                            PromptDialog.getInstance().dismiss();
                        }
                    }, null, false);
                } else if (save_Line_InsetParam) {
                    // Stores the line number of a freshly saved line, so later comments and
                    // reloads go to it.
                    lineNumber = intent.getExtras().getString("linenumber");
                }
            }
        }
    };

    private void bindViews(View rootView) {
        commentView = (PrComInsContentView) rootView.findViewById(R.id.prComInsContentView);
        insertLayout = (LinearLayout) rootView.findViewById(R.id.prInsert);
        //可评论且非加签，或加签时满足条件，显示新增按钮
        if (this.allowComIns && !this.endorsement) {
            insertLayout.setVisibility(View.VISIBLE);
            insertLayout.setOnClickListener(this);
        } else if (this.permissionFlag.equals(this.prEntryFromto) && this.permissionFlag.equals(this.editFlag) && this.endorsement) {
            insertLayout.setVisibility(View.VISIBLE);
            insertLayout.setOnClickListener(this);
        }
    }

    /*
     *	新增按钮点击处理
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.prInsert) {
            //新增或者未保存的行明细
            if (TextUtils.isEmpty(this.lineNumber)) {
                // With no line number yet, a PrComInsFragment broadcast is sent instead of opening
                // the dialog.
                Intent intent = new Intent();
                intent.setAction("PrComInsFragment");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } else {
                PromptDialog.getInstance().showCommentDialog(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
                        paramMap.put("prnumber", prNumber);
                        paramMap.put("linenumber", lineNumber);
                        paramMap.put("reqid", prNumber);
                        paramMap.put("uuid", lineNumber);
                        paramMap.put("commentnumber", "");
                        paramMap.put("type", PromptDialog.getInstance().getSelectedType());
                        paramMap.put("content", PromptDialog.getInstance().getContent());

                        presenter.submitComment(paramMap, strSign);
                        PromptDialog.getInstance().dismiss();
                    }
                }, null, false);
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ignores replies that arrive while the fragment has no context.
            if (context == null) {
                return;
            }
            switch (msg.what) {
                // Codes 101 and 102 both trigger a reload that uses the current lineNumber.
                case 101:
                case 102:
                    presenter.loadComments(prNumber, lineNumber, strSign);
                    break;
                case 100:
                    // Code 100 carries the comment list; a null list clears both the stored list
                    // and the view.
                    if (msg.obj != null) {
                        comInsList.clear();
                        comInsList.addAll((List<PrComInsDetailModel>) msg.obj);
                        refreshCommentView();
                    } else {
                        comInsList.clear();
                        commentView.clearContent();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void refreshCommentView() {
        // Passes the current flags every time, so visibility rules in the view follow the
        // constructor's values.
        commentView.showDetails(comInsList, this.allowComIns, this.prEntryFromto, this.editFlag, this.strSign);
    }
}
