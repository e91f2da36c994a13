/*
 * Callback with three entry points (add, subtract and pay), each receiving one LpRecord.
 */
package com.solmedor.duelassistant.base;

import com.solmedor.duelassistant.bean.LpRecord;

public interface OnLpListener {

    void addLP(LpRecord lpRecord);

    void subLP(LpRecord lpRecord);

    void payLP(LpRecord lpRecord);
}
