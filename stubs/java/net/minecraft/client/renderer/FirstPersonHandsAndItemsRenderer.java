// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;

/** Draws the first-person hands and held items. */
public class FirstPersonHandsAndItemsRenderer {
    /** Stand-in: whether the hands were drawn since the frame reset it. */
    public boolean handsDrawn;

    public void submitHandsWithItems(float partialTick, PoseStack poseStack, LocalPlayer player) {
        // Draws nothing, unlike Minecraft, which renders the hands and held items.
        handsDrawn = true;
    }
}
