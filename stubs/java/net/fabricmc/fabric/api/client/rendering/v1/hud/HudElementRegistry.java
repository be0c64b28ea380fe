// Stand-in for the host (Fabric API): not the game's code.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** The HUD elements by id, in drawing order. */
public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {
    }

    public static synchronized void addLast(Identifier id, HudElement element) {
        if (ELEMENTS.putIfAbsent(id, element) != null) {
            throw new IllegalArgumentException("HUD element already registered: " + id);
        }
    }

    /** Stand-in: the registered elements in drawing order (the frame draws them). */
    public static synchronized List<HudElement> elements() {
        return List.copyOf(ELEMENTS.values());
    }
}
