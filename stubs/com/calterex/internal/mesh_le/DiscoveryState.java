/*
 * Stand-in for the mesh library's DiscoveryState (missing from the first commit), written from its caller
 * ConnectLeAction: the result of a service discovery on a bridge link.
 */
package com.calterex.internal.mesh_le;

class DiscoveryState {

    BleConnection connection;

    boolean hasControlPoints;

    DiscoveryState() {
    }
}
