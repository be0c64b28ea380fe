// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.sounds;

/** Sound categories. */
public enum SoundSource {
    /**
     * Fewer categories than the game's enum (no MUSIC, WEATHER, BLOCKS or VOICE), so ordinals
     * don't match.
     */
    MASTER, RECORDS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, UI
}
