// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.renderer.state.level;

/** What the renderer knows of the camera this frame (nothing the stand-in's callers read). */
public class CameraRenderState {
}
