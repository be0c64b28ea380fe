// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.core.particles;

/** Coloured dust. */
public record DustParticleOptions(int color, float scale) implements ParticleOptions {
    @Override
    public ParticleType<?> getType() {
        return ParticleTypes.DUST;
    }

    @Override
    public String toString() {
        return getType().toString();
    }
}
