// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity.animal.wolf;

import java.util.UUID;

import net.minecraft.standin.Journal;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A wolf, tamed by a player or not (journaled "tame"). */
public class Wolf extends Animal {
    private UUID owner;

    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    /**
     * Keeps only the owner and journals; Minecraft also marks it tamed.
     */
    public void tame(Player player) {
        owner = player.getUUID();
        Journal.event("tame", getType() + " by " + player.getName().getString());
    }
}
