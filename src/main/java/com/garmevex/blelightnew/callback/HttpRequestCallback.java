/*
 * Callback that hands one String result back to whoever issued the request.
 */
package com.garmevex.blelightnew.callback;

public interface HttpRequestCallback {
    void callback(String result);
}
