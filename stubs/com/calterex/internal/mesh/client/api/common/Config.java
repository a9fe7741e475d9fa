/*
 * Stand-in for the mesh library's REST client (missing from the first commit), written from its callers in
 * com.calterex.csrmesh2. The app never enables the REST (cloud) bearer: this client only answers that the
 * REST bearer is not available.
 */
package com.calterex.internal.mesh.client.api.common;

/**
 * Gateway settings of the REST client. They are only kept.
 */
public class Config {

    /** Same order as MeshService.ServerComponent: MeshService maps one onto the other by ordinal. */
    public enum ServerComponent {
        CNC, CONFIG, AUTH
    }

    /** Transport channel of the REST client. */
    public static class Channel {
    }

    private static final String[][] serverInfo = new String[ServerComponent.values().length][];
    private static Channel channel;

    public static void setServerInfo(ServerComponent component, String uriScheme, String host, String port,
            String basePath) {
        serverInfo[component.ordinal()] = new String[]{uriScheme, host, port, basePath};
    }

    public static void setChannel(Channel newChannel) {
        channel = newChannel;
    }
}
