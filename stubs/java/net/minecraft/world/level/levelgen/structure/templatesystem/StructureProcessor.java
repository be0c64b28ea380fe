// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level.levelgen.structure.templatesystem;

/** Changes or drops a block of a template as it is placed. */
public abstract class StructureProcessor {
    /** The block to place instead (null drops it). */
    public abstract StructureTemplate.StructureBlockInfo processBlock(StructureTemplate.StructureBlockInfo info,
            StructurePlaceSettings settings);
}
