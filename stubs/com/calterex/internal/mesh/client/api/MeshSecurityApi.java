/*
 * Stand-in for the mesh library's REST client (missing from the first commit), written from its callers in
 * com.calterex.csrmesh2. The app never enables the REST (cloud) bearer: this client only answers that the
 * REST bearer is not available.
 */
package com.calterex.internal.mesh.client.api;

public class MeshSecurityApi {

    public enum AuthenticationState {
        NOT_AUTHENTICATED,
        AUTHENTICATED
    }

    private static final MeshSecurityApi instance = new MeshSecurityApi();

    public static MeshSecurityApi getInstance() {
        return instance;
    }

    public void startAuthentication(String appCode, String nonceSite, String meshId, byte[] networkKey,
            byte[] dhmKey, AuthListener listener) throws ApiException {
        throw new ApiException("REST bearer not available.");
    }

    public AuthenticationState getAuthenticationState() {
        return AuthenticationState.NOT_AUTHENTICATED;
    }
}
