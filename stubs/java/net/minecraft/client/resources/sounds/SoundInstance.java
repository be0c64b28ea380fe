// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

/** A sound to play: which one, from what source, where, at what pitch. */
public interface SoundInstance {
    Identifier getIdentifier();

    SoundSource getSource();

    float getPitch();

    double getX();

    double getY();

    double getZ();

    /** How the sound fades with distance. */
    enum Attenuation {
        NONE,
        LINEAR
    }
}
