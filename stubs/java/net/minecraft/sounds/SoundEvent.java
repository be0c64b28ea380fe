// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** A sound, by id. */
public record SoundEvent(Identifier location) {
    @Override
    public String toString() {
        // Only the id, where the game's record would print all its fields.
        return location.toString();
    }
}
