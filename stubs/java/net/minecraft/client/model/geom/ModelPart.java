// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.model.geom;

/** A part of a model: rotation in radians and scale. */
public class ModelPart {
    public float xRot;
    public float yRot;
    public float zRot;
    public float xScale = 1.0f;
    public float yScale = 1.0f;
    public float zScale = 1.0f;

    /** No rotation, scale 1. */
    public void resetPose() {
        // Zeroes here; Minecraft's resetPose restores the part's initial pose.
        xRot = yRot = zRot = 0.0f;
        xScale = yScale = zScale = 1.0f;
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "rot %.2f %.2f %.2f scale %.2f %.2f %.2f",
                xRot, yRot, zRot, xScale, yScale, zScale);
    }
}
