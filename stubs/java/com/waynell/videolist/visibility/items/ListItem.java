// Replacement for VideoListPlayer's ListItem (library not served): a list row the active-item calculator can
// activate (it became the most visible row) and deactivate.
package com.waynell.videolist.visibility.items;

import android.view.View;

public interface ListItem {
    void setActive(View newActiveView, int newActiveViewPosition);

    void deactivate(View currentView, int position);
}
