// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.commands;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/** Who runs a command, where and how; each with* gives a changed copy. */
public final class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final ServerLevel level;
    private final Vec3 position;
    private final Vec2 rotation;
    private final boolean silent;
    private final CommandResultCallback callback;

    public CommandSourceStack(MinecraftServer server, Entity entity, ServerLevel level, Vec3 position, Vec2 rotation,
            boolean silent, CommandResultCallback callback) {
        this.server = server;
        this.entity = entity;
        this.level = level;
        this.position = position;
        this.rotation = rotation;
        this.silent = silent;
        this.callback = callback;
    }

    public CommandSourceStack withEntity(Entity entity) {
        return new CommandSourceStack(server, entity, level, position, rotation, silent, callback);
    }

    public CommandSourceStack withLevel(ServerLevel level) {
        return new CommandSourceStack(server, entity, level, position, rotation, silent, callback);
    }

    public CommandSourceStack withPosition(Vec3 position) {
        return new CommandSourceStack(server, entity, level, position, rotation, silent, callback);
    }

    public CommandSourceStack withRotation(Vec2 rotation) {
        return new CommandSourceStack(server, entity, level, position, rotation, silent, callback);
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(server, entity, level, position, rotation, true, callback);
    }

    public CommandSourceStack withCallback(CommandResultCallback callback) {
        return new CommandSourceStack(server, entity, level, position, rotation, silent, callback);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Entity getEntity() {
        return entity;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Vec3 getPosition() {
        return position;
    }

    public Vec2 getRotation() {
        return rotation;
    }

    public boolean isSilent() {
        return silent;
    }

    public CommandResultCallback callback() {
        return callback;
    }

    public String getTextName() {
        return entity == null ? "Server" : entity.getName().getString();
    }
}
