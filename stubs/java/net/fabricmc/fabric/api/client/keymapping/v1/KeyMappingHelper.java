// Stand-in for the host (Fabric API): not the game's code.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

/** Adds a mod's key mappings to the game options. */
public final class KeyMappingHelper {
    private KeyMappingHelper() {
    }

    /**
     * Adds the mapping to {@code options.keyMappings} (the client exists before any mod's
     * entrypoint); a name already there is refused.
     */
    public static synchronized KeyMapping registerKeyMapping(KeyMapping keyMapping) {
        Options options = Minecraft.getInstance().options;
        for (KeyMapping existing : options.keyMappings) {
            if (existing.getName().equals(keyMapping.getName())) {
                throw new IllegalArgumentException("key mapping already registered: " + keyMapping.getName());
            }
        }
        options.addKeyMapping(keyMapping);
        return keyMapping;
    }
}
