// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

/** A mirroring: LEFT_RIGHT flips z, FRONT_BACK flips x. */
public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    public Direction mirror(Direction direction) {
        return switch (this) {
            case NONE -> direction;
            case LEFT_RIGHT -> direction.getAxis() == Direction.Axis.Z ? direction.getOpposite() : direction;
            case FRONT_BACK -> direction.getAxis() == Direction.Axis.X ? direction.getOpposite() : direction;
        };
    }
}
