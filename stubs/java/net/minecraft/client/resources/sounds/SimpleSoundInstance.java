// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** A sound played once at a place, or relative to the listener. */
public class SimpleSoundInstance implements SoundInstance {
    private final Identifier location;
    private final SoundSource source;
    private final float pitch;
    private final double x;
    private final double y;
    private final double z;

    public SimpleSoundInstance(Identifier location, SoundSource source, float volume, float pitch,
            RandomSource random, boolean looping, int delay, Attenuation attenuation,
            double x, double y, double z, boolean relative) {
        // Volume, random, looping, delay, attenuation and relative are dropped, while the game's
        // instance keeps them.
        this.location = location;
        this.source = source;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** A user-interface sound: heard everywhere, at the given pitch. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        // Null random, unlike the game's unseeded one.
        return new SimpleSoundInstance(sound.location(), SoundSource.UI, 0.25f, pitch, null, false, 0,
                Attenuation.NONE, 0.0, 0.0, 0.0, true);
    }

    @Override
    public Identifier getIdentifier() {
        return location;
    }

    @Override
    public SoundSource getSource() {
        return source;
    }

    @Override
    public float getPitch() {
        return pitch;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public double getZ() {
        return z;
    }
}
