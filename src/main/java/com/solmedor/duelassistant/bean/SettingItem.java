/*
 * Holds a setting entry's numeric id, display name and item type name as plain mutable fields,
 * filled either through setters or through the two static factory methods.
 */
package com.solmedor.duelassistant.bean;

public class SettingItem {

    private int id;
    private String itemTypeName;
    private String name;

    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }

    public void setItemTypeName(String itemTypeName){
        this.itemTypeName = itemTypeName;
    }
    public String getItemTypeName() {
        return itemTypeName;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }

    /**
     * Builds an item without an id, so its id stays at the int default of 0.
     */
    public static SettingItem toSettingItem(String name, String itemType){
        SettingItem settingItem = new SettingItem();
        settingItem.setName(name);
        settingItem.setItemTypeName(itemType);
        return settingItem;
    }

    /**
     * Builds an item with all three fields set.
     */
    public static SettingItem toSettingItem(int id, String name, String itemType){
        SettingItem settingItem = new SettingItem();
        settingItem.setId(id);
        settingItem.setName(name);
        settingItem.setItemTypeName(itemType);
        return settingItem;
    }
}
