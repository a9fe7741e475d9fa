/*
 * Stand-in for a data type of the mesh library's REST client (missing from the first commit), written from its
 * callers in com.calterex.csrmesh2. The app never enables the REST bearer, so no instance is ever filled in.
 */
package com.calterex.internal.mesh.client.api.model;

import java.util.ArrayList;
import java.util.List;

public class OpcodeMessageResponse {

    public static class OpcodeMessage {
        private String payload;

        public String getPayload() {
            return payload;
        }
    }

    private final List<OpcodeMessage> message = new ArrayList<>();

    public List<OpcodeMessage> getMessage() {
        return message;
    }
}
