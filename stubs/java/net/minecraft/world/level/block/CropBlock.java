// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;

/** A crop (wheat): takes bone meal. */
public class CropBlock extends Block implements BonemealableBlock {
    public CropBlock(Identifier id) {
        // This crop has no age property, unlike the game's crops, whose age runs from 0 to 7.
        super(id);
    }
}
