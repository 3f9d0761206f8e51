/*
 * A single shared Observable that holds a tab index, a user and a concern flag, and broadcasts
 * each new value when its setter runs. The one instance is built at class load, and newInstance
 * always returns it.
 */
package com.obrotia.redlips.data.bean.activitybean;

import com.obrotia.redlips.data.User;

import java.util.Observable;

public class TabIndexObserver extends Observable {

    private static TabIndexObserver tabIndexObserver = new TabIndexObserver();

    private TabIndexObserver() {
    }

    public static TabIndexObserver newInstance() {
        return tabIndexObserver;
    }


    private int tabIndex = 0;

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
        // setChanged must come before notifyObservers, or Observable skips the broadcast.
        // Observers tell the three setters apart by the argument's type: Integer, User or Boolean.
        setChanged();
        notifyObservers(new Integer(tabIndex));
    }

    private boolean doubleClick;

    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
        setChanged();
        notifyObservers(user);
    }

    private boolean updateConcern;

    public boolean getUpdateConcern() {
        return updateConcern;
    }

    public void setUpdateConcern(boolean updateConcern) {
        this.updateConcern = updateConcern;
        setChanged();
        notifyObservers(new Boolean(updateConcern));
    }


}
