// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.sounds;

import java.util.Locale;

/** Sound categories. */
public enum SoundSource {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE, UI;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
