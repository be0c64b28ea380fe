// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** A block along an axis (logs). */
public class RotatedPillarBlock extends Block {
    public RotatedPillarBlock(Identifier id) {
        // The default state takes the first axis constant, x, while the game's logs default to
        // axis y.
        super(id, BlockStateProperties.AXIS);
    }
}
