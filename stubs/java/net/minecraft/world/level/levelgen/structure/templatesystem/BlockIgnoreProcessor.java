// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.List;
import net.minecraft.world.level.block.Block;

/** Leaves out the listed blocks. */
public class BlockIgnoreProcessor extends StructureProcessor {
    private final List<Block> toIgnore;

    public BlockIgnoreProcessor(List<Block> toIgnore) {
        this.toIgnore = List.copyOf(toIgnore);
    }

    @Override
    public StructureTemplate.StructureBlockInfo processBlock(StructureTemplate.StructureBlockInfo info,
            StructurePlaceSettings settings) {
        return toIgnore.contains(info.state().getBlock()) ? null : info;
    }
}
