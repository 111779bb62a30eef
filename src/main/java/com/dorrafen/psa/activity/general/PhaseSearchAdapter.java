/*
 * Fills a list with phases, showing each phase's code and description and a check mark on the row
 * whose code matches the selected code given to the constructor. Rows are recycled, and a holder
 * kept in each row's tag gives getView the child views without searching for them again. The
 * constructor also reads a date format preference into a field.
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
import com.seltenex.model.Phase;

import java.util.List;

public class PhaseSearchAdapter extends BaseAdapter {
    private String logTag = "SelectProjectSearchAdapter";
    private List<Phase> phases;
    private Context context;
    private String dateFormat = null;
    private String selectedCode = "";
    
    /**
     * phase must not be null once any row has a non-empty phase code, because equals is called on
     * it.
     */
    public PhaseSearchAdapter(Context context, List<Phase> pl, String phase) {
        phases = pl;
        this.context = context;
        selectedCode = phase;
        // The field starts as null, so this branch always runs and reads "dateformat" from the
        // "config" preferences, with an empty string as the default.
        if (dateFormat == null) {
            SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
            dateFormat = sp.getString("dateformat", "");
        }
    }
    
    @Override
    public Phase getItem(int position) {
        return phases.get(position);
    }
    
    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return phases == null ? 0 : phases.size();
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Phase phaseItem = getItem(position);
        PhaseViewHolder holder;
        // A row is inflated only when no recycled view is offered; a recycled one brings its
        // holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_projectsearch_item, null);
            holder =
                new PhaseViewHolder((TextView)convertView.findViewById(R.id.select_projectsearch_item_tv1),
                    (TextView)convertView.findViewById(R.id.select_projectsearch_item_tv2),
                    (TextView)convertView.findViewById(R.id.select_projectsearch_item_tv3),
                    (TextView)convertView.findViewById(R.id.select_projectsearch_item_tv4),
                    (ImageView)convertView.findViewById(R.id.iv_choose_sign));
            convertView.setTag(holder);
        } else {
            holder = (PhaseViewHolder)convertView.getTag();
        }
        
        // A description already holding a bracket is shown unchanged; otherwise the code is put
        // before it, so phase "P1" with description "Design" shows "[P1] Design".
        if(phaseItem.getPhasedesc().contains("[")){
            holder.firstText.setText(phaseItem.getPhasedesc());
        }else{
            holder.firstText.setText("[" + phaseItem.getPhase() + "] " + phaseItem.getPhasedesc());
        }
        // Both branches set the icon, because a recycled row keeps whatever visibility it had for
        // its last phase; an empty phase code is never marked.
        if (!TextUtils.isEmpty(phaseItem.getPhase()) && selectedCode.equals(phaseItem.getPhase())) {
            holder.chooseIcon.setVisibility(View.VISIBLE);
        } else {
            holder.chooseIcon.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    class PhaseViewHolder {
        private TextView firstText;
        private TextView secondText;
        private TextView thirdText;
        private TextView fourthText;
        private ImageView chooseIcon;
        
        public PhaseViewHolder(TextView tv1, TextView tv2, TextView tv3, TextView tv4, ImageView iv) {
            firstText = tv1;
            secondText = tv2;
            thirdText = tv3;
            fourthText = tv4;
            chooseIcon = iv;
        }
        
    }
}
