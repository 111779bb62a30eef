/*
 * Shows a list of strings with a check icon on the one row whose position equals the selection
 * given at construction, and reports taps by adapter position to OnItemSelectListener. The adapter
 * never changes that selection itself, so moving the check takes a new adapter.
 */
package app.leave.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;

import java.util.ArrayList;

public class TextPopAdapter extends RecyclerView.Adapter<TextPopAdapter.TextViewHolder> {
    private ArrayList<String> items;
    /**
     * Fixed at construction; a value such as -1, or one past the last row, shows no check on any
     * row.
     */
    private int selectedPosition;
    private LayoutInflater inflater;
    private Activity activity;
    private OnItemSelectListener listener;

    public TextPopAdapter(Activity activity, ArrayList<String> items, int selectedPosition) {
        this.items = items;
        this.activity=activity;
        this.selectedPosition = selectedPosition;
        this.inflater= LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.lv_pop_item,parent,false);
        TextViewHolder h=new TextViewHolder(view);
        return h;
    }

    @Override
    public void onBindViewHolder(@NonNull TextViewHolder h, @SuppressLint("RecyclerView") int position) {
        String item=items.get(position);
        h.textView.setText(item);
        // Both branches are needed because holders are recycled; setting only VISIBLE would leave
        // stale checks on reused rows.
        if(position==this.selectedPosition){
            h.checkIcon.setVisibility(View.VISIBLE);
        }else{
            h.checkIcon.setVisibility(View.GONE);
        }
        // The listener must be set before binding; rows bound earlier get no handler.
        if(listener!=null){
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time and can be RecyclerView.NO_POSITION if
                    // the row is no longer in the adapter.
                    listener.onItemSelected(h.getAdapterPosition());
                }
            });
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener l){
        this.listener=l;
    }

    @Override
    public int getItemCount() {
        return this.items==null?0:this.items.size();
    }

    static class TextViewHolder extends RecyclerView.ViewHolder{
        TextView textView;
        ImageView checkIcon;
        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            this.textView=itemView.findViewById(R.id.ca_pop_t1);
            this.checkIcon=itemView.findViewById(R.id.iv_pop1);
        }
    }

    public interface OnItemSelectListener{
        public void onItemSelected(int position);
    }

}
