/*
 * Renders leave history records as rows with the taken days and unit, a from line and a to line of
 * dates and times, the notes, and a colored status label. Every label and color, the date format
 * and the day unit are resolved once in the constructor and reused on each bind, so changes to
 * them show only in a new adapter. Binding maps status codes "0" to "7" to labels, and a tap
 * passes the bound position and an empty string to the IndexedStringCallback.
 */
package app.leave.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.leave.model.LeaveHistoryModel;
import com.seltenex.model.LeaveCache;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CookieUtil;
import app.cache.lookup.ResourceCache;

import java.util.List;

public class LeaveHistoryAdapter extends RecyclerView.Adapter<LeaveHistoryAdapter.LeaveHistoryViewHolder> {
    private Context context;
    private List<LeaveHistoryModel> models;
    private LayoutInflater inflater;
    /**
     * Date pattern from the "config" preferences under "dateformat", empty when absent, handed to
     * AppUtils.formatDateByIndexOrDefault for both dates.
     */
    private String dateFormat;
    private String dayUnit;
    private String fromLabel;
    private String toLabel;
    private String vacationDaysLabel;
    private String openLabel;
    private String pendingLabel;
    private String approvedLabel;
    private String rejectLabel;
    private String cancelLabel;
    private String postedLabel;
    private String toBeCancelledLabel;
    private String cancelledLabel;
    private String cancelledRejLabel;
    private IndexedStringCallback itemClickListener;
    private int deleteColor;
    private int blackColor;
    private int orangeColor;

    public LeaveHistoryAdapter(Context context, List<LeaveHistoryModel> models) {
        this.context=context;
        this.models=models;
        this.inflater=LayoutInflater.from(context);
        SharedPreferences sharedPreferences=context.getSharedPreferences("config",Context.MODE_MULTI_PROCESS);
        this.dateFormat=sharedPreferences.getString("dateformat","");
        String leaveUom=CookieUtil.getPreferenceValue(context, LeaveCache.LEAVEUOM, LeaveCache.uom,Context.MODE_MULTI_PROCESS);
        // The unit gets two leading spaces so it sits apart from the number; an empty or null
        // stored unit falls back to the localized "days" text below.
        this.dayUnit="  "+ leaveUom;
        if(TextUtils.isEmpty(leaveUom)){
            this.dayUnit="  "+ResourceCache.getInstance(context).getString2(R.string.days);
        }
        ResourceCache cache=ResourceCache.getInstance(context);
        this.fromLabel=cache.getString2(R.string.from);
        this.toLabel=cache.getString2(R.string.To);
        // The trailing spaces separate the label from the count: with dtaken "2" and unit "days" a
        // row reads the label, two spaces, "2", two spaces, "days".
        this.vacationDaysLabel=cache.getString2(R.string.Public_VacationDays)+"  ";
        this.openLabel=cache.getString2(R.string.openopen);
        this.pendingLabel=cache.getString2(R.string.pending);
        this.approvedLabel=cache.getString2(R.string.approved);
        this.rejectLabel=cache.getString2(R.string.ts_reject);
        this.cancelLabel=cache.getString2(R.string.cancel);
        this.postedLabel=cache.getString2(R.string.Public_Posted);
        this.toBeCancelledLabel=cache.getString2(R.string.tobecancelled);
        this.cancelledLabel=cache.getString2(R.string.cancelled);
        this.cancelledRejLabel=cache.getString2(R.string.Public_CancelledRej);
        // Colors are resolved once here, so every bind reuses the same three values.
        this.deleteColor=context.getResources().getColor(R.color.delete_button);
        this.blackColor=context.getResources().getColor(R.color.black);
        this.orangeColor=context.getResources().getColor(R.color.global_orange);
    }

    /**
     * A non-static inner class so the constructor can read fromLabel and toLabel; those two labels
     * never vary per row, so they are set once per holder rather than in each bind.
     */
    class LeaveHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView dayResText;
        TextView beginDateText;
        TextView beginDateResText;
        TextView endDateText;
        TextView endDateResText;
        TextView rejectText;
        TextView statusText;
        TextView noteText;

        public LeaveHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            dayResText=itemView.findViewById(R.id.tv_dayres);
            beginDateText=itemView.findViewById(R.id.tv_bdate);
            beginDateResText=itemView.findViewById(R.id.tv_bdateres);
            endDateText=itemView.findViewById(R.id.tv_edate);
            endDateResText=itemView.findViewById(R.id.tv_edateres);
            rejectText=itemView.findViewById(R.id.tv_reject);
            statusText=itemView.findViewById(R.id.tv_status);
            noteText=itemView.findViewById(R.id.tv_note);
            beginDateResText.setText(fromLabel);
            endDateResText.setText(toLabel);
        }
    }

    @NonNull
    @Override
    public LeaveHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.leave_history_item,parent,false);
        return new LeaveHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LeaveHistoryViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        LeaveHistoryModel model=models.get(position);
        holder.dayResText.setText(vacationDaysLabel+model.getDtaken()+dayUnit);
        try {
            String bDate=AppUtils.formatDateByIndexOrDefault(this.context,model.getFdate(),this.dateFormat);
            // Times must be at least four characters in "HHmm" form, e.g. "0930" becomes "09:30".
            // A null or shorter value throws, and the catch clears both date lines and still
            // shows the notes.
            String bTime=model.getBtime().substring(0,2)+":"+model.getBtime().substring(2,4);
            String eTime=model.getEtime().substring(0,2)+":"+model.getEtime().substring(2,4);
            String eDate=AppUtils.formatDateByIndexOrDefault(this.context,model.getTdate(),this.dateFormat);
            String eBTime=model.getTobtime().substring(0,2)+":"+model.getTobtime().substring(2,4);
            String eETime=model.getToetime().substring(0,2)+":"+model.getToetime().substring(2,4);
            // Each line reads as the date, two spaces, then start~end; for example btime "0900"
            // and etime "1200" give "09:00~12:00" after the formatted date.
            holder.beginDateText.setText(bDate+"  "+bTime+"~"+eTime);
            holder.endDateText.setText(eDate+"  "+eBTime+"~"+eETime);
            // For a one-day leave, or a record whose repeat is "1", the to line is overwritten
            // with the end date alone, dropping the times set just above.
            if(TextUtils.equals(model.getFdate(),model.getTdate())||TextUtils.equals("1",model.getRepeat())){
                holder.endDateText.setText(eDate);
            }
            holder.noteText.setText(model.getNotes());
        }catch (Exception e){
            // Clearing both lines matters because holders are reused: without it a row whose times
            // fail to parse would keep the dates of the row it last showed.
            holder.beginDateText.setText("");
            holder.endDateText.setText("");
            holder.noteText.setText(model.getNotes());
        }
        // Each branch sets the text, the color and the reject line's visibility together; a status
        // outside "0" to "7", including null, matches no branch and leaves those views as the
        // previous bind set them.
        if(TextUtils.equals("0",model.getStatus())){
            holder.rejectText.setVisibility(View.GONE);
            holder.statusText.setText(this.openLabel);
            holder.statusText.setTextColor(this.blackColor);
        }else if(TextUtils.equals("1",model.getStatus())){
            holder.rejectText.setVisibility(View.GONE);
            holder.statusText.setText(this.pendingLabel);
            holder.statusText.setTextColor(this.orangeColor);
        }else if(TextUtils.equals("2",model.getStatus())){
            holder.rejectText.setVisibility(View.GONE);
            holder.statusText.setText(this.approvedLabel);
            holder.statusText.setTextColor(this.blackColor);
        }else if(TextUtils.equals("3",model.getStatus())){
            holder.rejectText.setVisibility(View.GONE);
            holder.statusText.setText(this.postedLabel);
            holder.statusText.setTextColor(this.blackColor);
        }else if(TextUtils.equals("4",model.getStatus())){
            holder.rejectText.setVisibility(View.VISIBLE);
            holder.statusText.setText(this.rejectLabel);
            holder.statusText.setTextColor(this.deleteColor);
        }else if(TextUtils.equals("5",model.getStatus())){
            holder.rejectText.setVisibility(View.GONE);
            holder.statusText.setText(this.toBeCancelledLabel);
            holder.statusText.setTextColor(this.blackColor);
        }else if(TextUtils.equals("6",model.getStatus())){
            holder.rejectText.setVisibility(View.GONE);
            holder.statusText.setText(this.cancelledLabel);
            holder.statusText.setTextColor(this.blackColor);
        }else if(TextUtils.equals("7",model.getStatus())){
            holder.rejectText.setVisibility(View.GONE);
            holder.statusText.setText(this.cancelledRejLabel);
            holder.statusText.setTextColor(this.blackColor);
        }
        // The handler is attached only if a listener exists at bind time, and it reports the
        // position of this bind, not one read at click time.
        if (itemClickListener!=null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onValueSet(position, "");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if(this.models==null){
            return 0;
        }else{
            return this.models.size();
        }
    }

    /**
     * Set this before the list is bound; rows already bound have no handler until they are bound
     * again.
     */
    public void setOnItemClickListener(IndexedStringCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
