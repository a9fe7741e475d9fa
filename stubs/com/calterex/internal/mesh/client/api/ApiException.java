/*
 * Stand-in for the mesh library's REST client (missing from the first commit), written from its callers in
 * com.calterex.csrmesh2. The app never enables the REST (cloud) bearer: this client only answers that the
 * REST bearer is not available.
 */
package com.calterex.internal.mesh.client.api;

/**
 * Raised by every REST call of this client.
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
