/*
 * Stand-in for the mesh library's HashUtils (missing from the first commit), written from its caller
 * ExtensionModelApi.request.
 */
package com.calterex.internal.mesh_le;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /** SHA-256 of the provider code (32 bytes). */
    public static byte[] hashProviderCode(String providerCode) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(providerCode.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
