// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A ladder, facing one of the four horizontal directions. */
public class LadderBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public LadderBlock(Identifier id) {
        // The ladder's only property here is facing, while the game's ladder also has waterlogged.
        super(id, FACING);
    }
}
