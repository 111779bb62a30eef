/*
 * Turns a list of ICTransferMainModel entries into rows of the shared approve_main_item layout.
 * The constructor reads the date format and two localized labels once, and every bind reuses them.
 * onBindViewHolder resets recycled visibility and fills the name, initials, description, type and
 * the optional transfer number. It then fills the urgent icon, the labelled expected and document
 * dates, and the selection icon. Clicks are passed by position to the IndexedStringCallback from
 * setItemListener, with "0" for the icon and "1" for the detail area.
 */
package app.approval.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.approve.model.ICTransferMainModel;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import app.cache.lookup.ResourceCache;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.InitialsHelper;

import java.util.List;

/**
 * Adapter for ICTransfer module.
 */
public class ICTransferAdapter extends RecyclerView.Adapter<ICTransferAdapter.ICTransferViewHolder> {

    private LayoutInflater inflater;
    private Context context;

    /**
     * Held by reference, not copied; the caller owns it and must notify the adapter after changing
     * it.
     */
    protected List<ICTransferMainModel> items;

    /**
     * Null until setItemListener is called; rows bound while null get no click handlers.
     */
    private IndexedStringCallback itemListener;
    /**
     * Empty string when no "dateformat" preference is stored; passed as-is to AppUtils for both
     * dates.
     */
    private String dateFormat;
    /**
     * Each label is built once with ": " appended, ready to be joined with a formatted date.
     */
    private String docDateLabel;
    private String expectedDateLabel;

    public ICTransferAdapter(Context context, List<ICTransferMainModel> list) {
        this.context = context;
        this.items = list;
        inflater = LayoutInflater.from(this.context);
        SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = pref.getString("dateformat", "");
        ResourceCache resourceHelper = ResourceCache.getInstance(context);
        docDateLabel = resourceHelper.getString2(R.string.doc_date) + ": ";
        expectedDateLabel = resourceHelper.getString2(R.string.IC_expecteddate) + ": ";
    }

    @Override
    public void onBindViewHolder(final ICTransferViewHolder holder, final int position) {
        ICTransferMainModel iCTransferMainModel = items.get(position);

        // Recycled holders can carry state from other rows, so visibility is reset before any
        // field is filled.
        holder.transferNumberText.setVisibility(View.VISIBLE);
        holder.typeText.setVisibility(View.VISIBLE);
        holder.expectedDateText.setVisibility(View.VISIBLE);
        holder.bottomRightText.setVisibility(View.GONE);
        holder.nameText.setText(iCTransferMainModel.getEmpname());
        holder.defaultText.setText(InitialsHelper.getInstance().getInitials(iCTransferMainModel.getEmpname()));
        holder.topLeftText.setText(iCTransferMainModel.getDocdesc());
        holder.typeText.setText(iCTransferMainModel.getType());

        // A null or empty transfer number hides its view, and a non-empty one re-shows it,
        // overriding the reset above.
        String transferNumber = iCTransferMainModel.getTransfernumber();
        if(TextUtils.isEmpty(transferNumber)){
            holder.transferNumberText.setVisibility(View.GONE);
        }else {
            holder.transferNumberText.setVisibility(View.VISIBLE);
            holder.transferNumberText.setText(transferNumber);
        }

        // Only the exact string "1" shows the urgent icon; other values and null hide it.
        if (TextUtils.equals("1",iCTransferMainModel.getUrgent())) {
            holder.urgentIcon.setVisibility(View.VISIBLE);
        }else {
            holder.urgentIcon.setVisibility(View.GONE);
        }
        // An exception while formatting the expected date leaves only this line empty. The
        // document date below is still bound.
        try {
            String expecteddate = iCTransferMainModel.getExpecteddate();
            expecteddate = AppUtils.formatDateByIndexOrDefault(context, expecteddate, dateFormat);
            holder.expectedDateText.setText(expectedDateLabel + expecteddate);
        } catch (Exception e) {
            holder.expectedDateText.setText("");
        }
        // Requisition date under the document-date label; its own try block confines a failure to
        // bottomLeftText.
        try {
            String requisitiondate = iCTransferMainModel.getRequisitiondate();
            requisitiondate = AppUtils.formatDateByIndexOrDefault(context, requisitiondate, dateFormat);
            holder.bottomLeftText.setText(docDateLabel + requisitiondate);
        } catch (Exception e) {
            holder.bottomLeftText.setText("");
        }

        // select02 appears only for plussign "0" together with isSelected(); otherwise select01 is
        // shown.
        if(TextUtils.equals("0",iCTransferMainModel.getPlussign())){
            if(iCTransferMainModel.isSelected()){
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select02));
            }else {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
            }
        }else {
            holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
        }

        // Handlers exist only if a listener was set before this bind; they read the field at click
        // time, so replacing the listener redirects bound rows.
        if (itemListener != null) {
            holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the bind-time position with "0" for a tap on the selection icon.
                    itemListener.onValueSet(position, "0");
                }
            });
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the bind-time position with "1" for a tap on the detail area.
                    itemListener.onValueSet(position, "1");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Reports the position to onValueRemoved; returning false leaves the long
                    // press unconsumed.
                    itemListener.onValueRemoved(position);
                    return false;
                }
            });
        }
    }


    @Override
    public ICTransferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as the other approval lists; RecyclerView, not the inflater,
        // attaches the view.
        View view = inflater.inflate(R.layout.approve_main_item,parent, false);
        ICTransferViewHolder holder = new ICTransferViewHolder(view);
        return holder;
    }

    /**
     * Call before rows are bound, or rebind them; rows bound without a listener have no handlers
     * to update.
     */
    public void setItemListener(IndexedStringCallback itemListener) {
        this.itemListener = itemListener;
    }


    @Override
    public int getItemCount() {
        // Treats a null list as zero rows.
        return items == null ? 0 : items.size();
    }

    /**
     * Keeps references to the row's child views so binds skip view lookups.
     */
    class ICTransferViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView defaultText;
        TextView topLeftText;
        TextView typeText;
        TextView bottomLeftText;
        TextView bottomRightText;
        ImageView urgentIcon;
        ImageView selectIcon;
        TextView transferNumberText;
        TextView expectedDateText;
        LinearLayout detailLayout;

        public ICTransferViewHolder(View itemView) {
            super(itemView);
            selectIcon = (ImageView)itemView.findViewById(R.id.iv_select);
            topLeftText = (TextView)itemView.findViewById(R.id.tv_topleft);
            bottomLeftText = (TextView)itemView.findViewById(R.id.tv_bottomleft);
            bottomRightText = (TextView)itemView.findViewById(R.id.tv_bottomright);
            defaultText = (TextView)itemView.findViewById(R.id.tv_defult);
            nameText = (TextView)itemView.findViewById(R.id.tv_name);
            detailLayout = (LinearLayout)itemView.findViewById(R.id.ll_detail);
            // typeText is read from tv_desc, transferNumberText from tv_code and expectedDateText
            // from tv_comm, whatever their positions in the layout.
            typeText = (TextView)itemView.findViewById(R.id.tv_desc);
            urgentIcon = (ImageView) itemView.findViewById(R.id.iv_urgent);
            transferNumberText = (TextView)itemView.findViewById(R.id.tv_code);
            expectedDateText = (TextView)itemView.findViewById(R.id.tv_comm);

        }
    }
}
