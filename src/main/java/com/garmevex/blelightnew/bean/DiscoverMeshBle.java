package com.garmevex.blelightnew.bean;

import java.util.UUID;

/**
 * An unassociated mesh device reported by the mesh scan: its UUID hash (used to associate it), its
 * UUID and the signal strength it was seen at.
 */
public class DiscoverMeshBle {

    private int uuidHash;
    private UUID uuid;
    private int rssi;

    public DiscoverMeshBle(int uuidHash, UUID uuid, int rssi) {
        this.uuidHash = uuidHash;
        this.uuid = uuid;
        this.rssi = rssi;
    }

    public int getUuidHash() {
        return uuidHash;
    }

    public UUID getUuid() {
        return uuid;
    }

    public int getRssi() {
        return rssi;
    }
}
