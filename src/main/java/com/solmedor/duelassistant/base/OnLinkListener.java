/*
 * Callback that delivers myLink as an int and oLink as a list of Boolean flags.
 */
package com.solmedor.duelassistant.base;

import java.util.List;

public interface OnLinkListener {

    void onLink(int myLink, List<Boolean> oLink);
}
