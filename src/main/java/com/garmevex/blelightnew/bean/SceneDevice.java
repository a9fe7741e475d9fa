package com.garmevex.blelightnew.bean;

import java.io.Serializable;

/**
 * scdevId	int	Scene device id.
 sceneId	int	Scene that's assigned to.
 did	int	Device id from the devices list connected to the scene.
 lightness	int	Lightness value.
 colorTemp	int	Color temperature value.
 onOff	int	On/off state.

 */
public class SceneDevice implements Serializable{

    /**
     * Fixed stream version for Java serialization. Changing it makes previously serialized
     * SceneDevice data fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -1532040214399330079L;

    private int scdevId;

    private int sceneId;

    private int did;

    private int lightness;

    private int colorTemp;

    private int onOff;

    /**
     * All six fields stay 0 here, so onOff, lightness and colorTemp read as 0 until a setter runs.
     */
    public SceneDevice() {
        super();
    }

    /**
     * @param scdevId
     * @param sceneId
     * @param did
     * @param lightness
     * @param colorTemp
     * @param onOff
     */
    public SceneDevice(int scdevId, int sceneId, int did, int lightness,
                       int colorTemp, int onOff) {
        // Values are stored exactly as given. Nothing checks the ranges of lightness, colorTemp or
        // onOff, or that sceneId names an existing scene.
        super();
        this.scdevId = scdevId;
        this.sceneId = sceneId;
        this.did = did;
        this.lightness = lightness;
        this.colorTemp = colorTemp;
        this.onOff = onOff;
    }

    /**
     * @return the scdevId
     */
    public int getScdevId() {
        return scdevId;
    }

    /**
     * @param scdevId the scdevId to set
     */
    public void setScdevId(int scdevId) {
        this.scdevId = scdevId;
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
     * @return the did
     */
    public int getDid() {
        return did;
    }

    /**
     * @param did the did to set
     */
    public void setDid(int did) {
        this.did = did;
    }

    /**
     * @return the lightness
     */
    public int getLightness() {
        return lightness;
    }

    /**
     * @param lightness the lightness to set
     */
    public void setLightness(int lightness) {
        this.lightness = lightness;
    }

    /**
     * @return the colorTemp
     */
    public int getColorTemp() {
        return colorTemp;
    }

    /**
     * @param colorTemp the colorTemp to set
     */
    public void setColorTemp(int colorTemp) {
        this.colorTemp = colorTemp;
    }

    /**
     * @return the onOff
     */
    public int getOnOff() {
        return onOff;
    }

    /**
     * @param onOff the onOff to set
     */
    public void setOnOff(int onOff) {
        this.onOff = onOff;
    }

}
