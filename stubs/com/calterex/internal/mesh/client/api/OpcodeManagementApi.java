/*
 * Stand-in for the mesh library's REST client (missing from the first commit), written from its callers in
 * com.calterex.csrmesh2. The app never enables the REST (cloud) bearer: this client only answers that the
 * REST bearer is not available.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.model.IssueExtendedOpcodeMessageRequest;
import com.calterex.internal.mesh.client.api.model.OpcodeMessageResponseCallback;
import com.calterex.internal.mesh.client.api.model.RequestCompleteCallback;

public class OpcodeManagementApi {

    public int issueOpcode(String tenantId, String siteId, String meshId, String requestId, String meshType,
            String appCode, int version, int ttl, IssueExtendedOpcodeMessageRequest body,
            RequestCompleteCallback complete) throws ApiException {
        throw new ApiException("REST bearer not available.");
    }

    public int opcodeMessage(String tenantId, String siteId, String meshId, String responseOpcode, String appCode,
            long requestHandle, OpcodeMessageResponseCallback ack) throws ApiException {
        throw new ApiException("REST bearer not available.");
    }
}
