/*
 * Holds one contact as an optional numeric id plus twenty-one text fields. It is built either
 * empty and then filled by setters, or in one call by the all-fields constructor. Accessors store
 * and return values unchanged, with no trimming or validation.
 */
package com.seltenex.comm.model;

import java.io.Serializable;

/**
 * One contact of the contact list (/app/comm/list datas), kept in the COMMUNICATION_MODEL table by
 * CommunicationModelDao and handed to CommunicationDetailActivity as a Serializable extra.
 */
public class CommunicationModel implements Serializable {
    /**
     * Fixed at 1 so that Java serialization still accepts copies written before a compatible
     * change; without it the runtime derives the id from the class shape, and adding a field would
     * make old copies unreadable. A field added later reads null when an old copy is loaded.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A boxed Long, so a contact can carry null here; unboxing it into a long without a check
     * throws NullPointerException.
     */
    private Long id;
    private String empid;
    private String jobtitle;
    private String empname;
    private String relationship;
    private String department;
    /**
     * persition is kept apart from jobtitle and department, and none of the three is derived from
     * another here.
     */
    private String persition;
    /**
     * The three phone numbers and two email addresses are separate fields, and no getter falls
     * back to another when one is null or empty.
     */
    private String workphone;
    private String mobilephone;
    private String privatephone;
    private String workemail;
    private String privateemail;
    private String msgid;
    /**
     * photopath and photoorgpath are independent, and setting one does not fill the other.
     */
    private String photopath;
    private String photoorgpath;
    private String status;
    private String notes;
    private String birthday;
    /**
     * address and address1 to address3 are four separate strings with no joining, so a display of
     * the full address must combine them itself and skip nulls.
     */
    private String address;
    private String address1;
    private String address2;
    private String address3;

    /**
     * Leaves every field null, including id.
     */
    public CommunicationModel() {
    }

    /**
     * Takes twenty-two values by position: id first, then the Strings in field order. Because
     * twenty-one neighbouring parameters are all Strings, swapping two still compiles and silently
     * stores them in the wrong fields.
     */
    public CommunicationModel(Long id, String empid, String jobtitle, String empname, String relationship, String department, String persition, String workphone, String mobilephone, String privatephone, String workemail, String privateemail, String msgid, String photopath, String photoorgpath, String status, String notes, String birthday, String address, String address1, String address2, String address3) {
        this.id = id;
        this.empid = empid;
        this.jobtitle = jobtitle;
        this.empname = empname;
        this.relationship = relationship;
        this.department = department;
        this.persition = persition;
        this.workphone = workphone;
        this.mobilephone = mobilephone;
        this.privatephone = privatephone;
        this.workemail = workemail;
        this.privateemail = privateemail;
        this.msgid = msgid;
        this.photopath = photopath;
        this.photoorgpath = photoorgpath;
        this.status = status;
        this.notes = notes;
        this.birthday = birthday;
        this.address = address;
        this.address1 = address1;
        this.address2 = address2;
        this.address3 = address3;
    }

    /**
     * Returns the boxed value, which is null for a contact built with the no-arg constructor and
     * never given an id.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getJobtitle() {
        return jobtitle;
    }

    public void setJobtitle(String jobtitle) {
        this.jobtitle = jobtitle;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getPersition() {
        return persition;
    }

    public void setPersition(String persition) {
        this.persition = persition;
    }

    public String getWorkphone() {
        return workphone;
    }

    public void setWorkphone(String workphone) {
        this.workphone = workphone;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getPrivatephone() {
        return privatephone;
    }

    public void setPrivatephone(String privatephone) {
        this.privatephone = privatephone;
    }

    public String getWorkemail() {
        return workemail;
    }

    public void setWorkemail(String workemail) {
        this.workemail = workemail;
    }

    public String getPrivateemail() {
        return privateemail;
    }

    public void setPrivateemail(String privateemail) {
        this.privateemail = privateemail;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getPhotopath() {
        return photopath;
    }

    public void setPhotopath(String photopath) {
        this.photopath = photopath;
    }

    public String getPhotoorgpath() {
        return photoorgpath;
    }

    public void setPhotoorgpath(String photoorgpath) {
        this.photoorgpath = photoorgpath;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * birthday is stored as text, with no date parsing or format check.
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getAddress3() {
        return address3;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }
}
