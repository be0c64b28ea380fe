// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.Entity;

/**
 * The client. The launcher creates it once ({@code new Minecraft()}, before the mod's entrypoint),
 * then fills {@link #player}, {@link #level}, {@link #gameMode} and {@link #singleplayerServer}
 * when a world opens, and calls {@link #tick()} and {@code gameRenderer.render(...)} from its frame.
 */
public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public final Options options;
    public final Font font;
    public final Gui gui;
    public final GameRenderer gameRenderer;
    public final KeyboardHandler keyboardHandler;
    /** Stand-in: set by the launcher when the singleplayer world opens, null otherwise. */
    public IntegratedServer singleplayerServer;

    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Entity cameraEntity;

    public Minecraft() {
        instance = this;
        this.options = new Options();
        this.font = new Font();
        this.gui = new Gui(this);
        this.gameRenderer = new GameRenderer(this);
        this.keyboardHandler = new KeyboardHandler(this);
    }

    /** The client, null before the launcher created it. */
    public static Minecraft getInstance() {
        return instance;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    /** Queues a task for the client thread; the next {@link #tick()} runs it. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void setCameraEntity(Entity entity) {
        this.cameraEntity = entity;
    }

    public Entity getCameraEntity() {
        return cameraEntity;
    }

    /**
     * Stand-in: one client tick: the queued tasks, START_CLIENT_TICK, the player's input
     * ({@code player.input.tick()}), END_CLIENT_TICK.
     */
    public void tick() {
        // The queued tasks in order, including tasks they queue.
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        // The renderer tick here only counts ticks; Minecraft's client tick also advances the
        // level, entities, GUI and screen.
        gameRenderer.tick();
        if (player != null && player.input != null) {
            player.input.tick();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Stand-in: leaves the world: screen closed, player, level, game mode, camera and server cleared. */
    public void disconnect() {
        gui.setScreen(null);
        player = null;
        level = null;
        gameMode = null;
        cameraEntity = null;
        singleplayerServer = null;
    }
}
