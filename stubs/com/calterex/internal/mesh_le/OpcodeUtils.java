/*
 * Stand-in for the mesh library's OpcodeUtils (missing from the first commit), written from its caller
 * MeshActionParser.
 */
package com.calterex.internal.mesh_le;

class OpcodeUtils {

    /** An opcode whose first byte has the high bit set takes a second byte. */
    static boolean isExtendedOpcode(byte firstByte) {
        return (firstByte & 0x80) != 0;
    }
}
