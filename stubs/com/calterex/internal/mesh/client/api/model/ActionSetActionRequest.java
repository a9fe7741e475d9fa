/*
 * Stand-in for a data type of the mesh library's REST client (missing from the first commit), written from its
 * callers in com.calterex.csrmesh2. The app never enables the REST bearer, so no instance is ever filled in.
 */
package com.calterex.internal.mesh.client.api.model;

public class ActionSetActionRequest {

    /** Order matters: ActionModelApi maps ordinal() + 2 onto its TIME_TYPE constants. */
    public enum TimeTypeEnum {
        ABSOLUTE_NO_REPEAT,
        ABSOLUTE_REPEAT,
        RELATIVE_NO_REPEAT,
        RELATIVE_REPEAT
    }

    private int startTime;
    private int actionId;
    private TimeTypeEnum timeType;
    private int repeatInterval;
    private int numRepeats;
    private int deviceId;
    private CSRModelMessage action;

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public void setTimeType(TimeTypeEnum timeType) {
        this.timeType = timeType;
    }

    public void setRepeatInterval(int repeatInterval) {
        this.repeatInterval = repeatInterval;
    }

    public void setNumRepeats(int numRepeats) {
        this.numRepeats = numRepeats;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setAction(CSRModelMessage action) {
        this.action = action;
    }
}
