// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.DyeColor;

/** The blocks the mod and the stand-in's terrain use. */
public final class Blocks {
    public static final Block AIR = air("air");
    public static final Block WATER = fluid("water");
    public static final Block LAVA = fluid("lava");
    public static final Block STONE = block("stone");
    /**
     * Each block here is in only the tags passed to tag(), so stone, for example, is in no tag at
     * all, while the game's blocks belong to many more tags.
     */
    public static final Block GRASS_BLOCK = tag(new GrassBlock(id("grass_block")), BlockTags.DIRT);
    public static final Block DIRT = tag(block("dirt"), BlockTags.DIRT);
    public static final Block SAND = block("sand");
    public static final Block COBBLESTONE = block("cobblestone");
    /**
     * The anvil's hardness is 50 here, while the game's anvil has 5.
     */
    public static final Block ANVIL = hardness(block("anvil"), 50.0F);
    public static final Block CAKE = block("cake");
    public static final Block CARVED_PUMPKIN = block("carved_pumpkin");
    public static final Block CRAFTING_TABLE = block("crafting_table");
    /**
     * The furnace gets hardness 2.5 here, the same as the chest, while the game's furnace has 3.5.
     */
    public static final Block FURNACE = entity(hardness(block("furnace"), 2.5F), "container");
    public static final Block CHEST = entity(hardness(block("chest"), 2.5F), "container");
    public static final Block COAL_BLOCK = block("coal_block");
    public static final Block GLASS = block("glass");
    public static final Block GLOWSTONE = block("glowstone");
    public static final Block GOLD_BLOCK = block("gold_block");
    public static final Block HAY_BLOCK = block("hay_block");
    public static final Block ICE = block("ice");
    public static final Block PACKED_ICE = block("packed_ice");
    public static final Block FROSTED_ICE = block("frosted_ice");
    public static final Block MAGMA_BLOCK = block("magma_block");
    public static final Block MELON = block("melon");
    public static final Block NETHERRACK = block("netherrack");
    public static final Block OAK_PLANKS = block("oak_planks");
    public static final Block QUARTZ_BLOCK = block("quartz_block");
    public static final Block SANDSTONE = block("sandstone");
    public static final Block SEA_LANTERN = block("sea_lantern");
    public static final Block SLIME_BLOCK = block("slime_block");
    public static final Block SMOOTH_STONE = block("smooth_stone");
    public static final Block SNOW_BLOCK = block("snow_block");
    public static final Block STONE_BRICKS = block("stone_bricks");
    public static final Block BASALT = block("basalt");
    public static final Block BLACKSTONE = block("blackstone");
    public static final Block DIAMOND_ORE = tag(hardness(block("diamond_ore"), 3.0F), BlockTags.ORES);
    /**
     * The deepslate ores get hardness 3.0 here, the same as the plain ores, while the game gives
     * them 4.5.
     */
    public static final Block DEEPSLATE_DIAMOND_ORE = tag(hardness(block("deepslate_diamond_ore"), 3.0F), BlockTags.ORES);
    public static final Block EMERALD_ORE = tag(hardness(block("emerald_ore"), 3.0F), BlockTags.ORES);
    public static final Block DEEPSLATE_EMERALD_ORE = tag(hardness(block("deepslate_emerald_ore"), 3.0F), BlockTags.ORES);
    public static final Block GOLD_ORE = tag(hardness(block("gold_ore"), 3.0F), BlockTags.ORES);
    public static final Block DEEPSLATE_GOLD_ORE = tag(hardness(block("deepslate_gold_ore"), 3.0F), BlockTags.ORES);
    public static final Block NETHER_GOLD_ORE = tag(hardness(block("nether_gold_ore"), 3.0F), BlockTags.ORES);
    public static final Block IRON_ORE = tag(hardness(block("iron_ore"), 3.0F), BlockTags.ORES);
    public static final Block DEEPSLATE_IRON_ORE = tag(hardness(block("deepslate_iron_ore"), 3.0F), BlockTags.ORES);
    public static final Block ANCIENT_DEBRIS = block("ancient_debris");
    public static final Block OAK_LEAVES = tag(hardness(block("oak_leaves"), 0.2F), BlockTags.LEAVES);
    public static final Block FARMLAND = block("farmland");
    public static final Block WHEAT = hardness(new CropBlock(id("wheat")), 0.0F);
    public static final Block FIRE = replaceable(hardness(block("fire"), 0.0F));
    public static final Block STRUCTURE_VOID = replaceable(hardness(block("structure_void"), 0.0F));
    public static final Block COMMAND_BLOCK = entity(hardness(block("command_block"), -1.0F), "plain");
    public static final Block CHAIN_COMMAND_BLOCK = entity(hardness(block("chain_command_block"), -1.0F), "plain");
    public static final Block REPEATING_COMMAND_BLOCK = entity(hardness(block("repeating_command_block"), -1.0F), "plain");
    public static final Block STRUCTURE_BLOCK = entity(hardness(block("structure_block"), -1.0F), "plain");
    public static final Block JIGSAW = entity(hardness(block("jigsaw"), -1.0F), "plain");
    public static final Block OAK_LOG = tag(new RotatedPillarBlock(id("oak_log")), BlockTags.LOGS);
    public static final Block LADDER = replaceable(new LadderBlock(id("ladder")), false);
    public static final Block SNOW = replaceable(hardness(new SnowLayerBlock(id("snow")), 0.1F));
    /** The sixteen concrete blocks, one a dye colour. */
    public static final Family CONCRETE = new Family("concrete");

    /** Blocks of one kind in every dye colour ("red_concrete"...). */
    public static final class Family {
        private final Map<DyeColor, Block> blocks = new EnumMap<>(DyeColor.class);

        Family(String suffix) {
            for (DyeColor color : DyeColor.values()) {
                blocks.put(color, hardness(block(color.name().toLowerCase(Locale.ROOT) + "_" + suffix), 1.8F));
            }
        }

        /**
         * The game has one field for each colour (WHITE_CONCRETE and so on), so this family and
         * pick exist only in this stub.
         */
        public Block pick(DyeColor color) {
            return blocks.get(color);
        }
    }

    private static Identifier id(String path) {
        return Identifier.withDefaultNamespace(path);
    }

    private static Block block(String path) {
        return new Block(id(path));
    }

    private static Block air(String path) {
        Block block = new Block(id(path));
        block.air = true;
        block.replaceable = true;
        block.destroySpeed = 0.0F;
        return block;
    }

    private static Block fluid(String path) {
        Block block = new Block(id(path));
        block.fluid = path;
        block.replaceable = true;
        block.destroySpeed = 100.0F;
        return block;
    }

    private static Block hardness(Block block, float speed) {
        block.destroySpeed = speed;
        return block;
    }

    private static Block replaceable(Block block) {
        return replaceable(block, true);
    }

    private static Block replaceable(Block block, boolean replaceable) {
        block.replaceable = replaceable;
        return block;
    }

    private static Block entity(Block block, String kind) {
        block.blockEntity = kind;
        return block;
    }

    private static Block tag(Block block, TagKey<Block> tag) {
        block.tags().add(tag);
        return block;
    }
}
