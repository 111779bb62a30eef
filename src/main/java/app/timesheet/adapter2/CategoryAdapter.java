/*
 * Lists timesheet categories in a RecyclerView, showing each as a bracketed code plus a
 * description. It ticks the row whose code matches the category passed in when the adapter was
 * built. Taps and long presses go to an optional IndexedStringCallback with the row position.
 */
package app.timesheet.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.timesheet.model.CategoryMainListModel;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private Context context;
    private List<CategoryMainListModel> categories;
    private LayoutInflater inflater;
    /**
     * Compared against each row's category code; a null value ticks no row.
     */
    private String selectedCategory;
    private IndexedStringCallback itemListener;

    public CategoryAdapter(Context context, List<CategoryMainListModel> categories, String selectedCategory) {
        this.context=context;
        this.categories=categories;
        this.selectedCategory=selectedCategory;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, final int position) {
        final CategoryMainListModel model = categories.get(position);
        // Listeners are attached only when a callback was set before the row is bound, so call
        // setItemListener before the list is shown.
        if (itemListener != null) {
            holder.llCategory.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Taps tag the event "1"; MonthAdapter sends "0" and TimeSheetDocAdapter an
                    // empty string through the same callback type.
                    itemListener.onValueSet(position, "1");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemListener.onValueRemoved(position);
                    // The long press goes on the whole row, not just the description layout, and
                    // returning false leaves it unconsumed.
                    return false;
                }
            });

        }
        // A description that already contains "[" is shown as is; otherwise the code is put in
        // front, so code A1 with "Travel" shows "[A1] Travel".
        if (model.getCatedesc() != null && model.getCatedesc().contains("[")) {
            holder.tvCategoryDesc.setText(model.getCatedesc());
        } else {
            holder.tvCategoryDesc.setText("[" + model.getCategory() + "] " + model.getCatedesc());
        }
        // Calls equals on the row's code, so every row needs a non-null category.
        boolean isSelectedItem=model.getCategory().equals(selectedCategory);
        holder.ivChoose.setVisibility(isSelectedItem ? View.VISIBLE : View.GONE);
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView=inflater.inflate(R.layout.timesheet_category_item,parent,false);
        return new CategoryViewHolder(itemView);
    }

    public void setItemListener(IndexedStringCallback listener) {
        this.itemListener=listener;
    }

    @Override
    public int getItemCount() {
        if (this.categories == null)
            return 0;
        return categories.size();
    }
    class CategoryViewHolder extends RecyclerView.ViewHolder{
        TextView tvCategoryDesc;
        ImageView ivChoose;
        LinearLayout llCategory;
        public CategoryViewHolder(View itemView) {
            super(itemView);
            tvCategoryDesc=(TextView)itemView.findViewById(R.id.tv_catedesc);
            llCategory=(LinearLayout)itemView.findViewById(R.id.ll_catedesc);
            ivChoose=(ImageView)itemView.findViewById(R.id.iv_choose_sign);
        }
    }
}
