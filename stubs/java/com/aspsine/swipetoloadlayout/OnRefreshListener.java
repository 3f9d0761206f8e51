// Replacement for SwipeToLoadLayout's OnRefreshListener (library not served): called when the user pulls the list
// down at its top (or refreshing is switched on).
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
