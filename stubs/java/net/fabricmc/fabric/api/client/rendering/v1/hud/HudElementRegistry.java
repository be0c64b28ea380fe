// Stand-in for the host (Fabric API): not the game's code.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

/** The HUD elements, in drawing order. */
public final class HudElementRegistry {
    /** Stand-in: one registered element with its id. */
    public record Registered(Identifier id, HudElement element) {
    }

    private static final List<Registered> ELEMENTS = new ArrayList<>();

    private HudElementRegistry() {
    }

    public static synchronized void addLast(Identifier id, HudElement element) {
        for (Registered r : ELEMENTS) {
            if (r.id().equals(id)) {
                throw new IllegalArgumentException("HUD element already registered: " + id);
            }
        }
        ELEMENTS.add(new Registered(id, element));
    }

    /** Stand-in: the registered elements in drawing order (the frame draws them). */
    public static synchronized List<Registered> elements() {
        return List.copyOf(ELEMENTS);
    }
}
