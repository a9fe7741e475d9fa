package com.garmevex.blelightnew.http.beans;

/**
 * Reply with the three share keys of a network.
 */
public class ShareNetResultObj extends ResultObj {

    String ownerKey;
    String installerKey;
    String userKey;

    public String getOwnerKey() {
        return ownerKey;
    }

    public String getInstallerKey() {
        return installerKey;
    }

    public String getUserKey() {
        return userKey;
    }
}
