// Stand-in for the host (Fabric API): not the game's code.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Something drawn on the HUD every frame. */
@FunctionalInterface
public interface HudElement {
    void render(GuiGraphicsExtractor context, DeltaTracker tickCounter);
}
