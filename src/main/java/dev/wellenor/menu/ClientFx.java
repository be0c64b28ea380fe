package dev.wellenor.menu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * Purely cosmetic effects: they touch nothing in the world, only the screen and the
 * momentum and camera of the local player.
 */
public final class ClientFx {
    private ClientFx() {}

    /** Big text scale and display duration. */
    private static final float BIG_TEXT_SCALE = 6f;
    private static final long BIG_TEXT_MS = 900;

    private static final RandomSource RANDOM = RandomSource.create();

    /** Duration of the haze's rise and fall. */
    private static final float HAZE_FADE_MS = 2500;

    // ------- Volatile state: written by the triggers, read from the render -------

    private static volatile long flashStart;
    private static volatile long flashHoldMs;
    private static volatile long flashFadeMs;
    private static volatile float flashStrength;
    private static volatile int shakeTicks;
    private static volatile float shakeStrength;
    private static volatile long hazeStart;
    private static volatile long hazeMs;
    private static volatile int hazeColor;
    private static volatile float hazeStrength;
    private static volatile int tint;
    private static volatile long tintUntil;
    private static volatile String bigText;
    private static volatile long bigTextUntil;

    // ------- Triggerable API -------

    /** Short full-screen flash. */
    public static void flash(long holdMs, long fadeMs, float strength) {
        flashHoldMs = holdMs;
        flashFadeMs = fadeMs;
        flashStrength = strength;
        flashStart = System.currentTimeMillis();
    }

    /**
     * Veil that <i>rises and falls</i> instead of flashing. The full screen is tinted.
     */
    public static void haze(int rgb, float strength, long ms) {
        hazeColor = rgb;
        hazeStrength = strength;
        hazeMs = ms;
        hazeStart = System.currentTimeMillis();
    }

    /** Whether a haze is currently running. */
    public static boolean hazy() {
        return hazeAlpha() > 0f;
    }

    /** Rise-hold-fall envelope of the running haze. */
    private static float hazeAlpha() {
        long elapsed = System.currentTimeMillis() - hazeStart;
        if (elapsed >= hazeMs) {
            return 0f;
        }
        float ramp = Math.min(1f, Math.min(elapsed, hazeMs - elapsed) / HAZE_FADE_MS);
        return hazeStrength * ramp;
    }

    /** Overlay that <i>sustains</i> for the given duration. */
    public static void tint(int rgb, long ms) {
        tint = rgb;
        tintUntil = System.currentTimeMillis() + ms;
    }

    /** Camera shake. Several triggers superimpose (the strongest/longest wins). */
    public static void shake(int ticks, float strength) {
        shakeStrength = Math.max(strength, shakeTicks > 0 ? shakeStrength : 0f);
        shakeTicks = Math.max(ticks, shakeTicks);
    }

    /** Big text shown briefly in the middle of the screen. */
    public static void bigText(String text) {
        bigText = text;
        bigTextUntil = System.currentTimeMillis() + BIG_TEXT_MS;
    }

    /**
     * Adds velocity to the local player, applied on the client thread.
     */
    public static void push(Vec3 velocity) {
        Minecraft mc = Minecraft.getInstance();
        mc.execute(() -> {
            if (mc.player != null) {
                mc.player.setDeltaMovement(mc.player.getDeltaMovement().add(velocity));
            }
        });
    }

    // ------- Client tick: applies/withdraws the camera shake -------

    /** Rotation offset applied by the last shake tick, undone on the next one. */
    private static float appliedYaw;
    private static float appliedPitch;

    public static void tick(Minecraft mc) {
        LocalPlayer player = mc.player;
        if (player == null) {
            shakeTicks = 0;
            appliedYaw = 0f;
            appliedPitch = 0f;
            return;
        }

        // Undo of the previous tick's offset.
        player.setYRot(player.getYRot() - appliedYaw);
        player.setXRot(player.getXRot() - appliedPitch);
        appliedYaw = 0f;
        appliedPitch = 0f;

        if (shakeTicks > 0) {
            shakeTicks--;
            float decay = Math.min(1f, shakeTicks / 40f);
            float strength = shakeStrength * decay;
            appliedYaw = (RANDOM.nextFloat() - 0.5f) * strength;
            appliedPitch = (RANDOM.nextFloat() - 0.5f) * strength;
            player.setYRot(player.getYRot() + appliedYaw);
            player.setXRot(player.getXRot() + appliedPitch);
        }
    }

    // ------- Render -------

    public static void render(GuiGraphicsExtractor gfx, Font font) {
        String text = bigText;
        if (text != null && System.currentTimeMillis() < bigTextUntil) {
            gfx.pose().pushMatrix();
            gfx.pose().translate(gfx.guiWidth() / 2f, gfx.guiHeight() / 3f);
            gfx.pose().scale(BIG_TEXT_SCALE, BIG_TEXT_SCALE);
            gfx.centeredText(font, text, 0, 0, 0xFFFF3030);
            gfx.pose().popMatrix();
        }

        if (System.currentTimeMillis() < tintUntil) {
            gfx.fill(0, 0, gfx.guiWidth(), gfx.guiHeight(), tint);
        }

        float haze = hazeAlpha();
        if (haze > 0f) {
            gfx.fill(0, 0, gfx.guiWidth(), gfx.guiHeight(), ((int) (haze * 255f) << 24) | hazeColor);
        }

        float alpha = flashAlpha();
        if (alpha > 0f) {
            int a = (int) (alpha * 255f);
            gfx.fill(0, 0, gfx.guiWidth(), gfx.guiHeight(), (a << 24) | 0x00FFF8E8);
        }
    }

    /** Flash alpha: held at full strength, then a linear fade over the rest. */
    private static float flashAlpha() {
        long elapsed = System.currentTimeMillis() - flashStart;
        if (elapsed < flashHoldMs) {
            return flashStrength;
        }
        long fade = elapsed - flashHoldMs;
        if (fade >= flashFadeMs) {
            return 0f;
        }
        float t = fade / (float) flashFadeMs;
        return flashStrength * (1f - t);
    }
}
