package com.garmevex.blelightnew.http.beans;

/**
 * Reply to adding or updating a scheduling: its id, and the id of the scene made with it.
 */
public class AddSchedulingResultObj extends ResultObj {

    int scheduleId;
    int sceneId;

    public int getScheduleId() {
        return scheduleId;
    }

    public int getSceneId() {
        return sceneId;
    }
}
