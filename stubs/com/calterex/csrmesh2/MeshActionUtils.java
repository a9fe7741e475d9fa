/*
 * Stand-in for the mesh library's MeshActionUtils (missing from the first commit), written from its caller
 * MeshService.onBind, which hands an instance to the MeshController. Nothing of it is called.
 */
package com.calterex.csrmesh2;

public class MeshActionUtils {

    public MeshActionUtils() {
    }
}
