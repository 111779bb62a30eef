/*
 * Holds a document id, a jobrelated string and a list of BelvaTroEntryDetailModel entries as one
 * Serializable bean, filled and read through plain setters and getters with no checks or defaults.
 */
package com.seltenex.tool.slidingtab.utils;

import com.seltenex.belvatro.model.BelvaTroEntryDetailModel;

import java.io.Serializable;
import java.util.List;

public class BelvaTroDetailSlidingModel implements Serializable {

    /**
     * Unset until setListAll runs, so getListAll returns null before then.
     */
    private List<BelvaTroEntryDetailModel> listAll;
    private String docid;
    private String jobrelated;

    public String getDocid() {
        return docid;
    }

    public String getJobrelated() {
        return jobrelated;
    }

    public List<BelvaTroEntryDetailModel> getListAll() {
        return listAll;
    }


    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setJobrelated(String jobrelated) {
        this.jobrelated = jobrelated;
    }

    public void setListAll(List<BelvaTroEntryDetailModel> listAll) {
        this.listAll = listAll;
    }
}
