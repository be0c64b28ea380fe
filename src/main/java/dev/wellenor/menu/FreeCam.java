package dev.wellenor.menu;

import dev.wellenor.trainer.Trainer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.ClientInput;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Marker;
import net.minecraft.world.phys.Vec3;

/**
 * Free camera: the local player stays in place with an empty {@link ClientInput}, while the
 * renderer follows a client-side {@link Marker} entity steered by the movement keys.
 *
 * Path recording: a list of points captured from the camera, played back along a
 * Catmull-Rom curve with smoothstep easing.
 */
public final class FreeCam {

    public static final List<String> SPEED_LABELS = List.of("Lente", "Normale", "Rapide", "Très rapide");
    public static final List<String> LENGTH_LABELS = List.of("5 s", "10 s", "20 s", "40 s");
    /**
     * Indexed by speed and parallel to SPEED_LABELS; values are blocks moved per tick at full
     * speed. LENGTH_TICKS is parallel to LENGTH_LABELS at 20 ticks per second, e.g. 100 ticks = 5
     * s.
     */
    private static final double[] SPEEDS = {0.15, 0.50, 1.20, 3.00};
    private static final int[] LENGTH_TICKS = {100, 200, 400, 800};

    /**
     * Fraction of the gap to the wanted velocity closed each tick. At 0.5 the gap shrinks to about
     * 3% after 5 ticks; at 0.1 it is still about 35% after 10 ticks, which gives the cinema glide.
     */
    private static final double RESPONSE = 0.5;
    private static final double CINEMA_RESPONSE = 0.1;
    private static final int MAX_POINTS = 32;
    private static final int NOT_PLAYING = -1;

    private static final Vec3 UP = new Vec3(0, 1, 0);

    private record Point(Vec3 position, float yaw, float pitch) {
    }

    /**
     * speed and length index SPEEDS and LENGTH_TICKS, so they must stay in 0..3.
     */
    public static volatile int speed = 1;
    public static volatile int length = 1;
    public static volatile boolean cinema;

    private static final List<Point> POINTS = new ArrayList<>();

    private static Marker camera;
    private static Vec3 velocity = Vec3.ZERO;
    private static int playTick = NOT_PLAYING;

    /**
     * These record only what this class changed, so syncScreen undoes its own changes and leaves
     * user settings alone.
     */
    private static boolean hudHiddenByUs;
    private static boolean smoothedByUs;
    private static boolean smoothCameraBefore;

    private FreeCam() {
    }

    public static boolean active() {
        return camera != null;
    }

    /** The lens the renderer follows while the camera flies, {@code null} otherwise. */
    public static Entity camera() {
        return camera;
    }

    /** Turns the free camera on or off. */
    public static void set(boolean on) {
        if (on) {
            start();
        } else {
            stop();
        }
    }

    private static void start() {
        var minecraft = Minecraft.getInstance();
        // Does nothing when already active, so play() keeps the current camera position instead of
        // jumping back to the player.
        if (camera != null || minecraft.player == null || !Trainer.available()) {
            return;
        }
        camera = new Marker(EntityTypes.MARKER, minecraft.level);
        camera.snapTo(minecraft.player.getEyePosition(), minecraft.player.getYRot(), minecraft.player.getXRot());
        // Old position equals the new one, so the first rendered frame does not interpolate from
        // the marker's spawn point.
        camera.setOldPosAndRot();
        velocity = Vec3.ZERO;
        // An empty input keeps the player still; the movement keys are then read only in fly().
        minecraft.player.input = new ClientInput();
        minecraft.setCameraEntity(camera);
    }

    public static void stop() {
        var minecraft = Minecraft.getInstance();
        if (camera == null) {
            return;
        }
        // Cleared before syncScreen so it sees no camera and restores smoothCamera.
        camera = null;
        playTick = NOT_PLAYING;
        if (minecraft.player != null) {
            minecraft.player.input = new KeyboardInput(minecraft.options);
            minecraft.setCameraEntity(minecraft.player);
        }
        syncScreen(minecraft, false);
    }

    /**
     * Look takeover: while the free camera is active, rotations meant for the local player
     * turn the camera instead (unless a path is being played back). Returns true if the
     * rotation is consumed.
     */
    public static boolean takeTurn(Entity entity, double yaw, double pitch) {
        if (camera == null || entity != Minecraft.getInstance().player) {
            return false;
        }
        // During playback the turn is still consumed but not applied, so the mouse neither moves
        // the player nor fights the path.
        if (playTick == NOT_PLAYING) {
            camera.turn(yaw, pitch);
        }
        return true;
    }

    /**
     * The player no longer follows the camera, so the action keys are released and their
     * pending clicks consumed each frame while the camera is active.
     */
    public static void blockInputs(Minecraft minecraft) {
        if (camera == null) {
            return;
        }
        var options = minecraft.options;
        for (var key : new KeyMapping[]{options.keyAttack, options.keyUse,
                options.keyPickItem, options.keyDrop, options.keySwapOffhand}) {
            key.setDown(false);
            // Queued clicks are drained too, otherwise they would fire on the player once the
            // camera stops.
            while (key.consumeClick()) {
            }
        }
    }

    /**
     * Advances the camera one tick, or stops it when the player, the level or the
     * trainer is no longer usable.
     */
    public static void tick(Minecraft minecraft, boolean menuOpen) {
        if (camera == null) {
            return;
        }
        // Also stops if something else has taken over the view entity, so this class never keeps a
        // camera the renderer is not following.
        if (minecraft.player == null
                || !minecraft.player.isAlive()
                || minecraft.level != camera.level()
                || minecraft.getCameraEntity() != camera
                || !Trainer.available()) {
            stop();
            return;
        }
        // Saved before moving so rendering interpolates between the last tick and this one.
        camera.setOldPosAndRot();
        if (playTick != NOT_PLAYING) {
            playStep();
        } else if (minecraft.gui.screen() == null) {
            fly(minecraft);
        }
        syncScreen(minecraft, !menuOpen && minecraft.gui.screen() == null && (cinema || playTick != NOT_PLAYING));
    }

    private static double axis(KeyMapping positive, KeyMapping negative) {
        return (positive.isDown() ? 1 : 0) - (negative.isDown() ? 1 : 0);
    }

    private static void fly(Minecraft minecraft) {
        var options = minecraft.options;
        var forward = Vec3.directionFromRotation(camera.getXRot(), camera.getYRot());
        var right = Vec3.directionFromRotation(0, camera.getYRot()).cross(UP).normalize();
        var wish = forward.scale(axis(options.keyUp, options.keyDown))
                .add(right.scale(axis(options.keyRight, options.keyLeft)))
                .add(UP.scale(axis(options.keyJump, options.keyShift)));
        // Normalised so diagonal movement is no faster than straight movement; with no keys, wish
        // stays zero and the velocity decays toward rest.
        if (wish.lengthSqr() > 0) {
            wish = wish.normalize().scale(SPEEDS[speed]);
        }
        velocity = velocity.lerp(wish, cinema ? CINEMA_RESPONSE : RESPONSE);
        camera.setPos(camera.position().add(velocity));
    }

    public static void addPoint() {
        var minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return;
        }
        if (POINTS.size() >= MAX_POINTS) {
            Notice.show("Trajet limité à %d points", MAX_POINTS);
            return;
        }
        var view = camera != null ? camera : minecraft.player;
        POINTS.add(new Point(camera != null ? camera.position() : minecraft.player.getEyePosition(),
                view.getYRot(), view.getXRot()));
        Notice.show("Point %d ajouté", POINTS.size());
    }

    public static void clearPoints() {
        POINTS.clear();
        // Also stops playback, since playStep would otherwise read from an empty list.
        playTick = NOT_PLAYING;
        Notice.show("Trajet effacé");
    }

    public static void play() {
        // playStep always reads two neighbouring points, so at least two are required.
        if (POINTS.size() < 2) {
            Notice.show("Il faut au moins 2 points");
            return;
        }
        start();
        // start() can refuse (no player, trainer unavailable), in which case nothing plays.
        if (camera != null) {
            playTick = 0;
        }
    }

    private static void playStep() {
        int duration = LENGTH_TICKS[length];
        // Example: 3 points, 200 ticks, playTick 100 gives t = 0.5, segment 1.0, index 1, u 0,
        // which is exactly the middle point.
        float t = Mth.smoothstep(playTick / (float) duration);
        float segment = t * (POINTS.size() - 1);
        // At t = 1 the segment equals size - 1; clamping keeps index + 1 in range with u = 1,
        // landing on the last point.
        int index = Math.min((int) segment, POINTS.size() - 2);
        float u = segment - index;

        var a = POINTS.get(index);
        var b = POINTS.get(index + 1);
        // At either end of the path the end point itself stands in for the missing control point.
        var prev = POINTS.get(Math.max(index - 1, 0)).position;
        var next = POINTS.get(Math.min(index + 2, POINTS.size() - 1)).position;

        camera.setPos(curve(prev, a.position, b.position, next, u));
        // wrapDegrees takes the short way round: from 350 to 10 the yaw turns +20, not -340.
        camera.setYRot(a.yaw + Mth.wrapDegrees(b.yaw - a.yaw) * u);
        camera.setXRot(Mth.lerp(u, a.pitch, b.pitch));

        // Post-increment: steps run for playTick 0 through duration, so the last one is at t = 1.
        if (playTick++ >= duration) {
            playTick = NOT_PLAYING;
            Notice.show("Trajet terminé");
        }
    }

    private static Vec3 curve(Vec3 prev, Vec3 a, Vec3 b, Vec3 next, double u) {
        return new Vec3(curve(prev.x, a.x, b.x, next.x, u),
                curve(prev.y, a.y, b.y, next.y, u),
                curve(prev.z, a.z, b.z, next.z, u));
    }

    /** Uniform Catmull-Rom spline interpolation between a and b, with prev and next as control points. */
    private static double curve(double prev, double a, double b, double next, double u) {
        // Returns a at u = 0 and b at u = 1, so consecutive segments join without jumps.
        return 0.5 * (2 * a + (b - prev) * u
                + (2 * prev - 5 * a + 4 * b - next) * u * u
                + (3 * a - prev - 3 * b + next) * u * u * u);
    }

    /** Hides the HUD in film mode and enables smooth camera in cinema mode, restoring both afterwards. */
    private static void syncScreen(Minecraft minecraft, boolean film) {
        if (film != hudHiddenByUs) {
            // Toggled only when the HUD differs from the wanted state, since toggle() flips it.
            if (film != minecraft.gui.hud.isHidden()) {
                minecraft.gui.hud.toggle();
            }
            hudHiddenByUs = film;
        }
        boolean smooth = camera != null && cinema;
        if (smooth != smoothedByUs) {
            if (smooth) {
                // The user's setting is saved when smoothing starts and restored when it ends.
                smoothCameraBefore = minecraft.options.smoothCamera;
            }
            minecraft.options.smoothCamera = smooth || smoothCameraBefore;
            smoothedByUs = smooth;
        }
    }
}
