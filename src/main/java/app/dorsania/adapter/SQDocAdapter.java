/*
 * Displays sales-quotation documents in a RecyclerView, one row per SQMainModel. The constructor
 * reads the currency display preference, the localized status texts and the colours once, and
 * onBindViewHolder reuses them for every row. Each row shows the id, customer, total and an
 * optional description. It then turns the model's status code into one of three displays: a
 * coloured status label, a reject marker, or an order-generated yes/no line. If a listener was set
 * before a row was bound, tapping that row reports its position through IndexedStringCallback with
 * an empty string.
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

import com.seltenex.R;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.cyleren.model.SQMainModel;
import com.seltenex.tool.CookieUtil;

import java.util.List;

public class SQDocAdapter extends RecyclerView.Adapter<SQDocAdapter.DocViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<SQMainModel> docList;
    private IndexedStringCallback listener;
    /**
     * Currency display preference. The value "1" makes totals show the currency symbol before the
     * amount.
     */
    private String amountFormat;
    private int deleteColor;
    private int blackColor;
    private int orangeColor;

    /**
     * Localized labels are resolved once here, so binding a row never looks them up again.
     */
    private ResourceCache i18n;
    private String yesText;
    private String noText;
    private String openText;
    private String pendingText;
    private String approvedText;
    private String rejectText;
    private String postedText;

    // 构造函数
    public SQDocAdapter(Context context, List<SQMainModel> docList) {
        this.context = context;
        this.docList = docList;
        inflater = LayoutInflater.from(context);

        // The preference is read only at construction, so a later change is not seen by this
        // adapter.
        amountFormat = CookieUtil.getPreferenceValue(context, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
        i18n = ResourceCache.getInstance(context);
        yesText = i18n.getString2(R.string.SQ_YES);
        noText = i18n.getString2(R.string.SQ_NO);
        openText = i18n.getString2(R.string.openopen);
        pendingText = i18n.getString2(R.string.pending);
        approvedText = i18n.getString2(R.string.approved);
        rejectText = i18n.getString2(R.string.ts_reject);
        postedText = i18n.getString2(R.string.Public_Posted);

        // Colours are resolved once and shared by every bound row.
        deleteColor = context.getResources().getColor(R.color.delete_button);
        blackColor = context.getResources().getColor(R.color.black);
        orangeColor = context.getResources().getColor(R.color.global_orange);

    }

    @Override
    public DocViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建条目View，返回 自定义ViewHolder 对象
        final View view = inflater.inflate(R.layout.sale_updata_docitem, parent, false);
        return new DocViewHolder(view);
    }

    class DocViewHolder extends RecyclerView.ViewHolder {
        TextView docId, rejectLabel, statusLabel, customerDescRes, customerDesc, totalAmtRes, totalAmt, orderGenRes, orderGen, docDesc;
        LinearLayout orderGenLayout;

        public DocViewHolder(View itemView) {
            super(itemView);

            docId = (TextView) itemView.findViewById(R.id.tv_docid);
            rejectLabel = (TextView) itemView.findViewById(R.id.tv_reject);
            statusLabel = (TextView) itemView.findViewById(R.id.tv_status);
            customerDescRes = (TextView) itemView.findViewById(R.id.tv_customerdescres);
            customerDesc = (TextView) itemView.findViewById(R.id.tv_customerdesc);
            totalAmtRes = (TextView) itemView.findViewById(R.id.tv_totalamtres);
            totalAmt = (TextView) itemView.findViewById(R.id.tv_totalamt);
            orderGenRes = (TextView) itemView.findViewById(R.id.tv_ordergenres);
            orderGen = (TextView) itemView.findViewById(R.id.tv_ordergen);
            docDesc = (TextView) itemView.findViewById(R.id.tv_docdesc);
            orderGenLayout = itemView.findViewById(R.id.ll_ordergen);


            // These caption labels are the same on every row, so they are set once per holder;
            // only the value views change in onBindViewHolder.
            customerDescRes.setText(i18n.getString2(R.string.Public_Custom));
            totalAmtRes.setText(i18n.getString2(R.string.SQ_Total));
            orderGenRes.setText(i18n.getString2(R.string.SQ_OrderGen));

        }
    }

    @Override
    public void onBindViewHolder(DocViewHolder holder, final int position) {

        final SQMainModel model = docList.get(position);
        holder.docId.setText(model.getDocid());
        holder.customerDesc.setText(model.getCustomerdesc());

        // Example: with amountFormat "1", symbol "$" and total "120.00" the view shows "$ 120.00".
        // Any other value, including null, shows just "120.00".
        if ( TextUtils.equals("1", amountFormat)) {
            holder.totalAmt.setText(model.getCurrsymbol() + " " + model.getTotalamt());
        } else {
            holder.totalAmt.setText(model.getTotalamt());
        }

        // A null or empty description hides the view so the row collapses. The else branch must
        // set VISIBLE again because a recycled holder may have been hidden.
        if ( TextUtils.isEmpty( model.getDesc() )) {
            holder.docDesc.setVisibility( View.GONE );
        } else {
            holder.docDesc.setVisibility( View.VISIBLE );
            holder.docDesc.setText(model.getDesc());
        }

        // Visibility is reset on every bind because holders are recycled. Without this, a reject
        // marker or order-generated line from an earlier row would stay visible.
        holder.rejectLabel.setVisibility(View.GONE);
        holder.orderGenLayout.setVisibility( View.GONE );
        holder.statusLabel.setVisibility( View.VISIBLE );

//        0 -> open
//        1 -> pending
//        2 -> approved
//        3 -> order generated
//        13 -> order not generate
//        4 -> reject
        if ( TextUtils.equals("0", model.getStatus())) {

            holder.statusLabel.setText(openText);
            holder.statusLabel.setTextColor( blackColor);

        } else if ( TextUtils.equals("1", model.getStatus()) ) {

            holder.statusLabel.setText(pendingText);
            holder.statusLabel.setTextColor(orangeColor);

        } else if ( TextUtils.equals("2", model.getStatus()) ) {

            holder.statusLabel.setText(approvedText);
            holder.statusLabel.setTextColor( blackColor);

        } else if ( TextUtils.equals("3", model.getStatus()) )  {
            // Statuses "3" and "13" replace the status label with the order-generated line,
            // showing the yes or the no text.
            holder.orderGenLayout.setVisibility( View.VISIBLE );
            holder.statusLabel.setVisibility( View.GONE );
            holder.orderGen.setText( yesText );

        } else if ( TextUtils.equals("4", model.getStatus()) )  {
            // Rejected rows show both the reject marker and the status label, coloured with the
            // delete-button colour.
            holder.rejectLabel.setVisibility( View.VISIBLE );
            holder.statusLabel.setText(rejectText);
            holder.statusLabel.setTextColor( deleteColor);

        } else if ( TextUtils.equals("13", model.getStatus()) )  {
            holder.orderGenLayout.setVisibility( View.VISIBLE );
            holder.statusLabel.setVisibility( View.GONE );
            holder.orderGen.setText( noText );

        } else {
            // For an unknown or null status the label stays visible but empty. Its text colour is
            // not reset, so it keeps the colour from the holder's last bind.
            holder.statusLabel.setText("");
        }

        // The click listener is attached only when a listener exists at bind time. A listener set
        // later reaches a row only after that row binds again.
        if ( listener != null ) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this row was bound.
                    listener.onValueSet( position , "");
                }
            });
        }

    }

    public void setListener(IndexedStringCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // 返回信息条数
        return docList == null ? 0 : docList.size();
    }

}
