/*
 * Groups two independent lists, FailMsgModel entries in msg and FailDatasModel entries in datas.
 * Nothing ties the lists' sizes or order to each other, and either list is null until its setter
 * runs.
 */
package com.seltenex.leave.model;

import java.io.Serializable;
import java.util.List;

public class FailModel implements Serializable {
    private static final long serialVersionUID = -7509174597329036202L;
    private List<FailMsgModel> msg;
    private List<FailDatasModel> datas;

    public List<FailDatasModel> getDatas() {
        return datas;
    }

    public void setDatas(List<FailDatasModel> datas) {
        this.datas = datas;
    }

    public List<FailMsgModel> getMsg() {
        return msg;
    }

    public void setMsg(List<FailMsgModel> msg) {
        this.msg = msg;
    }
}
