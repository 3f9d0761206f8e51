// Replacement for VideoListPlayer's ItemsProvider (library not served): gives the calculator the ListItem at a list
// position (null when that row is no ListItem) and the number of items.
package com.waynell.videolist.visibility.scroll;

import com.waynell.videolist.visibility.items.ListItem;

public interface ItemsProvider {
    ListItem getListItem(int position);

    int listItemSize();
}
