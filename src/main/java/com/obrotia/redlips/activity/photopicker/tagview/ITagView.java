/*
 * View-like contract that tag views implement so callers can tag them, lay them out by edges, read
 * their measured size and get or set a DIRECTION.
 */
package com.obrotia.redlips.activity.photopicker.tagview;

public interface ITagView {

    public Object getTag();

    public void setTag(Object obj);

    public void setTag(int key, Object obj);

    public void layout(int l, int t, int r, int b);

    public int getLeft();

    public int getTop();

    public int getRight();

    public int getBottom();

    public int getMeasuredWidth();

    public int getMeasuredHeight();

    public void setDirection(DIRECTION direction);

    public DIRECTION getDirection();
}
