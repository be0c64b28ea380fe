// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** Where damage comes from: a kind ("player", "explosion"...) and the entities behind it. */
public class DamageSource {
    private final String kind;
    private final Entity causingEntity;
    private final Entity directEntity;

    public DamageSource(String kind, Entity directEntity, Entity causingEntity) {
        this.kind = kind;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public Entity getEntity() {
        return causingEntity;
    }

    @Override
    public String toString() {
        return kind;
    }
}
