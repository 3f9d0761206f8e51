/*
 * Callback that a login panel fires after a successful login.
 */
package com.obrotia.redlips.view;

public interface LoginListener {
    void loginSuccess();
}
