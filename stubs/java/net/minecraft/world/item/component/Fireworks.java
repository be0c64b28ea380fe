// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.item.component;

import java.util.List;

/** A rocket's flight duration and explosions. */
public record Fireworks(int flightDuration, List<FireworkExplosion> explosions) {
}
