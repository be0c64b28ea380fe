// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/** Block tags; the blocks in each are listed in {@code Blocks}. */
public final class BlockTags {
    public static final TagKey<Block> ORES = create("ores");
    public static final TagKey<Block> LOGS = create("logs");
    public static final TagKey<Block> LEAVES = create("leaves");
    public static final TagKey<Block> FLOWERS = create("flowers");
    public static final TagKey<Block> DIRT = create("dirt");

    private static TagKey<Block> create(String path) {
        return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(path));
    }
}
