package dev.wellenor.trainer;

import dev.wellenor.WelleNorClient;
import dev.wellenor.menu.Notice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerTickRateManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Destructive and chaotic trainer effects: rains, zombie waves, mob actions and more.
 * Periodic effects are driven from {@link #tick}.
 */
public final class Chaos {

    /** Ticks between two rain drops. */
    private static final int RAIN_INTERVAL_TICKS = 6;
    /** Horizontal radius of the rain column around the player. */
    private static final int RAIN_RADIUS = 28;
    /** Height above the player where the rain starts falling. */
    private static final int RAIN_HEIGHT = 35;
    /** Ticks between two zombie waves. */
    private static final int APOCALYPSE_INTERVAL_TICKS = 60;
    /** Zombies spawned per apocalypse wave. */
    private static final int APOCALYPSE_WAVE = 6;
    /** The apocalypse stops spawning past this many zombies. */
    private static final int APOCALYPSE_MAX_ZOMBIES = 60;
    /**
     * Half-size of the box searched by mass actions and the glow refresh: inflate grows each side
     * by 64, so the box is about 128 blocks across plus the player's own width.
     */
    private static final int MASS_RADIUS = 64;
    /** Power of the crater explosion. */
    private static final float CRATER_POWER = 15.0F;
    /** Power of the explosive arrows explosion. */
    private static final float ARROW_POWER = 4.0F;
    /** Damage dealt by the death aura. */
    private static final float DEATH_AURA_DAMAGE = 1_000.0F;
    /**
     * Reach of the death aura. As a box inflation rather than a sphere, it reaches about 17 blocks
     * at the corners.
     */
    private static final double DEATH_AURA_RADIUS = 10.0;
    /**
     * Reach of the loot magnet, applied the same way as a box half-size.
     */
    private static final double MAGNET_RADIUS = 32.0;
    /**
     * Horizontal reach of the crop booster; vertical reach is fixed at 2 blocks below and above.
     */
    private static final int GREEN_THUMB_RADIUS = 6;

    /** What the rain option drops from the sky. */
    public enum Rain {
        NONE("Aucune", (lvl, pos) -> {}),
        METEORS("Météores", Chaos::rainMeteor),
        TNT("TNT", Chaos::rainTnt),
        /**
         * fall() adds the falling block to the level itself, so this entry makes no addFreshEntity
         * call.
         */
        ANVILS("Enclumes", (lvl, pos) -> FallingBlockEntity.fall(lvl, BlockPos.containing(pos), Blocks.ANVIL.defaultBlockState())),
        LIGHTNING("Éclairs", Chaos::rainLightning),
        DIAMONDS("Diamants", (lvl, pos) -> lvl.addFreshEntity(new ItemEntity(lvl, pos.x, pos.y, pos.z, new ItemStack(Items.DIAMOND)))),
        CHICKENS("Poulets", Chaos::rainChicken);

        /**
         * Both lists are built from values(), so they follow declaration order and share indices:
         * label i in the menu maps to ALL.get(i).
         */
        public static final List<Rain> ALL = List.of(values());
        public static final List<String> LABELS = Arrays.stream(values()).map(Rain::label).toList();

        private final String label;
        private final BiConsumer<ServerLevel, Vec3> spawn;

        Rain(String label, BiConsumer<ServerLevel, Vec3> spawn) {
            this.label = label;
            this.spawn = spawn;
        }

        public String label() {
            return label;
        }
    }

    /** Attribute modifier id for the mob size multiplier. */
    private static final Identifier MOB_SCALE = WelleNorClient.id("mob_scale");

    /** Explosive arrows currently in flight and the point where they were last seen. */
    private static final Map<Arrow, Vec3> TRACKED_ARROWS = new HashMap<>();

    /**
     * Last values pushed to the server or to the mobs. Comparing them with TrainerState makes each
     * change apply once instead of every tick.
     */
    private static int appliedGameSpeed;
    private static boolean appliedTimeStop;
    private static int appliedMobScale;

    private Chaos() {
    }

    /** Resets every transient effect state when the session leaves the world. */
    public static void onWorldStopped() {
        // The tracked arrows belong to the level being left. Kept entries would still be exploded
        // by tickArrows in the next session's level.
        TRACKED_ARROWS.clear();
        appliedGameSpeed = 0;
        appliedTimeStop = false;
        appliedMobScale = 0;
    }

    // --- per-tick effects -----------------------------------------------

    public static void tick(MinecraftServer server, ServerPlayer player) {
        applyTimeControl(server);

        ServerLevel level = player.level();
        int tick = server.getTickCount();

        // NONE is checked here so no random point is drawn for a no-op drop. One drop every 6
        // ticks is about 3.3 drops per second at 20 ticks/s.
        if (TrainerState.rain != Rain.NONE && tick % RAIN_INTERVAL_TICKS == 0) {
            TrainerState.rain.spawn.accept(level, randomAbove(player));
        }
        // One wave every 60 ticks, which is every 3 seconds at the normal rate.
        if (TrainerState.apocalypse && tick % APOCALYPSE_INTERVAL_TICKS == 0) {
            spawnZombieWave(player);
        }
        // Checked every tick because mobs can pick the player back up as a target on their own.
        if (TrainerState.ignoredByMobs) {
            // Clear the target of every nearby mob that is targeting the player.
            forMobsNear(player, 48.0, mob -> {
                if (mob.getTarget() == player) mob.setTarget(null);
            });
        }
        if (TrainerState.magnet && tick % 2 == 0) {
            pullLoot(player);
        }
        // Every 10 ticks, which is two hits per second at the normal rate.
        if (TrainerState.deathAura && tick % 10 == 0) {
            applyDeathAura(player);
        }
        // A 40-tick glow refreshed every 20 ticks overlaps itself, so it never lapses while the
        // option stays on.
        if (TrainerState.glowingMobs && tick % 20 == 0) {
            // Refreshed with a short duration, so the glow fades shortly after the option is toggled off.
            forMobsNear(player, MASS_RADIUS,
                    mob -> mob.addEffect(new MobEffectInstance(MobEffects.GLOWING, 40, 0, false, false)));
        }
        // Also runs while the option is off if arrows are still tracked, so those already in
        // flight still explode.
        if (TrainerState.explosiveArrows || !TRACKED_ARROWS.isEmpty()) {
            tickArrows(player);
        }
        // Runs one more pass after the selection returns to 0 so the modifier is rewritten with
        // that entry's amount. After that pass appliedMobScale is 0 and the check stops.
        if (tick % 20 == 0 && (TrainerState.mobScale != 0 || appliedMobScale != 0)) {
            applyMobScale(level);
        }

        if (TrainerState.autoBridge) placeBridgeBlock(player);
        if (TrainerState.waterWalk) freezeWaterUnderfoot(player);
        // Crops are boosted every 5 ticks, four times a second.
        if (TrainerState.greenThumb && tick % 5 == 0) growCropsAround(player);
        if (TrainerState.autoRepair && tick % 20 == 0) Trainer.repairInventory(player);
    }

    private static void applyTimeControl(MinecraftServer server) {
        ServerTickRateManager rate = server.tickRateManager();
        // Pushed only when the selection changes. The entry is a multiplier on 20 ticks/s; for
        // example, 0.5 gives 10 ticks per second.
        if (TrainerState.gameSpeed != appliedGameSpeed) {
            appliedGameSpeed = TrainerState.gameSpeed;
            // 20 ticks/s is the normal rate: the selector acts as a fast-forward/slow-motion dial.
            rate.setTickRate((float) (20.0 * TrainerState.GAME_SPEED[appliedGameSpeed]));
        }
        // setFrozen is likewise called only when the toggle changes.
        if (TrainerState.timeStop != appliedTimeStop) {
            appliedTimeStop = TrainerState.timeStop;
            rate.setFrozen(appliedTimeStop);
        }
    }

    /** A random point above the player, within the rain radius. */
    private static Vec3 randomAbove(ServerPlayer player) {
        RandomSource random = player.getRandom();
        // nextInt(56) yields 0..55, so the offset spans -28..27 blocks on each axis.
        double x = player.getX() + random.nextInt(RAIN_RADIUS * 2) - RAIN_RADIUS;
        double z = player.getZ() + random.nextInt(RAIN_RADIUS * 2) - RAIN_RADIUS;
        // Clamped two blocks below the top of the world so drops near the build limit still spawn
        // inside it.
        double y = Math.min(player.getY() + RAIN_HEIGHT, player.level().getMaxY() - 2);
        return new Vec3(x, y, z);
    }

    private static void rainMeteor(ServerLevel level, Vec3 position) {
        LargeFireball fireball = EntityTypes.FIREBALL.create(level, EntitySpawnReason.TRIGGERED);
        // create can return null; the drop is then skipped.
        if (fireball == null) return;
        fireball.setPos(position);
        // Starts falling at 1.5 blocks per tick.
        fireball.setDeltaMovement(0.0, -1.5, 0.0);
        fireball.accelerationPower = 0.2;
        level.addFreshEntity(fireball);
    }

    private static void rainTnt(ServerLevel level, Vec3 position) {
        // No igniter is passed, so no entity is credited with the blast.
        PrimedTnt tnt = new PrimedTnt(level, position.x, position.y, position.z, null);
        // 70 ticks is 3.5 seconds before it goes off.
        tnt.setFuse(70);
        level.addFreshEntity(tnt);
    }

    /** A lightning bolt at ground level under the given column, not sky height. */
    private static void rainLightning(ServerLevel level, Vec3 position) {
        BlockPos column = BlockPos.containing(position);
        // An unloaded column is skipped rather than having its heightmap read.
        if (!level.hasChunkAt(column)) return;
        // MOTION_BLOCKING gives the first free y above solid or fluid blocks, so the bolt lands on
        // the surface, water included.
        int ground = level.getHeight(Heightmap.Types.MOTION_BLOCKING, column.getX(), column.getZ());
        Power.strike(level, new Vec3(position.x, ground, position.z));
    }

    private static void rainChicken(ServerLevel level, Vec3 position) {
        // Cap the number of chickens in the level.
        if (level.getEntities(EntityTypes.CHICKEN, entity -> true).size()
                >= APOCALYPSE_MAX_ZOMBIES) return;

        Chicken chicken = EntityTypes.CHICKEN.create(level, EntitySpawnReason.TRIGGERED);
        if (chicken == null) return;
        chicken.setPos(position);
        level.addFreshEntity(chicken);
    }

    // --- apocalypse ------------------------------------------------------

    /** Spawns a ring of zombies around the player, throttled by a hard cap. */
    private static void spawnZombieWave(ServerPlayer player) {
        ServerLevel level = player.level();
        // The cap is read once per wave, so the count can overshoot it: 59 zombies plus a wave of
        // 6 gives 65.
        if (level.getEntities(EntityTypes.ZOMBIE, entity -> true).size() >= APOCALYPSE_MAX_ZOMBIES) return;

        RandomSource random = player.getRandom();
        for (int i = 0; i < APOCALYPSE_WAVE; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // 12 + nextInt(12) puts each zombie 12 to 23 blocks away.
            double distance = 12 + random.nextInt(12);
            int x = (int) (player.getX() + Math.cos(angle) * distance);
            int z = (int) (player.getZ() + Math.sin(angle) * distance);
            // Positions in unloaded chunks are skipped. The y of 0 plays no part in the chunk
            // test.
            if (!level.hasChunkAt(new BlockPos(x, 0, z))) continue;

            Zombie zombie = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.TRIGGERED);
            if (zombie == null) continue;
            // NO_LEAVES puts zombies on the ground under tree canopies instead of on the leaves.
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            // The +0.5 centers the zombie on its block.
            zombie.setPos(x + 0.5, y, z + 0.5);
            // A helmet keeps the zombie from burning in daylight.
            zombie.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.LEATHER_HELMET));
            // Aimed at the player from the start instead of waiting to notice them.
            zombie.setTarget(player);
            level.addFreshEntity(zombie);
        }
    }

    // --- targeted actions ------------------------------------------------

    /** Runs {@code action} on every mob within {@code radius} blocks of the player. */
    private static void forMobsNear(ServerPlayer player, double radius, Consumer<Mob> action) {
        // inflate grows the player's box by radius on every side, so the area is a box, not a
        // sphere.
        player.level().getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(radius))
                .forEach(action);
    }

    /** Every hostile living creature within {@code radius} blocks of the player. */
    private static List<LivingEntity> enemiesNear(ServerPlayer player, double radius) {
        AABB area = player.getBoundingBox().inflate(radius);
        // Only entities implementing Enemy are kept, so passive animals are left out.
        return player.level().getEntitiesOfClass(LivingEntity.class, area,
                entity -> entity instanceof Enemy);
    }

    /** Pulls items and XP orbs next to the player. */
    private static void pullLoot(ServerPlayer player) {
        AABB area = player.getBoundingBox().inflate(MAGNET_RADIUS);
        List<Entity> loot = new ArrayList<>(
                player.level().getEntitiesOfClass(ItemEntity.class, area));
        loot.addAll(player.level().getEntitiesOfClass(ExperienceOrb.class, area));
        // Loot is moved straight onto the player every 2 ticks, so it is picked up without
        // travelling.
        loot.forEach(entity -> entity.setPos(player.position()));
    }

    /** Hurts every enemy in the aura around the player, with soul fire particles. */
    private static void applyDeathAura(ServerPlayer player) {
        ServerLevel level = player.level();
        for (LivingEntity enemy : enemiesNear(player, DEATH_AURA_RADIUS)) {
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, enemy.getX(), enemy.getY() + 1.0,
                    enemy.getZ(), 15, 0.3, 0.5, 0.3, 0.02);
            // playerAttack credits the damage to the player. 1000 is far above normal mob health.
            enemy.hurtServer(level, level.damageSources().playerAttack(player), DEATH_AURA_DAMAGE);
        }
    }

    // --- explosive arrows --------------------------------------------------

    /**
     * Tracks the player's arrows in flight (the map remembers their last known
     * position) and explodes the impacted ones — both when the option is on and
     * when it gets toggled off mid-flight.
     */
    private static void tickArrows(ServerPlayer player) {
        ServerLevel level = player.level();

        if (TrainerState.explosiveArrows) {
            // Only the player's own arrows within 128 blocks are recorded. put refreshes each
            // one's last seen position every tick.
            AABB area = player.getBoundingBox().inflate(128.0);
            for (Arrow arrow : level.getEntitiesOfClass(Arrow.class, area,
                    candidate -> candidate.getOwner() == player)) {
                TRACKED_ARROWS.put(arrow, arrow.position());
            }
        }

        TRACKED_ARROWS.entrySet().removeIf(entry -> {
            Arrow arrow = entry.getKey();
            // Impact heuristic: removed (hit a block or a mob) or frozen in place.
            boolean stuck = arrow.tickCount > 1 && arrow.getDeltaMovement().lengthSqr() < 0.01;
            // Any removal counts as an impact, whatever its cause.
            if (!arrow.isRemoved() && !stuck) return false;

            // Explodes at the last recorded position, which stops being refreshed once the option
            // is off.
            Vec3 position = entry.getValue();
            level.explode(null, position.x, position.y, position.z,
                    ARROW_POWER, Level.ExplosionInteraction.TNT);
            // Discarded so a stuck arrow doesn't stay in the world. Returning true drops the entry
            // from the map.
            arrow.discard();
            return true;
        });
    }

    /** Copies the selected size multiplier onto every mob of the given level. */
    private static void applyMobScale(ServerLevel level) {
        appliedMobScale = TrainerState.mobScale;
        // ADD_MULTIPLIED_BASE adds base × amount, so a multiplier of 2.0 gives amount 1.0 and
        // doubles the mob's size.
        double amount = TrainerState.MOB_SCALE[appliedMobScale] - 1.0;
        // Walks every entity of the level every 20 ticks, so mobs spawned since the last pass get
        // the modifier within a second.
        for (var entity : level.getAllEntities()) {
            if (entity instanceof Mob mob) {
                TrainerEffects.modifier(mob, Attributes.SCALE, MOB_SCALE, amount,
                        AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
            }
        }
    }

    // --- movement and world helpers ----------------------------------------

    /** Turns the water under the player into frosted ice, so they can walk on it. */
    private static void freezeWaterUnderfoot(ServerPlayer player) {
        ServerLevel level = player.level();
        BlockPos center = player.blockPosition().below();
        // A 5 × 5 layer centered under the player's feet, checked every tick.
        for (BlockPos position : BlockPos.betweenClosed(
                center.offset(-2, 0, -2), center.offset(2, 0, 2))) {
            // Only water with air above it freezes, so just the surface turns to ice.
            if (level.getBlockState(position).is(Blocks.WATER)
                    && level.getBlockState(position.above()).isAir()) {
                // Frosted ice melts back on its own, so the path does not last behind the player.
                level.setBlockAndUpdate(position, Blocks.FROSTED_ICE.defaultBlockState());
            }
        }
    }

    /** Accelerates the growth of the crops around the player. */
    private static void growCropsAround(ServerPlayer player) {
        ServerLevel level = player.level();
        BlockPos center = player.blockPosition();
        // A 13 × 5 × 13 box around the player (±6, ±2, ±6), which is 845 positions every 5 ticks.
        BlockPos corner = new BlockPos(GREEN_THUMB_RADIUS, 2, GREEN_THUMB_RADIUS);
        for (BlockPos position : BlockPos.betweenClosed(
                center.subtract(corner), center.offset(corner))) {
            if (level.getBlockState(position).getBlock() instanceof BonemealableBlock
                    && !level.getBlockState(position).is(BlockTags.DIRT)) {
                // growCrop may shrink the stack it is given, so a fresh one is passed on each
                // call.
                BoneMealItem.growCrop(new ItemStack(Items.BONE_MEAL), level, position);
            }
        }
    }

    /**
     * Places a glass block under the player when standing over air; sneaking
     * or flying disables the assist.
     */
    private static void placeBridgeBlock(ServerPlayer player) {
        if (player.isShiftKeyDown() || player.getAbilities().flying) return;
        ServerLevel level = player.level();
        BlockPos below = player.blockPosition().below();
        // Only air is replaced; water and other blocks below are left alone.
        if (level.getBlockState(below).isAir()) {
            level.setBlockAndUpdate(below, Blocks.GLASS.defaultBlockState());
        }
    }

    // --- instant actions ---------------------------------------------------

    /** Blows a crater where the player looks. */
    public static void crater() {
        Trainer.onServer(player -> {
            Vec3 target = Trainer.aimPoint(player);
            // Null source: no entity is credited. The TNT interaction lets the blast break blocks.
            player.level().explode(null, target.x, target.y, target.z,
                    CRATER_POWER, Level.ExplosionInteraction.TNT);
            Notice.show("Cratère créé");
        });
    }

    /** Explodes every hostile mob around the player. */
    public static void explodeEnemies() {
        Trainer.onServer(player -> {
            ServerLevel level = player.level();
            List<LivingEntity> enemies = enemiesNear(player, MASS_RADIUS);
            for (LivingEntity enemy : enemies) {
                // ExplosionInteraction.NONE leaves the terrain intact. The 1000 damage that
                // follows makes sure the mob dies.
                level.explode(null, enemy.getX(), enemy.getY(), enemy.getZ(),
                        3.0F, Level.ExplosionInteraction.NONE);
                enemy.hurtServer(level, level.damageSources().playerAttack(player), DEATH_AURA_DAMAGE);
            }
            Notice.show("%d monstre(s) explosé(s)", enemies.size());
        });
    }

    /** Teleports every mob around the player onto the aimed point. */
    public static void gatherMobs() {
        Trainer.onServer(player -> {
            Vec3 target = Trainer.aimPoint(player);
            List<Mob> mobs = player.level().getEntitiesOfClass(Mob.class,
                    player.getBoundingBox().inflate(MASS_RADIUS));
            // Every mob lands on the same point.
            mobs.forEach(mob -> mob.teleportTo(target.x, target.y, target.z));
            Notice.show("%d créature(s) rassemblée(s)", mobs.size());
        });
    }

    /** Makes every mob around the player levitate. */
    public static void levitateMobs() {
        Trainer.onServer(player -> {
            List<Mob> mobs = player.level().getEntitiesOfClass(Mob.class,
                    player.getBoundingBox().inflate(MASS_RADIUS));
            // 120 ticks is 6 seconds; amplifier 2 is Levitation III.
            mobs.forEach(mob -> mob.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 120, 2)));
            Notice.show("%d créature(s) en lévitation", mobs.size());
        });
    }

    /** Sets every mob around the player ablaze. */
    public static void igniteMobs() {
        Trainer.onServer(player -> {
            List<Mob> mobs = player.level().getEntitiesOfClass(Mob.class,
                    player.getBoundingBox().inflate(MASS_RADIUS));
            mobs.forEach(mob -> mob.igniteForSeconds(10.0F));
            Notice.show("%d créature(s) en feu", mobs.size());
        });
    }

}
