/*
 * Carries budget figures for one request line as Java-serializable strings: period and account
 * keys, the requested amount, and period-level and year-level budget, actual, frozen and available
 * amounts. The eleven-argument constructor fills the keys and the period-level figures. The
 * year-level fields, yearperiod, openStatus, category and project stay null or false until their
 * own setters run. No arithmetic happens here, so each amount keeps whatever text format the code
 * that fills it uses.
 */
package com.seltenex.pr.model;

import java.io.Serializable;

/**
 * 文件名称 ：PrBudgetModel.java
 *<p>内容摘要：<b>appAPP PR 預算model </b></p>
 */

public class PrBudgetModel implements Serializable {
    /**
     * A fixed serialization id keeps stored instances readable after fields are added or removed;
     * fields missing from the stream come back null or false. Change it only when old serialized
     * data should be rejected.
     */
    private static final long serialVersionUID = -2585310161270381557L;

    private String  period;             //期间
    private String  fmtcontract;        //合约
    /**
     * Amounts are kept as String, not numbers. Any comparison or sum must parse them first, and a
     * null or non-numeric value fails in the caller's parse, not here.
     */
    private String  commitpoamt;        //预定申请金额
    private String  budgetno;           //預算科目 無
    private String  budgetcenter;       //預算中心 無
    private String  glaccount;          //總帳科目
    private String  budgetamt;          //Gl预算金额 アプリ用無
    private String  availableamt;       //可用预算
    private String  realamt;            //实际差异
    private String  frozenamt;          //冻结预算
    private String  docamt;             //Gl需求金额

    /**
     * Neither constructor touches the _year fields, and toString leaves them out. They can only be
     * seen through their getters, after the matching setters have run.
     */
    private String  availableamt_year;  //年可用预算
    private String  budgetamt_year;     //Gl年预算金额
    private String  realamt_year;       //年实际费用
    private String  frozenamt_year;     //年冻结预算

    private String yearperiod;         //当前期间

    /**
     * Primitive boolean, so it reads false on a fresh instance and after either constructor; only
     * setOpenStatus changes it.
     */
    private boolean openStatus;

    /**
     * category and project are set only through their setters and are left out of toString.
     */
    private String category;           //项目要素
    private String project;            //项目编号

    public PrBudgetModel() {
    }

    /**
     * Assigns the eleven arguments in declaration order to the matching fields. All of them are
     * String, so misordered positional arguments still compile; for example, swapping availableamt
     * and realamt gives no error and silently stores each value in the other field.
     */
    public PrBudgetModel(String period, String fmtcontract, String commitpoamt, String budgetno, String budgetcenter, String glaccount, String budgetamt, String availableamt, String realamt, String frozenamt, String docamt) {
        this.period = period;
        this.fmtcontract = fmtcontract;
        this.commitpoamt = commitpoamt;
        this.budgetno = budgetno;
        this.budgetcenter = budgetcenter;
        this.glaccount = glaccount;
        this.budgetamt = budgetamt;
        this.availableamt = availableamt;
        this.realamt = realamt;
        this.frozenamt = frozenamt;
        this.docamt = docamt;
    }


    public String getAvailableamt() {
        return availableamt;
    }

    public String getAvailableamt_year() {
        return availableamt_year;
    }

    public String getBudgetamt() {
        return budgetamt;
    }

    public String getBudgetamt_year() {
        return budgetamt_year;
    }

    public String getBudgetcenter() {
        return budgetcenter;
    }

    public String getBudgetno() {
        return budgetno;
    }

    public String getCategory() {
        return category;
    }

    public String getCommitpoamt() {
        return commitpoamt;
    }

    public String getDocamt() {
        return docamt;
    }

    public String getFmtcontract() {
        return fmtcontract;
    }

    public String getFrozenamt() {
        return frozenamt;
    }

    public String getFrozenamt_year() {
        return frozenamt_year;
    }

    public String getGlaccount() {
        return glaccount;
    }

    public String getPeriod() {
        return period;
    }

    public String getProject() {
        return project;
    }

    public String getRealamt() {
        return realamt;
    }

    public String getRealamt_year() {
        return realamt_year;
    }

    public String getYearperiod() {
        return yearperiod;
    }

    public boolean isOpenStatus() {
        return openStatus;
    }

    public void setAvailableamt(String availableamt) {
        this.availableamt = availableamt;
    }

    public void setAvailableamt_year(String availableamt_year) {
        this.availableamt_year = availableamt_year;
    }

    public void setBudgetamt(String budgetamt) {
        this.budgetamt = budgetamt;
    }

    public void setBudgetamt_year(String budgetamt_year) {
        this.budgetamt_year = budgetamt_year;
    }

    public void setBudgetcenter(String budgetcenter) {
        this.budgetcenter = budgetcenter;
    }

    public void setBudgetno(String budgetno) {
        this.budgetno = budgetno;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCommitpoamt(String commitpoamt) {
        this.commitpoamt = commitpoamt;
    }

    public void setDocamt(String docamt) {
        this.docamt = docamt;
    }

    public void setFmtcontract(String fmtcontract) {
        this.fmtcontract = fmtcontract;
    }

    public void setFrozenamt(String frozenamt) {
        this.frozenamt = frozenamt;
    }

    public void setFrozenamt_year(String frozenamt_year) {
        this.frozenamt_year = frozenamt_year;
    }

    public void setGlaccount(String glaccount) {
        this.glaccount = glaccount;
    }

    public void setOpenStatus(boolean openStatus) {
        this.openStatus = openStatus;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setRealamt(String realamt) {
        this.realamt = realamt;
    }

    public void setRealamt_year(String realamt_year) {
        this.realamt_year = realamt_year;
    }

    public void setYearperiod(String yearperiod) {
        this.yearperiod = yearperiod;
    }

    /**
     * Prints only the eleven constructor fields, so the year-level amounts, yearperiod,
     * openStatus, category and project never show in log output. A null field prints as the text
     * null inside quotes, for example period='null'.
     */
    @Override
    public String toString() {
        return "PrBudgetModel{" +
                "period='" + period + '\'' +
                ", fmtcontract='" + fmtcontract + '\'' +
                ", commitpoamt='" + commitpoamt + '\'' +
                ", budgetno='" + budgetno + '\'' +
                ", budgetcenter='" + budgetcenter + '\'' +
                ", glaccount='" + glaccount + '\'' +
                ", budgetamt='" + budgetamt + '\'' +
                ", availableamt='" + availableamt + '\'' +
                ", realamt='" + realamt + '\'' +
                ", frozenamt='" + frozenamt + '\'' +
                ", docamt='" + docamt + '\'' +
                '}';
    }

}
