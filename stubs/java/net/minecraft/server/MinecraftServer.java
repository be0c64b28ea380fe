// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.server;

import com.mojang.datafixers.DataFixer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandResultCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.standin.Journal;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.WorldData;

/**
 * The server: one level a dimension (overworld, the_nether, the_end), the player list, a task
 * queue run on its tick, game rules, world data (name, difficulty), the tick-rate manager and the
 * command dispatcher. {@link #tickServer()} is one server tick: queued tasks, the tick count, then
 * Fabric's END_SERVER_TICK. {@link #stopServer()} fires SERVER_STOPPED.
 */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final GameRules gameRules = new GameRules();
    private final WorldData worldData;
    private final ServerTickRateManager tickRateManager = new ServerTickRateManager();
    private final Commands commands = new Commands();
    private int tickCount;
    private boolean running = true;

    /** A server for a world of this name; the levels are made here, the stand-in's random reseeded. */
    public MinecraftServer(String levelName, long seed) {
        RandomSource.reseed(seed);
        this.worldData = new WorldData(levelName, Difficulty.NORMAL);
        for (ResourceKey<Level> dimension : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(dimension, new ServerLevel(this, dimension));
        }
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    /** The level of a dimension, or null. */
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return new ArrayList<>(levels.values());
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public ServerTickRateManager tickRateManager() {
        return tickRateManager;
    }

    public Commands getCommands() {
        return commands;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.INSTANCE;
    }

    public DataFixer getFixerUpper() {
        return DataFixer.NONE;
    }

    public int getTickCount() {
        return tickCount;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isPublished() {
        return false;
    }

    /** Sets the difficulty (recorded "difficulty <name>"). */
    public void setDifficulty(Difficulty difficulty, boolean forced) {
        if (worldData.isDifficultyLocked() && !forced) return;
        worldData.setDifficulty(difficulty);
        Journal.event("difficulty", difficulty.getKey());
    }

    /** A source for the server itself. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(CommandResultCallback.EMPTY);
    }

    /** Queues a task for the next server tick. */
    public synchronized void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks (those queued while running wait for the next call). */
    public void runAllTasks() {
        List<Runnable> now;
        synchronized (this) {
            now = new ArrayList<>(tasks);
            tasks.clear();
        }
        now.forEach(Runnable::run);
    }

    /** One server tick: queued tasks, the tick count, each level's entities, then END_SERVER_TICK. */
    public void tickServer() {
        if (!running) return;
        runAllTasks();
        tickCount++;
        for (ServerLevel level : getAllLevels()) {
            level.getAllEntities().forEach(net.minecraft.world.entity.Entity::tick);
        }
        // Only END_SERVER_TICK fires here; with Fabric in the game START_SERVER_TICK also fires at
        // the start of each server tick.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Stops the server: no more ticks, then SERVER_STOPPED. */
    public void stopServer() {
        if (!running) return;
        running = false;
        synchronized (this) {
            tasks.clear();
        }
        // Only SERVER_STOPPED fires here; with Fabric in the game SERVER_STOPPING fires first,
        // before the worlds are saved.
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }
}
