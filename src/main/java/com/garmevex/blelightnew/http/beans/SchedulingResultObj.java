/*
 * Models the server's reply that lists a network's schedulings: the status code comes from
 * ResultObj, and the reply holds a list of SchedulingInfo. Each SchedulingInfo carries its
 * settings as plain ints plus its device rows as DevInfo, which is a Devices with nothing added.
 */
package com.garmevex.blelightnew.http.beans;

import com.garmevex.blelightnew.bean.Devices;

import java.util.List;

/**
 * Reply with the schedulings of a network.
 */
public class SchedulingResultObj extends ResultObj {

    /**
     * Stays null until something assigns it, so callers must check it before they iterate.
     */
    List<SchedulingInfo> schedulings;

    /**
     * Returns the stored list itself, so changes made through it show up in this reply.
     */
    public List<SchedulingInfo> getSchedulings() {
        return schedulings;
    }

    /**
     * One scheduling with its device rows.
     */
    public static class SchedulingInfo {
        int scheduleId;
        int bleId;
        int sceneId;
        String scheduleName;
        int scheduleType;
        int pauseStart;
        int pauseEnd;
        int active;
        int turnsOn;
        int turnsOff;
        int repeat;
        int fadeTime;
        /**
         * Stays null, like schedulings, until something assigns it.
         */
        List<DevInfo> devices;

        public int getScheduleId() {
            return scheduleId;
        }

        public int getBleId() {
            return bleId;
        }

        public int getSceneId() {
            return sceneId;
        }

        public String getScheduleName() {
            return scheduleName;
        }

        public int getScheduleType() {
            return scheduleType;
        }

        public int getPauseStart() {
            return pauseStart;
        }

        public int getPauseEnd() {
            return pauseEnd;
        }

        public int getActive() {
            return active;
        }

        public int getTurnsOn() {
            return turnsOn;
        }

        public int getTurnsOff() {
            return turnsOff;
        }

        public int getRepeat() {
            return repeat;
        }

        public int getFadeTime() {
            return fadeTime;
        }

        public List<DevInfo> getDevices() {
            return devices;
        }
    }

    /**
     * Light state of one device in a scheduling.
     */
    public static class DevInfo extends Devices {
    }
}
