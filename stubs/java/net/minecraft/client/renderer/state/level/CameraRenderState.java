// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.renderer.state.level;

/** What the renderer knows of the camera this frame. */
public class CameraRenderState {
    public double x;
    public double y;
    public double z;
    public float xRot;
    public float yRot;
    public float fov;
}
