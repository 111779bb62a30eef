/*
 * Binds a list of PrBudgetModel rows to expandable cards whose captions and filled fields depend
 * on three settings: a type matched against four BudgetLoader constants, a subtype compared with
 * BudgetLoader.signExpenseType, and a mode that decides whether project and category rows appear.
 * The constructor fixes these settings and the decimal separator for the adapter's life. Each
 * BudgetViewHolder reads type and subtype once, when it is created, to set its captions, and
 * onBindViewHolder fills the values for each row. Each row's expanded state is stored on its
 * model, so it survives view recycling.
 */
package app.pr.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;
import app.pr.lookup.BudgetLoader;
import com.seltenex.R;
import com.seltenex.pr.model.PrBudgetModel;
import com.seltenex.tool.CommonUtils;

import java.util.List;

public class PrBudgetAdapter extends RecyclerView.Adapter<PrBudgetAdapter.BudgetViewHolder> {
    private String tag = "ExpenseFragmentAdapter";
    /**
     * Rows to show. A null list is treated as empty by getItemCount. The caller's list reference
     * is kept as is, so later changes to it appear only after the caller notifies the adapter.
     */
    private List<PrBudgetModel> budgets;
    private LayoutInflater inflater;
    /**
     * Matched against BudgetLoader.typeZero to typeThree, both in the holder constructor and in
     * onBindViewHolder. A value matching none of them leaves labelOne and the captions and values
     * of rows two to four as inflated, and only rows five to seven are filled.
     */
    private String type;
    private Context context;
    /**
     * Project and category switch, read only by the typeOne and typeThree branches.
     */
    private String mode;
    /**
     * Compared with BudgetLoader.signExpenseType only for typeZero and typeTwo, where it selects
     * the expense-sign variant of the card.
     */
    private String subtype;
    private ResourceCache stringManager;
    /**
     * Only a value of "," triggers the comma-to-dot rewrite before amounts are parsed. Any other
     * value leaves the cut strings as they are.
     */
    private String decimalSeparator;

    /**
     * All settings are assigned only here and never reassigned. So every row of one adapter takes
     * the same branch, and the visibility changes made in onBindViewHolder are the same for every
     * holder the adapter recycles.
     */
    public PrBudgetAdapter(Context context, List<PrBudgetModel> models, String tp, String mode, String sutp) {
        this.context = context;
        this.budgets = models;
        this.type = tp;
        stringManager = ResourceCache.getInstance(context);
        inflater = LayoutInflater.from(context);
        this.mode = mode;
        this.subtype = sutp;
        SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        decimalSeparator = sharedPreferences.getString("decimalseparator", "");
        // TextUtils.isEmpty is true for both null and an empty string, so an unset or blank
        // preference falls back to "." and the comma rewrite is skipped.
        if (TextUtils.isEmpty(decimalSeparator)) {
            decimalSeparator = ".";
        }
    }

    /**
     * Sets the captions of rows two to four from string resource ids resolved through the
     * ResourceCache. It is called once per holder, from the holder constructor, so these captions
     * depend only on the adapter's type and subtype.
     */
    private void setLabels(BudgetViewHolder holder, int label2, int label3, int label4) {
        holder.labelTwo.setText(stringManager.getString2(label2));
        holder.labelThree.setText(stringManager.getString2(label3));
        holder.labelFour.setText(stringManager.getString2(label4));
    }

    @Override
    public int getItemCount() {
        if (budgets == null) {
            return 0;
        }
        return budgets.size();
    }

    @Override
    public void onBindViewHolder(final BudgetViewHolder holder, int position) {
        // Declared final so that the click listener below can capture this row's model and toggle
        // its open flag.
        final PrBudgetModel item = budgets.get(position);
        // Every row starts with the project and category rows hidden. Only the typeOne and
        // typeThree branches with mode "1" or "2" show them again.
        holder.projectLayout.setVisibility(View.GONE);
        holder.categoryLayout.setVisibility(View.GONE);
        if (BudgetLoader.typeZero.equals(type)) {
            // For typeZero the period heads the card, and valueTwo holds the general ledger
            // account under the GENERAL_LEDGER caption set by the holder.
            holder.labelOne.setText(item.getPeriod());
            holder.valueTwo.setText(item.getGlaccount());
            // Row three shows the document amount and row four is hidden. Two amount blocks are
            // shown: the holder fields without the "second" prefix get the non-year amounts, and
            // the "second" fields get the _year amounts.
            if (BudgetLoader.signExpenseType.equals(subtype)) {
                // Replaces the budgetamount caption that the holder constructor gave row three,
                // because in this variant row three holds the document amount.
                holder.labelThree.setText(ResourceCache.getInstance(context).getString2(R.string.AMOUNT_DOC));
                holder.rowFourLayout.setVisibility(View.GONE);
                holder.periodLabel.setVisibility(View.VISIBLE);
                holder.yearLabel.setVisibility(View.VISIBLE);
                holder.availableLayout.setVisibility(View.VISIBLE);
                holder.secondFiveLayout.setVisibility(View.VISIBLE);
                holder.secondSixLayout.setVisibility(View.VISIBLE);
                holder.secondSevenLayout.setVisibility(View.VISIBLE);
                holder.secondAvailableLayout.setVisibility(View.VISIBLE);
                // Captions five to seven are replaced because the holder constructor set them to
                // actual, frozen and document amount. This variant shows budget, actual and frozen
                // amounts there, plus an available row, with the document amount moved up to row
                // three.
                holder.labelFive.setText(ResourceCache.getInstance(context).getString2(R.string.budgetamount));
                holder.labelSix.setText(ResourceCache.getInstance(context).getString2(R.string.ACTUAL_AMOUNT));
                holder.labelSeven.setText(ResourceCache.getInstance(context).getString2(R.string.AMOUNT_FROZEN));
                holder.availableLabel.setText(ResourceCache.getInstance(context).getString2(R.string.AMOUNT_AVAILABLE));
                holder.secondLabelFive.setText(ResourceCache.getInstance(context).getString2(R.string.budgetamount));
                holder.secondLabelSix.setText(ResourceCache.getInstance(context).getString2(R.string.ACTUAL_AMOUNT));
                holder.secondLabelSeven.setText(ResourceCache.getInstance(context).getString2(R.string.AMOUNT_FROZEN));
                holder.secondAvailableLabel.setText(ResourceCache.getInstance(context).getString2(R.string.AMOUNT_AVAILABLE));
                // Every amount follows the same path: it is cut to a string by CommonUtils, its
                // decimal comma is rewritten, it is parsed as a double, and it is formatted again
                // with -1 and true.
                String valueThree = CommonUtils.cutNumberString(context, item.getDocamt(), true);
                String valueFive = CommonUtils.cutNumberString(context, item.getBudgetamt(), true);
                String valueSix = CommonUtils.cutNumberString(context, item.getRealamt(), true);
                String valueSeven = CommonUtils.cutNumberString(context, item.getFrozenamt(), true);
                String availableText = CommonUtils.cutNumberString(context, item.getAvailableamt(), true);
                String secondValueFive = CommonUtils.cutNumberString(context, item.getBudgetamt_year(), true);
                String secondValueSix = CommonUtils.cutNumberString(context, item.getRealamt_year(), true);
                String secondValueSeven = CommonUtils.cutNumberString(context, item.getFrozenamt_year(), true);
                String secondAvailableText = CommonUtils.cutNumberString(context, item.getAvailableamt_year(), true);
                // Comma decimal separators are turned into dots so the values can be parsed
                if (",".equals(decimalSeparator)) {
                    // replaceAll treats its first argument as a regex, but a lone comma matches
                    // only itself. For example, "1500,75" becomes "1500.75" and parses to 1500.75.
                    valueThree = valueThree.replaceAll(",", ".");
                    valueFive = valueFive.replaceAll(",", ".");
                    valueSix = valueSix.replaceAll(",", ".");
                    valueSeven = valueSeven.replaceAll(",", ".");
                    availableText = availableText.replaceAll(",", ".");
                    secondValueFive = secondValueFive.replaceAll(",", ".");
                    secondValueSix = secondValueSix.replaceAll(",", ".");
                    secondValueSeven = secondValueSeven.replaceAll(",", ".");
                    secondAvailableText = secondAvailableText.replaceAll(",", ".");
                }
                // Double.parseDouble accepts only a plain numeric string. If the cut step returns
                // anything else, parseDouble throws NumberFormatException, which this method does
                // not catch.
                holder.valueThree.setText(CommonUtils.formatNumber(context, Double.parseDouble(valueThree), -1, true));
                holder.valueFive.setText(CommonUtils.formatNumber(context, Double.parseDouble(valueFive), -1, true));
                holder.valueSix.setText(CommonUtils.formatNumber(context, Double.parseDouble(valueSix), -1, true));
                holder.valueSeven.setText(CommonUtils.formatNumber(context, Double.parseDouble(valueSeven), -1, true));
                holder.availableText.setText(CommonUtils.formatNumber(context, Double.parseDouble(availableText), -1, true));
                holder.secondValueFive.setText(CommonUtils.formatNumber(context, Double.parseDouble(secondValueFive), -1, true));
                holder.secondValueSix.setText(CommonUtils.formatNumber(context, Double.parseDouble(secondValueSix), -1, true));
                holder.secondValueSeven.setText(CommonUtils.formatNumber(context, Double.parseDouble(secondValueSeven), -1, true));
                holder.secondAvailableText.setText(CommonUtils.formatNumber(context, Double.parseDouble(secondAvailableText), -1, true));

            } else {
                // Without the expense sign, row three shows the budget amount and row four the
                // available amount, matching the budgetamount and AMOUNT_AVAILABLE captions from
                // the holder. Rows five to seven keep the constructor's captions: actual, frozen
                // and document amount, in that order.
                String valueThree = CommonUtils.cutNumberString(context, item.getBudgetamt(), true);
                String valueFour = CommonUtils.cutNumberString(context, item.getAvailableamt(), true);
                if (",".equals(decimalSeparator)) {
                    valueThree = valueThree.replaceAll(",", ".");
                    valueFour = valueFour.replaceAll(",", ".");
                }
                holder.valueThree.setText(CommonUtils.formatNumber(context, Double.parseDouble(valueThree), -1, true));
                holder.valueFour.setText(CommonUtils.formatNumber(context, Double.parseDouble(valueFour), -1, true));
                String valueFive = CommonUtils.cutNumberString(context, item.getRealamt(), true);
                String valueSix = CommonUtils.cutNumberString(context, item.getFrozenamt(), true);
                String valueSeven = CommonUtils.cutNumberString(context, item.getDocamt(), true);
                if (",".equals(decimalSeparator)) {
                    valueFive = valueFive.replaceAll(",", ".");
                    valueSix = valueSix.replaceAll(",", ".");
                    valueSeven = valueSeven.replaceAll(",", ".");
                }
                holder.valueFive.setText(CommonUtils.formatNumber(context, Double.parseDouble(valueFive), -1, true));
                holder.valueSix.setText(CommonUtils.formatNumber(context, Double.parseDouble(valueSix), -1, true));
                holder.valueSeven.setText(CommonUtils.formatNumber(context, Double.parseDouble(valueSeven), -1, true));

            }
        } else {
            // typeOne shows the contract, budget, available and committed PO amounts as raw model
            // strings. They do not go through the cut, parse and format path used for rows five to
            // seven.
            if (BudgetLoader.typeOne.equals(type)) {
                holder.labelOne.setText(item.getFmtcontract());
                holder.valueTwo.setText(item.getBudgetamt());
                holder.valueThree.setText(item.getAvailableamt());
                holder.valueFour.setText(item.getCommitpoamt());
                // Mode "1" shows only the project row, and mode "2" shows both project and
                // category. Any other mode leaves both rows hidden, as set at the top of the
                // method.
                if ("1".equals(mode)) {
                    holder.projectLayout.setVisibility(View.VISIBLE);
                    holder.categoryLayout.setVisibility(View.GONE);
                    holder.projectText.setText(item.getProject());
                } else if ("2".equals(mode)) {
                    holder.projectLayout.setVisibility(View.VISIBLE);
                    holder.categoryLayout.setVisibility(View.VISIBLE);
                    holder.projectText.setText(item.getProject());
                    holder.categoryText.setText(item.getCategory());
                }

            } else if (BudgetLoader.typeTwo.equals(type)) {
                // With the expense sign, the budget amount is written to both valueTwo and
                // valueThree. Row two is then hidden, so the amount is seen only in row three,
                // under the ESTIMATED_AMOUNT caption chosen in the holder.
                if (BudgetLoader.signExpenseType.equals(subtype)) {
                    holder.labelOne.setText(item.getFmtcontract());
                    holder.valueTwo.setText(item.getBudgetamt());
                    holder.valueThree.setText(item.getBudgetamt());
                    holder.valueFour.setText(item.getAvailableamt());
                    // Row two is never shown again by this adapter. Because type and subtype are
                    // fixed, every holder this adapter binds takes this same branch.
                    holder.rowTwoLayout.setVisibility(View.GONE);
                } else {
                    // Without the expense sign, the budget number heads the card and row two shows
                    // the budget center under the BUDGET_CENTER caption.
                    holder.labelOne.setText(item.getBudgetno());
                    holder.valueTwo.setText(item.getBudgetcenter());
                    holder.valueThree.setText(item.getBudgetamt());
                    holder.valueFour.setText(item.getAvailableamt());
                }

            } else if (BudgetLoader.typeThree.equals(type)) {
                // Only typeThree fills the year-period text. Apart from that, the branch fills the
                // same fields as typeOne, including the mode handling.
                holder.yearPeriodText.setText(item.getYearperiod());
                holder.labelOne.setText(item.getFmtcontract());
                holder.valueTwo.setText(item.getBudgetamt());
                holder.valueThree.setText(item.getAvailableamt());
                holder.valueFour.setText(item.getCommitpoamt());

                if ("1".equals(mode)) {
                    holder.projectLayout.setVisibility(View.VISIBLE);
                    holder.categoryLayout.setVisibility(View.GONE);
                    holder.projectText.setText(item.getProject());
                } else if ("2".equals(mode)) {
                    holder.projectLayout.setVisibility(View.VISIBLE);
                    holder.categoryLayout.setVisibility(View.VISIBLE);
                    holder.projectText.setText(item.getProject());
                    holder.categoryText.setText(item.getCategory());
                }

            }
            // Rows five to seven are filled for typeOne, typeTwo, typeThree and any unmatched type
            // alike. They show the actual, frozen and document amounts through the same number
            // path as the typeZero branch.
            String valueFive = CommonUtils.cutNumberString(context, item.getRealamt(), true);
            String valueSix = CommonUtils.cutNumberString(context, item.getFrozenamt(), true);
            String valueSeven = CommonUtils.cutNumberString(context, item.getDocamt(), true);
            if (",".equals(decimalSeparator)) {
                valueFive = valueFive.replaceAll(",", ".");
                valueSix = valueSix.replaceAll(",", ".");
                valueSeven = valueSeven.replaceAll(",", ".");
            }
            holder.valueFive.setText(CommonUtils.formatNumber(context, Double.parseDouble(valueFive), -1, true));
            holder.valueSix.setText(CommonUtils.formatNumber(context, Double.parseDouble(valueSix), -1, true));
            holder.valueSeven.setText(CommonUtils.formatNumber(context, Double.parseDouble(valueSeven), -1, true));
        }

        // The detail area and arrow are restored from the model's open flag. A recycled holder
        // therefore shows the state of the row it now displays, not the state of the row it showed
        // before.
        holder.detailLayout.setVisibility(item.isOpenStatus() ? View.VISIBLE : View.GONE);
        holder.expandIcon.setBackgroundResource(item.isOpenStatus() ? R.drawable.ease_back_top : R.drawable.ease_back_down);
        // Each bind replaces the previous listener with one that captures this row's item and
        // holder. The listener flips the model flag and updates the detail area and icon directly,
        // without notifying the adapter.
        holder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isOpenStatus()) {
                    item.setOpenStatus(false);
                    holder.detailLayout.setVisibility(View.GONE);
                    holder.expandIcon.setBackgroundResource(R.drawable.ease_back_down);
                } else {
                    item.setOpenStatus(true);
                    holder.detailLayout.setVisibility(View.VISIBLE);
                    holder.expandIcon.setBackgroundResource(R.drawable.ease_back_top);
                }
            }
        });
    }


    @Override
    public BudgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself. Passing parent
        // still lets the layout root's layout parameters apply.
        View view = inflater.inflate(R.layout.publicbudgetadapter_item, parent, false);
        return new BudgetViewHolder(view);
    }

    /**
     * A non-static inner class, so its constructor can read the adapter's type, subtype and
     * stringManager. The adapter constructor assigns all three before RecyclerView can request any
     * holder.
     */
    class BudgetViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout layoutRoot;
        public TextView labelOne;
        public ImageView expandIcon;
        public TextView labelTwo, valueTwo;
        public TextView labelThree, valueThree;
        public TextView labelFour, valueFour;
        public LinearLayout detailLayout;

        public TextView labelFive, valueFive;
        public TextView labelSix, valueSix;
        public TextView labelSeven, valueSeven;

        /**
         * Filled only by the typeThree branch.
         */
        public TextView yearPeriodText;

        /**
         * Hidden only by the typeTwo expense-sign branch.
         */
        public LinearLayout rowTwoLayout;
        public LinearLayout projectLayout;
        public TextView projectLabel;
        public TextView projectText;
        public LinearLayout categoryLayout;
        public TextView categoryLabel;
        public TextView categoryText;

        /**
         * Row four and the views from periodLabel to availableText are shown or hidden only by the
         * typeZero expense-sign branch. The remaining branches leave these views as inflated.
         */
        public LinearLayout rowFourLayout;
        public TextView periodLabel;
        public TextView yearLabel;
        public LinearLayout availableLayout;
        public TextView availableLabel;
        public TextView availableText;

        public TextView secondLabelFive;
        public TextView secondValueFive;
        public TextView secondLabelSix;
        public TextView secondValueSix;
        public TextView secondLabelSeven;
        public TextView secondValueSeven;

        public LinearLayout secondFiveLayout;
        public LinearLayout secondSixLayout;
        public LinearLayout secondSevenLayout;
        public LinearLayout secondAvailableLayout;
        public TextView secondAvailableLabel;
        public TextView secondAvailableText;

        public BudgetViewHolder(View itemView) {
            super(itemView);
            // Each cast assumes the view in the layout has that type. findViewById returns null
            // for an id that the inflated layout lacks.
            layoutRoot = (LinearLayout) itemView.findViewById(R.id.llPrBudgetItem);
            labelOne = (TextView) itemView.findViewById(R.id.tvPrOneItem);
            expandIcon = (ImageView) itemView.findViewById(R.id.ivPrOneItem);
            labelTwo = (TextView) itemView.findViewById(R.id.tvPrTwoItemRes);
            valueTwo = (TextView) itemView.findViewById(R.id.tvPrTwoItem);
            labelThree = (TextView) itemView.findViewById(R.id.tvPrThreeItemRes);
            valueThree = (TextView) itemView.findViewById(R.id.tvPrThreeItem);
            labelFour = (TextView) itemView.findViewById(R.id.tvPrFourItemRes);
            valueFour = (TextView) itemView.findViewById(R.id.tvPrFourItem);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.llPrHide);

            labelFive = (TextView) itemView.findViewById(R.id.tvPrFiveItemRes);
            valueFive = (TextView) itemView.findViewById(R.id.tvPrFiveItem);
            labelSix = (TextView) itemView.findViewById(R.id.tvPrSixItemRes);
            valueSix = (TextView) itemView.findViewById(R.id.tvPrSixItem);
            labelSeven = (TextView) itemView.findViewById(R.id.tvPrSevenItemRes);
            valueSeven = (TextView) itemView.findViewById(R.id.tvPrSevenItem);

            yearPeriodText = (TextView) itemView.findViewById(R.id.tvYearPeriod);

            rowTwoLayout = (LinearLayout) itemView.findViewById(R.id.llPrTwoItem);
            projectLayout = (LinearLayout) itemView.findViewById(R.id.ll_proj);
            projectLabel = (TextView) itemView.findViewById(R.id.tvProjRes);
            projectText = (TextView) itemView.findViewById(R.id.tvProj);
            categoryLayout = (LinearLayout) itemView.findViewById(R.id.ll_category);
            categoryLabel = (TextView) itemView.findViewById(R.id.tvCategoryRes);
            categoryText = (TextView) itemView.findViewById(R.id.tvCategory);

            rowFourLayout = (LinearLayout) itemView.findViewById(R.id.llPrFourItem);
            periodLabel = (TextView) itemView.findViewById(R.id.tv_periodres);
            yearLabel = (TextView) itemView.findViewById(R.id.tv_yearres);
            availableLayout = (LinearLayout) itemView.findViewById(R.id.ll_available);
            availableLabel = (TextView) itemView.findViewById(R.id.tv_availableres);
            availableText = (TextView) itemView.findViewById(R.id.tv_available);

            secondLabelFive = (TextView) itemView.findViewById(R.id.tvPrFiveItemRes2);
            secondValueFive = (TextView) itemView.findViewById(R.id.tvPrFiveItem2);
            secondLabelSix = (TextView) itemView.findViewById(R.id.tvPrSixItemRes2);
            secondValueSix = (TextView) itemView.findViewById(R.id.tvPrSixItem2);
            secondLabelSeven = (TextView) itemView.findViewById(R.id.tvPrSevenItemRes2);
            secondValueSeven = (TextView) itemView.findViewById(R.id.tvPrSevenItem2);

            secondFiveLayout = (LinearLayout) itemView.findViewById(R.id.ll_PrFiveItem2);
            secondSixLayout = (LinearLayout) itemView.findViewById(R.id.ll_PrSixItem2);
            secondSevenLayout = (LinearLayout) itemView.findViewById(R.id.ll_PrSevenItem2);
            secondAvailableLayout = (LinearLayout) itemView.findViewById(R.id.ll_available2);
            secondAvailableLabel = (TextView) itemView.findViewById(R.id.tv_availableres2);
            secondAvailableText = (TextView) itemView.findViewById(R.id.tv_available2);

            // Captions for rows two to four depend only on type, and on subtype for typeTwo. For
            // typeZero with the expense sign, onBindViewHolder later overwrites labelThree.
            if (BudgetLoader.typeZero.equals(type)) {
                setLabels(this, R.string.GENERAL_LEDGER, R.string.budgetamount, R.string.AMOUNT_AVAILABLE);
            } else if (BudgetLoader.typeOne.equals(type)) {
                setLabels(this, R.string.ESTIMATED_AMOUNT, R.string.AMOUNT_AVAILABLE, R.string.AMOUNT_OF_PO_SUBMITTED);
            } else if (BudgetLoader.typeTwo.equals(type)) {
                if (BudgetLoader.signExpenseType.equals(subtype)) {
                    setLabels(this, R.string.BUDGET_CENTER, R.string.ESTIMATED_AMOUNT, R.string.AMOUNT_AVAILABLE);
                } else {
                    setLabels(this, R.string.BUDGET_CENTER, R.string.budgetamount, R.string.AMOUNT_AVAILABLE);
                }
            } else if (BudgetLoader.typeThree.equals(type)) {
                setLabels(this, R.string.BUDGET_AMOUNT, R.string.AMOUNT_AVAILABLE, R.string.AMOUNT_OF_PO_SUBMITTED);
            }
            // Default captions for rows five to seven. Only typeZero with the expense sign
            // replaces them at bind time.
            labelFive.setText(stringManager.getString2(R.string.ACTUAL_AMOUNT));
            labelSix.setText(stringManager.getString2(R.string.AMOUNT_FROZEN));
            labelSeven.setText(stringManager.getString2(R.string.AMOUNT_DOC));

            // These captions are set for every card, even where the rows stay hidden, so a branch
            // that shows a row needs no caption work of its own.
            projectLabel.setText(stringManager.getString2(R.string.Project));
            categoryLabel.setText(stringManager.getString2(R.string.Category));
            periodLabel.setText(stringManager.getString2(R.string.Exp_PeriodBudget));
            yearLabel.setText(stringManager.getString2(R.string.Exp_YearBudget));

        }

    }

}
