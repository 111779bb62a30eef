/*
 * Fills a list with projects, each row showing the project code and description, with a check mark
 * on the project whose code equals the selected code passed in. Each row keeps a holder in its tag
 * so getView can refill recycled rows without searching for their child views. The constructor
 * also reads a date format preference into a field.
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
import com.seltenex.model.Project;

import java.util.List;

public class ProjectSearchAdapter extends BaseAdapter {
    private String logTag = "SelectProjectSearchAdapter";
    private List<Project> projects;
    private Context context;
    private String dateFormat = null;
    private String selectedCode = "";
    
    /**
     * proj is the selected project code; it must not be null once any row has a non-empty project
     * code, because equals is called on it.
     */
    public ProjectSearchAdapter(Context context, List<Project> pl, String proj) {
        projects = pl;
        this.context = context;
        selectedCode = proj;
        if (dateFormat == null) {
            SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
            dateFormat = sp.getString("dateformat", "");
        }
    }
    
    @Override
    public Project getItem(int position) {
        return projects.get(position);
    }
    
    @Override
    public int getCount() {
        // A null list is treated as empty.
        return projects == null ? 0 : projects.size();
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Project projectItem = getItem(position);
        ProjectViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_projectsearch_item, null);
            holder =
                new ProjectViewHolder((TextView)convertView.findViewById(R.id.select_projectsearch_item_tv1),
                    (TextView)convertView.findViewById(R.id.select_projectsearch_item_tv2),
                    (TextView)convertView.findViewById(R.id.select_projectsearch_item_tv3),
                    (TextView)convertView.findViewById(R.id.select_projectsearch_item_tv4),
                    (ImageView)convertView.findViewById(R.id.iv_choose_sign));
            convertView.setTag(holder);
        } else {
            holder = (ProjectViewHolder)convertView.getTag();
        }
        
        // Descriptions that already contain "[" are shown as they are; any other gets the code in
        // front, so "A7" with "Bridge" shows "[A7] Bridge".
        if(projectItem.getProjdesc().contains("[")){
            holder.firstText.setText(projectItem.getProjdesc());
        }else{
            holder.firstText.setText("[" + projectItem.getProj() + "] " + projectItem.getProjdesc());
        }
        // The icon is set in both branches because a recycled row would otherwise keep the check
        // mark of the project it showed before.
        if (!TextUtils.isEmpty(projectItem.getProj()) && selectedCode.equals(projectItem.getProj())) {
            holder.chooseIcon.setVisibility(View.VISIBLE);
        } else {
            holder.chooseIcon.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    /**
     * Holds the row's views, found once at inflation; only firstText and chooseIcon are filled in
     * getView.
     */
    class ProjectViewHolder {
        private TextView firstText;
        private TextView secondText;
        private TextView thirdText;
        private TextView fourthText;
        private ImageView chooseIcon;
        
        public ProjectViewHolder(TextView tv1, TextView tv2, TextView tv3, TextView tv4, ImageView iv) {
            firstText = tv1;
            secondText = tv2;
            thirdText = tv3;
            fourthText = tv4;
            chooseIcon = iv;
        }
        
    }
}
