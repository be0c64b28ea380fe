// Stand-in for the host (Fabric Loader): not the game's code.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

/** What a mod declares in its fabric.mod.json. */
public interface ModMetadata {
    /**
     * Fabric's ModMetadata also gives name, description, authors and more.
     */
    String getId();

    Version getVersion();
}
