/*
 * Carries one contract entry: a contract code, its description and an fmtcontract value, all
 * strings set through setters. fmtcontract is also the name of a field in PrBudgetModel.
 */
package com.seltenex.pr.model;

import java.io.Serializable;

/**
 * 文件名称 ：PrContractModel.java
 *<p>内容摘要：<b>appAPP PR 合约model </b></p>
 */

public class PrContractModel implements Serializable {
    private String contract;      //合约
    private String contractdesc;  //合约描述
    private String fmtcontract;   //合约ID

    public String getContract() {
        return contract;
    }

    public String getContractdesc() {
        return contractdesc;
    }

    public String getFmtcontract() {
        return fmtcontract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public void setContractdesc(String contractdesc) {
        this.contractdesc = contractdesc;
    }

    public void setFmtcontract(String fmtcontract) {
        this.fmtcontract = fmtcontract;
    }

}
