// Replacement for SwipeToLoadLayout's OnLoadMoreListener (library not served): called when the user pulls the list
// up at its end (or loading more is switched on).
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
