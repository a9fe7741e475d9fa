/*
 * Stand-in for the mesh library's REST client (missing from the first commit), written from its callers in
 * com.calterex.csrmesh2. The app never enables the REST (cloud) bearer: this client only answers that the
 * REST bearer is not available.
 */
package com.calterex.internal.mesh.client.api;

/**
 * Listener handed to {@link MeshSecurityApi#startAuthentication}; passed through only.
 */
public interface AuthListener {
}
