// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

/** Draws the sky. The stand-in keeps the size the moon was drawn at. */
public class SkyRenderer {
    /** Stand-in: the moon size of the last frame. */
    public float moonSize;

    /**
     * Draws nothing, unlike the game; only records size.
     */
    public void renderMoon(PoseStack poseStack, int phase, float alpha) {
        moonSize = 20.0f;
    }
}
