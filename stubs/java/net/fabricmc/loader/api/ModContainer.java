// Stand-in for the host (Fabric Loader): not the game's code.
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

/** A loaded mod. */
public interface ModContainer {
    /**
     * Fabric's ModContainer also gives the mod's root paths.
     */
    ModMetadata getMetadata();
}
