/*
 * Shows the tax lines of a sales quotation, one SQTaxModel per row: code with description, tax
 * class, base amount and tax amount. When an ObjectCallback is set, only the tax class cell reacts
 * to input. A tap reports position and model through onObjectUpdated, and a long press reports
 * them through onObjectSet.
 */
package app.dorsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.cyleren.model.SQTaxModel;

import java.util.List;

public class SQTaxAdapter extends RecyclerView.Adapter<SQTaxAdapter.TaxViewHolder> {
    private String tag = "SQMainAdapter";
    private Context context;
    private LayoutInflater inflater;
    private List<SQTaxModel> taxList;
    private ObjectCallback listener;
    // 构造函数
    public SQTaxAdapter(Context context, List<SQTaxModel> taxList) {
        this.context = context;
        this.taxList = taxList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public TaxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建条目View，返回 自定义ViewHolder 对象
        View view = inflater.inflate(R.layout.sq_tax_item, parent, false);
        return new TaxViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TaxViewHolder holder, final int position) {
        final SQTaxModel model = taxList.get(position);

        // Example: tax "VAT" with description "Sales tax" is displayed as "[VAT] Sales tax".
        holder.tax.setText( "[" + model.getTax() + "] " + model.getTaxdesc());
        holder.taxClass.setText( model.getTaxclass());
        holder.baseAmt.setText( model.getTaxbaseamt() );
        holder.amt.setText( model.getTaxamt() );

        if ( listener != null ) {
            // Listeners go on the tax class view only, not on the whole row.
            holder.taxClass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onObjectUpdated(position, model, "");
                }
            });

            holder.taxClass.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onObjectSet(position, model);
                    // Returning false marks the long press as not consumed, so the view's default
                    // long-press handling can still run.
                    return false;
                }
            });
        }


    }

    class TaxViewHolder extends RecyclerView.ViewHolder {
        private TextView tax;
        private TextView taxClass;
        private TextView baseAmt;
        private TextView amt;

        public TaxViewHolder(View itemView) {
            super(itemView);

            tax = (TextView) itemView.findViewById(R.id.tv_tax);
            taxClass = (TextView) itemView.findViewById(R.id.tv_taxclass);
            baseAmt = (TextView) itemView.findViewById(R.id.tv_baseamt);
            amt = (TextView) itemView.findViewById(R.id.tv_amt);
        }
    }

    public void setListener(ObjectCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // 返回信息条数
        return taxList == null ? 0 : taxList.size();
    }
}
