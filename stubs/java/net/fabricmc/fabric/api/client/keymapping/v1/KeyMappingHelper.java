// Stand-in for the host (Fabric API): not the game's code.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

/** Adds a mod's key mappings to the game options. */
public final class KeyMappingHelper {
    private static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private KeyMappingHelper() {
    }

    /**
     * Adds the mapping to {@code options.keyMappings}; registered before the options exist, it is
     * added when they are created.
     */
    public static synchronized KeyMapping registerKeyMapping(KeyMapping keyMapping) {
        for (KeyMapping existing : REGISTERED) {
            if (existing.getName().equals(keyMapping.getName())) {
                throw new IllegalArgumentException("key mapping already registered: " + keyMapping.getName());
            }
        }
        REGISTERED.add(keyMapping);
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.options != null) {
            mc.options.addKeyMapping(keyMapping);
        }
        return keyMapping;
    }

    /** Stand-in: the mappings registered so far, in order (read when the options are created). */
    public static synchronized List<KeyMapping> registered() {
        return List.copyOf(REGISTERED);
    }
}
