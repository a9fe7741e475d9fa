package com.garmevex.blelightnew.http.beans;

/**
 * Reply to adding a scene: the status code and the id the server gave it.
 */
public class AddSceneResultObj extends ResultObj {

    int sceneId;

    public int getSceneId() {
        return sceneId;
    }
}
