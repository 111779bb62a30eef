package com.seltenex.comm.view;

import com.seltenex.comm.model.CommListItem;

import java.util.Comparator;

/**
 * Orders contact rows by their group letter, A to Z, with the "#" group last.
 */
public class PinyinComparator implements Comparator<CommListItem> {

    @Override
    public int compare(CommListItem o1, CommListItem o2) {
        String k1 = o1.getKey();
        String k2 = o2.getKey();
        boolean other1 = "#".equals(k1);
        boolean other2 = "#".equals(k2);
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        return k1.compareTo(k2);
    }
}
