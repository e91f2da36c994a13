// Stand-in for a dialog library that no registry serves: one item of a choice list.
package com.feihua.dialogutils.bean;

public class ItemData {

    private final String name;
    private final int icon;

    public ItemData(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
