/*
 * Callback for a click on a SettingItem, passing the item's position and a layer number.
 */
package com.solmedor.duelassistant.base;

import com.solmedor.duelassistant.bean.SettingItem;

public interface OnSettingItemClickListener {

    void onSettingItemClick(SettingItem settingItem, int position, int layer);
}
