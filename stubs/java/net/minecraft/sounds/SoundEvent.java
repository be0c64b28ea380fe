// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** A sound, by id. */
public record SoundEvent(Identifier location) {
    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location);
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
