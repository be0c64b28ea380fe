// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A lightning bolt: held where it strikes, nothing burns. */
public class LightningBolt extends Entity {
    /**
     * Strikes nothing; Minecraft's bolt hurts entities and lights fires.
     */
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }
}
