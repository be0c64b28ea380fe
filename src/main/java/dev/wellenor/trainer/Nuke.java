package dev.wellenor.trainer;

import dev.wellenor.menu.ClientFx;
import dev.wellenor.menu.Notice;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A nuclear strike at the aimed spot: a three-second countdown, then the blast
 * scaled to the chosen yield — flash, shake, delayed rumble, crater, scorched
 * ground, shock front, flying debris, mushroom cloud and fallout.
 */
public final class Nuke {
    /**
     * Blast strengths. The radius is in blocks and sizes the crater, shock front, debris ring and
     * cloud.
     */
    public enum Yield {
        TACTICAL("Tactique", 40),
        STRATEGIC("Strat\u00e9gique", 80),
        TSAR("Tsar", 130);

        /**
         * ALL and LABELS share declaration order, so one menu index picks both a label like
         * "Tactique (40)" and its yield.
         */
        public static final List<Yield> ALL = List.of(values());
        public static final List<String> LABELS = Arrays.stream(values())
                .map(yield -> yield.label + " (" + yield.radius + ")")
                .toList();

        private final String label;
        private final int radius;

        Yield(String label, int radius) {
            this.label = label;
            this.radius = radius;
        }
    }

    public static volatile Yield selected = Yield.STRATEGIC;

    private static final double AIM_RANGE = 500;
    private static final int COUNTDOWN_TICKS = 60;

    /** Work budget per tick for the crater sweep: columns visited plus blocks cleared. */
    private static final int WORK_PER_TICK = 30_000;
    /** Thickness of each spherical shell the crater carves per sweep. */
    private static final double BAND = 3.0;
    /** Vertical stretch of the crater above the centre. */
    private static final double UPWARD_SCALE = 0.9;
    /** Vertical stretch of the crater below the centre. */
    private static final double DOWNWARD_SCALE = 0.42;
    /** Block update flags used when erasing crater blocks. */
    private static final int FAST_REMOVE = 818;

    /** Columns processed per tick by the scorch sweep. */
    private static final int SCORCH_COLUMNS_PER_TICK = 6000;
    /** How far out the charred zone reaches, as a multiple of the blast radius. */
    private static final double SCORCH_EXTENT = 1.9;
    /** How fast the shock front expands, in blocks per tick. */
    private static final double SHOCK_SPEED = 6.0;
    /** The shock front carries over-pressure out to this multiple of the radius. */
    private static final double SHOCK_EXTENT = 3.0;
    /** Damage dealt close to the centre: enough to kill anything. */
    private static final float LETHAL_DAMAGE = 100_000f;
    /** Ticks the wreckage is thrown for. */
    private static final int DEBRIS_TICKS = 25;
    /** Pieces of wreckage hurled per tick. */
    private static final int DEBRIS_PER_TICK = 10;
    /** Ticks across which fallout ash keeps drifting onto players. */
    private static final int FALLOUT_TICKS = 1600;
    /** Blocks per tick the blast's sound front travels, roughly the speed of sound. */
    private static final double SOUND_BLOCKS_PER_TICK = 17.0;

    private Nuke() {}

    /** Launches the weapon at the selected yield and starts the countdown. */
    public static void launch() {
        // Read once here, so a strike already counting down keeps its yield if the selection
        // changes.
        Yield yield = selected;
        Trainer.onServer(player -> {
            ServerLevel level = player.level();
            // The target is fixed at launch; moving afterwards does not move the strike.
            Vec3 target = groundTarget(player);
            Notice.show("D\u00e9tonation imminente, \u00e9loigne-toi !");
            ActiveEffects.add(age -> {
                // At ages 0, 20 and 40 this shows 3, 2 and 1 and sounds a horn at the player's
                // current position.
                if (age % 20 == 0 && age < COUNTDOWN_TICKS) {
                    ClientFx.bigText(String.valueOf(3 - age / 20));
                    level.playSound(null, player.getX(), player.getY(), player.getZ(),
                            SoundEvents.RAID_HORN, SoundSource.MASTER, 4, 1.4f);
                }
                // The beam above the target is sent every tick, including the tick of detonation.
                level.sendParticles(ParticleTypes.END_ROD, true, true,
                        target.x, target.y + 30, target.z, 20, 0.4, 30, 0.4, 0);
                if (age < COUNTDOWN_TICKS) return false;
                // Reached at age 60, three seconds at 20 ticks per second.
                detonate(level, target, yield.radius, true);
                Trainer.command(player, "weather thunder 180s");
                return true;
            });
        });
    }

    private static Vec3 groundTarget(ServerPlayer player) {
        // Fluids are left out of the ray, so aiming at water hits the block beneath it. A miss
        // still returns a location: the ray's end, up to AIM_RANGE away.
        HitResult hit = player.pick(AIM_RANGE, 1f, false);
        if (hit instanceof BlockHitResult block && hit.getType() == HitResult.Type.BLOCK) {
            // Block centre, so y sits half a block above the base of the hit block.
            return Vec3.atCenterOf(block.getBlockPos());
        }
        // No block hit: use the ground height of the aimed column.
        BlockPos column = BlockPos.containing(hit.getLocation());
        ServerLevel level = player.level();
        // An unloaded column has no height map, so the player's own height stands in.
        int ground = level.hasChunkAt(column)
                ? level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        column.getX(), column.getZ())
                : (int) player.getY();
        return new Vec3(column.getX() + 0.5, ground, column.getZ() + 0.5);
    }

    public static void detonate(ServerLevel level, Vec3 center, int radius, boolean nuclear) {
        for (ServerPlayer player : level.players()) {
            // Example with radius 80: a player 280 blocks away gets closeness 0.5, a shake of 100
            // ticks at strength 4.5, and hears the rumble 16 ticks later. From 476 blocks on,
            // closeness stays at the 0.15 floor.
            double distance = player.position().distanceTo(center);
            float closeness = (float) Mth.clamp(1 - distance / (radius * 7), 0.15, 1);
            if (nuclear) {
                ClientFx.flash((long) (500 * closeness), (long) (4500 * closeness), Math.min(1, closeness * 1.3f));
            }
            ClientFx.shake((int) (140 * closeness) + 30, 9 * closeness);
            // The rumble reaches each player after a delay proportional to their distance.
            ActiveEffects.delayed((int) (distance / SOUND_BLOCKS_PER_TICK),
                    () -> rumble(level, player));
        }
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, true, true,
                center.x, center.y + 4, center.z, 40, radius * 0.25, radius * 0.15, radius * 0.25, 0);
        // These effects all start on the same tick. The scorch waits until the crater is finished.
        ActiveEffects.add(new Crater(level, center, radius));
        ActiveEffects.add(new ShockFront(level, center, radius));
        ActiveEffects.add(age -> throwDebris(level, center, radius, age));
        if (nuclear) {
            // Only nuclear blasts get the cloud and the fallout.
            ActiveEffects.add(new MushroomCloud(level, center, radius));
            ActiveEffects.add(age -> fallout(level, age));
        }
    }

    /** Plays the deep, low-pitched blast sounds at the player's position. */
    private static void rumble(ServerLevel level, ServerPlayer player) {
        double x = player.getX();
        double y = player.getY();
        double z = player.getZ();
        level.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE, SoundSource.MASTER, 8, 0.35f);
        level.playSound(null, x, y, z, SoundEvents.WITHER_DEATH, SoundSource.MASTER, 4, 0.5f);
        level.playSound(null, x, y, z, SoundEvents.ENDER_DRAGON_GROWL, SoundSource.MASTER, 6, 0.5f);
        level.playSound(null, x, y, z, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.MASTER, 8, 0.6f);
    }

    /**
     * Carves the crater as a squashed sphere with a wobbly rim, one shell of
     * thickness {@link #BAND} per sweep, within a per-tick work budget. Once
     * done it starts the {@link Scorch}.
     */
    private static final class Crater implements ActiveEffects.Effect {
        private final ServerLevel level;
        private final int centerX;
        private final int centerY;
        private final int centerZ;
        private final int radius;
        /** A little past the blast radius, to leave room for the rim wobble. */
        private final int reach;

        /**
         * Random phase for the rim wobble. It is chosen once, so every shell follows the same rim.
         */
        private final double seed;

        private final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        /** Shell currently being carved: columns whose depth lies in [inner, outer). */
        private double inner;
        /** Depth at which the current shell ends. */
        private double outer = BAND;
        /**
         * Sweep position over the square from -reach to reach; z advances fastest, then x.
         */
        private int x;
        private int z;

        Crater(ServerLevel level, Vec3 center, int radius) {
            this.level = level;
            this.centerX = Mth.floor(center.x);
            this.centerY = Mth.floor(center.y);
            this.centerZ = Mth.floor(center.z);
            this.radius = radius;
            // The rim factor lies between 0.89 and 1.11, so columns beyond the plain radius can
            // still be carved.
            this.reach = (int) (radius * 1.15) + 1;
            // Random phase for the rim wobble.
            this.seed = level.getRandom().nextDouble() * Math.PI * 2;
            this.x = -reach;
            this.z = -reach;
        }

        @Override
        public boolean tick(int age) {
            // Each column costs one unit plus one per block cleared. The budget may end below
            // zero, which ends the tick, so heavy columns shorten that tick's sweep.
            int budget = WORK_PER_TICK;
            while (budget-- > 0) {
                budget -= carveColumn(x, z);
                if (++z > reach) {
                    z = -reach;
                    if (++x > reach) {
                        x = -reach;
                        // With radius 80 the shells run [0,3), [3,6) … [78,81): 27 full passes.
                        // The last shell can overshoot the radius by less than BAND.
                        inner = outer;
                        outer += BAND;
                        if (inner >= radius) {
                            // Crater done: scorch the land around it.
                            ActiveEffects.add(new Scorch(level, centerX, centerZ, radius));
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /** Wobble factor of the rim at this angle. */
        private double rim(int dx, int dz) {
            double angle = Math.atan2(dz, dx);
            return 1.0
                    + Math.sin(angle * 5 + seed) * 0.07
                    + Math.sin(angle * 11 + seed * 2) * 0.04;
        }

        /**
         * Clears the current shell of one column, above and below the centre,
         * and returns how many blocks it removed.
         */
        private int carveColumn(int dx, int dz) {
            // Dividing by the rim factor lets the crater reach further where the factor exceeds 1.
            double distance = Math.sqrt((double) dx * dx + (double) dz * dz) / rim(dx, dz);
            if (distance >= outer) return 0;
            cursor.set(centerX + dx, centerY, centerZ + dz);
            // An unloaded column keeps this shell's blocks. Later passes carve only their own
            // shells.
            if (!level.hasChunkAt(cursor)) return 0;

            // Each pass clears only what lies between the previous and current spans. Example at
            // distance 0, shell [3,6): the pass before stopped at centerY+2 above and centerY-1
            // below; this pass goes from centerY+3 to centerY+5 and from centerY-2 to centerY-2,
            // so no gap is left.
            double outerSpan = Math.sqrt(outer * outer - distance * distance);
            double innerSpan = distance < inner
                    ? Math.sqrt(inner * inner - distance * distance) : -1;
            // Clamped to the world's build limits.
            int upper = Math.min(level.getMaxY(), centerY + (int) (outerSpan * UPWARD_SCALE));
            int removeUpper = innerSpan < 0 ? centerY : centerY + (int) (innerSpan * UPWARD_SCALE) + 1;
            int lower = Math.max(level.getMinY(), centerY - (int) (outerSpan * DOWNWARD_SCALE));
            int removeLower = innerSpan < 0 ? centerY - 1 : centerY - (int) (innerSpan * DOWNWARD_SCALE) - 1;
            int touched = 0;
            for (int y = removeUpper; y <= upper; y++) touched += clear(centerX + dx, y, centerZ + dz);
            for (int y = removeLower; y >= lower; y--) touched += clear(centerX + dx, y, centerZ + dz);
            return touched;
        }

        /** Erases one block unless it is air or unbreakable. */
        private int clear(int x, int y, int z) {
            cursor.set(x, y, z);
            BlockState state = level.getBlockState(cursor);
            // A negative destroy speed marks unbreakable blocks such as bedrock.
            if (state.isAir() || state.getDestroySpeed(level, cursor) < 0) return 0;
            level.setBlock(cursor, Blocks.AIR.defaultBlockState(), FAST_REMOVE);
            return 1;
        }
    }

    /**
     * Burns the land around the crater: surface plants are removed near the
     * blast, the crater lip becomes molten-looking rock and the ground further
     * out is charred, with some fire, fading with distance.
     */
    private static final class Scorch implements ActiveEffects.Effect {
        private final ServerLevel level;
        private final int centerX;
        private final int centerZ;
        private final int radius;
        private final int reach;
        private final RandomSource random;

        private final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        private int x;
        private int z;

        Scorch(ServerLevel level, int centerX, int centerZ, int radius) {
            this.level = level;
            this.centerX = centerX;
            this.centerZ = centerZ;
            this.radius = radius;
            // With radius 80, reach is 152: a 305 by 305 square of 93,025 columns, done in 16
            // ticks.
            this.reach = (int) (radius * SCORCH_EXTENT);
            this.random = level.getRandom();
            this.x = -reach;
            this.z = -reach;
        }

        @Override
        public boolean tick(int age) {
            for (int done = 0; done < SCORCH_COLUMNS_PER_TICK; done++) {
                burnColumn(x, z);
                if (++z > reach) {
                    z = -reach;
                    // A single pass. The effect ends once x runs past reach.
                    if (++x > reach) return true;
                }
            }
            return false;
        }

        private void burnColumn(int dx, int dz) {
            double ratio = Math.sqrt((double) dx * dx + (double) dz * dz) / radius;
            cursor.set(centerX + dx, 0, centerZ + dz);
            // This skips the square's corners, which lie outside the 1.9 circle.
            if (ratio > SCORCH_EXTENT || !level.hasChunkAt(cursor)) return;

            // Unmake the surface plants: grass dies, leaves burn away.
            int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, cursor.getX(), cursor.getZ()) - 1;
            cursor.setY(y);
            // Plants are stripped only within 1.5 times the radius, and never below the bottom of
            // the world. Any replaceable block counts as a plant here.
            while (ratio < 1.5 && y > level.getMinY() && isVegetation(level.getBlockState(cursor))) {
                level.setBlock(cursor, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                cursor.setY(--y);
            }
            BlockState surface = level.getBlockState(cursor);
            // Leave air, fluids and unbreakable blocks alone.
            if (surface.isAir() || !surface.getFluidState().isEmpty()
                    || surface.getDestroySpeed(level, cursor) < 0) return;

            // Ratio below 1 includes the crater floor itself, so the whole bowl and a thin lip get
            // the molten mix.
            if (ratio < 1.05) {
                // The lip of the crater: molten-looking ring.
                level.setBlock(cursor, craterFloor().defaultBlockState(), Block.UPDATE_CLIENTS);
                return;
            }
            // Intensity falls from 1 at the crater edge to 0 at 1.9 times the radius. At ratio
            // 1.45 it is 0.5: half the columns charred, and fire on 6% of those.
            double intensity = 1 - (ratio - 1) / (SCORCH_EXTENT - 1);
            if (random.nextDouble() < intensity) {
                level.setBlock(cursor, charredGround().defaultBlockState(), Block.UPDATE_CLIENTS);
                if (random.nextDouble() < intensity * 0.12) {
                    level.setBlock(cursor.above(), Blocks.FIRE.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }

        private static boolean isVegetation(BlockState state) {
            return state.is(BlockTags.LEAVES) || state.is(BlockTags.LOGS)
                    || state.is(BlockTags.FLOWERS) || state.canBeReplaced();
        }

        private Block craterFloor() {
            double roll = random.nextDouble();
            // About 50% blackstone, 30% basalt, 17% magma and 3% lava.
            return roll < 0.5 ? Blocks.BLACKSTONE
                    : roll < 0.8 ? Blocks.BASALT
                    : roll < 0.97 ? Blocks.MAGMA_BLOCK : Blocks.LAVA;
        }

        private Block charredGround() {
            double roll = random.nextDouble();
            // About 50% blackstone, 30% coal block and 20% netherrack.
            return roll < 0.5 ? Blocks.BLACKSTONE
                    : roll < 0.8 ? Blocks.COAL_BLOCK : Blocks.NETHERRACK;
        }
    }

    /**
     * The expanding shock front: entities it passes are pushed away from the
     * centre, hurt and set on fire; non-living entities inside the blast radius
     * are removed. One ring per tick until it reaches its full extent.
     */
    private static final class ShockFront implements ActiveEffects.Effect {
        private final ServerLevel level;
        private final Vec3 center;
        private final int radius;

        /**
         * Current radius of the front. It starts at 0.
         */
        private double front;

        ShockFront(ServerLevel level, Vec3 center, int radius) {
            this.level = level;
            this.center = center;
            this.radius = radius;
        }

        @Override
        public boolean tick(int age) {
            double previous = front;
            front += SHOCK_SPEED;
            // The cube encloses the front's sphere; the distance test below keeps only entities in
            // the new ring.
            AABB area = new AABB(center, center).inflate(front);
            for (Entity entity : level.getEntitiesOfClass(Entity.class, area)) {
                double distance = entity.position().distanceTo(center);
                // Each entity is struck once, in the tick the ring [previous, front) first covers
                // it.
                if (distance < previous || distance >= front) continue;
                strike(entity, distance);
            }
            ringOfDust(front);
            // With radius 80 the front must pass 240 blocks: 41 ticks at 6 blocks per tick.
            return front > radius * SHOCK_EXTENT;
        }

        private void strike(Entity entity, double distance) {
            // Example with radius 80 at 120 blocks: strength 0.5, damage 30, horizontal push 2.5
            // and upward push 1.55.
            double strength = 1 - distance / (radius * SHOCK_EXTENT);
            Vec3 away = entity.position().subtract(center).normalize();
            Vec3 push = new Vec3(away.x * strength * 5, 0.8 + strength * 1.5, away.z * strength * 5);
            if (entity instanceof LivingEntity living) {
                // Anything living within 1.1 times the radius takes lethal damage.
                float damage = distance < radius * 1.1 ? LETHAL_DAMAGE : (float) (strength * 60);
                living.hurtServer(level, level.damageSources().explosion(null, null), damage);
                living.igniteForSeconds(8);
            } else if (distance < radius && !(entity instanceof FallingBlockEntity)) {
                entity.discard();
                return;
            }
            // A player's motion is driven by their own client, so the push is sent there.
            if (entity instanceof ServerPlayer) {
                ClientFx.push(push);
            } else {
                entity.push(push.x, push.y, push.z);
            }
        }

        /** A ring of dust marks where the front is now. */
        private void ringOfDust(double reach) {
            int points = 48;
            for (int i = 0; i < points; i++) {
                double angle = Math.PI * 2 * i / points;
                double x = center.x + Math.cos(angle) * reach;
                double z = center.z + Math.sin(angle) * reach;
                level.sendParticles(ParticleTypes.CLOUD, true, true,
                        x, center.y + 2, z, 2, 1.5, 1, 1.5, 0.02);
            }
        }
    }

    /**
     * Throws wreckage: random surface blocks around the blast are launched
     * outward as falling-block entities that drop nothing. Capped per tick so a
     * huge yield cannot flood the entity list.
     */
    private static boolean throwDebris(ServerLevel level, Vec3 center, int radius, int age) {
        RandomSource random = level.getRandom();
        // With DEBRIS_TICKS at 25 this runs for ages 0 to 25: at most 260 pieces.
        for (int i = 0; i < DEBRIS_PER_TICK; i++) {
            double angle = random.nextDouble() * Math.PI * 2;
            // Pieces come from between 0.5 and 1.1 times the radius.
            double distance = radius * (0.5 + random.nextDouble() * 0.6);
            BlockPos column = BlockPos.containing(center.x + Math.cos(angle) * distance, 0,
                    center.z + Math.sin(angle) * distance);
            if (!level.hasChunkAt(column)) continue;
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    column.getX(), column.getZ()) - 1;
            BlockPos position = column.atY(y);
            BlockState state = level.getBlockState(position);
            // Skipped: air, fluids, blocks with a block entity, and unbreakable blocks.
            if (state.isAir() || !state.getFluidState().isEmpty() || state.hasBlockEntity()
                    || state.getDestroySpeed(level, position) < 0) continue;
            FallingBlockEntity debris = FallingBlockEntity.fall(level, position, state);
            // Debris never drops items when it lands.
            debris.disableDrop();
            debris.setDeltaMovement(Math.cos(angle) * 1.8,
                    1.4 + random.nextDouble() * 1.6, Math.sin(angle) * 1.8);
        }
        return age >= DEBRIS_TICKS;
    }

    /**
     * Fallout: after a short delay, ash particles drift down around every
     * player in the level for the rest of the effect.
     */
    private static boolean fallout(ServerLevel level, int age) {
        // Starts at age 102 and runs every second tick until age 1600, about 750 bursts. Every
        // player in the level gets ash, however far from the blast.
        if (age > 100 && age % 2 == 0) {
            for (ServerPlayer player : level.players()) {
                level.sendParticles(ParticleTypes.ASH, true, true,
                        player.getX(), player.getY() + 14, player.getZ(), 80, 22, 10, 22, 0);
                level.sendParticles(ParticleTypes.WHITE_ASH, true, true,
                        player.getX(), player.getY() + 14, player.getZ(), 30, 22, 10, 22, 0);
            }
        }
        return age >= FALLOUT_TICKS;
    }
}
