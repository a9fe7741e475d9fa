/*
 * Stand-in for the mesh library's config model API (missing from the first commit), written from its caller
 * csrble/MeshManager.resetDevice.
 */
package com.calterex.csrmesh2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ConfigModelApi {

    /**
     * Asks a device to leave the mesh. The request carries an 8-byte signature made from the reset key
     * (given at association) and the random value.
     */
    public static void resetDevice(int deviceId, long randomVal, byte[] resetKey) {
        byte[] signature = new byte[8];
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            if (resetKey != null) {
                digest.update(resetKey);
            }
            for (int i = 7; i >= 0; i--) {
                digest.update((byte) (randomVal >>> (8 * i)));
            }
            System.arraycopy(digest.digest(), 0, signature, 0, signature.length);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        MeshService.getInstance().resetDevice(deviceId, signature);
    }
}
