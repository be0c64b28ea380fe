// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

/** A kind of particle, by id. */
public class ParticleType<T extends ParticleOptions> {
    private final Identifier id;

    public ParticleType(Identifier id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
