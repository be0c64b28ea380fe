// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/** Shared properties. */
public final class BlockStateProperties {
    /**
     * The game shares many more properties than these three.
     */
    public static final EnumProperty<Direction> HORIZONTAL_FACING = EnumProperty.create("facing", Direction.class,
            Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    public static final IntegerProperty LAYERS = IntegerProperty.create("layers", 1, 8);
    public static final EnumProperty<Direction.Axis> AXIS = EnumProperty.create("axis", Direction.Axis.class);
}
