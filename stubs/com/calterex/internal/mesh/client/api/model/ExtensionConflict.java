/*
 * Stand-in for a data type of the mesh library's REST client (missing from the first commit), written from its
 * callers in com.calterex.csrmesh2. The app never enables the REST bearer, so no instance is ever filled in.
 */
package com.calterex.internal.mesh.client.api.model;

import java.io.Serializable;
import java.util.List;

public class ExtensionConflict implements Serializable {

    private Integer deviceId;
    private Integer proposedOpCode;
    private List<Integer> extensionHash;

    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getProposedOpCode() {
        return proposedOpCode;
    }

    public void setProposedOpCode(Integer proposedOpCode) {
        this.proposedOpCode = proposedOpCode;
    }

    public List<Integer> getExtensionHash() {
        return extensionHash;
    }

    public void setExtensionHash(List<Integer> extensionHash) {
        this.extensionHash = extensionHash;
    }
}
