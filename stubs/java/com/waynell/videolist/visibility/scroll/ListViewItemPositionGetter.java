// Replacement for VideoListPlayer's ListViewItemPositionGetter (library not served): lets the calculator read the
// ListView's visible rows (positions, child views, height).
package com.waynell.videolist.visibility.scroll;

import android.view.View;
import android.widget.ListView;

public class ListViewItemPositionGetter {
    private final ListView listView;

    public ListViewItemPositionGetter(ListView listView) {
        this.listView = listView;
    }

    public int getFirstVisiblePosition() {
        return listView.getFirstVisiblePosition();
    }

    public int getChildCount() {
        return listView.getChildCount();
    }

    public View getChildAt(int index) {
        return listView.getChildAt(index);
    }

    public int getHeight() {
        return listView.getHeight();
    }
}
