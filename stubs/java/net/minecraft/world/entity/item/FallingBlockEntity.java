// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A falling block: holds its block state (it does not fall or land in the stand-in). */
public class FallingBlockEntity extends Entity {
    private BlockState blockState;
    private boolean dropItem = true;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Makes a falling block of the state at the centre of pos, empties pos when a block stands
     * there, and adds the entity to the level.
     */
    public static FallingBlockEntity fall(ServerLevel level, BlockPos pos, BlockState state) {
        FallingBlockEntity entity = new FallingBlockEntity(EntityTypes.FALLING_BLOCK, level);
        entity.blockState = state;
        entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        // Always air here; Minecraft leaves the state's fluid block instead (water from a
        // waterlogged block) and unwaterlogs the falling state.
        if (!level.getBlockState(pos).isAir()) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        level.addFreshEntity(entity);
        return entity;
    }

    public void disableDrop() {
        dropItem = false;
    }
}
