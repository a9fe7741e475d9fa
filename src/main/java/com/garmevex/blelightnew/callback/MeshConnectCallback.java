/*
 * Callback pair for connection state changes, each carrying the affected address string.
 */
package com.garmevex.blelightnew.callback;

public interface MeshConnectCallback {
    void connected(String meshAddress);

    void disconnected(String meshAddress);
}
