// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.commands;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/**
 * Who runs a command, where and how. The stand-in runs no command, so it keeps only the callback
 * told of the result; the other with* leave the source as it is.
 */
public final class CommandSourceStack {
    private final CommandResultCallback callback;

    public CommandSourceStack(CommandResultCallback callback) {
        this.callback = callback;
    }

    public CommandSourceStack withEntity(Entity entity) {
        return this;
    }

    public CommandSourceStack withLevel(ServerLevel level) {
        return this;
    }

    public CommandSourceStack withPosition(Vec3 position) {
        return this;
    }

    public CommandSourceStack withRotation(Vec2 rotation) {
        return this;
    }

    public CommandSourceStack withSuppressedOutput() {
        return this;
    }

    public CommandSourceStack withCallback(CommandResultCallback callback) {
        return new CommandSourceStack(callback);
    }

    public CommandResultCallback callback() {
        return callback;
    }
}
