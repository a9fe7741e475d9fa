package com.garmevex.blelightnew.bean;

import java.io.Serializable;

/**
 * 调度表
 */
public class Schedulings implements Serializable{

    /**
     * Fixed stream version. Keep it while serialized Schedulings may be read back, since a
     * mismatch throws InvalidClassException.
     */
    private static final long serialVersionUID = 5036085236026257888L;

    /**
     * scheduleId	Integer	Schedule id.
     nid	Integer	The network id this schedule is a part of.
     bleId	Integer	Ble mesh id.
     sceneId	Integer	Scene id.
     scheduleName	String	Schedule name.
     scheduleType	Integer	Schedule type.
     pauseStart	Integer	Pause start time (default 0).
     pauseEnd	Integer	Pause end time (default 0).
     active	Integer	Schedule is active (default 1).
     turnsOn	Integer	Turn on time (default 0).
     turnsOff	Integer	Turn off time (default 0).
     repeat	Integer	Repeat setting (default 128).
     fadeTime	Integer	Fade value (default 255).

     */
    private int scheduleId;
    private int nid;
    private int bleId;
    private int sceneId;
    private int scheduleType;
    private String scheduleName;
    /**
     * These initializers are the documented defaults, but only constructors that skip a field keep
     * them. The two all-field constructors overwrite every one, so passing 0 there replaces repeat
     * 128 and fadeTime 255.
     */
    private int pauseStart = 0;
    private int pauseEnd = 0;
    private int active = 1;
    private int turnsOn = 0;
    private int turnsOff = 0;
    private int repeat = 128;
    private int fadeTime = 255;
    /**
     * No constructor sets devices, and toString leaves it out.
     */
    private Devices devices;

    public Schedulings() {
        super();
    }

    /**
     * @param nid
     * @param bleId
     * @param sceneId
     * @param scheduleType
     * @param pauseStart
     * @param pauseEnd
     * @param active
     */
    public Schedulings(int nid, int bleId, int sceneId, int scheduleType, int pauseStart,
                       int pauseEnd, int active) {
        // Keeps the defaults turnsOn 0, turnsOff 0, repeat 128 and fadeTime 255. scheduleId stays
        // 0 and scheduleName stays null.
        super();
        this.nid = nid;
        this.bleId = bleId;
        this.sceneId = sceneId;
        this.scheduleType = scheduleType;
        this.pauseStart = pauseStart;
        this.pauseEnd = pauseEnd;
        this.active = active;
    }



    /**
     * @param nid
     * @param bleId
     * @param sceneId
     * @param scheduleType
     * @param active
     * @param turnsOn
     * @param turnsOff
     * @param fadeTime
     */
    public Schedulings(int nid, int bleId, int sceneId, int scheduleType,
                       int active, int turnsOn, int turnsOff, int fadeTime) {
        // Keeps pauseStart 0, pauseEnd 0 and repeat 128. This overload differs from the seven-int
        // one only by argument count, and positions five to seven mean different fields here, so a
        // wrong argument count still compiles.
        super();
        this.nid = nid;
        this.bleId = bleId;
        this.sceneId = sceneId;
        this.scheduleType = scheduleType;
        this.active = active;
        this.turnsOn = turnsOn;
        this.turnsOff = turnsOff;
        this.fadeTime = fadeTime;
    }



    /**
     * Sets every field, so the field initializers have no effect here.
     */
    public Schedulings(int scheduleId, int nid, int bleId, int sceneId, String scheduleName, int scheduleType, int pauseStart, int pauseEnd, int active, int turnsOn, int turnsOff, int repeat, int fadeTime) {
        this.scheduleId = scheduleId;
        this.nid = nid;
        this.bleId = bleId;
        this.sceneId = sceneId;
        this.scheduleName = scheduleName;
        this.scheduleType = scheduleType;
        this.pauseStart = pauseStart;
        this.pauseEnd = pauseEnd;
        this.active = active;
        this.turnsOn = turnsOn;
        this.turnsOff = turnsOff;
        this.repeat = repeat;
        this.fadeTime = fadeTime;
    }

    /**
     * Same as the constructor above except scheduleId, which stays 0.
     */
    public Schedulings(int nid, int bleId, int sceneId, String scheduleName, int scheduleType, int pauseStart, int pauseEnd, int active, int turnsOn, int turnsOff, int repeat, int fadeTime) {
        this.nid = nid;
        this.bleId = bleId;
        this.sceneId = sceneId;
        this.scheduleName = scheduleName;
        this.scheduleType = scheduleType;
        this.pauseStart = pauseStart;
        this.pauseEnd = pauseEnd;
        this.active = active;
        this.turnsOn = turnsOn;
        this.turnsOff = turnsOff;
        this.repeat = repeat;
        this.fadeTime = fadeTime;
    }

    public Devices getDevices() {
        return devices;
    }

    /**
     * Returns this so the call can be chained, unlike the void setters.
     */
    public Schedulings setDevices(Devices devices) {
        this.devices = devices;
        return this;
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
     * @return the scheduleType
     */
    public int getScheduleType() {
        return scheduleType;
    }

    /**
     * @param scheduleName the scheduleName to set
     */
    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    /**
     * @param scheduleType the scheduleType to set
     */
    public void setScheduleType(int scheduleType) {
        this.scheduleType = scheduleType;
    }
    /**
     * @return the scheduleName
     */
    public String getScheduleName() {
        return scheduleName;
    }

    /**
     * @return the pauseStart
     */
    public int getPauseStart() {
        return pauseStart;
    }

    /**
     * @param pauseStart the pauseStart to set
     */
    public void setPauseStart(int pauseStart) {
        this.pauseStart = pauseStart;
    }

    /**
     * @return the pauseEnd
     */
    public int getPauseEnd() {
        return pauseEnd;
    }

    /**
     * @param pauseEnd the pauseEnd to set
     */
    public void setPauseEnd(int pauseEnd) {
        this.pauseEnd = pauseEnd;
    }

    /**
     * @return the active
     */
    public int getActive() {
        return active;
    }

    /**
     * @param active the active to set
     */
    public void setActive(int active) {
        this.active = active;
    }

    /**
     * @return the turnsOn
     */
    public int getTurnsOn() {
        return turnsOn;
    }

    /**
     * @param turnsOn the turnsOn to set
     */
    public void setTurnsOn(int turnsOn) {
        this.turnsOn = turnsOn;
    }

    /**
     * @return the turnsOff
     */
    public int getTurnsOff() {
        return turnsOff;
    }

    /**
     * @param turnsOff the turnsOff to set
     */
    public void setTurnsOff(int turnsOff) {
        this.turnsOff = turnsOff;
    }

    /**
     * @return the repeat
     */
    public int getRepeat() {
        return repeat;
    }

    /**
     * @param repeat the repeat to set
     */
    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    /**
     * @return the fadeTime
     */
    public int getFadeTime() {
        return fadeTime;
    }

    /**
     * @param fadeTime the fadeTime to set
     */
    public void setFadeTime(int fadeTime) {
        this.fadeTime = fadeTime;
    }


    /**
     * Leaves out devices, so two schedules that differ only there print alike.
     */
    @Override
    public String toString() {
        return "Schedulings [scheduleId=" + scheduleId + ", nid=" + nid
                + ", bleId=" + bleId + ", sceneId=" + sceneId
                + ", scheduleName=" + scheduleName + ", scheduleType="
                + scheduleType + ", pauseStart=" + pauseStart + ", pauseEnd="
                + pauseEnd + ", active=" + active + ", turnsOn=" + turnsOn
                + ", turnsOff=" + turnsOff + ", repeat=" + repeat
                + ", fadeTime=" + fadeTime + "]";
    }

    /**
     * @return the serialVersionUID
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
