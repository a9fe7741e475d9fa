/*
 * Stand-in for the mesh library's MeshIdProvider (missing from the first commit), written from its caller
 * MeshService.setNetworkPassPhrase/setNetworkKey.
 */
package com.calterex.csrmesh2;

import com.calterex.internal.mesh_le.MeshKeyStore;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class MeshIdProvider {

    /**
     * The mesh id: hex of the first 8 bytes of the SHA-256 of the current network key, or null when no key
     * is set.
     */
    static String getMeshId() {
        byte[] key = MeshKeyStore.getKey("NETKEY");
        if (key == null) {
            return null;
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                sb.append(String.format("%02x", hash[i] & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
