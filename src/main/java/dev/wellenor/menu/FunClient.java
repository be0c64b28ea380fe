/*
 * Holds client-side toggles that other code reads through hook methods, each returning its input
 * or a neutral value unless the toggle is set and Trainer.available() is true. A per-tick entry
 * point drives the two stateful effects: it keeps the renderer's post effect in step with the
 * selected filter, and it tracks the player's vertical speed so it can bounce them on landing.
 * reset() clears every toggle and sets the filter back to none.
 */
package dev.wellenor.menu;

import dev.wellenor.WelleNorClient;
import dev.wellenor.mixin.GameRendererAccessor;
import dev.wellenor.trainer.Fun;
import dev.wellenor.trainer.Trainer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Client-side fun effects: graphic filters, voice pitch, tilt, sound swap, moon size,
 * bounce. Each hook returns its input unchanged unless {@code Trainer.available()}.
 */
public final class FunClient {

    /**
     * The index of a label is the filter value: 0 means none, and any value n above 0 selects
     * FILTERS entry n-1, so the two lists must stay aligned.
     */
    public static final List<String> FILTER_LABELS = List.of("Aucun", "Vieux film", "Néon", "Noir et blanc", "Pixelisé");
    private static final List<Identifier> FILTERS = List.of(
            WelleNorClient.id("old_film"),
            WelleNorClient.id("neon"),
            WelleNorClient.id("black_white"),
            WelleNorClient.id("pixels"));

    /** Sounds played in place of hostile and neutral creature sounds. */
    private static final List<Identifier> SWAPPED = List.of(
            Identifier.withDefaultNamespace("entity.villager.ambient"),
            Identifier.withDefaultNamespace("entity.villager.no"),
            Identifier.withDefaultNamespace("entity.horse.ambient"),
            Identifier.withDefaultNamespace("entity.llama.ambient"),
            Identifier.withDefaultNamespace("entity.parrot.ambient"),
            Identifier.withDefaultNamespace("entity.fox.ambient"));
    /**
     * Shared random source handed to every replacement sound built in swap.
     */
    private static final RandomSource RANDOM = RandomSource.create();

    private static final float HIGH_PITCH = 1.8f;
    private static final float MOON_SCALE = 5.0f;
    private static final float TILT_DEGREES = 14.0f;
    /**
     * Fraction of the landing speed given back upward: landing at -0.5 blocks per tick sends the
     * player up at 0.46.
     */
    private static final double BOUNCE = 0.92;

    public static volatile boolean dance, mirror;
    public static volatile boolean tilt, hugeMoon, highVoice;
    public static volatile boolean swapSounds, bouncy;
    public static volatile int filter;

    /**
     * Vertical speed on the last airborne tick, negative while falling; zero on the ground, after
     * a bounce, or while bouncing is off.
     */
    private static double fallSpeed;

    private FunClient() {
    }

    public static void reset() {
        dance = mirror = tilt = hugeMoon = highVoice = swapSounds = bouncy = false;
        filter = 0;
    }

    /**
     * Gates each toggle on the trainer, so hooks go inert when it becomes unavailable without
     * clearing the toggles themselves.
     */
    private static boolean on(boolean on) {
        return on && Trainer.available();
    }

    // hooks --------------------------------------------------------------

    public static boolean dancing() {
        return on(dance);
    }

    public static boolean mirrored() {
        return on(mirror);
    }

    public static float moonSize(float size) {
        return on(hugeMoon) ? size * MOON_SCALE : size;
    }

    public static float pitch(float pitch) {
        return on(highVoice) ? pitch * HIGH_PITCH : pitch;
    }

    /** Camera roll in degrees, slowly oscillating while tilt is on. */
    public static float roll() {
        // The sine argument grows by one every 900 ms, so the roll swings between -14 and +14
        // degrees over about 5.65 seconds.
        return on(tilt) ? TILT_DEGREES * (float) Math.sin(System.currentTimeMillis() / 900.0) : 0f;
    }

    /** Sound hook: replaces hostile and neutral creature sounds with one from {@link #SWAPPED}. */
    public static SoundInstance swap(SoundInstance instance) {
        if (!(on(swapSounds) && instance instanceof SimpleSoundInstance)) {
            return instance;
        }
        var source = instance.getSource();
        var id = instance.getIdentifier();
        // Sounds already in SWAPPED are skipped, so a replacement that comes back through this
        // hook is not swapped again.
        if ((source != SoundSource.HOSTILE && source != SoundSource.NEUTRAL)
                || !id.getPath().startsWith("entity.")
                || SWAPPED.contains(id)) {
            return instance;
        }
        // floorMod keeps the index non-negative when hashCode is negative, and the same original
        // path always maps to the same replacement.
        var replacement = SWAPPED.get(Math.floorMod(id.getPath().hashCode(), SWAPPED.size()));
        // The replacement keeps the original source and position, uses linear attenuation, and
        // does not loop.
        return new SimpleSoundInstance(replacement, source, 1f, 1f, RANDOM, false, 0,
                SoundInstance.Attenuation.LINEAR, instance.getX(), instance.getY(), instance.getZ(), false);
    }

    // tick ---------------------------------------------------------------

    public static void tick(Minecraft minecraft) {
        tickFilter(minecraft);
        tickBounce(minecraft);
    }

    /**
     * Filter via the spectated-entity post-effect: set when wanted, and cleared only
     * when the active effect is one of ours.
     */
    private static void tickFilter(Minecraft minecraft) {
        var current = minecraft.gameRenderer.spectatedEntityPostEffect();
        // For example, filter 2 selects FILTERS.get(1); filter 0, no level, or an unavailable
        // trainer means no filter is wanted.
        Identifier wanted = filter == 0 || minecraft.level == null || !Trainer.available()
                ? null
                : FILTERS.get(filter - 1);
        // The effect is set only when it differs, so it is not reapplied every tick, and clearing
        // is limited to effects in FILTERS so a post effect set elsewhere is left alone.
        if (wanted != null && !wanted.equals(current)) {
            ((GameRendererAccessor) minecraft.gameRenderer).wellenor$setPostEffect(wanted);
        } else if (wanted == null && current != null && FILTERS.contains(current)) {
            minecraft.gameRenderer.clearSpectatedEntityPostEffect();
        }
    }

    /** On landing after a fall, bounces the player back up and protects the landing. */
    private static void tickBounce(Minecraft minecraft) {
        var player = minecraft.player;
        if (player == null || !on(bouncy)) {
            fallSpeed = 0;
            return;
        }
        var velocity = player.getDeltaMovement();
        // A bounce needs the previous airborne tick to have been falling faster than 0.2 blocks
        // per tick; slower drops such as stepping off a slab land normally.
        if (player.onGround() && fallSpeed < -0.2) {
            player.setDeltaMovement(velocity.x, -fallSpeed * BOUNCE, velocity.z);
            Fun.protectLanding();
            fallSpeed = 0;
        } else {
            // The speed is recorded only while airborne; resetting it on the ground keeps walking
            // from ever triggering a bounce.
            fallSpeed = player.onGround() ? 0 : velocity.y;
        }
    }
}
