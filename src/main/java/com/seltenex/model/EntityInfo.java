/*
 * Carries two strings, entity and desc, either as an Android Parcelable or through Java
 * serialization. CREATOR rebuilds an instance by reading back exactly what writeToParcel wrote.
 */
package com.seltenex.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EntityInfo implements Parcelable, Serializable {

    public EntityInfo() {

    }

    private String desc;
    private String entity;


    /**
     * The value argument becomes entity and the label argument becomes desc, so the order of these
     * two is easy to swap by mistake.
     */
    public EntityInfo(String value, String label, String icon, String language) {
        this.entity = value;
        this.desc = label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDesc() {
        return desc;
    }

    public String getEntity() {
        return entity;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    @Override
    public String toString() {
        return "EntityInfo [entity=" + entity + ", desc=" + desc + "]";
    }

    /**
     * createFromParcel must read entity and then desc, the order writeToParcel writes them,
     * because a Parcel holds values by position; swapping either side swaps the two values on
     * arrival. A null string is written and read back as null.
     */
    public final static Parcelable.Creator<EntityInfo> CREATOR = new Parcelable.Creator<EntityInfo>() {
        @Override
        public EntityInfo createFromParcel(Parcel in) {
            EntityInfo userInfo = new EntityInfo();
            userInfo.entity = in.readString();
            userInfo.desc = in.readString();
            return userInfo;

        }

        @Override
        public EntityInfo[] newArray(int size) {
            return new EntityInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(entity);
        dest.writeString(desc);
    }

}
