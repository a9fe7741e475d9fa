package com.garmevex.blelightnew.http.beans;

/**
 * Reply to adding a push: the status code and the id the server gave it.
 */
public class AddPushResultObj extends ResultObj {

    int pid;

    public int getPid() {
        return pid;
    }
}
