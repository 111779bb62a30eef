/*
 * A list adapter for a selection screen: each row shows an item's description, plus a check icon
 * when the item's code equals the code given to the constructor. getView reuses recycled row views
 * through a ViewHolder stored as the view's tag, so rows are looked up only once per inflated
 * view.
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
import com.seltenex.model.Wbs;

import java.util.List;

public class WbsSearchAdapter extends BaseAdapter {
    private List<Wbs> wbsList;

    private Context context;
    private String logTag = "SelectProjectSearchAdapter";
    private String dateFormat = null;

    private String wbs = "";

    /**
     * selectedWbs is the code of the current selection, compared against each row's code in getView.
     */
    public WbsSearchAdapter(Context context, List<Wbs> wbsList, String selectedWbs) {
        this.wbsList = wbsList;
        this.context = context;
        this.wbs = selectedWbs;
        // Reads "dateformat" from the "config" preferences, falling back to an empty string when
        // it is not set.
        if (dateFormat == null) {
            SharedPreferences pre = context.getSharedPreferences("config",
                    Context.MODE_MULTI_PROCESS);
            dateFormat = pre.getString("dateformat", "");
        }
    }

    @Override
    public Wbs getItem(int position) {
        return wbsList.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never calls getItem, which would
        // otherwise fail on the null list.
        if (wbsList == null) {
            return 0;
        }
        return wbsList.size();
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids stay valid only while the list's order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Wbs wbsItem = getItem(position);
        // Only a fresh row is inflated and searched for its views; a recycled row brings its
        // holder back through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.select_projectsearch_item, null);

            holder = new ViewHolder(
                    (TextView) convertView
                            .findViewById(R.id.select_projectsearch_item_tv1),
                    (TextView) convertView
                            .findViewById(R.id.select_projectsearch_item_tv2),
                    (TextView) convertView
                            .findViewById(R.id.select_projectsearch_item_tv3),
                    (TextView) convertView
                            .findViewById(R.id.select_projectsearch_item_tv4),
                    (ImageView) convertView.findViewById(R.id.iv_choose_sign));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.desc.setText(wbsItem.getWbsdesc());
        // Every branch sets the icon's visibility because a recycled row keeps the state of the
        // row it last showed. For example, with selected code "1.2", a row coded "1.2" shows the
        // icon, while "1.3" or an empty code hides it. The selected code must not be null once any
        // row has a code, since equals is called on it.
        if(!TextUtils.isEmpty(wbsItem.getWbs())){
            if(wbs.equals(wbsItem.getWbs())){
                holder.chooseIcon.setVisibility(View.VISIBLE);
            }else{
                holder.chooseIcon.setVisibility(View.GONE);
            }
        }else{
            holder.chooseIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds one row's views; getView writes only desc and chooseIcon.
     */
    class ViewHolder {
        private TextView desc,tv2,tv3,tv4;

        private ImageView  chooseIcon;

        public ViewHolder(TextView desc, TextView tv2, TextView tv3, TextView tv4, ImageView chooseIcon) {
            super();
            this.desc = desc;
            this.tv2= tv2;
            this.tv3 = tv3;
            this.tv4 = tv4;
            this.chooseIcon = chooseIcon;
        }

    }
}
