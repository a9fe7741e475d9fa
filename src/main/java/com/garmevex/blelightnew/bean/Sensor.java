/*
 * Groups five integer settings for a sensor, all of which must be given at construction because no
 * no-arg constructor exists. Plain setters and getters then replace or read each value without
 * checks, and toString prints all five for logging.
 */
package com.garmevex.blelightnew.bean;

/**
 * 传感器
 */
public class Sensor {

    /**
     * These fields have package access, so code in this package can read or write them without
     * going through the setters.
     */
    int soft_on;
    int sensor_dimming;
    int fade_off;
    int standby_dimming;
    int standby_time;
    /**
     * The arguments are taken in the same order as the fields are declared and are stored as
     * given.
     */
    public Sensor(int soft_on, int sensor_dimming, int fade_off,
                  int standby_dimming, int standby_time) {
        super();
        this.soft_on = soft_on;
        this.sensor_dimming = sensor_dimming;
        this.fade_off = fade_off;
        this.standby_dimming = standby_dimming;
        this.standby_time = standby_time;
    }
    public int getSoft_on() {
        return soft_on;
    }
    public void setSoft_on(int soft_on) {
        this.soft_on = soft_on;
    }
    public int getSensor_dimming() {
        return sensor_dimming;
    }
    public void setSensor_dimming(int sensor_dimming) {
        this.sensor_dimming = sensor_dimming;
    }
    public int getFade_off() {
        return fade_off;
    }
    public void setFade_off(int fade_off) {
        this.fade_off = fade_off;
    }
    public int getStandby_dimming() {
        return standby_dimming;
    }
    public void setStandby_dimming(int standby_dimming) {
        this.standby_dimming = standby_dimming;
    }
    public int getStandby_time() {
        return standby_time;
    }
    public void setStandby_time(int standby_time) {
        this.standby_time = standby_time;
    }
    @Override
    public String toString() {
        // The values are printed in declaration order, so new Sensor(1,2,3,4,5) gives "Sensor
        // [soft_on=1, sensor_dimming=2, fade_off=3, standby_dimming=4, standby_time=5]".
        return "Sensor [soft_on=" + soft_on + ", sensor_dimming="
                + sensor_dimming + ", fade_off=" + fade_off
                + ", standby_dimming=" + standby_dimming + ", standby_time="
                + standby_time + "]";
    }


}
