/*
 * Callback with a success path carrying an int flag and a failure path carrying a message.
 */
package com.garmevex.blelightnew.callback;

public interface PermissionCallback {

    void Success(int enableDisable);
    void Fail(String message);
}
