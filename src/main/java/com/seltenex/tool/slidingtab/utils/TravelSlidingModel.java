/*
 * Holds a docid and reqid, project, phase and wbs codes with their descriptions, cash display
 * strings, a date range as two strings, a default location id and description, an editor flag and
 * a list of ModelTravelLocation entries as one Serializable bean. Every accessor reads or writes
 * one field directly, with no conversion or validation, so unset fields are null and editor is
 * false.
 */
package com.seltenex.tool.slidingtab.utils;

import com.seltenex.travel.ModelTravelLocation;

import java.io.Serializable;
import java.util.List;

public class TravelSlidingModel implements Serializable {
    /**
     * Changing this number makes instances serialized under the current number fail to
     * deserialize.
     */
    private static final long serialVersionUID = -8763950852555515744L;

    /**
     * The cash fields are strings, not numbers or booleans, so callers compare or parse them
     * themselves.
     */
    private String cashamtvisible;
    private String cashdecimal;
    private String cashdisplay;
    private String custom;
    private String customdesc;
    private String deflocdesc;
    private String deflocid;
    private String docid;
    private boolean editor;
    private String fmtproj;
    /**
     * The list reference is stored and returned directly, so adding or removing entries through
     * either side changes the same list.
     */
    private List<ModelTravelLocation> locationsList;
    /**
     * maxdate and mindate are plain strings, and their order is not checked, so mindate may be
     * later than maxdate.
     */
    private String maxdate;
    private String mindate;
    private String phase;
    private String phasedesc;
    private String pjcrelateds;
    private String proj;
    private String projdesc;
    private String reqid;
    private String swwbs;
    /**
     * type is a free string, with no fixed set of allowed values checked here.
     */
    private String type;
    /**
     * wbs, wbsdesc and swwbs are set independently, and nothing keeps a code and its description
     * in step.
     */
    private String wbs;
    private String wbsdesc;

    public String getCashamtvisible() {
        return cashamtvisible;
    }

    public String getCashdecimal() {
        return cashdecimal;
    }

    public String getCashdisplay() {
        return cashdisplay;
    }

    public String getCustom() {
        return custom;
    }

    public String getCustomdesc() {
        return customdesc;
    }

    public String getDeflocdesc() {
        return deflocdesc;
    }

    public String getDeflocid() {
        return deflocid;
    }

    public String getDocid() {
        return docid;
    }

    public String getFmtproj() {
        return fmtproj;
    }

    public List<ModelTravelLocation> getLocationsList() {
        return locationsList;
    }

    public String getMaxdate() {
        return maxdate;
    }

    public String getMindate() {
        return mindate;
    }

    public String getPhase() {
        return phase;
    }

    public String getPhasedesc() {
        return phasedesc;
    }

    public String getPjcrelateds() {
        return pjcrelateds;
    }

    public String getProj() {
        return proj;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public String getReqid() {
        return reqid;
    }

    public String getSwwbs() {
        return swwbs;
    }

    public String getType() {
        return type;
    }

    public String getWbs() {
        return wbs;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public boolean isEditor() {
        return editor;
    }

    /**
     * Stores the visibility value as text; no mapping to a boolean happens here.
     */
    public void setCashamtvisible(String cashamtvisible) {
        this.cashamtvisible = cashamtvisible;
    }

    public void setCashdecimal(String cashdecimal) {
        this.cashdecimal = cashdecimal;
    }

    public void setCashdisplay(String cashdisplay) {
        this.cashdisplay = cashdisplay;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setCustomdesc(String customdesc) {
        this.customdesc = customdesc;
    }

    public void setDeflocdesc(String deflocdesc) {
        this.deflocdesc = deflocdesc;
    }

    public void setDeflocid(String deflocid) {
        this.deflocid = deflocid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setEditor(boolean editor) {
        this.editor = editor;
    }

    public void setFmtproj(String fmtproj) {
        this.fmtproj = fmtproj;
    }

    /**
     * Stores the caller's list itself; passing null clears it.
     */
    public void setLocationsList(List<ModelTravelLocation> locationsList) {
        this.locationsList = locationsList;
    }

    public void setMaxdate(String maxdate) {
        this.maxdate = maxdate;
    }

    /**
     * Accepts any string, including an empty one or null, without parsing it as a date.
     */
    public void setMindate(String mindate) {
        this.mindate = mindate;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public void setPhasedesc(String phasedesc) {
        this.phasedesc = phasedesc;
    }

    public void setPjcrelateds(String pjcrelateds) {
        this.pjcrelateds = pjcrelateds;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setSwwbs(String swwbs) {
        this.swwbs = swwbs;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }
}
