// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

/** A particle kind without options: the kind is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(Identifier id) {
        super(id);
    }

    @Override
    public SimpleParticleType getType() {
        return this;
    }
}
