/*
 * Stand-in for the mesh library's ExtensionModelInfo (missing from the first commit), written from its caller
 * ExtensionModelApi.
 */
package com.calterex.internal.mesh_le;

public class ExtensionModelInfo {

    /** The stand-in's own model number for the extension model. */
    public static final int MODEL_NUMBER = 31;
}
