/*
 * Stand-in for a data type of the mesh library's REST client (missing from the first commit), written from its
 * callers in com.calterex.csrmesh2. The app never enables the REST bearer, so no instance is ever filled in.
 */
package com.calterex.internal.mesh.client.api.model;

import java.util.ArrayList;
import java.util.List;

public class ActionGetActionAckResponse {

    public static class SetAction {
        private int actionId;
        private long deviceId;
        private Object action;
        private ActionSetActionRequest.TimeTypeEnum timeType;
        private long startTime;
        private long repeatInterval;
        private long numRepeats;

        public int getActionId() {
            return actionId;
        }

        public long getDeviceId() {
            return deviceId;
        }

        public Object getAction() {
            return action;
        }

        public ActionSetActionRequest.TimeTypeEnum getTimeType() {
            return timeType;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getRepeatInterval() {
            return repeatInterval;
        }

        public long getNumRepeats() {
            return numRepeats;
        }
    }

    private final List<SetAction> setAction = new ArrayList<>();

    public List<SetAction> getSetAction() {
        return setAction;
    }
}
