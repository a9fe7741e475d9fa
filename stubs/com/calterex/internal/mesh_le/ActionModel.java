/*
 * Stand-in for the mesh library's action model over Bluetooth (missing from the first commit), written from
 * its caller ActionModelApi. The app never uses the action model, and no simulated device implements it.
 */
package com.calterex.internal.mesh_le;

import com.calterex.csrmesh2.MeshAction;

public class ActionModel {

    /** The stand-in's own model number for the action model. */
    public static final int MODEL_NUMBER = 21;

    /** Mesh time counts seconds from 2000-01-01 00:00:00 UTC; Unix time from 1970. */
    private static final long MESH_EPOCH_UNIX_SECONDS = 946684800L;

    public static long toMeshTime(long unixSeconds) {
        return unixSeconds - MESH_EPOCH_UNIX_SECONDS;
    }

    public static long fromMeshTime(long meshSeconds) {
        return meshSeconds + MESH_EPOCH_UNIX_SECONDS;
    }

    public static int setAbsoluteAction(int deviceId, int actionId, MeshAction action, long startTime,
            int repeatInterval, int numRepeats) {
        throw new UnsupportedOperationException("Action model not supported by the simulated mesh.");
    }

    public static int setRelativeAction(int deviceId, int actionId, MeshAction action, int relativeSeconds,
            int recurringSeconds, int numRepeats) {
        throw new UnsupportedOperationException("Action model not supported by the simulated mesh.");
    }

    public static int getStatus(int deviceId) {
        throw new UnsupportedOperationException("Action model not supported by the simulated mesh.");
    }

    public static int deleteActions(int deviceId, int actionIdMask) {
        throw new UnsupportedOperationException("Action model not supported by the simulated mesh.");
    }

    public static int getAction(int deviceId, int actionId) {
        throw new UnsupportedOperationException("Action model not supported by the simulated mesh.");
    }
}
