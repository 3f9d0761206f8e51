/*
 * A StaggeredGridView whose constructors pass straight to the parent, with overrides for the
 * context-menu hook and the selection setter.
 */
package com.obrotia.redlips.activity.search.overwriteview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.etsy.android.grid.StaggeredGridView;

public class PullStaggeredGridView extends StaggeredGridView {

	public PullStaggeredGridView(Context context) {
		super(context);
	}

	public PullStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullStaggeredGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	boolean contextMenuShown = true;

	@Override
	public boolean showContextMenuForChild(View v) {

		// Any exception from the parent call is swallowed, and the child is reported as handled.
		try {
			contextMenuShown = super.showContextMenuForChild(v);
		} catch (Exception e) {
			contextMenuShown = true;
		}
		return contextMenuShown;

	}

	protected void setSelectionInt(int position) {
		throw new AbstractMethodError();
	}
}
