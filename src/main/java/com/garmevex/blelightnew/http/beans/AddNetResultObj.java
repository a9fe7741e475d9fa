package com.garmevex.blelightnew.http.beans;

/**
 * Reply to adding a network: the status code and the id the server gave it.
 */
public class AddNetResultObj extends ResultObj {

    int nid;

    public int getNid() {
        return nid;
    }
}
