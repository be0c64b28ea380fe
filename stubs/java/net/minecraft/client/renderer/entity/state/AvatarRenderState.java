// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.renderer.entity.state;

/** What the renderer knows of a player model this frame. */
public class AvatarRenderState {
    public float ageInTicks;
}
