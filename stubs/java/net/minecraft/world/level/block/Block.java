// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * A block kind: its id, its state properties, its tags and a few plain traits (how hard it is to
 * break, whether it can be replaced, whether it holds a block entity or a fluid). Compared by
 * identity.
 */
public class Block {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = UPDATE_NEIGHBORS | UPDATE_CLIENTS;

    private final Identifier id;
    private final List<Property<?>> properties;
    private final Holder.Reference<Block> holder;
    private final BlockState defaultState;
    float destroySpeed = 1.5F;
    boolean replaceable;
    boolean air;
    /** "", "water" or "lava". */
    String fluid = "";
    /** "", "plain" or "container": the block entity the block holds. */
    String blockEntity = "";

    public Block(Identifier id, Property<?>... properties) {
        this.id = id;
        this.properties = List.of(properties);
        this.holder = new Holder.Reference<>(ResourceKey.create(Registries.BLOCK, id), this);
        this.defaultState = BlockState.defaultOf(this);
    }

    public Identifier id() {
        return id;
    }

    public List<Property<?>> getStateProperties() {
        return properties;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public Set<TagKey<Block>> tags() {
        return holder.tags;
    }

    public float defaultDestroyTime() {
        return destroySpeed;
    }

    public boolean isAirBlock() {
        return air;
    }

    public boolean isReplaceableBlock() {
        return replaceable;
    }

    public String fluidName() {
        return fluid;
    }

    public String blockEntityKind() {
        return blockEntity;
    }

    /**
     * The item always shares the block's id here; Minecraft's asItem can give an item with another
     * id (redstone for redstone_wire).
     */
    public Item asItem() {
        if (air || !fluid.isEmpty() || id.getPath().equals("fire")) {
            return Items.AIR;
        }
        return Items.byId(id);
    }

    /** A readable name made from the id's path ("oak_planks" gives "Oak Planks"). */
    public Component getName() {
        StringBuilder out = new StringBuilder();
        for (String word : id.getPath().split("_")) {
            if (word.isEmpty()) continue;
            if (!out.isEmpty()) out.append(' ');
            out.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return Component.literal(out.toString());
    }

    @Override
    public String toString() {
        return "Block{" + id + "}";
    }
}
