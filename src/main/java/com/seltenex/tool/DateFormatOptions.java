/*
 * Supplies the fixed list of date-format choices, built once on first request and then kept in a
 * static field shared by every caller.
 */
package com.seltenex.tool;

import com.dorrafen.mylibrary.model.PublicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：日期格式选项
 */
public class DateFormatOptions {
    public static List<PublicBean> dateFormats = null;
    private static DateFormatOptions instance;

    public static DateFormatOptions getInstance() {
        if(instance == null){
            instance = new DateFormatOptions();
        }
        return instance;
    }

    /**
     * The same list object is returned each time, so a change a caller makes to it is seen by
     * later callers; ids run from 0 to 4 in insertion order.
     */
    public List<PublicBean> getDateFormats() {
        if(dateFormats == null){
            dateFormats = new ArrayList<>();
            dateFormats.add(new PublicBean("0", "YYYY-MM-DD"));
            dateFormats.add(new PublicBean("1", "MM/DD/YYYY"));
            dateFormats.add(new PublicBean("2", "DD/MM/YYYY"));
            dateFormats.add(new PublicBean("3", "YYYY/MM/DD"));
            dateFormats.add(new PublicBean("4", "DD.MM.YYYY"));
        }
        return dateFormats;
    }
}
