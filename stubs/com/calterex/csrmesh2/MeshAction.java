/*
 * Stand-in for the mesh library's MeshAction (missing from the first commit), written from its callers
 * (internal.mesh_le.MeshActionParser, ActionModelApi). The app never builds or sends actions.
 */
package com.calterex.csrmesh2;

import com.calterex.internal.mesh.client.api.model.CSRModelMessage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named mesh command with its parameters, in the order they were added.
 */
public class MeshAction {

    private final String name;
    private final int elementNumber;
    private final byte flags;
    private final CSRModelMessage restModelMessage;
    private final Map<String, ActionParameter> parameters = new LinkedHashMap<>();

    public MeshAction(String name, int elementNumber, byte flags, CSRModelMessage restModelMessage) {
        this.name = name;
        this.elementNumber = elementNumber;
        this.flags = flags;
        this.restModelMessage = restModelMessage;
    }

    public void addParameter(String name, byte[] value) {
        // Sensor values are named SensorValue1 and SensorValue2 by the parser.
        parameters.put(name, new ActionParameter(value, name.startsWith("SensorValue")));
    }

    public void addParameter(String name, byte[] value, int elementSize, int count) {
        parameters.put(name, new ActionParameter(value, elementSize, count));
    }

    /**
     * Only an action built from a REST model message can travel over the REST bearer.
     */
    boolean isRestSupported() {
        return restModelMessage != null;
    }

    Map<String, ActionParameter> getParameters() {
        return parameters;
    }

    CSRModelMessage getRestModelMessage() {
        return restModelMessage;
    }
}
