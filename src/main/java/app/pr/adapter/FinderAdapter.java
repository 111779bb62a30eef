/*
 * Supplies the rows of a single-choice picker list, where each row shows one record's label and a
 * check icon. The constructor fixes a findType key and the currently selected key. getView uses
 * findType to choose which model class the element is cast to, which getters build the label, and
 * which getter is compared with the selected key. Most branches show "[code] description" unless
 * the description already contains a "[", and show the icon only on the row whose key equals the
 * selected value. Row views are recycled through a holder stored in each view's tag.
 */
package app.pr.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.mylibrary.model.PublicBean;
import com.seltenex.R;
import com.seltenex.model.CustomerModel;
import com.seltenex.pr.model.PrCategoryModel;
import com.seltenex.pr.model.PrContractModel;
import com.seltenex.pr.model.PrFindTypeModel;
import com.seltenex.pr.model.PrGLaccountlistModel;
import com.seltenex.pr.model.PrItemsModel;
import com.seltenex.pr.model.PrLocationModel;
import com.seltenex.pr.model.PrProjModel;
import com.seltenex.pr.model.PrResourceModel;
import com.seltenex.pr.model.PrUomModel;
import com.seltenex.pr.model.PrVendorModel;
import com.seltenex.cyleren.model.SQKitBomModel;
import com.seltenex.cyleren.model.SQMiscchargeModel;
import com.seltenex.cyleren.model.SQPriceListModel;
import com.seltenex.timesheet.model.PayCodeModel;

import java.util.List;

/**
 * finder 适配器
 */
public class FinderAdapter<T> extends BaseAdapter {
    private Activity activity;
    private List<T> items;
    private LayoutInflater inflater;
    /**
     * Case-sensitive key that selects the rendering branch in getView. It must not be null,
     * because several branches call equals on it directly. It must also match the element type of
     * items, or the cast in the chosen branch throws ClassCastException.
     */
    private String findType; // 筛选类型
    /**
     * Key of the record to mark with the icon. Each row calls equals on it, so it must be
     * non-null. When no record's key matches it, no row shows the icon.
     */
    private String selectedValue; // 选中的值

    /**
     * The list is kept by reference, not copied, so changes made to it show up on the next refresh
     * of the owning list view.
     */
    public FinderAdapter(Activity activity,String findType,String selectedValue, List<T> items) {
        this.activity = activity;
        this.findType=findType;
        this.selectedValue=selectedValue;
        this.items = items;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and getItem is not
        // reached with a null list.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // Has no bounds or null check and relies on position being below getCount.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FinderHolder holder;

        // A row is inflated only when the list view offers no recycled view. Its two child views
        // are looked up once and cached in a holder stored as the view's tag, so the else branch
        // reuses them without findViewById.
        if (convertView == null) {
            holder = new FinderHolder();
            convertView = inflater.inflate(R.layout.pr_finder_item_, null);
            holder.text = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (FinderHolder) convertView.getTag();
        }
        // Example: type "A" with description "Alpha" shows "[A] Alpha", while a description
        // already reading "[A] Alpha" is shown unchanged, so a label never gets a second code
        // prefix. getTypedesc must be non-null, because contains is called on it.
        if ("findtype".equals(findType)) {
            PrFindTypeModel model = (PrFindTypeModel) getItem(position);
            String typeName = "[" + model.getType() + "] " + model.getTypedesc();
            if (model.getTypedesc().contains("[")){
                holder.text.setText(model.getTypedesc());
            }else{
                holder.text.setText(typeName);
            }
            // The icon is set to VISIBLE or GONE on every bind because a recycled view still
            // carries the state of the row it showed before.
            if (selectedValue.equals(model.getType()))
                holder.icon.setVisibility(View.VISIBLE);
            else
                holder.icon.setVisibility(View.GONE);
        } else if (!"FIND_ITEMUSAGE_TYPE".equals(findType) && !"FIND_SQ_TYPE".equals(findType)) {
            // The two type keys excluded by the enclosing condition are rendered by the final else
            // at the bottom. Every other key is routed through this chain.
            if ("FIND_ITEM".equals(findType) || "FIND_ITEMUSAGE_ITEM".equals(findType)) {
                PrItemsModel model = (PrItemsModel) getItem(position);
                // The label uses the formatted code from getFmtitem, but the selection is matched
                // on getItem, so the selected value must hold the raw item key rather than the
                // displayed one.
                String typeName = "[" + model.getFmtitem() + "] " + model.getItemdesc();
                if (model.getItemdesc().contains("[")){
                    holder.text.setText(model.getItemdesc());
                }else{
                    holder.text.setText(typeName);
                }
                if (selectedValue.equals(model.getItem()))
                    holder.icon.setVisibility(View.VISIBLE);
                else
                    holder.icon.setVisibility(View.GONE);
            } else if ("FIND_SQ_ITEM".equals(findType)) {
                PrItemsModel model = (PrItemsModel) getItem(position);
                // This branch takes the displayed code from getFmitem instead of getFmtitem, while
                // still matching the selection on getItem.
                String typeName = "[" + model.getFmitem() + "] " + model.getItemdesc();
                holder.text.setText(typeName);
                if (model.getItemdesc().contains("[")){
                    holder.text.setText(model.getItemdesc());
                }else{
                    holder.text.setText(typeName);
                }
                if (selectedValue.equals(model.getItem()))
                    holder.icon.setVisibility(View.VISIBLE);
                else
                    holder.icon.setVisibility(View.GONE);
            } else if ("FIND_SQ_ARITMENO".equals(findType)) {
                PrItemsModel model = (PrItemsModel) getItem(position);
                // Both the label and the selection use the AR item fields, so here the selected
                // value is compared with the same code that is displayed.
                String typeName = "[" + model.getAritem() + "] " + model.getAritemdesc();
                holder.text.setText(typeName);
                if (model.getAritemdesc().contains("[")){
                    holder.text.setText(model.getAritemdesc());
                }else{
                    holder.text.setText(typeName);
                }
                if (selectedValue.equals(model.getAritem()))
                    holder.icon.setVisibility(View.VISIBLE);
                else
                    holder.icon.setVisibility(View.GONE);
            } else if ("findvendor".equals(findType)) {
                PrVendorModel model = (PrVendorModel) getItem(position);
                String typeName = "[" + model.getVendor() + "] " + model.getVendordesc();
                holder.text.setText(typeName);
                if (model.getVendordesc().contains("[")){
                    holder.text.setText(model.getVendordesc());
                }else{
                    holder.text.setText(typeName);
                }
                if (selectedValue.equals(model.getVendor()))
                    holder.icon.setVisibility(View.VISIBLE);
                else
                    holder.icon.setVisibility(View.GONE);
            } else if ("findlocation".equals(findType) || "FIND_SQ_LOCATION".equals(findType)) {
                // Two keys share this location rendering. FIND_ITEMUSAGE_LOCATION further down
                // produces the same text and icon rule under its own branch.
                PrLocationModel model = (PrLocationModel) getItem(position);
                String typeName = "[" + model.getLocation() + "] " + model.getLocationdesc();
                holder.text.setText(typeName);
                if (model.getLocationdesc().contains("[")){
                    holder.text.setText(model.getLocationdesc());
                }else{
                    holder.text.setText(typeName);
                }
                if (selectedValue.equals(model.getLocation()))
                    holder.icon.setVisibility(View.VISIBLE);
                else
                    holder.icon.setVisibility(View.GONE);
            } else if ("FIND_ITEMUSAGE_LOCATION".equals(findType)) {
                PrLocationModel model = (PrLocationModel) getItem(position);
                holder.text.setText(model.getLocationdesc());
                if (model.getLocationdesc().contains("[")){
                    holder.text.setText(model.getLocationdesc());
                }else{
                    holder.text.setText("[" + model.getLocation() + "] " + model.getLocationdesc());
                }
                if (selectedValue.equals(model.getLocation()))
                    holder.icon.setVisibility(View.VISIBLE);
                else
                    holder.icon.setVisibility(View.GONE);
            } else if ("FIND_CONTRACT".equals(findType) || "FIND_SQ_CONTRACT".equals(findType) || findType.equals("FIND_CASH_CONTRACT")) {
                // Contracts found through these three keys are matched on the formatted contract
                // code, whereas the leave and item-usage contract branch further down matches on
                // getContract.
                PrContractModel model = (PrContractModel) getItem(position);
                String typeName = "[" + model.getFmtcontract() + "] " + model.getContractdesc();
                holder.text.setText(typeName);
                if (model.getContractdesc().contains("[")){
                    holder.text.setText(model.getContractdesc());
                }else{
                    holder.text.setText(typeName);
                }
                if (selectedValue.equals(model.getFmtcontract()))
                    holder.icon.setVisibility(View.VISIBLE);
                else
                    holder.icon.setVisibility(View.GONE);
            } else if ("FIND_PROJ".equals(findType) || "FIND_SQ_PROJ".equals(findType)   || "FIND_CASH_PROJ".equals(findType)) {
                PrProjModel model = (PrProjModel) getItem(position);
                String typeName = "[" + model.getProj() + "] " + model.getProjdesc();
                holder.text.setText(typeName);
                if (model.getProjdesc().contains("[")){
                    holder.text.setText(model.getProjdesc());
                }else{
                    holder.text.setText(typeName);
                }
                if (selectedValue.equals(model.getProj()))
                    holder.icon.setVisibility(View.VISIBLE);
                else
                    holder.icon.setVisibility(View.GONE);
            } else if (findType.equals("FIND_TRAVEL_PROJ")) {
                // Gives the same label and selection rule as the project branch above, under its
                // own key.
                PrProjModel model = (PrProjModel) getItem(position);
                String projdesc = model.getProjdesc();
                holder.text.setText(projdesc);
                if (projdesc.contains("[")) {
                    holder.text.setText(projdesc);
                } else {
                    holder.text.setText("[" + model.getProj() + "] " + projdesc);
                }
                if (selectedValue.equals(model.getProj()))
                    holder.icon.setVisibility(View.VISIBLE);
                else
                    holder.icon.setVisibility(View.GONE);
            } else if ("FIND_CATEGORY".equals(findType) || "FIND_SQ_CATEGORY".equals(findType)||findType.equals("FIND_TRAVEL_CATEGORY")||findType.equals("FIND_EXP_CATEGORY")) {
                // These four category keys and the three in the nested chain below use the same
                // label and check rule.
                PrCategoryModel model = (PrCategoryModel) getItem(position);
                String typeName = "[" + model.getCategory() + "] " + model.getCatedesc();
                if (model.getCatedesc().contains("[")) {
                    holder.text.setText(model.getCatedesc());
                } else {
                    holder.text.setText(typeName);
                }
                if (selectedValue.equals(model.getCategory()))
                    holder.icon.setVisibility(View.VISIBLE);
                else
                    holder.icon.setVisibility(View.GONE);
            } else if ("FIND_UOM".equals(findType)|| "FIND_ITEMUSAGE_UOM".equals(findType) || "FIND_SQ_ORDERUOM".equals(findType)) {
                // Units show the unit and its factor: uom "EA" with factor "12" gives "EA(12)".
                // When the factor text already holds a "[", the factor alone is shown. getFactor
                // must be non-null.
                PrUomModel model = (PrUomModel) getItem(position);
                if (model.getFactor().contains("[")){
                    holder.text.setText(model.getFactor());
                }else{
                    holder.text.setText(model.getUom()+"("+model.getFactor()+")");
                }
                if (selectedValue.equals(model.getUom()))
                    holder.icon.setVisibility(View.VISIBLE);
                else
                    holder.icon.setVisibility(View.GONE);
            } else if (findType.equals("FIND_SQ_ARITMEUOM")) {
                // Shows only the AR unit with no code prefix and no bracket check, and matches the
                // selection on that same field.
                PrUomModel model = (PrUomModel) getItem(position);
                holder.text.setText(model.getAruom());
                if (selectedValue.equals(model.getAruom())) holder.icon.setVisibility(View.VISIBLE);
                else holder.icon.setVisibility(View.GONE);
            } else if ("STR_TIMESHEETPAYCODE".equals(findType)) {
                PayCodeModel model = (PayCodeModel) getItem(position);
                // Unlike the other branches, this prefix has no space after the bracket: code
                // "REG" with description "Regular" gives "[REG]Regular". The first setText below
                // is always replaced by one of the two in the if.
                String typeName = "[" + model.getPaycode() + "]" + model.getPaycodedesc();
                holder.text.setText(model.getPaycodedesc());
                if (model.getPaycodedesc().contains("[")){
                    holder.text.setText(model.getPaycodedesc());
                }else{
                    holder.text.setText(typeName);
                }
                if (selectedValue.equals(model.getPaycode()))
                    holder.icon.setVisibility(View.VISIBLE);
                else
                    holder.icon.setVisibility(View.GONE);
            } else {
                // Remaining keys are tried in order. A new findType needs its own branch here,
                // because when none matches, the row's text and icon are left as they were.
                if ("FIND_LEAVE_CONTRACT".equals(findType) || "FIND_ITEMUSAGE_CONTRACT".equals(findType)) {
                    PrContractModel model = (PrContractModel) getItem(position);
                    holder.text.setText(model.getContractdesc());
                    if (model.getContractdesc().contains("[")){
                        holder.text.setText(model.getContractdesc());
                    }else{
                        // Here the raw contract code from getContract builds both the prefix and
                        // the selection key.
                        holder.text.setText("[" + model.getContract() + "] " + model.getContractdesc());
                    }
                    if (selectedValue.equals(model.getContract()))
                        holder.icon.setVisibility(View.VISIBLE);
                    else
                        holder.icon.setVisibility(View.GONE);
                } else if ("FIND_LEAVE_PROJ".equals(findType)|| "FIND_ITEMUSAGE_PROJ".equals(findType)) {
                    PrProjModel model = (PrProjModel) getItem(position);
                    holder.text.setText(model.getProjdesc());
                    if (model.getProjdesc().contains("[")){
                        holder.text.setText(model.getProjdesc());
                    }else{
                        holder.text.setText("[" + model.getProj() + "] " + model.getProjdesc());
                    }
                    if (selectedValue.equals(model.getProj()))
                        holder.icon.setVisibility(View.VISIBLE);
                    else
                        holder.icon.setVisibility(View.GONE);
                } else if ("FIND_LEAVE_CATEGORY".equals(findType) || "FIND_ITEMUSAGE_CATEGORY".equals(findType)|| "FIND_CASH_CATEGORY".equals(findType)) {
                    PrCategoryModel model = (PrCategoryModel) getItem(position);
                    if (model.getCatedesc().contains("[")){
                        holder.text.setText(model.getCatedesc());
                    }else{
                        holder.text.setText("[" + model.getCategory() + "] " + model.getCatedesc());
                    }
                    if (selectedValue.equals(model.getCategory()))
                        holder.icon.setVisibility(View.VISIBLE);
                    else
                        holder.icon.setVisibility(View.GONE);
                } else if ("FIND_TIMESHEET_CUSTOMER".equals(findType)||"FIND_EXPENSE_CUSTOMER".equals(findType)||"FIND_TRAVEL_CUSTOM".equals(findType)) {
                    // Customer lookups for timesheet, expense and travel read getCustom and
                    // getCustomdesc. FIND_SQ_CUSTOMER below reads getCustomer and getCustomerdesc
                    // from the same model class.
                    CustomerModel model = (CustomerModel) getItem(position);
                    if (model.getCustomdesc().contains("[")){
                        holder.text.setText(model.getCustomdesc());
                    }else{
                        holder.text.setText("[" + model.getCustom() + "] " + model.getCustomdesc());
                    }
                    if (selectedValue.equals(model.getCustom()))
                        holder.icon.setVisibility(View.VISIBLE);
                    else
                        holder.icon.setVisibility(View.GONE);
                } else if ("FIND_SQ_CUSTOMER".equals(findType)) {
                    CustomerModel model = (CustomerModel) getItem(position);
                    // Shows the description only, with no code prefix. The kit BOM, price list and
                    // GL account branches that follow do the same.
                    holder.text.setText(model.getCustomerdesc());
                    if (selectedValue.equals(model.getCustomer()))
                        holder.icon.setVisibility(View.VISIBLE);
                    else
                        holder.icon.setVisibility(View.GONE);
                } else if ("FIND_SQ_KITBOM".equals(findType)) {
                    SQKitBomModel model = (SQKitBomModel) getItem(position);
                    holder.text.setText(model.getKitbomdesc());
                    if (selectedValue.equals(model.getKitbom()))
                        holder.icon.setVisibility(View.VISIBLE);
                    else
                        holder.icon.setVisibility(View.GONE);
                } else if ("FIND_SQ_PRICELIST".equals(findType)) {
                    SQPriceListModel model = (SQPriceListModel) getItem(position);
                    holder.text.setText(model.getPricelistdesc());
                    if (selectedValue.equals(model.getPricelist()))
                        holder.icon.setVisibility(View.VISIBLE);
                    else
                        holder.icon.setVisibility(View.GONE);
                } else if ("FIND_PR_FINDGLACCOUNTLIST".equals(findType)) {
                    PrGLaccountlistModel model = (PrGLaccountlistModel) getItem(position);
                    holder.text.setText(model.getGlaccountdesc());
                    if (selectedValue.equals(model.getGlaccount()))
                        holder.icon.setVisibility(View.VISIBLE);
                    else
                        holder.icon.setVisibility(View.GONE);
                } else if ("FIND_EXPENSE_CODE".equals(findType)) {
                    // PublicBean rows always get the "[key] value" form with no check for an
                    // existing bracket. The misc-charge and resource branches below behave the
                    // same way.
                    PublicBean model = (PublicBean) getItem(position);
                    holder.text.setText("["+model.getKey()+"] " +model.getValue());
                    if (selectedValue.equals(model.getKey()))
                        holder.icon.setVisibility(View.VISIBLE);
                    else
                        holder.icon.setVisibility(View.GONE);
                }else if ("FIND_SQ_FINDMISCCHARGE".equals(findType)) {
                    SQMiscchargeModel model = (SQMiscchargeModel) getItem(position);
                    holder.text.setText("["+model.getMiscchargeno()+"] " +model.getMiscchargedesc());
                    if (selectedValue.equals(model.getMiscchargeno()))
                        holder.icon.setVisibility(View.VISIBLE);
                    else
                        holder.icon.setVisibility(View.GONE);
                }else if ("FIND_CASH_RESOURCE".equals(findType) || "FIND_EXP_RESOURCE".equals(findType) ||
                        "FIND_TRAVEL_RESOURCE".equals(findType)) {
                    PrResourceModel model = (PrResourceModel) getItem(position);
                    holder.text.setText("["+model.getResource()+"] " +model.getResourcedesc());
                    if (selectedValue.equals(model.getResource()))
                        holder.icon.setVisibility(View.VISIBLE);
                    else
                        holder.icon.setVisibility(View.GONE);
                }

            }
        } else {
            // FIND_ITEMUSAGE_TYPE / FIND_SQ_TYPE
            PrFindTypeModel model = (PrFindTypeModel) getItem(position);
            // Same label rule as the findtype branch at the top. This first setText is always
            // overwritten by one of the two inside the if.
            holder.text.setText(model.getTypedesc());
            if (model.getTypedesc().contains("[")){
                holder.text.setText(model.getTypedesc());
            }else{
                holder.text.setText("[" + model.getType() + "] " + model.getTypedesc());
            }
            if (selectedValue.equals(model.getType()))
                holder.icon.setVisibility(View.VISIBLE);
            else
                holder.icon.setVisibility(View.GONE);
        }

        // Returns the reused or newly inflated view for the list view to display.
        return convertView;
    }

    /**
     * Caches a row's text and icon views so recycled rows skip lookups. As an inner class, each
     * instance holds a reference to its adapter.
     */
    class FinderHolder {
        TextView text;
        ImageView icon;
    }
}
