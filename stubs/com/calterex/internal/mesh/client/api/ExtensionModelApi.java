/*
 * Stand-in for the mesh library's REST client (missing from the first commit), written from its callers in
 * com.calterex.csrmesh2. The app never enables the REST (cloud) bearer: this client only answers that the
 * REST bearer is not available.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.model.ExtensionConflictResponseCallback;
import com.calterex.internal.mesh.client.api.model.ExtensionRequestRequest;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;

public class ExtensionModelApi {

    public int request(String tenantId, String siteId, String meshId, String deviceId, String appCode,
            String meshType, int version, int ttl, ExtensionRequestRequest body, RequestSentCallback sent,
            ExtensionConflictResponseCallback ack) throws ApiException {
        throw new ApiException("REST bearer not available.");
    }
}
