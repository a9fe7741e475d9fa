package com.garmevex.blelightnew.http.beans;

/**
 * Reply to adding a device: the status code and the id the server gave it.
 */
public class AddDeviceResultObj extends ResultObj {

    int did;

    public int getDid() {
        return did;
    }
}
