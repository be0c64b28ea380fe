// Stand-in for the host (Minecraft): not the game's code.
package com.mojang.blaze3d.vertex;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * A stack of 3D transforms. The stand-in keeps only the rotations applied, so the frame can read
 * the view roll.
 */
public class PoseStack {
    /** Every rotation applied to this stack, multiplied together (stand-in record). */
    private final Quaternionf rotation = new Quaternionf();

    public void rotateAround(Quaternionf q, float x, float y, float z) {
        // The pivot x, y, z is ignored, unlike Minecraft, which rotates about that point.
        rotation.mul(q);
    }

    /** Stand-in: the roll (rotation around Z) applied, in degrees. */
    public float rollDegrees() {
        Vector3f angles = rotation.getEulerAnglesZYX(new Vector3f());
        return (float) Math.toDegrees(angles.z);
    }
}
