/*
 * Stand-in for Permissions4M of the com.joker.api permission library, which no registry here
 * serves. Written from the app's callers: a fluent request (permissions, their request codes, a
 * listener, a custom rationale listener, requestOnRationale) that request() carries out through
 * ContextCompat/ActivityCompat. Permissions already granted are reported to permissionGranted at
 * once; when Android asks for a rationale (and the request is not requestOnRationale) the custom
 * rationale listener, or else permissionRationale, is told; otherwise the system request is made
 * and the answer that the activity forwards to onRequestPermissionsResult is reported to
 * permissionGranted or permissionDenied. Listeners are kept per activity and request code, so a
 * later request for the same code without a listener (a repeat after a rationale) reports to them.
 */
package com.joker.api;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.joker.api.wrapper.ListenerWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Permissions4M {

    /** Listeners and requests awaiting an answer, per activity. */
    private static final Map<Activity, ActivityRequests> REQUESTS = new WeakHashMap<>();

    private static class ActivityRequests {
        final SparseArray<ListenerWrapper.PermissionRequestListener> listeners = new SparseArray<>();
        final SparseArray<ListenerWrapper.PermissionCustomRationaleListener> rationaleListeners = new SparseArray<>();
        final SparseBooleanArray pending = new SparseBooleanArray();
    }

    public static PermissionRequest get(Activity activity) {
        return new PermissionRequest(activity);
    }

    /**
     * To be called from the activity's onRequestPermissionsResult. Answers to requests this class
     * did not make are ignored.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        ActivityRequests requests = REQUESTS.get(activity);
        if (requests == null || !requests.pending.get(requestCode)) {
            return;
        }
        requests.pending.delete(requestCode);
        ListenerWrapper.PermissionRequestListener listener = requests.listeners.get(requestCode);
        if (listener == null) {
            return;
        }
        if (allGranted(grantResults)) {
            listener.permissionGranted(requestCode);
        } else {
            listener.permissionDenied(requestCode);
        }
    }

    private static boolean allGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static ActivityRequests requestsOf(Activity activity) {
        ActivityRequests requests = REQUESTS.get(activity);
        if (requests == null) {
            requests = new ActivityRequests();
            REQUESTS.put(activity, requests);
        }
        return requests;
    }

    public static class PermissionRequest {
        private final Activity activity;
        private String[] permissions = new String[0];
        private int[] codes = new int[0];
        private ListenerWrapper.PermissionRequestListener listener;
        private ListenerWrapper.PermissionCustomRationaleListener rationaleListener;
        private boolean onRationale;

        PermissionRequest(Activity activity) {
            this.activity = activity;
        }

        public PermissionRequest requestPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /**
         * The i-th code belongs to the i-th permission; permissions past the last code share it.
         */
        public PermissionRequest requestCodes(int... codes) {
            this.codes = codes;
            return this;
        }

        public PermissionRequest requestListener(ListenerWrapper.PermissionRequestListener listener) {
            this.listener = listener;
            return this;
        }

        public PermissionRequest requestCustomRationaleListener(ListenerWrapper.PermissionCustomRationaleListener listener) {
            this.rationaleListener = listener;
            return this;
        }

        /**
         * Asks the system even when Android suggests showing a rationale first.
         */
        public PermissionRequest requestOnRationale() {
            this.onRationale = true;
            return this;
        }

        public void request() {
            if (codes.length == 0) {
                return;
            }
            Map<Integer, List<String>> byCode = new LinkedHashMap<>();
            for (int i = 0; i < permissions.length; i++) {
                int code = codes[Math.min(i, codes.length - 1)];
                List<String> group = byCode.get(code);
                if (group == null) {
                    group = new ArrayList<>();
                    byCode.put(code, group);
                }
                group.add(permissions[i]);
            }

            ActivityRequests requests = requestsOf(activity);
            for (Map.Entry<Integer, List<String>> entry : byCode.entrySet()) {
                int code = entry.getKey();
                if (listener != null) {
                    requests.listeners.put(code, listener);
                }
                if (rationaleListener != null) {
                    requests.rationaleListeners.put(code, rationaleListener);
                }
                request(requests, code, entry.getValue());
            }
        }

        private void request(ActivityRequests requests, int code, List<String> group) {
            List<String> missing = new ArrayList<>();
            boolean rationale = false;
            for (String permission : group) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        rationale = true;
                    }
                }
            }

            ListenerWrapper.PermissionRequestListener codeListener = requests.listeners.get(code);
            if (missing.isEmpty()) {
                if (codeListener != null) {
                    codeListener.permissionGranted(code);
                }
                return;
            }
            if (rationale && !onRationale) {
                ListenerWrapper.PermissionCustomRationaleListener codeRationaleListener = requests.rationaleListeners.get(code);
                if (codeRationaleListener != null) {
                    codeRationaleListener.permissionCustomRationale(code);
                } else if (codeListener != null) {
                    codeListener.permissionRationale(code);
                }
                return;
            }
            requests.pending.put(code, true);
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), code);
        }
    }
}
