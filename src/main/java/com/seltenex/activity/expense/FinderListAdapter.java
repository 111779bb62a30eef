/*
 * Fills a selection list with lookup records, one row per record, showing the code in brackets
 * before the description and a check icon on the row whose code equals selectedCode. The
 * finderType string picks the branch in getView. That branch decides which model class the generic
 * items are cast to and which getters give the code and description, and several finder types
 * share a branch. Rows are recycled through a ViewHolder stored as the view tag, so each branch
 * sets both the text and the icon visibility every time.
 */
package com.seltenex.activity.expense;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.model.Phase;
import com.seltenex.model.Project;
import com.seltenex.pr.model.PrFromReqItemModel;
import com.seltenex.pr.model.PrShipViaModel;
import com.seltenex.pr.model.PrTermModel;
import com.seltenex.timesheet.model.RoleModel;

import java.util.List;

/**
 * T is not checked against finderType: each branch casts getItem to a fixed model class, so a list
 * of another type fails with ClassCastException when its first row is drawn.
 */
public class FinderListAdapter<T> extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<T> items;
    /**
     * selectedCode must not be null when finderType matches a branch, since every branch calls
     * selectedCode.equals; an empty string matches no row unless a record's code is itself empty.
     */
    private String selectedCode, finderType, hint;

    public FinderListAdapter(Activity activity, String finderType, String selectedCode, List<T> items, String hint) {

        this.activity = activity;
        this.finderType = finderType;
        this.selectedCode = selectedCode;
        this.items = items;
        this.hint = hint;
        // Built once from the activity and reused for each new row in getView.
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // No bounds check: a position at or beyond getCount makes List.get throw
        // IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with a record when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is none to recycle; its two child views are looked
        // up once and kept in the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent the layout is inflated without the list's layout params being
            // applied to its root.
            convertView = inflater.inflate(R.layout.exp_finder_item2, null);
            holder.nameText = ((TextView) convertView
                    .findViewById(R.id.tv_cashdoicd));
            holder.checkIcon = ((ImageView) convertView
                    .findViewById(R.id.iv_select));
            convertView.setTag(holder);
        } else {
            // A recycled row still shows its previous record, so the branches below must overwrite
            // both the text and the icon.
            holder = (ViewHolder) convertView.getTag();
        }
        // The four FIND_*_DIVISIONCODE types (EXP, PR, ITMEUSAGE, TS) share this branch; the
        // region, department, costcenter and job branches use the same four-prefix grouping.
        if ("FIND_EXP_DIVISIONCODE".equals(finderType) ||
                "FIND_PR_DIVISIONCODE".equals(finderType) ||
                "FIND_ITMEUSAGE_DIVISIONCODE".equals(finderType) ||
                "FIND_TS_DIVISIONCODE".equals(finderType)) {
            ExpDivisionListModel data = (ExpDivisionListModel) getItem(position);
            // A description that already contains "[" is shown as it stands; otherwise the code is
            // prefixed. For example, code "D01" with description "Sales" shows "[D01] Sales",
            // while a description "[D01] Sales" is shown unchanged. A null description throws
            // here.
            if (data.getDivisiondesc().contains("[")) {
                holder.nameText.setText(data.getDivisiondesc());
            } else {
                holder.nameText.setText("[" + data.getDivisioncode() + "] " + data.getDivisiondesc());
            }
            // The match is on the code, not the displayed text, and the icon is set to GONE on a
            // miss so a recycled row does not keep an old check.
            if (selectedCode.equals(data.getDivisioncode())) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
        } else if ("FIND_EXP_REGION".equals(finderType) ||
                "FIND_PR_REGION".equals(finderType) ||
                "FIND_ITMEUSAGE_REGION".equals(finderType) ||
                "FIND_TS_REGION".equals(finderType)) {
            // Region records follow the division pattern, with getRegioncode as the key compared
            // to selectedCode.
            ExpRegionListModel data = (ExpRegionListModel) getItem(position);
            if (data.getRegiondesc().contains("[")) {
                holder.nameText.setText(data.getRegiondesc());
            } else {
                holder.nameText.setText("[" + data.getRegioncode() + "] " + data.getRegiondesc());
            }
            if (selectedCode.equals(data.getRegioncode())) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
        } else if ("FIND_EXP_DEPARTMENT".equals(finderType) ||
                "FIND_PR_DEPARTMENT".equals(finderType) ||
                "FIND_ITMEUSAGE_DEPARTMENT".equals(finderType) ||
                "FIND_TS_DEPARTMENT".equals(finderType)) {
            // Same display and match rules, keyed on getDepartmentcode.
            ExpDepartmentListModel data = (ExpDepartmentListModel) getItem(position);
            if (data.getDepartmentdesc().contains("[")) {
                holder.nameText.setText(data.getDepartmentdesc());
            } else {
                holder.nameText.setText("[" + data.getDepartmentcode() + "] " + data.getDepartmentdesc());
            }
            if (selectedCode.equals(data.getDepartmentcode())) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
        }  else if ("FIND_EXP_COSTCENTER".equals(finderType) ||
                "FIND_PR_COSTCENTER".equals(finderType) ||
                "FIND_ITMEUSAGE_COSTCENTER".equals(finderType) ||
                "FIND_TS_COSTCENTER".equals(finderType)) {
            // Same rules, keyed on getCostcentercode.
            ExpCostcenterListModel data = (ExpCostcenterListModel) getItem(position);
            if (data.getCostcenterdesc().contains("[")) {
                holder.nameText.setText(data.getCostcenterdesc());
            } else {
                holder.nameText.setText("[" + data.getCostcentercode() + "] " + data.getCostcenterdesc());
            }
            if (selectedCode.equals(data.getCostcentercode())) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
        }  else if ("FIND_EXP_JOB".equals(finderType) ||
                "FIND_PR_JOB".equals(finderType) ||
                "FIND_ITMEUSAGE_JOB".equals(finderType) ||
                "FIND_TS_JOB".equals(finderType)) {
            // Same rules, keyed on getJobcode.
            ExpJobListModel data = (ExpJobListModel) getItem(position);
            if (data.getJobdesc().contains("[")) {
                holder.nameText.setText(data.getJobdesc());
            } else {
                holder.nameText.setText("[" + data.getJobcode() + "] " + data.getJobdesc());
            }
            if (selectedCode.equals(data.getJobcode())) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
        }  else if ("FIND_PR_SHIPVIA".equals(finderType)) {
            // Only FIND_PR_SHIPVIA reaches this branch, so its items must be PrShipViaModel,
            // matched on getShipviacode.
            PrShipViaModel data = (PrShipViaModel) getItem(position);
            if (data.getShipviadesc().contains("[")) {
                holder.nameText.setText(data.getShipviadesc());
            } else {
                holder.nameText.setText("[" + data.getShipviacode() + "] " + data.getShipviadesc());
            }
            if (selectedCode.equals(data.getShipviacode())) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
        } else if ("FIND_EXP_EXPACCOUNTCODE".equals(finderType)) {
            // Only FIND_EXP_EXPACCOUNTCODE reaches this branch, keyed on getExpaccountcode.
            ExpAccountlistModel data = (ExpAccountlistModel) getItem(position);
            if (data.getExpaccountdesc().contains("[")) {
                holder.nameText.setText(data.getExpaccountdesc());
            } else {
                holder.nameText.setText("[" + data.getExpaccountcode() + "] " + data.getExpaccountdesc());
            }
            if (selectedCode.equals(data.getExpaccountcode())) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
        } else if("FIND_PR_CREATEPO".equals(finderType)){
            PrFromReqItemModel data = (PrFromReqItemModel) getItem(position);
            // Unlike the other branches, the row shows only the getPrnumber value with no
            // bracketed prefix, and that same value is the key compared to selectedCode.
            holder.nameText.setText(data.getPrnumber());
            if (selectedCode.equals(data.getPrnumber())) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
        }else if ("FIND_PR_TERM".equals(finderType)){
            // Term records follow the bracket rule, keyed on getTermcode.
            PrTermModel data = (PrTermModel) getItem(position);
            if (data.getTermdesc().contains("[")) {
                holder.nameText.setText(data.getTermdesc());
            } else {
                holder.nameText.setText("[" + data.getTermcode() + "] " + data.getTermdesc());
            }
            if (selectedCode.equals(data.getTermcode())) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
        }else if ("FIND_EXP_ROLECODE".equals(finderType)||"FIND_EXP_BILLABLECODE".equals(finderType)) {
            // Both FIND_EXP_ROLECODE and FIND_EXP_BILLABLECODE lists are cast to RoleModel, so
            // billable items must be RoleModel too and are matched on getRolecode.
            RoleModel data = (RoleModel) getItem(position);
            if (data.getRoledesc().contains("[")) {
                holder.nameText.setText(data.getRoledesc());
            } else {
                holder.nameText.setText("[" + data.getRolecode() + "] " + data.getRoledesc());
            }
            if (selectedCode.equals(data.getRolecode())) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
        }else if("FIND_TS_PROJ".equals(finderType)){
            // Project rows use getProj as the code for both the prefix and the match.
            Project data = (Project) getItem(position);
            if (data.getProjdesc().contains("[")) {
                holder.nameText.setText(data.getProjdesc());
            } else {
                holder.nameText.setText("[" + data.getProj() + "] " + data.getProjdesc());
            }
            if (selectedCode.equals(data.getProj())) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
        }else if("FIND_TS_PHASE".equals(finderType)){
            // Phase rows use getPhase as the code for both the prefix and the match.
            Phase data = (Phase) getItem(position);
            // As in the other branches, the "[" test is on the description, and a match shows
            // only the description.
            if (data.getPhasedesc().contains("[")) {
                holder.nameText.setText(data.getPhasedesc());
            } else {
                holder.nameText.setText("[" + data.getPhase() + "] " + data.getPhasedesc());
            }
            if (selectedCode.equals(data.getPhase())) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
        }
        // If finderType matched no branch, the row is returned without its text or icon being set,
        // so a recycled row keeps old content.
        return convertView;
    }

    /**
     * Inner class holding the two child views of one row, kept as that row's tag.
     */
    class ViewHolder {
        TextView nameText;
        ImageView checkIcon;
    }
}
