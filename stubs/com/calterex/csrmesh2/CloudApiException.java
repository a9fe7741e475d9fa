/*
 * Stand-in for the mesh library's CloudApiException (missing from the first commit), written from its callers
 * ActionModelApi and ExtensionModelApi (REST path).
 */
package com.calterex.csrmesh2;

public class CloudApiException extends RuntimeException {

    public CloudApiException(String message) {
        super(message);
    }
}
