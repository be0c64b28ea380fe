// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.nbt;

import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** Tag helpers: data version, block states ("Name" and "Properties"). */
public final class NbtUtils {
    /** The data version the stand-in writes. */
    public static final int CURRENT_DATA_VERSION = 4556;

    public static int getDataVersion(CompoundTag tag, int fallback) {
        return tag.getIntOr("DataVersion", fallback);
    }

    public static CompoundTag addCurrentDataVersion(CompoundTag tag) {
        // Writes the fixed CURRENT_DATA_VERSION in this stub, unlike Minecraft, which writes the
        // data version of the running game.
        tag.putInt("DataVersion", CURRENT_DATA_VERSION);
        return tag;
    }

    /** The state named by the tag; air for an unknown block, defaults for unknown properties. */
    public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag tag) {
        Identifier id = Identifier.tryParse(tag.getStringOr("Name", ""));
        if (id == null) {
            return Blocks.AIR.defaultBlockState();
        }
        Optional<Holder.Reference<Block>> block = blocks.get(ResourceKey.create(Registries.BLOCK, id));
        if (block.isEmpty()) {
            return Blocks.AIR.defaultBlockState();
        }
        BlockState state = block.get().value().defaultBlockState();
        CompoundTag properties = tag.getCompoundOrEmpty("Properties");
        for (Property<?> property : state.getProperties()) {
            String value = properties.getStringOr(property.getName(), null);
            if (value != null) {
                state = state.setValueByName(property, value);
            }
        }
        return state;
    }

    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", state.getBlock().id().toString());
        if (!state.getProperties().isEmpty()) {
            CompoundTag properties = new CompoundTag();
            for (Property<?> property : state.getProperties()) {
                properties.putString(property.getName(), state.getValueName(property));
            }
            tag.put("Properties", properties);
        }
        return tag;
    }
}
