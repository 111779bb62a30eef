/*
 * Serializable lookup entry holding a lookup id, a key and a display value, plus a select flag for
 * list choice. Equality and hashing use only the three strings, so entries that differ only in
 * select count as the same; this matters for contains, remove and set membership. toString also
 * leaves select out.
 */
package com.seltenex.tool;

import java.io.Serializable;

@SuppressWarnings("unused")
public class LookupModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @Override
    public int hashCode() {
        // Combines the three hashes in field order, result = 31*(31*h(lookup_id)+h(key))+h(value),
        // with int overflow wrapping. All three fields must be non-null or the call throws
        // NullPointerException, and the no-argument constructor leaves them null.
        final int prime = 31;
        int result = lookup_id.hashCode();
        result = prime * result + key.hashCode();
        result = prime * result + value.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact classes means a subclass instance is never equal to a plain LookupModel.
        if (getClass() != obj.getClass()) {
            return false;
        }
        LookupModel other = (LookupModel) obj;
        // As in hashCode, this object's three strings must be non-null; a null field on the other
        // object simply yields false.
        if (!lookup_id.equals(other.lookup_id)) {
            return false;
        }
        if (!key.equals(other.key)) {
            return false;
        }
        if (!value.equals(other.value)) {
            return false;
        }
        return true;
    }

    private String lookup_id;
    private String key;
    private String value;
    private boolean select;

    public LookupModel(String lookup_id, String key, String value) {
        super();
        this.lookup_id = lookup_id;
        this.key = key;
        this.value = value;
    }

    public LookupModel() {
    }

    public String getKey() {
        return key;
    }

    public String getLookup_id() {
        return lookup_id;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLookup_id(String lookup_id) {
        this.lookup_id = lookup_id;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "LookupModel [lookup_id=" + lookup_id + ", key=" + key + ", value=" + value + "]";
    }

}
