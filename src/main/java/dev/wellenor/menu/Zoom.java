package dev.wellenor.menu;

import java.util.List;

import net.minecraft.client.Minecraft;

/** Hold-to-zoom with three levels (x2, x4, x8). The field of view glides between the normal
 *  value and the held level, and Minecraft's smooth camera is on while zooming. */
public final class Zoom {
    public static final List<String> LABELS = List.of("x2", "x4", "x8");

    /** How fast the transition approaches its goal (per second, exponential). */
    private static final double SPEED = 14.0;
    /** Divisor of the field of view per level: x8 means an FOV eight times narrower. */
    private static final double[] LEVELS = {2.0, 4.0, 8.0};

    private Zoom() {}

    /**
     * Set by tick and read by apply on the render path, so it is volatile.
     */
    private static volatile boolean held;
    private static boolean smoothCameraBefore;
    private static double factor = 1.0; // 1 = normal FOV, smaller = tighter view
    private static long lastFrame;

    public static void tick(Minecraft mc, boolean keyDown) {
        // Zoom is dropped while any screen is open or there is no player.
        boolean wanted = keyDown && mc.player != null && mc.gui.screen() == null;
        // Acts only on changes, so the player's smooth-camera setting is saved once per press and
        // restored once on release.
        if (wanted == held) return;
        held = wanted;
        if (wanted) {
            smoothCameraBefore = mc.options.smoothCamera;
            mc.options.smoothCamera = true;
        } else {
            mc.options.smoothCamera = smoothCameraBefore;
        }
    }


    /** Glides the FOV multiplier towards the goal (the held level, or 1 when released). */
    public static float apply(float fov) {
        long now = System.nanoTime();
        // On the first call lastFrame is 0, which gives a huge delta; the clamp limits it to 0.1
        // s.
        double seconds = Math.min((now - lastFrame) / 1e9, 0.1); // clamp a stall to 100 ms
        lastFrame = now;
        // TrainerSettings.zoom indexes LEVELS and is clamped to 0..2 on load. For example, zoom 1
        // gives a target of 0.25.
        double target = held ? 1.0 / LEVELS[TrainerSettings.zoom] : 1.0;
        // At 60 fps, seconds ≈ 0.0167 and 1 - exp(-0.233) ≈ 0.21, so each frame closes about 21%
        // of the remaining gap.
        factor += (target - factor) * (1 - Math.exp(-seconds * SPEED));
        return (float) (fov * factor);
    }
}
