/*
 * Lists sales quotations as RecyclerView rows whose action buttons depend on the quotation's
 * status code. The constructor reads the yes and no labels and a currency-display preference once,
 * and each holder sets its fixed captions from the same ResourceCache. onBindViewHolder matches
 * the status string to a pattern of visibilities for the action bar, the divider line, the
 * order-generated row and eight action buttons. It then fills in the document id, customer, total
 * and description. When a listener is set, the detail area and every button report to the
 * ObjectCallback with the SalesQuoApi string naming the action.
 */
package app.dorsania.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;
import cyleren.api.SalesQuoApi;
import com.seltenex.R;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.cyleren.model.SQMainModel;
import com.seltenex.tool.CookieUtil;

import java.util.List;

public class SQMainAdapter extends RecyclerView.Adapter<SQMainAdapter.MainViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<SQMainModel> items;
    /**
     * Status codes are compared with equals against SQMainModel.getStatus(). A status outside
     * these eight values, or null, falls to the final else branch in onBindViewHolder.
     */
    private String draftStatus = "0";
    private String pendingStatus = "1";
    private String approvedStatus = "2";
    private String wonStatus = "3";
    private String rejectedStatus = "4";
    private String onHoldStatus = "11";
    private String lostStatus = "12";
    private String noOrderStatus = "13";
    private ResourceCache resourceProvider;
    private ObjectCallback listener;
    private String yesLabel;
    private String noLabel;
    private String logTag = "SQMainAdapter";
    /**
     * Holds the raw preference value. Only the exact string "1" makes totals carry the currency
     * symbol.
     */
    private String showCurrencySymbol;

    public SQMainAdapter(Context context, List<SQMainModel> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        resourceProvider = ResourceCache.getInstance(context);
        yesLabel = resourceProvider.getString2(R.string.SQ_YES);
        noLabel = resourceProvider.getString2(R.string.SQ_NO);
        // Read once at construction, so a later change to this preference affects only adapters
        // created afterwards.
        showCurrencySymbol=CookieUtil.getPreferenceValue(context, CookieUtil.SingleCurrencyKeys.prefFileName,  CookieUtil.SingleCurrencyKeys.currencyKey,Context.MODE_MULTI_PROCESS);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, final int position) {
        final SQMainModel item = this.items.get(position);
        // Reset on every bind because rows are recycled. Only the rejected status turns the sign
        // back on below.
        holder.rejectSignLayout.setVisibility(View.GONE);

        // Draft and rejected share one button set: hold, submit and delete. Rejected also shows
        // the reject sign.
        if (draftStatus.equals(item.getStatus()) || rejectedStatus.equals(item.getStatus())) {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.orderGenLayout.setVisibility(View.GONE);
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.reviseView.setVisibility(View.GONE);
            holder.holdView.setVisibility(View.VISIBLE);
            holder.loseView.setVisibility(View.GONE);
            holder.reopenView.setVisibility(View.GONE);

            holder.submitView.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.unsubmitView.setVisibility(View.GONE);
            holder.winView.setVisibility(View.GONE);

            if (rejectedStatus.equals(item.getStatus())) {
                holder.rejectSignLayout.setVisibility(View.VISIBLE);
            } else {
                holder.rejectSignLayout.setVisibility(View.GONE);
            }
        } else if (pendingStatus.equals(item.getStatus())) {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.orderGenLayout.setVisibility(View.GONE);
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.reviseView.setVisibility(View.GONE);
            holder.holdView.setVisibility(View.VISIBLE);
            holder.loseView.setVisibility(View.GONE);
            holder.reopenView.setVisibility(View.GONE);

            holder.submitView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
            holder.unsubmitView.setVisibility(View.VISIBLE);
            holder.winView.setVisibility(View.GONE);
        } else if (approvedStatus.equals(item.getStatus())) {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.orderGenLayout.setVisibility(View.GONE);
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.reviseView.setVisibility(View.VISIBLE);
            holder.holdView.setVisibility(View.VISIBLE);
            holder.loseView.setVisibility(View.VISIBLE);
            holder.reopenView.setVisibility(View.GONE);

            holder.submitView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
            holder.unsubmitView.setVisibility(View.GONE);
            holder.winView.setVisibility(View.VISIBLE);
        } else if (wonStatus.equals(item.getStatus())) {
            holder.lineView.setVisibility(View.GONE);
            holder.bottomLayout.setVisibility(View.GONE);
            holder.orderGenLayout.setVisibility(View.VISIBLE);
            // orderGenView gets text only in the won and no-order branches. Every other branch
            // hides its row, so earlier text left on a recycled row is never visible.
            holder.orderGenView.setText(yesLabel);

            holder.reviseView.setVisibility(View.VISIBLE);
            holder.holdView.setVisibility(View.VISIBLE);
            holder.loseView.setVisibility(View.VISIBLE);
            holder.reopenView.setVisibility(View.GONE);

            holder.submitView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
            holder.unsubmitView.setVisibility(View.GONE);
            holder.winView.setVisibility(View.GONE);
        } else if (noOrderStatus.equals(item.getStatus())) {
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.VISIBLE);
            holder.orderGenLayout.setVisibility(View.VISIBLE);
            holder.orderGenView.setText(noLabel);
            holder.reviseView.setVisibility(View.VISIBLE);
            holder.holdView.setVisibility(View.VISIBLE);
            holder.loseView.setVisibility(View.VISIBLE);
            holder.reopenView.setVisibility(View.GONE);

            holder.submitView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
            holder.unsubmitView.setVisibility(View.GONE);
            holder.winView.setVisibility(View.GONE);
        } else if(onHoldStatus.equals(item.getStatus())){
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.VISIBLE);
            holder.orderGenLayout.setVisibility(View.GONE);
            holder.reviseView.setVisibility(View.GONE);
            holder.holdView.setVisibility(View.GONE);
            holder.loseView.setVisibility(View.VISIBLE);
            holder.reopenView.setVisibility(View.VISIBLE);
            holder.submitView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
            holder.unsubmitView.setVisibility(View.GONE);
            holder.winView.setVisibility(View.GONE);
        } else if (lostStatus.equals(item.getStatus())) {
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.VISIBLE);
            holder.orderGenLayout.setVisibility(View.GONE);
            holder.reviseView.setVisibility(View.GONE);
            holder.holdView.setVisibility(View.GONE);
            holder.loseView.setVisibility(View.GONE);
            holder.reopenView.setVisibility(View.VISIBLE);
            holder.submitView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
            holder.unsubmitView.setVisibility(View.GONE);
            holder.winView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.GONE);
            holder.bottomLayout.setVisibility(View.GONE);
            holder.orderGenLayout.setVisibility(View.GONE);
        }


        holder.docIdView.setText(item.getDocid());
        holder.customerView.setText(item.getCustomerdesc());
        // TextUtils.equals treats a null preference as different from "1", so the plain total is
        // shown. For example, symbol "$" and total "1,200.00" display as "$ 1,200.00".
        if (TextUtils.equals("1", showCurrencySymbol)) {
            String totalamt = item.getTotalamt();
            totalamt = item.getCurrsymbol() + " " + totalamt;
            holder.totalView.setText(totalamt);
        } else {
            holder.totalView.setText(item.getTotalamt());

        }
        holder.descView.setText(item.getDesc());

        // Nine click listeners and one long-press listener are attached on each bind, each
        // capturing this bind's position and item. Buttons set to GONE still receive listeners but
        // cannot be tapped.
        if (listener != null) {
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The receiver tells the actions apart only by the string passed as the third
                    // argument, so each button must keep its own SalesQuoApi constant.
                    listener.onObjectUpdated(position, item, SalesQuoApi.typeDetail);
                }
            });
            holder.reviseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onObjectUpdated(position, item, SalesQuoApi.reviseAction);
                }
            });
            holder.holdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onObjectUpdated(position, item, SalesQuoApi.holdAction);
                }
            });
            holder.reopenView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onObjectUpdated(position, item, SalesQuoApi.reopenAction);
                }
            });
            holder.loseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends loseAction, "LOSE". SalesQuoApi also defines lostAction, "LOST", which
                    // this adapter never sends.
                    listener.onObjectUpdated(position, item, SalesQuoApi.loseAction);
                }
            });
            holder.winView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Win uses typeWin, one of the TYPE_ tokens, while revise, hold, reopen and
                    // lose use the action tokens.
                    listener.onObjectUpdated(position, item, SalesQuoApi.typeWin);
                }
            });
            holder.submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onObjectUpdated(position, item, SalesQuoApi.typeSubmit);
                }
            });
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onObjectUpdated(position, item, SalesQuoApi.typeDelete);
                }
            });
            holder.unsubmitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onObjectUpdated(position, item, SalesQuoApi.typeUnsubmit);
                }
            });
            holder.detailLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onObjectSet(position, item);
                    // Returning false leaves the long press unconsumed, so the detail click
                    // listener may also run when the touch ends.
                    return false;
                }
            });
        }
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, which RecyclerView requires because it
        // adds the row itself.
        View view = inflater.inflate(R.layout.sq_main_item, parent, false);
        MainViewHolder viewHolder = new MainViewHolder(view);
        return viewHolder;
    }

    public void setListener(ObjectCallback listener) {
        this.listener = listener;
    }

    /**
     * Non-static because the constructor reads the adapter's resourceProvider. Captions are set
     * once per holder, and onBindViewHolder changes only visibilities and values.
     */
    class MainViewHolder extends RecyclerView.ViewHolder {
        private TextView docIdView;
        private TextView customerResView;
        private TextView customerView;
        private TextView totalResView;
        private TextView totalView;
        private TextView orderGenResView;
        private TextView orderGenView;
        private TextView descView;

        private LinearLayout orderGenLayout;
        private LinearLayout bottomLayout;
        private LinearLayout detailLayout;
        private LinearLayout rejectSignLayout;
        private View lineView;

        private TextView reviseView;
        private TextView holdView;
        private TextView reopenView;
        private TextView loseView;
        private TextView submitView;
        private TextView unsubmitView;
        private TextView deleteView;
        private TextView winView;



        public MainViewHolder(View itemView) {
            super(itemView);
            docIdView = (TextView) itemView.findViewById(R.id.tv_docid);
            customerResView = (TextView) itemView.findViewById(R.id.tv_customerres);
            customerView = (TextView) itemView.findViewById(R.id.tv_customer);
            totalResView = (TextView) itemView.findViewById(R.id.tv_totalres);
            totalView = (TextView) itemView.findViewById(R.id.tv_total);
            orderGenResView = (TextView) itemView.findViewById(R.id.tv_ordergenres);
            orderGenView = (TextView) itemView.findViewById(R.id.tv_ordergen);
            descView = (TextView) itemView.findViewById(R.id.docdesc);
            reviseView = (TextView) itemView.findViewById(R.id.tv_revise);
            holdView = (TextView) itemView.findViewById(R.id.tv_hold);
            reopenView = (TextView) itemView.findViewById(R.id.tv_reopen);
            loseView = (TextView) itemView.findViewById(R.id.tv_lose);
            orderGenLayout = (LinearLayout) itemView.findViewById(R.id.ll_ordergen);
            bottomLayout = (LinearLayout) itemView.findViewById(R.id.ll_bottom);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.ll_detail);
            rejectSignLayout = (LinearLayout) itemView.findViewById(R.id.llRejectSign);
            lineView = (View) itemView.findViewById(R.id.view_line);
            submitView = (TextView) itemView.findViewById(R.id.tv_submitres);
            unsubmitView = (TextView) itemView.findViewById(R.id.tv_unsubmitres);
            deleteView = (TextView) itemView.findViewById(R.id.tv_deleteres);
            winView = (TextView) itemView.findViewById(R.id.tv_win);

            // Captions come through ResourceCache.getString2 rather than the Context, matching how
            // the adapter loads its yes and no labels.
            customerResView.setText(resourceProvider.getString2(R.string.Public_Custom));
            totalResView.setText(resourceProvider.getString2(R.string.SQ_Total));
            orderGenResView.setText(resourceProvider.getString2(R.string.SQ_OrderGen));
            reviseView.setText(resourceProvider.getString2(R.string.SQ_Revise));
            holdView.setText(resourceProvider.getString2(R.string.SQ_OnHold));
            reopenView.setText(resourceProvider.getString2(R.string.reopen));
            loseView.setText(resourceProvider.getString2(R.string.SQ_Lost));
            submitView.setText(resourceProvider.getString2(R.string.submit));
            unsubmitView.setText(resourceProvider.getString2(R.string.unsubmit));
            deleteView.setText(resourceProvider.getString2(R.string.delete));
            winView.setText(resourceProvider.getString2(R.string.SQ_Win));
        }

    }
}
