// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.standin.Journal;
import net.minecraft.world.level.block.BonemealableBlock;

/** Bone meal: the stand-in records a growth on blocks that take it and does not grow anything. */
public class BoneMealItem {
    public static boolean growCrop(ItemStack stack, ServerLevel level, BlockPos pos) {
        // Any bonemealable block counts; Minecraft also checks it is a valid target.
        if (level.getBlockState(pos).getBlock() instanceof BonemealableBlock) {
            stack.shrink(1);
            Journal.event("bonemeal", pos.getX() + " " + pos.getY() + " " + pos.getZ());
            return true;
        }
        return false;
    }
}
