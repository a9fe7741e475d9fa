package com.garmevex.blelightnew.bean;

import java.io.Serializable;

/**
 *schdveId	Integer	Schedule device id.
 scheduleId	Integer	Schedule that's assigned to.
 did	Integer	Device id from the devices list connected to the schedule.
 lightness	Integer	Lightness value.
 colorTemp	Integer	Color temperature value.
 onOff	Integer	On/off state.

 */
public class SchedDevice implements Serializable{

    /**
     * Fixed stream version. Because it is held constant, a renamed field such as schdveId raises
     * no error on read but silently comes back as 0.
     */
    private static final long serialVersionUID = -5897102043033267157L;
    private int schdveId;

    private int scheduleId;

    private int did;

    private int lightness;

    private int colorTemp;

    private int onOff;

    /**
     * All six fields stay 0 until set.
     */
    public SchedDevice() {
        super();
    }

    /**
     * @param schdveId
     * @param scheduleId
     * @param did
     * @param lightness
     * @param colorTemp
     * @param onOff
     */
    public SchedDevice(int schdveId, int scheduleId, int did, int lightness,
                       int colorTemp, int onOff) {
        // Values are stored as given. lightness, colorTemp and onOff are not range-checked, and
        // scheduleId is not checked against any schedule.
        super();
        this.schdveId = schdveId;
        this.scheduleId = scheduleId;
        this.did = did;
        this.lightness = lightness;
        this.colorTemp = colorTemp;
        this.onOff = onOff;
    }

    /**
     * @return the schdveId
     */
    public int getSchdveId() {
        return schdveId;
    }

    /**
     * @param schdveId the schdveId to set
     */
    public void setSchdveId(int schdveId) {
        this.schdveId = schdveId;
    }

    /**
     * @return the scheduleId
     */
    public int getScheduleId() {
        return scheduleId;
    }

    /**
     * @param scheduleId the scheduleId to set
     */
    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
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
