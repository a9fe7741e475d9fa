/*
 * Stand-in for the mesh library's SensorValueDecoder (missing from the first commit), written from its
 * implementation in MeshService.
 */
package com.calterex.internal.mesh_le;

import com.calterex.csrmesh2.SensorValue;

import java.util.List;

public interface SensorValueDecoder {

    List<SensorValue> decodeSensorValues(byte[] sensorValues, int startIndex);
}
