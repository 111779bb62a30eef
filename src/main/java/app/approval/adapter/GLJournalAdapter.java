/*
 * Turns a list of GLJournalMainModel entries into RecyclerView rows built from the shared
 * approve_main_item layout. The constructor reads the date format, the currency flag and two
 * localized labels once, and onBindViewHolder reuses them for every row, so changes to those
 * settings show only in a newly built adapter. Each bind first resets visibility, because holders
 * are recycled. It then fills the name, initials, description, total, source code, urgent icon,
 * two labelled dates and the selection icon. Taps and long presses go, by row position, to the
 * IndexedStringCallback passed to setItemListener, if one was set before the row was bound.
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
import com.seltenex.approve.model.GLJournalMainModel;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import app.cache.lookup.ResourceCache;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.InitialsHelper;

import java.util.List;

/**
 * Adapter for GLJournal module.
 */
public class GLJournalAdapter extends RecyclerView.Adapter<GLJournalAdapter.GLJournalViewHolder> {

    private LayoutInflater inflater;
    private Context context;

    /**
     * Held by reference, not copied, so getItemCount and onBindViewHolder always read the caller's
     * current list; the caller must notify the adapter after changing it.
     */
    protected List<GLJournalMainModel> items;

    /**
     * Stays null until setItemListener is called; rows bound while it is null get no click
     * handlers.
     */
    private IndexedStringCallback itemListener;
    /**
     * Only the exact string "1" adds the currency symbol to the total; null or any other value
     * shows the bare total.
     */
    private String multiCurrencyFlag;
    /**
     * Empty string when the "config" preferences hold no "dateformat" entry; it is passed
     * unchanged to AppUtils for each date.
     */
    private String dateFormat;
    /**
     * Both labels are resolved once with ": " appended, so the formatted date follows the label
     * and a separator directly.
     */
    private String docDateLabel;
    private String postingDateLabel;

    public GLJournalAdapter(Context context, List<GLJournalMainModel> list) {
        this.context = context;
        this.items = list;
        inflater = LayoutInflater.from(this.context);
        SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = pref.getString("dateformat", "");
        multiCurrencyFlag = CookieUtil.getPreferenceValue(context, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
        ResourceCache resourceHelper = ResourceCache.getInstance(context);
        docDateLabel = resourceHelper.getString2(R.string.doc_date) + ": ";
        postingDateLabel = resourceHelper.getString2(R.string.GL_postingdate) + ": ";
    }

    @Override
    public void onBindViewHolder(final GLJournalViewHolder holder, final int position) {
        // Positions come from RecyclerView and stay below getItemCount, so get does not run past
        // the list.
        GLJournalMainModel gLJournalMainModel = items.get(position);

        // A recycled holder may keep visibility from an earlier row, so these three views are
        // forced visible and the bottom-right text hidden on every bind.
        holder.descText.setVisibility(View.VISIBLE);
        holder.commentText.setVisibility(View.VISIBLE);
        holder.sourceCodeText.setVisibility(View.VISIBLE);
        holder.bottomRightText.setVisibility(View.GONE);
        holder.nameText.setText(gLJournalMainModel.getEmpname());
        holder.defaultText.setText(InitialsHelper.getInstance().getInitials(gLJournalMainModel.getEmpname()));
        holder.topLeftText.setText(gLJournalMainModel.getDocdesc());
        holder.sourceCodeText.setText(gLJournalMainModel.getSourcecode());
        // Example: flag "1", symbol "$" and total "12.50" give "$ 12.50"; flag "0" or null gives
        // "12.50", since TextUtils.equals accepts null.
        boolean showCurrency = TextUtils.equals("1", multiCurrencyFlag);
        holder.descText.setText(showCurrency ? gLJournalMainModel.getCurrsymbol() + " " + gLJournalMainModel.getTotal() : gLJournalMainModel.getTotal());
        // Both branches set visibility, so a recycled row never keeps an urgent icon from an
        // earlier item.
        if (TextUtils.equals("1",gLJournalMainModel.getUrgent())) {
            holder.urgentIcon.setVisibility(View.VISIBLE);
        }else {
            holder.urgentIcon.setVisibility(View.GONE);
        }
        // An exception while formatting the posting date leaves only this line empty. The document
        // date and the fields after it are still bound.
        try {
            String postingdate = gLJournalMainModel.getPostingdate();
            postingdate = AppUtils.formatDateByIndexOrDefault(context, postingdate, dateFormat);
            holder.commentText.setText(postingDateLabel + postingdate);
        } catch (Exception e) {
            holder.commentText.setText("");
        }
        // The requisition date goes under the document-date label in bottomLeftText, and a failure
        // here clears only that view.
        try {
            String requisitiondate = gLJournalMainModel.getRequisitiondate();
            requisitiondate = AppUtils.formatDateByIndexOrDefault(context, requisitiondate, dateFormat);
            holder.bottomLeftText.setText(docDateLabel + requisitiondate);
        } catch (Exception e) {
            holder.bottomLeftText.setText("");
        }

        // select02 appears only when plussign is exactly "0" and the item is selected; every other
        // case, including a null plussign, shows select01.
        if(TextUtils.equals("0",gLJournalMainModel.getPlussign())){
            if(gLJournalMainModel.isSelected()){
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select02));
            }else {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
            }
        }else {
            holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
        }

        // Handlers are attached only if a listener exists at bind time, but they read the field
        // when clicked, so a later setItemListener redirects rows that are already bound.
        if (itemListener != null) {
            holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "0" reports a tap on the selection icon and "1" a tap on the detail area,
                    // both with the position captured when the row was bound.
                    itemListener.onValueSet(position, "0");
                }
            });
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onValueSet(position, "1");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onValueRemoved(position);
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }
    }


    @Override
    public GLJournalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the layout parameters are resolved against it.
        View view = inflater.inflate(R.layout.approve_main_item,parent, false);
        GLJournalViewHolder holder = new GLJournalViewHolder(view);
        return holder;
    }

    /**
     * Affects the attaching of handlers only for rows bound after the call; rows already bound
     * without a listener need a rebind.
     */
    public void setItemListener(IndexedStringCallback itemListener) {
        this.itemListener = itemListener;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind is ever requested for it.
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the row's child views once per inflated layout, so each bind can reuse them without
     * searching again.
     */
    class GLJournalViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView defaultText;
        TextView topLeftText;
        TextView descText;
        TextView bottomLeftText;
        TextView bottomRightText;
        ImageView urgentIcon;
        ImageView selectIcon;
        TextView sourceCodeText;
        TextView commentText;
        LinearLayout detailLayout;

        public GLJournalViewHolder(View itemView) {
            super(itemView);
            // descText shows the total and commentText the posting date; the ids are those of
            // approve_main_item.
            selectIcon = (ImageView)itemView.findViewById(R.id.iv_select);
            topLeftText = (TextView)itemView.findViewById(R.id.tv_topleft);
            bottomLeftText = (TextView)itemView.findViewById(R.id.tv_bottomleft);
            bottomRightText = (TextView)itemView.findViewById(R.id.tv_bottomright);
            defaultText = (TextView)itemView.findViewById(R.id.tv_defult);
            nameText = (TextView)itemView.findViewById(R.id.tv_name);
            detailLayout = (LinearLayout)itemView.findViewById(R.id.ll_detail);
            descText = (TextView)itemView.findViewById(R.id.tv_desc);
            urgentIcon = (ImageView) itemView.findViewById(R.id.iv_urgent);
            sourceCodeText = (TextView)itemView.findViewById(R.id.tv_sourcecode);
            commentText = (TextView)itemView.findViewById(R.id.tv_comm);

        }
    }
}
