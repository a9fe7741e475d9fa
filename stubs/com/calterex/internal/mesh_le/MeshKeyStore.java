/*
 * Stand-in for the mesh library's MeshKeyStore (missing from the first commit), written from its caller
 * MeshService.authenticateRest. The MeshController keeps the network key here under "NETKEY".
 */
package com.calterex.internal.mesh_le;

import java.util.HashMap;
import java.util.Map;

public class MeshKeyStore {

    private static final Map<String, byte[]> keys = new HashMap<>();

    public static synchronized byte[] getKey(String name) {
        byte[] key = keys.get(name);
        return key == null ? null : key.clone();
    }

    static synchronized void setKey(String name, byte[] key) {
        keys.put(name, key.clone());
    }
}
