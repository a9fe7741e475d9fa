package com.garmevex.blelightnew.bean;

import java.io.Serializable;

public class Scenes implements Serializable {

    /**
     * Fixed stream version. Keep it unchanged while serialized Scenes may still be read, or
     * deserialization fails with InvalidClassException.
     */
    private static final long serialVersionUID = -1963263762066949284L;
    /**
     *sceneId	Integer	Scene id.
     nid	Integer	The network id this scene is a part of.
     bleId	Integer	Ble mesh id.
     sceneName	String	Scene name.
     scheduleScene	Int	Added to schedule scene.
     sceneHide	Int	Hide the scene so that it's not shown in GUI.

     */
    private int sceneId;
    private int nid;
    private int bleId;
    private String sceneName;
    private int scheduleScene;
    private int sceneHide;

    /**
     * ID is a separate field from sceneId and bleId. Every constructor but the no-arg one sets it,
     * and its accessors keep the upper-case name getID/setID.
     */
    private int ID;
    /**
     * Leaves every int at 0 and sceneName null.
     */
    public Scenes() {
        super();
    }
    /**
     * @param sceneId
     * @param nid
     * @param bleId
     * @param sceneName
     * @param scheduleScene
     * @param sceneHide
     * @param ID
     */
    public Scenes(int sceneId, int nid, int bleId, String sceneName,
                  int scheduleScene, int sceneHide,int ID) {
        super();
        this.sceneId = sceneId;
        this.nid = nid;
        this.bleId = bleId;
        this.sceneName = sceneName;
        this.scheduleScene = scheduleScene;
        this.sceneHide = sceneHide;
        this.ID = ID;
    }
    /**
     * @param bleId
     * @param sceneName
     * @param scheduleScene
     * @param sceneHide
     * @param ID
     */
    public Scenes(int bleId, String sceneName,
                  int scheduleScene, int sceneHide,int ID) {
        // This constructor leaves sceneId and nid at 0, so set them through the setters before
        // relying on them.
        super();
        this.bleId = bleId;
        this.sceneName = sceneName;
        this.scheduleScene = scheduleScene;
        this.sceneHide = sceneHide;
        this.ID = ID;
    }

    /**
     * @return the sceneId
     */
    public int getSceneId() {
        return sceneId;
    }

    /**
     * @param sceneId the sceneId to set
     */
    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    /**
     * @return the nid
     */
    public int getNid() {
        return nid;
    }

    /**
     * @param nid the nid to set
     */
    public void setNid(int nid) {
        this.nid = nid;
    }

    /**
     * @return the bleId
     */
    public int getBleId() {
        return bleId;
    }

    /**
     * @param bleId the bleId to set
     */
    public void setBleId(int bleId) {
        this.bleId = bleId;
    }

    /**
     * @return the sceneName
     */
    public String getSceneName() {
        return sceneName;
    }

    /**
     * @param sceneName the sceneName to set
     */
    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    /**
     * @return the scheduleScene
     */
    public int getScheduleScene() {
        return scheduleScene;
    }

    /**
     * @param scheduleScene the scheduleScene to set
     */
    public void setScheduleScene(int scheduleScene) {
        this.scheduleScene = scheduleScene;
    }

    /**
     * @return the sceneHide
     */
    public int getSceneHide() {
        return sceneHide;
    }

    /**
     * @param sceneHide the sceneHide to set
     */
    public void setSceneHide(int sceneHide) {
        this.sceneHide = sceneHide;
    }

    /**
     * @return the ID
     */
    public int getID() {
        return ID;
    }

    /**
     * @param ID the ID to set
     */
    public void setID(int ID) {
        this.ID = ID;
    }

    /**
     * Lists all seven fields. A null sceneName prints as "null" rather than throwing.
     */
    @Override
    public String toString() {
        return "Scenes [sceneId=" + sceneId + ", nid=" + nid + ", bleId="
                + bleId + ", sceneName=" + sceneName + ", scheduleScene="
                + scheduleScene + ", sceneHide=" + sceneHide + ", ID=" + ID
                + "]";
    }

}
