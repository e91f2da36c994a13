/*
 * Maps one row of the Bmob cloud table of alternative card names onto a BmobObject subclass. The
 * three string columns are only stored and read through plain getters and setters, with no checks.
 */
package com.solmedor.cardutils.bean.BmobTable;

import cn.bmob.v3.BmobObject;

/**
 * 描述：云端异名表的一行，otherName 为 name 的别名
 */
public class CardOtherName extends BmobObject {

    private String id;
    private String name;
    private String otherName;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public String getOtherName() {
        return otherName;
    }
}
