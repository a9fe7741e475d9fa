package com.garmevex.blelightnew.http.beans;

import java.util.List;

/**
 * A scene of a network, as the server sends it. devices may be null.
 */
public class ScenesInfo {

    int sceneId;
    int bleId;
    String sceneName;
    int scheduleScene;
    int sceneHide;
    List<Device> devices;

    public int getSceneId() {
        return sceneId;
    }

    public int getBleId() {
        return bleId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public int getScheduleScene() {
        return scheduleScene;
    }

    public int getSceneHide() {
        return sceneHide;
    }

    public List<Device> getDevices() {
        return devices;
    }
}
