/*
 * Stand-in for a data type of the mesh library's REST client (missing from the first commit), written from its
 * callers in com.calterex.csrmesh2. The app never enables the REST bearer, so no instance is ever filled in.
 */
package com.calterex.internal.mesh.client.api.model;

import java.util.List;

public class ExtensionRequestRequest {

    private List<Integer> extensionHash;
    private int proposedOpCode;
    private int range;

    public void setExtensionHash(List<Integer> extensionHash) {
        this.extensionHash = extensionHash;
    }

    public void setProposedOpCode(int proposedOpCode) {
        this.proposedOpCode = proposedOpCode;
    }

    public void setRange(int range) {
        this.range = range;
    }
}
