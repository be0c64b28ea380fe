// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level;

import java.util.Locale;

/** The game modes. */
public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
