/*
 * Fills a list with tasks, each row showing the task code and description and marking with a check
 * icon the task whose code equals the selected one. A holder stored in each row's tag lets getView
 * refill a recycled row without looking up its views again. The constructor reads the date format
 * preference into a field as well.
 */
package com.dorrafen.psa.activity.general;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.model.Task;

import java.util.List;

public class TaskSearchAdapter extends BaseAdapter {
    private String logTag = "SelectProjectSearchAdapter";
    private List<Task> tasks;
    private Context context;
    private String dateFormat = null;
    private String selectedCode = "";
    
    /**
     * task holds the selected task code. It must not be null once any row has a non-empty task,
     * because equals is called on it.
     */
    public TaskSearchAdapter(Context context, List<Task> pl, String task) {
        tasks = pl;
        this.context = context;
        selectedCode = task;
        // Always true here since the field is initialised to null, so each adapter reads
        // "dateformat" from the "config" preferences, defaulting to an empty string.
        if (dateFormat == null) {
            SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
            dateFormat = sp.getString("dateformat", "");
        }
    }
    
    @Override
    public Task getItem(int position) {
        return tasks.get(position);
    }
    
    @Override
    public int getCount() {
        // With no list the adapter reports zero rows.
        return tasks == null ? 0 : tasks.size();
    }
    
    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they change when the list order changes.
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Task taskItem = getItem(position);
        TaskViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_projectsearch_item, null);
            holder =
                new TaskViewHolder((TextView)convertView.findViewById(R.id.select_projectsearch_item_tv1),
                    (TextView)convertView.findViewById(R.id.select_projectsearch_item_tv2),
                    (TextView)convertView.findViewById(R.id.select_projectsearch_item_tv3),
                    (TextView)convertView.findViewById(R.id.select_projectsearch_item_tv4),
                    (ImageView)convertView.findViewById(R.id.iv_choose_sign));
            convertView.setTag(holder);
        } else {
            holder = (TaskViewHolder)convertView.getTag();
        }
        
        // A description already holding "[" is used as it is; otherwise the code is bracketed in
        // front, so task "T3" with "Review" reads "[T3] Review". getTaskdesc must not return null.
        if(taskItem.getTaskdesc().contains("[")){
            holder.firstText.setText(taskItem.getTaskdesc());
        }else{
            holder.firstText.setText("[" + taskItem.getTask() + "] " + taskItem.getTaskdesc());
        }
        // An empty task code never gets the mark. The icon is reset in both branches because rows
        // are recycled.
        if (!TextUtils.isEmpty(taskItem.getTask()) && selectedCode.equals(taskItem.getTask())) {
            holder.chooseIcon.setVisibility(View.VISIBLE);
        } else {
            holder.chooseIcon.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    class TaskViewHolder {
        private TextView firstText;
        private TextView secondText;
        private TextView thirdText;
        private TextView fourthText;
        private ImageView chooseIcon;
        
        public TaskViewHolder(TextView tv1, TextView tv2, TextView tv3, TextView tv4, ImageView iv) {
            firstText = tv1;
            secondText = tv2;
            thirdText = tv3;
            fourthText = tv4;
            chooseIcon = iv;
        }
        
    }
}
