/*
 * Stand-in for a data type of the mesh library's REST client (missing from the first commit), written from its
 * callers in com.calterex.csrmesh2. The app never enables the REST bearer, so no instance is ever filled in.
 */
package com.calterex.internal.mesh.client.api.model;

public class IssueExtendedOpcodeMessageRequest {

    private int opcode;
    private String payload;

    public void setOpcode(int opcode) {
        this.opcode = opcode;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
