/*
 * Carries a single User; its setter returns this, so creating and filling it chain together.
 */
package com.obrotia.redlips.data.event;

import com.obrotia.redlips.data.User;

public class BindWxEvent {
    private User user;

    public User getUser() {
        return user;
    }

    public BindWxEvent setUser(User user) {
        this.user = user;
        return this;
    }

}
