/*
 * Carries one scene's values plus the devices attached to it as a mutable holder with only a
 * default constructor, so every field stays 0 or null until its setter runs. The setters store
 * values without any checks, and the getters return them unchanged.
 */
package com.garmevex.blelightnew.bean;

import java.util.List;

public class ScenesInfo {

    private int sceneId;
    private int bleId;
    private String sceneName;
    private int scheduleScene;
    private int sceneHide;
    /**
     * Kept as a String here, whereas the Scenes bean keeps its ID as an int.
     */
    private String id;
    /**
     * Holds the very list given to setDevices, so later changes the caller makes to that list show
     * up here. It stays null until setDevices is called.
     */
    private List<Devices> devices;

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public int getSceneId() {
        return this.sceneId;
    }

    public void setBleId(int bleId) {
        this.bleId = bleId;
    }

    public int getBleId() {
        return this.bleId;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getSceneName() {
        return this.sceneName;
    }

    public void setScheduleScene(int scheduleScene) {
        this.scheduleScene = scheduleScene;
    }

    public int getScheduleScene() {
        return this.scheduleScene;
    }

    public void setSceneHide(int sceneHide) {
        this.sceneHide = sceneHide;
    }

    public int getSceneHide() {
        return this.sceneHide;
    }

    public void setDevices(List<Devices> devices) {
        this.devices = devices;
    }

    public List<Devices> getDevices() {
        return this.devices;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

}
