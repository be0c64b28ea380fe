// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/** An effect on an entity: kind, ticks left, amplifier and display flags. */
public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;

    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;
    private final boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible,
                             boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public boolean isInfiniteDuration() {
        return duration == INFINITE_DURATION;
    }

    /** One tick passes: the duration counts down; false once it has run out. */
    public boolean tickDown() {
        // Here this only counts the duration down; the game's own tick also applies the effect to
        // the entity each tick.
        if (isInfiniteDuration()) {
            return true;
        }
        if (duration > 0) {
            duration--;
        }
        return duration > 0;
    }

    @Override
    public String toString() {
        return effect + " x" + (amplifier + 1) + " " + duration;
    }
}
