// Stand-in for the host (Fabric Loader): not the game's code.
package net.fabricmc.loader.api;

/** A mod version. */
public interface Version {
    /**
     * Fabric's Version is also Comparable; this one is not.
     */
    String getFriendlyString();
}
