// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Clearable;
import net.minecraft.world.level.block.state.BlockState;

/** A block entity holding items (kept in its data under "Items"); clearing empties them. */
public class BaseContainerBlockEntity extends BlockEntity implements Clearable {
    /**
     * This class is concrete here, while the game's container block entity is abstract.
     */
    public BaseContainerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    @Override
    public void clearContent() {
        data.remove("Items");
    }
}
