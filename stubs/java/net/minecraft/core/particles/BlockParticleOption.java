// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

/** A particle of a block. */
public record BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) implements ParticleOptions {
    @Override
    public ParticleType<BlockParticleOption> getType() {
        return type;
    }

    @Override
    public String toString() {
        return type.toString();
    }
}
