/*
 * Event carrying a login flag that is set once through its constructor.
 */
package com.obrotia.redlips.data.eventbus;

/**
 * 用来登录登出后改变 View
 */
public class LoginChangeEvent {
    public boolean isLogin;

    /**
     * The Boolean argument is unboxed here, so passing null throws NullPointerException.
     */
    public LoginChangeEvent(Boolean isLogin) {
        this.isLogin = isLogin;
    }
}
