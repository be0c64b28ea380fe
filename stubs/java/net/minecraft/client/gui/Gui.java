// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** The in-game overlay: the HUD and the open screen. */
public class Gui {
    private final Minecraft minecraft;
    private Screen screen;
    /** Whether the HUD is hidden (the F1 state). */
    public final Hud hud = new Hud();
    /** Stand-in: how many of the last frame's drawings the HUD made (the open screen's follow). */
    public int lastHudOps;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The open screen, null when none. */
    public Screen screen() {
        return screen;
    }

    /** Opens a screen, or closes the open one with null; the screen replaced gets removed(). */
    public void setScreen(Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null && old != next) {
            old.removed();
        }
        if (next != null) {
            // Always the fixed GUI size, while Minecraft passes the scaled window size.
            next.init(minecraft, GuiGraphicsExtractor.GUI_WIDTH, GuiGraphicsExtractor.GUI_HEIGHT);
        }
    }

    /**
     * Stand-in: draws a frame of the overlay into the extractor: the HUD elements (unless the HUD is
     * hidden), then the open screen.
     */
    public void render(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        if (!hud.isHidden()) {
            // Only mod-registered elements draw here; Minecraft's HUD also draws its own layers
            // such as the hotbar.
            for (HudElement element : HudElementRegistry.elements()) {
                element.render(graphics, delta);
            }
        }
        lastHudOps = graphics.ops().size();
        if (screen != null) {
            screen.extractRenderState(graphics, 0, 0, delta.getGameTimeDeltaPartialTick(false));
        }
    }

    /** Whether the HUD is drawn. */
    public static final class Hud {
        private boolean hidden;

        public boolean isHidden() {
            return hidden;
        }

        public void toggle() {
            hidden = !hidden;
        }
    }
}
