// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;

/** Grass: takes bone meal. */
public class GrassBlock extends Block implements BonemealableBlock {
    public GrassBlock(Identifier id) {
        // Grass has no snowy property here, unlike the game's grass block.
        super(id);
    }
}
