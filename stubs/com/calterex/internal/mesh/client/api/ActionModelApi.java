/*
 * Stand-in for the mesh library's REST client (missing from the first commit), written from its callers in
 * com.calterex.csrmesh2. The app never enables the REST (cloud) bearer: this client only answers that the
 * REST bearer is not available.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.model.ActionActionStatusResponseCallback;
import com.calterex.internal.mesh.client.api.model.ActionDeleteAckResponseCallback;
import com.calterex.internal.mesh.client.api.model.ActionDeleteRequest;
import com.calterex.internal.mesh.client.api.model.ActionGetActionAckResponseCallback;
import com.calterex.internal.mesh.client.api.model.ActionGetRequest;
import com.calterex.internal.mesh.client.api.model.ActionSetActionAckResponseCallback;
import com.calterex.internal.mesh.client.api.model.ActionSetActionRequest;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;

/**
 * Every method here ignores all its arguments and throws ApiException saying the REST bearer is
 * not available, so no request is sent and neither callback passed in is ever invoked.
 */
public class ActionModelApi {

    public int setAction(String tenantId, String siteId, String meshId, String deviceId, String appCode,
            String meshType, int version, int ttl, ActionSetActionRequest body, RequestSentCallback sent,
            ActionSetActionAckResponseCallback ack) throws ApiException {
        throw new ApiException("REST bearer not available.");
    }

    public int getActionStatus(String tenantId, String siteId, String meshId, String deviceId, String appCode,
            String meshType, int version, int ttl, RequestSentCallback sent,
            ActionActionStatusResponseCallback ack) throws ApiException {
        throw new ApiException("REST bearer not available.");
    }

    public int delete(String tenantId, String siteId, String meshId, String deviceId, String appCode,
            String meshType, int version, int ttl, ActionDeleteRequest body, RequestSentCallback sent,
            ActionDeleteAckResponseCallback ack) throws ApiException {
        throw new ApiException("REST bearer not available.");
    }

    public int get(String tenantId, String siteId, String meshId, String deviceId, String meshType,
            String appCode, int version, int ttl, ActionGetRequest body, RequestSentCallback sent,
            ActionGetActionAckResponseCallback ack) throws ApiException {
        throw new ApiException("REST bearer not available.");
    }
}
