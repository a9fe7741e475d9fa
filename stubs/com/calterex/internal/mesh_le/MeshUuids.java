/*
 * Stand-in for the mesh library's MeshUuids (missing from the first commit), written from its caller
 * ConnectLeAction. The service UUID is the one the app names (MeshManager.SERVER_UUID).
 */
package com.calterex.internal.mesh_le;

import android.os.ParcelUuid;

class MeshUuids {

    static final ParcelUuid meshService = ParcelUuid.fromString("0000fef1-0000-1000-8000-00805f9b34fb");
}
