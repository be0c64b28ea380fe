// Stand-in for the host (Fabric Loader): not the game's code.
package net.fabricmc.api;

/** A mod's client entrypoint. */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
