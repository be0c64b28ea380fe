// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.sounds;

import java.util.Locale;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.standin.Journal;

/** Plays sounds: records "sound <id> <pitch>" in the journal with the pitch it computes. */
public class SoundEngine {
    /** The pitch a sound plays at: the instance's own. */
    public float calculatePitch(SoundInstance sound) {
        // Unclamped, unlike the game's 0.5 to 2.0 range.
        return sound.getPitch();
    }

    public void play(SoundInstance sound) {
        float pitch = calculatePitch(sound);
        Journal.event("sound", sound.getIdentifier() + " " + String.format(Locale.ROOT, "%.2f", pitch));
    }
}
