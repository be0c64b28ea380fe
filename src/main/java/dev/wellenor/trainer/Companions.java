/*
 * Each public action hands its body to Trainer.onServer, which supplies the player. The action
 * spawns creatures next to that player, or looks up the creature the player aims at, and always
 * ends with a Notice.show message giving the outcome. The class keeps no state between calls; its
 * only constant is the reach used for aiming.
 */
package dev.wellenor.trainer;

import dev.wellenor.menu.Notice;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Companion actions: turbo horse, bodyguards and riding the aimed creature.
 */
public final class Companions {

    /**
     * Distance passed to Trainer.aimedEntity when looking for a creature to ride.
     */
    private static final double RIDE_RANGE = 40.0;

    private Companions() {
    }

    /** Summons a saddled, tamed horse with boosted speed and jump and mounts it. */
    public static void turboHorse() {
        Trainer.onServer(player -> {
            ServerLevel level = player.level();
            Horse horse = EntityTypes.HORSE.create(level, EntitySpawnReason.COMMAND);
            if (horse == null) {
                Notice.show("Échec de l'action");
                return;
            }
            // The horse is positioned and equipped before addFreshEntity, so it enters the level
            // already at the player's position.
            horse.snapTo(player.position());
            horse.setTamed(true);
            horse.setItemSlot(EquipmentSlot.SADDLE, new ItemStack(Items.SADDLE));
            horse.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.7);
            horse.getAttribute(Attributes.JUMP_STRENGTH).setBaseValue(1.4);
            level.addFreshEntity(horse);
            // Mounting only happens after the horse has been added to the level.
            player.startRiding(horse);
            Notice.show("Cheval turbo prêt");
        });
    }

    /** Summons four wolves tamed by the player and two player-created iron golems. */
    public static void bodyguards() {
        Trainer.onServer(player -> {
            ServerLevel level = player.level();

            for (int i = 0; i < 4; i++) {
                Wolf wolf = EntityTypes.WOLF.create(level, EntitySpawnReason.COMMAND);
                // A failed creation skips only that wolf, so the rest still spawn and the notice
                // is still shown.
                if (wolf == null) continue;
                // Offsets i - 1.5 give x shifts of -1.5, -0.5, 0.5 and 1.5: a row of four wolves
                // two blocks along +z from the player.
                wolf.snapTo(player.position().add(i - 1.5, 0.0, 2.0));
                wolf.tame(player);
                level.addFreshEntity(wolf);
            }
            // side takes -1 then 1, placing one golem three blocks to each side along x, two
            // blocks along -z.
            for (int side = -1; side <= 1; side += 2) {
                IronGolem golem = EntityTypes.IRON_GOLEM.create(level, EntitySpawnReason.COMMAND);
                if (golem == null) continue;
                golem.snapTo(player.position().add(side * 3, 0.0, -2.0));
                golem.setPlayerCreated(true);
                level.addFreshEntity(golem);
            }
            Notice.show("Gardes du corps en position");
        });
    }

    /** Forces the player to ride the creature they are aiming at. */
    public static void rideAimedMob() {
        Trainer.onServer(player -> {
            LivingEntity target = Trainer.aimedEntity(player, RIDE_RANGE);
            if (target == null) {
                Notice.show("Aucune créature visée");
                return;
            }
            // A false result from startRiding is reported as a failure.
            boolean rode = player.startRiding(target, true, true);
            Notice.show(rode ? "En selle !" : "Échec de l'action");
        });
    }
}
