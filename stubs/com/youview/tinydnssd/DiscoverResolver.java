/*
 * Stand-in for DiscoverResolver of the com.youview tinydnssd library, which no registry here serves.
 * Written from the app's callers: start() browses the local network for a DNS-SD service type,
 * through Android's own NsdManager, for a few seconds, resolves each service found (one at a time)
 * and tells the listener, on the main thread, the map of resolved services by instance name, each
 * with its TXT pairs and full SRV name, whenever a service is resolved or lost. Where nothing
 * answers (as on a loopback-only network) the listener is never called. stop() ends the browse
 * early and drops the services still waiting to be resolved.
 */
package com.youview.tinydnssd;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class DiscoverResolver {

    private static final String TAG = "DiscoverResolver";
    /** How long start() browses. */
    private static final long BROWSE_TIME_MS = 3000;

    public interface Listener {
        void onServicesChanged(Map<String, MDNSDiscover.Result> services);
    }

    private final Context context;
    private final String serviceType;
    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Map<String, MDNSDiscover.Result> services = new LinkedHashMap<>();
    private final LinkedList<NsdServiceInfo> toResolve = new LinkedList<>();
    private NsdManager nsdManager;
    private NsdManager.DiscoveryListener discoveryListener;
    private boolean discovering;
    private boolean resolving;

    private final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            if (discovering) {
                discovering = false;
                nsdManager.stopServiceDiscovery(discoveryListener);
            }
        }
    };

    public DiscoverResolver(Context context, String serviceType, Listener listener) {
        this.context = context;
        this.serviceType = serviceType;
        this.listener = listener;
    }

    public void start() {
        if (nsdManager != null) {
            return;
        }
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        if (nsdManager == null) {
            Log.e(TAG, "no NsdManager");
            return;
        }
        discoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String type, int errorCode) {
                Log.e(TAG, "discovery of " + type + " failed: " + errorCode);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        discovering = false;
                    }
                });
            }

            @Override
            public void onStopDiscoveryFailed(String type, int errorCode) {
                Log.e(TAG, "stopping discovery of " + type + " failed: " + errorCode);
            }

            @Override
            public void onDiscoveryStarted(String type) {
                Log.d(TAG, "discovering " + type);
            }

            @Override
            public void onDiscoveryStopped(String type) {
                Log.d(TAG, "discovery of " + type + " stopped");
            }

            @Override
            public void onServiceFound(final NsdServiceInfo info) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        toResolve.add(info);
                        resolveNext();
                    }
                });
            }

            @Override
            public void onServiceLost(final NsdServiceInfo info) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (services.remove(info.getServiceName()) != null) {
                            notifyChanged();
                        }
                    }
                });
            }
        };
        discovering = true;
        nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
        handler.postDelayed(stopTask, BROWSE_TIME_MS);
    }

    public void stop() {
        handler.removeCallbacks(stopTask);
        toResolve.clear();
        stopTask.run();
    }

    /**
     * NsdManager resolves one service at a time, so the found ones wait in a queue.
     */
    private void resolveNext() {
        if (resolving || toResolve.isEmpty()) {
            return;
        }
        resolving = true;
        nsdManager.resolveService(toResolve.poll(), new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo info, int errorCode) {
                Log.e(TAG, "resolving " + info.getServiceName() + " failed: " + errorCode);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        resolving = false;
                        resolveNext();
                    }
                });
            }

            @Override
            public void onServiceResolved(final NsdServiceInfo info) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        resolving = false;
                        services.put(info.getServiceName(), toResult(info));
                        notifyChanged();
                        resolveNext();
                    }
                });
            }
        });
    }

    private MDNSDiscover.Result toResult(NsdServiceInfo info) {
        MDNSDiscover.Result result = new MDNSDiscover.Result();
        String type = info.getServiceType() != null ? info.getServiceType() : serviceType;
        result.srv.fqdn = info.getServiceName() + "." + trimDots(type) + ".local";
        Map<String, byte[]> attributes = info.getAttributes();
        if (attributes != null) {
            for (Map.Entry<String, byte[]> entry : attributes.entrySet()) {
                byte[] value = entry.getValue();
                result.txt.dict.put(entry.getKey(), value == null ? "" : new String(value, StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    private static String trimDots(String name) {
        int start = 0;
        int end = name.length();
        while (start < end && name.charAt(start) == '.') {
            start++;
        }
        while (end > start && name.charAt(end - 1) == '.') {
            end--;
        }
        return name.substring(start, end);
    }

    private void notifyChanged() {
        listener.onServicesChanged(new HashMap<>(services));
    }
}
