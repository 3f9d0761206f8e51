/*
 * Extends the staggered grid view with a RequestLayout method that can be called from any thread,
 * because it posts requestLayout to the view's message queue. setSelectionInt throws
 * AbstractMethodError whenever it is called.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;

import com.etsy.android.grid.StaggeredGridView;

public class MyStaggerdGridView extends StaggeredGridView {

    public MyStaggerdGridView(Context context) {
        super(context);
    }

    protected void setSelectionInt(int position) {
        throw new AbstractMethodError();
    }

    public MyStaggerdGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyStaggerdGridView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns at once; the layout request runs later on the UI thread.
     */
    public void RequestLayout(){
        // Layout may only be requested on the UI thread, so the request is posted there.
        post(new Runnable() {

            @Override
            public void run() {
                requestLayout();
            }
        });
    }
}
