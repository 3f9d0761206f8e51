package com.obrotia.redlips.view;

import android.view.View;

/**
 * Interface definition for a callback to be invoked when an item in a
 * list has been clicked.
 */
public interface ListItemClickListener {

    /**
     * Callback method to be invoked when an item in a
     * list has been clicked.
     */
    void onClick(View parent, View v, int position, int id);
}
