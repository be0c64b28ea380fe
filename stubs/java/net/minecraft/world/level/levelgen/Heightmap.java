// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level.levelgen;

/** Height maps. */
public final class Heightmap {
    /** Which blocks a height map counts. */
    public enum Types {
        WORLD_SURFACE_WG, WORLD_SURFACE, OCEAN_FLOOR_WG, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES
    }
}
