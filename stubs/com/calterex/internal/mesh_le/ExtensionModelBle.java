/*
 * Stand-in for the mesh library's extension model over Bluetooth (missing from the first commit), written
 * from its caller ExtensionModelApi. The app never uses the extension model, and no simulated device
 * implements it.
 */
package com.calterex.internal.mesh_le;

public class ExtensionModelBle {

    public static void sendRequest(byte[] extensionHash, int opcode, int range) {
        throw new UnsupportedOperationException("Extension model not supported by the simulated mesh.");
    }

    public static void sendConflict(int meshRequestId, String providerCode, int opcode, int reason) {
        throw new UnsupportedOperationException("Extension model not supported by the simulated mesh.");
    }

    public static void sendMessage(int meshRequestId, int opcode, byte[] data) {
        throw new UnsupportedOperationException("Extension model not supported by the simulated mesh.");
    }

    public static void registerResponseOpcode(int responseOpcode, int range) {
        throw new UnsupportedOperationException("Extension model not supported by the simulated mesh.");
    }
}
