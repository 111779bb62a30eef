/*
 * Serializable holder for one image path, which Activity_Picture receives in its "Itemimg" list
 * extra and appends to the stored login URL after a slash to form each download address.
 */
package com.seltenex.purchaser;

import java.io.Serializable;

public class Model_Itemimg  implements Serializable {
    private String itemimgPath; /* 采购单单子本身--图片地址 */

    public Model_Itemimg() {
    }

    public Model_Itemimg(String itemimgpath) {
        this.itemimgPath = itemimgpath;
    }

    public String getItemimgpath() {
        return itemimgPath;
    }

    public void setItemimgpath(String itemimgpath) {
        this.itemimgPath = itemimgpath;
    }

    @Override
    public String toString() {
        return "Model_Itemimg{" +
                "Itemimgpath='" + itemimgPath + '\'' +
                '}';
    }
}
