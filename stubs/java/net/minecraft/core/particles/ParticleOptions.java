// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.core.particles;

/** What a particle is; {@code getType().id()} names it. */
public interface ParticleOptions {
    ParticleType<?> getType();
}
