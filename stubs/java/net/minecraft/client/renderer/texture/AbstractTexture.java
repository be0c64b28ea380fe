// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.renderer.texture;

/** A texture the texture manager holds. */
public abstract class AbstractTexture {
}
