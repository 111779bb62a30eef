/*
 * Shows timesheet documents grouped by year. Each row is a year title over its own nested
 * RecyclerView, which lists that year's documents through a DocListAdapter.
 */
package app.timesheet.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.timesheet.model.TimeSheetDocModel;
import com.seltenex.timesheet.model.TimeSheetDoclistModel;

import java.util.List;

public class YearAdapter extends RecyclerView.Adapter<YearAdapter.YearViewHolder> {

    private List<TimeSheetDoclistModel> years;
    private Context context;
    private LayoutInflater inflater;
    private String yearSuffix;

    public YearAdapter(List<TimeSheetDoclistModel> years, Context context) {
        this.context = context;
        this.years = years;
        inflater = LayoutInflater.from(context);
        // The localized year word with a leading space, appended to each year title.
        yearSuffix = " " + ResourceCache.getInstance(context).getString2(R.string.YEAR);
    }

    @Override
    public void onBindViewHolder(@NonNull YearViewHolder holder, int position) {

        TimeSheetDoclistModel model = years.get(position);
        // Each bind builds a fresh layout manager and DocListAdapter for the nested list, so a
        // recycled row never shows documents from the year it showed before.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        holder.tvTitle.setText(model.getYear() + yearSuffix);
        holder.recyclerView.setLayoutManager(layoutManager);
        // The year's documents are passed straight to the nested adapter, which shows none if the
        // list is null.
        List<TimeSheetDocModel> docModels = model.getList();
        // The holder keeps a reference to the nested adapter it now shows.
        holder.docAdapter = new DocListAdapter(docModels, context);
        holder.recyclerView.setAdapter(holder.docAdapter);
    }

    @NonNull
    @Override
    public YearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row inflates timesheet_title_item, which must hold both tv_title and a RecyclerView
        // with the id recyclerView.
        View itemView = inflater.inflate(R.layout.timesheet_title_item, parent, false);
        return new YearViewHolder(itemView);
    }

    class YearViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private RecyclerView recyclerView;
        private DocListAdapter docAdapter;

        public YearViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);

        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no years.
        if (this.years == null)
            return 0;
        return years.size();
    }
}
