package com.garmevex.blelightnew.http.beans;

/**
 * Reply that carries only a status code. code reads -1 when the reply has none.
 */
public class ResultObj {

    int code = -1;

    public int getCode() {
        return code;
    }
}
