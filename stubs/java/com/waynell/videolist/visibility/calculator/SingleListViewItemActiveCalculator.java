// Replacement for VideoListPlayer's SingleListViewItemActiveCalculator (library not served): keeps one ListItem
// active, the most visible row (share of its height inside the list): while scrolling the active item changes when
// another row becomes the most visible one; when scrolling stops the most visible row is activated (again).
package com.waynell.videolist.visibility.calculator;

import android.view.View;

import com.waynell.videolist.visibility.items.ListItem;
import com.waynell.videolist.visibility.scroll.ItemsProvider;
import com.waynell.videolist.visibility.scroll.ListViewItemPositionGetter;

public class SingleListViewItemActiveCalculator {
    private final ItemsProvider provider;
    private final ListViewItemPositionGetter getter;
    private ListItem active;
    private View activeView;
    private int activePosition = -1;

    public SingleListViewItemActiveCalculator(ItemsProvider provider, ListViewItemPositionGetter getter) {
        this.provider = provider;
        this.getter = getter;
    }

    public void onScrolled(int scrollState) {
        activateMostVisible(false);
    }

    public void onScrollStateIdle() {
        activateMostVisible(true);
    }

    private void activateMostVisible(boolean evenIfSame) {
        int first = getter.getFirstVisiblePosition();
        int best = -1;
        int bestPercent = 0;
        View bestView = null;
        for (int i = 0; i < getter.getChildCount(); i++) {
            View view = getter.getChildAt(i);
            if (view == null || view.getHeight() <= 0 || provider.getListItem(first + i) == null) {
                continue;
            }
            int visible = Math.min(view.getBottom(), getter.getHeight()) - Math.max(view.getTop(), 0);
            int percent = visible * 100 / view.getHeight();
            if (percent > bestPercent) {
                bestPercent = percent;
                best = first + i;
                bestView = view;
            }
        }
        if (best < 0 || (best == activePosition && !evenIfSame)) {
            return;
        }
        ListItem item = provider.getListItem(best);
        if (active != null && active != item) {
            active.deactivate(activeView, activePosition);
        }
        active = item;
        activeView = bestView;
        activePosition = best;
        item.setActive(bestView, best);
    }
}
