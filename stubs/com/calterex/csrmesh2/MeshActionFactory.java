/*
 * Stand-in for the mesh library's MeshActionFactory (missing from the first commit), written from its caller
 * ActionModelApi (REST path only). The app never enables the REST bearer.
 */
package com.calterex.csrmesh2;

import android.os.Parcelable;

import com.calterex.internal.mesh.client.api.model.CSRModelMessage;

class MeshActionFactory {

    static Parcelable fromRestMessage(int deviceId, CSRModelMessage message) {
        throw new CloudApiException("REST bearer not available.");
    }
}
