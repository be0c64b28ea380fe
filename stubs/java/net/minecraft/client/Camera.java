// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client;

/** The camera of the frame. */
public class Camera {
    /** Field of view in degrees, before any mod changes it: the plain base of 70. */
    public float calculateFov(float partialTicks) {
        // Fixed at 70, ignoring partialTicks and the fov option.
        return 70.0f;
    }
}
