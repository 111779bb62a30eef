/*
 * Represents one expense document in an approval list, holding submitter, description, date,
 * amount with unit and currency symbol, request and document numbers and several text flags, all
 * as unparsed strings. It also carries UI state: a selection flag, a long-click flag, a public
 * SlideView_Approve_Expense reference and a list of request ids. Values arrive through the
 * seven-argument constructor or individual setters, and anything not passed in stays null or
 * false.
 */
package com.seltenex.model;

import com.seltenex.slideViewUtil.SlideView_Approve_Expense;

import java.io.Serializable;
import java.util.List;

public class ApproveExpenseTotals implements Serializable{
	 /**
	  * Fixed serialization version; changing it prevents instances serialized with the current
	  * value from loading.
	  */
	 private static final long serialVersionUID = 1L;
	 private String docemp;
	 private String name;
	 private String date;
	 private String amount;
	 private String docdesc;
	 private String reqid;
	 private String uom;
	 
	 public SlideView_Approve_Expense slideViewss;
	 /**
	  * Read through isSelecteds() but written through setSelected(); it starts false.
	  */
	 private boolean isSelecteds;
	 
	private String plussign;
	private String currsymbol;
	 
	 /**
	  * Held by reference without a copy, and null until setListReqids runs.
	  */
	 private List<String> listReqids;
	 private String todoaction;
	 private String issignature;
	 private boolean isLongClick;
	 private String wfversion;
	  
	
	 public String getIssignature() {
		return issignature;
	}

	public void setIssignature(String issignature) {
		this.issignature = issignature;
	}

	public boolean isSelecteds() {
		return isSelecteds;
	}

	public void setSelected(boolean isSelecteds) {
		this.isSelecteds = isSelecteds;
	}

	/**
	 * documentno is a separate field from reqid, and neither constructor sets it.
	 */
	private String documentno;

	 public String getDocumentno() {
		return documentno;
	}

	public void setDocumentno(String documentno) {
		this.documentno = documentno;
	}

	public String getTodoaction() {
		return todoaction;
	}

	public void setTodoaction(String todoaction) {
		this.todoaction = todoaction;
	}

	public ApproveExpenseTotals() {
	 }
	 
	 public String getWfversion() {
		return wfversion;
	}

	public void setWfversion(String wfversion) {
		this.wfversion = wfversion;
	}

	public ApproveExpenseTotals(String docemp,
	            String name,
	            String date,
	            String amount,
	            String docdesc,
	            String reqid,
	            String uom
	            ) {
		 
		 
		 this.docemp = docemp;
		 this.name = name;
		 this.date = date;
		 this.amount = amount;
		 this.docdesc = docdesc;
		 this.reqid = reqid;
		 this.uom = uom;
	}
	 
	  
	 
	 
	 public boolean isLongClick() {
		return isLongClick;
	}

	public void setLongClick(boolean isLongClick) {
		this.isLongClick = isLongClick;
	}



	public String getPlussign() {
		return plussign;
	}

	public void setPlussign(String plussign) {
		this.plussign = plussign;
	}

	public String getCurrsymbol() {
		return currsymbol;
	}

	public void setCurrsymbol(String currsymbol) {
		this.currsymbol = currsymbol;
	}

	 public List<String> getListReqids() {
		return listReqids;
	}

	public void setListReqids(List<String> listReqids) {
		this.listReqids = listReqids;
	}

	public String getDocemp() {
        return docemp;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }
    
    public String getUom() {
		return uom;
	}
    
    public void setUom(String uom) {
		this.uom = uom;
	}
    
    @Override
	public String toString() {
		return "ApproveExpenseTotals [docemp=" + docemp + ", name=" + name
				+ ", date=" + date + ", amount=" + amount + ", docdesc="
				+ docdesc + ", reqid=" + reqid + ", uom=" + uom
				+ ", slideViewss=" + slideViewss + ", isSelecteds="
				+ isSelecteds + ", isLongClick=" + isLongClick + "]";
	}
}
