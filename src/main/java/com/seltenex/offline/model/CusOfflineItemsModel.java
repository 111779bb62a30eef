/*
 * Pairs a linenum string with the list of DetailsModel entries for that line, in a Serializable
 * holder with no logic of its own.
 */
package com.seltenex.offline.model;

import java.io.Serializable;
import java.util.List;

public class CusOfflineItemsModel implements Serializable {

    private static final long serialVersionUID = -1389180631375334124L;
    private String linenum;
    private List<DetailsModel> listitems;

    public String getLinenum() {
        return linenum;
    }

    public List<DetailsModel> getListitems() {
        return listitems;
    }

    public void setLinenum(String linenum) {
        this.linenum = linenum;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setListitems(List<DetailsModel> listitems) {
        this.listitems = listitems;
    }

}
