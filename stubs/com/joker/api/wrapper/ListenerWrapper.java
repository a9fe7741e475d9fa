/*
 * Stand-in for the ListenerWrapper of the com.joker.api permission library (Permissions4M), which
 * no registry here serves. Written from the app's callers: the listener interfaces a
 * Permissions4M request reports to.
 */
package com.joker.api.wrapper;

public class ListenerWrapper {

    /**
     * Outcome of a request, by request code.
     */
    public interface PermissionRequestListener {
        void permissionGranted(int requestCode);

        void permissionDenied(int requestCode);

        void permissionRationale(int requestCode);
    }

    /**
     * Called instead of permissionRationale when the app explains the request itself.
     */
    public interface PermissionCustomRationaleListener {
        void permissionCustomRationale(int requestCode);
    }
}
