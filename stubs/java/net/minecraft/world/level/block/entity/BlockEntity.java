// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.ValueInput;

/** The extra data of a block (a chest's items, a command block's command): a plain tag. */
public class BlockEntity {
    private final BlockPos pos;
    private BlockState state;
    private Level level;
    /** The block entity's own data. */
    protected CompoundTag data = new CompoundTag();
    private int changes;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos.immutable();
        this.state = state;
    }

    public void setBlockState(BlockState state) {
        this.state = state;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** The data with the block's id and position. */
    public CompoundTag saveWithFullMetadata(RegistryAccess registries) {
        CompoundTag tag = data.copy();
        tag.putString("id", state.getBlock().id().toString());
        tag.putInt("x", pos.getX());
        tag.putInt("y", pos.getY());
        tag.putInt("z", pos.getZ());
        return tag;
    }

    public CompoundTag saveWithoutMetadata(RegistryAccess registries) {
        return data.copy();
    }

    /** Replaces the data with the input's (id and position are not data). */
    public void loadWithComponents(ValueInput input) {
        CompoundTag tag = input instanceof TagValueInput tagInput ? tagInput.tag().copy() : new CompoundTag();
        tag.remove("id");
        tag.remove("x");
        tag.remove("y");
        tag.remove("z");
        data = tag;
    }

    public void setChanged() {
        // This only counts calls, while the game's setChanged marks the chunk as needing a save
        // and updates comparators next to the block.
        changes++;
    }
}
