// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level.dimension;

/** What a dimension is like: its build range and whether it has a ceiling. */
public record DimensionType(boolean hasCeiling, int minY, int height) {
    public static final DimensionType OVERWORLD = new DimensionType(false, -64, 384);
    public static final DimensionType NETHER = new DimensionType(true, 0, 256);
    public static final DimensionType END = new DimensionType(false, 0, 256);
}
