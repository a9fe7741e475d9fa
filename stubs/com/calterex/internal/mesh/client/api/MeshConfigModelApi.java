/*
 * Stand-in for the mesh library's REST client (missing from the first commit), written from its callers in
 * com.calterex.csrmesh2. The app never enables the REST (cloud) bearer: this client only answers that the
 * REST bearer is not available.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.model.RegisterRespOpcodesResponseCallback;
import com.calterex.internal.mesh.client.api.model.RegisterResponseOpcodesRequest;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;

public class MeshConfigModelApi {

    public int registerForReponseOpcode(String appCode, String tenantId, String siteId, String meshId,
            RegisterResponseOpcodesRequest body, RequestSentCallback sent,
            RegisterRespOpcodesResponseCallback ack) throws ApiException {
        throw new ApiException("REST bearer not available.");
    }
}
