// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

/** The client's sounds, played through its engine. */
public class SoundManager {
    private final SoundEngine soundEngine = new SoundEngine();

    public void play(SoundInstance sound) {
        soundEngine.play(sound);
    }
}
