/*
 * Stages server-side disasters triggered from the menu. Each public entry point runs through
 * Trainer.onServer, captures its state in effectively final locals (one-element arrays, lists, a
 * deque), and registers a per-tick lambda with ActiveEffects. That lambda receives an age and
 * returns true once its own end condition is met. The helpers change blocks, move non-player
 * entities by their velocity, and push players only through ClientFx. The tsunami is the only user
 * of the shared static WAVE_WATER set: flood adds to it, drain removes from it, and forgetWave
 * empties it.
 */
package dev.wellenor.trainer;

import dev.wellenor.menu.ClientFx;
import dev.wellenor.menu.Notice;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Grands désastres du menu, joués tick par tick via {@link ActiveEffects}.
 */
public final class Disasters {

    // Tornade
    private static final int TORNADO_TICKS = 600;        // 30 s
    /**
     * Horizontal half-size of the entity search box in spinEntities, and also the distance at
     * which closeness, and so the pull, drops to zero.
     */
    private static final double TORNADO_REACH = 26.0;
    /**
     * Used both as the particle height of the funnel and as the upper extent of the entity box
     * above the ground.
     */
    private static final int TORNADO_HEIGHT = 60;

    // Séisme
    private static final int QUAKE_TICKS = 220;          // 11 s
    /**
     * Number of independent fracture lines started when the quake begins.
     */
    private static final int QUAKE_CRACKS = 10;
    /**
     * Cracks start at random offsets in [-40, 39] on each axis from the player.
     */
    private static final int QUAKE_RADIUS = 40;

    // Volcan
    private static final int VOLCANO_HEIGHT = 34;
    /**
     * The bottom layer gets this radius plus 4, so 36 blocks. It then shrinks linearly toward
     * about 5 at the top layer.
     */
    private static final int VOLCANO_RADIUS = 32;
    /**
     * Eruption ticks counted after the last cone layer; the effect ends at age 34 + 500.
     */
    private static final int VOLCANO_ERUPTION_TICKS = 500;

    // Météorite géante
    private static final int METEOR_FALL_HEIGHT = 170;
    /**
     * Blocks descended per tick. From 170, the height stays positive for 56 ticks and reaches -1
     * on the 57th, which triggers the detonation.
     */
    private static final double METEOR_SPEED = 3.0;
    /**
     * Passed as the size argument to Nuke.detonate when the meteor lands.
     */
    private static final int METEOR_CRATER = 32;

    // Tsunami
    private static final int TSUNAMI_HEIGHT = 14;        // hauteur de la crête au-dessus du sol
    private static final int TSUNAMI_HALF_WIDTH = 45;    // demi-largeur perpendiculaire
    private static final int TSUNAMI_EDGE = 12;          // largeur des flancs qui s'abaissent
    private static final int TSUNAMI_START = 70;         // distance de départ
    private static final int TSUNAMI_END = -50;          // distance d'arrêt, derrière le joueur
    private static final int TSUNAMI_THICKNESS = 5;      // tranches d'eau gardées à la fois
    private static final int TSUNAMI_MAX_DEPTH = 40;     // profondeur maximale remplie

    /**
     * Positions d'eau posées par la vague, consultables via {@link #isWaveWater}.
     */
    private static final Set<BlockPos> WAVE_WATER = new HashSet<>();

    // Blizzard / tempête de sable
    private static final int STORM_TICKS = 800;           // 40 s, puis elle cesse
    /**
     * Half-side of the square around the player in which storm columns are picked; offsets fall in
     * [-48, 47].
     */
    private static final int STORM_RADIUS = 48;
    private static final int SNOW_PER_TICK = 30;          // colonnes tapissées par tick
    private static final int SAND_PER_TICK = 8;
    /**
     * Snow layers only grow while below this count, so a column tops out at 4 layers.
     */
    private static final int MAX_SNOW_LAYERS = 4;         // au-delà : elle s'arrête

    // Durée du voile visuel, égale à celle de la tempête
    private static final int STORM_MS = 40000;

    /**
     * Static-only utility; instances are never needed.
     */
    private Disasters() {
    }

    /**
     * Lookup is by BlockPos equality. flood stores immutable copies, so any position with the same
     * coordinates matches.
     */
    public static boolean isWaveWater(BlockPos pos) {
        return WAVE_WATER.contains(pos);
    }

    /**
     * Only empties the set; water blocks already in the world stay where they are.
     */
    static void forgetWave() {
        WAVE_WATER.clear();
    }

    /**
     * Hauteur du sol de la colonne, ou {@code fallback} si son chunk n'est
     * pas chargé.
     */
    private static int surface(final ServerLevel level, final int x, final int z, final int fallback) {
        // The y of the sample is irrelevant, because hasChunkAt only depends on which x/z chunk
        // the position falls in.
        final BlockPos sample = new BlockPos(x, 0, z);
        return level.hasChunkAt(sample)
                ? level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) : fallback;
    }

    // ---- Tornade ---------------------------------------------------------

    public static void tornado() {
        // Locals captured by the tick lambda must be effectively final, so the mutable position
        // and heading live in one-element arrays that persist between ticks.
        Trainer.onServer(player -> {
            final ServerLevel level = player.level();
            final Vec3 start = Trainer.aimPoint(player);
            final RandomSource random = level.getRandom();
            final double[] pos = {start.x, start.z};
            final double[] heading = {random.nextDouble() * Math.PI * 2};
            final double baseY = start.y;
            Notice.show("Tornade !");
            ActiveEffects.add(age -> {
                // Trajectoire ondulante plutôt qu'un défilement en ligne droite
                heading[0] += (random.nextDouble() - 0.5) * 0.3;
                // Moves 0.3 blocks per tick along the current heading, so over 600 ticks the path
                // is at most 180 blocks long.
                pos[0] += Math.cos(heading[0]) * 0.3;
                pos[1] += Math.sin(heading[0]) * 0.3;
                final int px = Mth.floor(pos[0]);
                final int pz = Mth.floor(pos[1]);
                // L'entonnoir suit le sol sous sa position actuelle
                final int groundY = surface(level, px, pz, (int) baseY);
                drawFunnel(level, pos[0], groundY, pos[1], age);
                spinEntities(level, pos[0], groundY, pos[1]);
                uproot(level, px, pz, random);
                // Plays the wind sound once every 40 ticks rather than on every tick.
                if (age % 40 == 0) {
                    level.playSound(null, pos[0], groundY, pos[1],
                            SoundEvents.ELYTRA_FLYING, SoundSource.AMBIENT, 6.0F, 0.5F);
                }
                // Reports completion once 600 ticks have passed.
                return age >= TORNADO_TICKS;
            });
        });
    }

    private static void drawFunnel(final ServerLevel level, final double cx, final int baseY,
                                   final double cz, final int age) {
        // Samples every second block of height, giving 30 rings of 3 arms with 2 particles each:
        // 180 particles per tick.
        for (int h = 0; h < TORNADO_HEIGHT; h += 2) {
            // The radius widens with height, from 1.5 at ground level to 1.5 + 58 × 0.32 ≈ 20.1 at
            // the highest ring.
            final double radius = 1.5 + h * 0.32;
            for (int arm = 0; arm < 3; arm++) {
                // The angle advances 0.5 rad per tick so the funnel rotates. It twists 0.25 rad
                // per block of height, and the three arms sit 120° apart.
                final double angle = age * 0.5 + h * 0.25 + arm * Math.PI * 2 / 3;
                final double x = cx + Math.cos(angle) * radius;
                final double z = cz + Math.sin(angle) * radius;
                level.sendParticles(ParticleTypes.LARGE_SMOKE, true, true,
                        x, baseY + h, z, 1, 0.4, 0.4, 0.4, 0.0);
                level.sendParticles(ParticleTypes.CLOUD, true, true,
                        x, baseY + h, z, 1, 0.6, 0.4, 0.6, 0.0);
            }
        }
    }

    private static void spinEntities(final ServerLevel level, final double cx, final int baseY,
                                     final double cz) {
        final Vec3 base = new Vec3(cx, baseY, cz);
        // A zero-width vertical segment from 4 below the ground to 60 above is inflated
        // horizontally. The result is a 52 × 52 column of entity search space.
        final AABB box = new AABB(cx, baseY - 4, cz, cx, baseY + TORNADO_HEIGHT, cz)
                .inflate(TORNADO_REACH, 0, TORNADO_REACH);
        for (final Entity entity : level.getEntitiesOfClass(Entity.class, box)) {
            final Vec3 toward = new Vec3(cx - entity.getX(), 0, cz - entity.getZ());
            final double distance = toward.length();
            // Entities almost exactly on the axis are skipped, since normalizing a near-zero
            // vector gives no usable direction.
            if (distance < 0.1) {
                continue;
            }
            final Vec3 inward = toward.normalize();
            final double height = entity.getY();
            // Force proportionnelle à la proximité de l'axe
            final double closeness = Math.max(0.0, 1.0 - distance / TORNADO_REACH);
            // Rotates the inward vector by 90° in the horizontal plane, so this component makes
            // entities orbit the axis.
            final Vec3 tangent = new Vec3(-inward.z, 0, inward.x);
            // Lift applies only below 48 blocks above the ground. At closeness 0.5 the force is
            // inward 0.125, tangential 0.35 and upward 0.25 per tick.
            final double rise = height < base.y + 48 ? 0.5 * closeness : 0.0;
            final Vec3 force = inward.scale(0.25 * closeness)
                    .add(tangent.scale(0.7 * closeness)).add(0, rise, 0);
            // Players are not moved through server velocity. They receive 40% of the force through
            // ClientFx.push, while other entities add the full force to their velocity.
            if (entity instanceof ServerPlayer) {
                ClientFx.push(force.scale(0.4));
            } else {
                entity.setDeltaMovement(entity.getDeltaMovement().add(force));
            }
        }
    }

    /** Arrache quelques blocs de surface autour de l'entonnoir. */
    private static void uproot(final ServerLevel level, final int cx, final int cz,
                               final RandomSource random) {
        // Makes three attempts per tick, each at a random offset in [-5, 5] on both axes around
        // the funnel.
        for (int i = 0; i < 3; i++) {
            final int x = cx + random.nextInt(11) - 5;
            final int z = cz + random.nextInt(11) - 5;
            final BlockPos column = new BlockPos(x, 0, z);
            if (!level.hasChunkAt(column)) {
                continue;
            }
            // The MOTION_BLOCKING height is the first free y above the column, so subtracting 1
            // gives the topmost blocking block.
            final BlockPos pos = column.atY(
                    level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z) - 1);
            final BlockState state = level.getBlockState(pos);
            // Air, fluids, blocks with block entities, and unbreakable blocks (negative destroy
            // speed) are left in place.
            if (state.isAir() || !state.getFluidState().isEmpty() || state.hasBlockEntity()
                    || state.getDestroySpeed(level, pos) < 0.0F) {
                continue;
            }
            // Replaces the block with a falling entity that is thrown upward at 1.5 with a random
            // horizontal speed of up to ±0.75.
            final FallingBlockEntity falling = FallingBlockEntity.fall(level, pos, state);
            // Aucun objet lâché si le bloc ne peut pas se reposer
            falling.disableDrop();
            falling.setDeltaMovement(
                    (random.nextDouble() - 0.5) * 1.5, 1.5, (random.nextDouble() - 0.5) * 1.5);
        }
    }

    // ---- Séisme ----------------------------------------------------------

    /** Une ligne de fracture qui rampe dans le sol en s'élargissant. */
    private static final class Crack {
        /**
         * Position and heading advance by one block per widen call; they are doubles so the
         * wandering path stays smooth between integer cells.
         */
        double x;
        double z;
        double heading;
    }

    /**
     * Séisme : des fractures partent autour du joueur et creusent le sol en
     * rampant, pendant que l'écran tremble.
     */
    public static void earthquake() {
        Trainer.onServer(player -> {
            final ServerLevel level = player.level();
            final RandomSource random = level.getRandom();
            final List<Crack> cracks = new ArrayList<>();
            for (int i = 0; i < QUAKE_CRACKS; i++) {
                final Crack crack = new Crack();
                // Each crack starts at a random offset of [-40, 39] blocks from the player on both
                // axes.
                crack.x = player.getX() + random.nextInt(QUAKE_RADIUS * 2) - QUAKE_RADIUS;
                crack.z = player.getZ() + random.nextInt(QUAKE_RADIUS * 2) - QUAKE_RADIUS;
                crack.heading = random.nextDouble() * Math.PI * 2;
                cracks.add(crack);
            }
            // The shake lasts as long as the quake itself, 220 ticks, at intensity 5.
            ClientFx.shake(QUAKE_TICKS, 5.0F);
            Notice.show("Séisme !");
            ActiveEffects.add(age -> {
                // Cracks advance only every third tick, about 73 steps each over the quake.
                if (age % 3 == 0) {
                    cracks.forEach(crack -> widen(level, crack, random));
                }
                if (age % 30 == 0) {
                    // The sound follows the player's current position, not the place where the
                    // quake started.
                    level.playSound(null, player.getX(), player.getY(), player.getZ(),
                            SoundEvents.GENERIC_EXPLODE, SoundSource.AMBIENT, 2.0F, 0.3F);
                }
                return age >= QUAKE_TICKS;
            });
        });
    }

    private static void widen(final ServerLevel level, final Crack crack,
                              final RandomSource random) {
        // The heading drifts by up to ±0.35 rad per step, and the crack then moves exactly one
        // block along it.
        crack.heading += (random.nextDouble() - 0.5) * 0.7;
        crack.x += Math.cos(crack.heading);
        crack.z += Math.sin(crack.heading);
        final int x = Mth.floor(crack.x);
        final int z = Mth.floor(crack.z);
        final BlockPos column = new BlockPos(x, 0, z);
        if (!level.hasChunkAt(column)) {
            return;
        }
        // Leaves are ignored, so the cut starts at the highest solid ground block rather than in a
        // tree canopy.
        final int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
        // Profondeur aléatoire de l'entaille, sur deux blocs de large
        final int depth = 8 + random.nextInt(14);
        for (int y = top; y > top - depth && y > level.getMinY(); y--) {
            // side 0 and side 1 clear columns x and x + 1, which makes the cut two blocks wide.
            for (int side = 0; side < 2; side++) {
                final BlockPos pos = new BlockPos(x + side, y, z);
                // Unbreakable blocks survive. UPDATE_CLIENTS sends the change to clients without
                // notifying neighbouring blocks.
                if (level.getBlockState(pos).getDestroySpeed(level, pos) >= 0.0F) {
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }
        level.sendParticles(ParticleTypes.LARGE_SMOKE, true, true,
                x, top + 1, z, 8, 1.0, 0.5, 1.0, 0.02);
    }

    // ---- Volcan ----------------------------------------------------------

    /**
     * Volcan : un cône s'élève couche par couche au point visé, puis le
     * cratère projette des boules de feu autour de lui.
     */
    public static void volcano() {
        Trainer.onServer(player -> {
            final ServerLevel level = player.level();
            final Vec3 aim = Trainer.aimPoint(player);
            final int baseX = Mth.floor(aim.x);
            final int baseY = Mth.floor(aim.y);
            final int baseZ = Mth.floor(aim.z);
            Notice.show("Le volcan se forme...");
            ActiveEffects.add(age -> {
                // During the first 34 ages, each tick places the layer whose index equals the age,
                // stacked upward from the aim height.
                if (age < VOLCANO_HEIGHT) {
                    raiseLayer(level, baseX, baseY + age, baseZ, age);
                    return false;
                }
                // The age is rebased so the eruption sees 0 on its first tick; that is when the
                // crater lava and the big shake are triggered.
                erupt(level, baseX, baseY + VOLCANO_HEIGHT, baseZ, age - VOLCANO_HEIGHT);
                return age >= VOLCANO_HEIGHT + VOLCANO_ERUPTION_TICKS;
            });
        });
    }

    private static void raiseLayer(final ServerLevel level, final int baseX, final int y,
                                   final int baseZ, final int layer) {
        // Worked values: layer 0 has radius 36, layer 17 has 20, and layer 33 has 32/34 + 4 ≈
        // 4.94.
        final double radius = VOLCANO_RADIUS * (1.0 - layer / (double) VOLCANO_HEIGHT) + 4.0;
        // Rounding up gives a square that fully contains the circle; cells beyond the radius are
        // skipped below.
        final int reach = (int) Math.ceil(radius);
        final RandomSource random = level.getRandom();
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dz = -reach; dz <= reach; dz++) {
                final double distance = Math.sqrt(dx * dx + dz * dz);
                if (distance > radius) {
                    continue;
                }
                final BlockPos pos = new BlockPos(baseX + dx, y, baseZ + dz);
                if (!level.hasChunkAt(pos)) {
                    continue;
                }
                // Au centre du cône, la roche s'est liquéfiée
                final Block rock = distance < 3.0
                        ? Blocks.LAVA
                        : random.nextInt(5) == 0 ? Blocks.MAGMA_BLOCK
                        : random.nextBoolean() ? Blocks.BASALT : Blocks.BLACKSTONE;
                level.setBlock(pos, rock.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }
        // Adds a small shake for every layer placed, so the building phase trembles continuously.
        ClientFx.shake(6, 2.0F);
    }

    private static void erupt(final ServerLevel level, final int x, final int y, final int z,
                              final int age) {
        final RandomSource random = level.getRandom();
        // Lava and smoke particles are sent above the crater on every eruption tick.
        level.sendParticles(ParticleTypes.LAVA, true, true, x, y + 2, z, 30, 2.0, 3.0, 2.0, 0.5);
        level.sendParticles(ParticleTypes.CAMPFIRE_SIGNAL_SMOKE, true, true,
                x, y + 4, z, 10, 3.0, 4.0, 3.0, 0.02);
        // Bombes qui retombent autour : balistique simple, la gravité fait le reste
        if (age % 12 == 0) {
            final LargeFireball bomb = EntityTypes.FIREBALL.create(level, EntitySpawnReason.TRIGGERED);
            if (bomb != null) {
                // The direction is random around the crater. The speed is 0.9 horizontally and 1.3
                // upward, so bombs arc outward before falling.
                final double heading = random.nextDouble() * Math.PI * 2;
                bomb.setPos(x + 0.5, y + 4, z + 0.5);
                bomb.setDeltaMovement(Math.cos(heading) * 0.9, 1.3, Math.sin(heading) * 0.9);
                // Zeroing the acceleration removes the fireball's own propulsion, leaving only its
                // launch velocity.
                bomb.accelerationPower = 0.0;
                level.addFreshEntity(bomb);
            }
        }
        if (age == 0) {
            // Lave au centre du cratère
            level.setBlock(new BlockPos(x, y, z), Blocks.LAVA.defaultBlockState(), Block.UPDATE_ALL);
            level.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE, SoundSource.AMBIENT, 10.0F, 0.4F);
            ClientFx.shake(80, 4.0F);
        }
    }

    // ---- Météorite géante ------------------------------------------------

    /**
     * Météorite géante : descend en biais vers la cible puis explose en gros
     * cratère via {@link Nuke}.
     */
    public static void giantMeteor() {
        Trainer.onServer(player -> {
            final ServerLevel level = player.level();
            final Vec3 target = Trainer.aimPoint(player);
            // Height above the target, kept in an array so it survives between ticks.
            final double[] y = {METEOR_FALL_HEIGHT};
            Notice.show("Météorite en approche !");
            ActiveEffects.add(age -> {
                y[0] -= METEOR_SPEED;
                final double my = target.y + y[0];
                // Trajectoire oblique
                final double mx = target.x + y[0] * 0.5;
                level.sendParticles(ParticleTypes.FLAME, true, true, mx, my, target.z, 120, 5, 5, 5, 0.1);
                level.sendParticles(ParticleTypes.LAVA, true, true, mx, my, target.z, 30, 5, 5, 5, 0.0);
                level.sendParticles(ParticleTypes.CAMPFIRE_SIGNAL_SMOKE, true, true,
                        mx + 3, my + 6, target.z, 15, 4, 6, 4, 0.02);
                // Keeps falling while the height is positive; the tick that reaches zero or below
                // detonates and ends the effect.
                if (y[0] > 0) {
                    return false;
                }
                Nuke.detonate(level, target, METEOR_CRATER, false);
                return true;
            });
        });
    }

    // ---- Tsunami ---------------------------------------------------------

    /**
     * Tsunami : un mur d'eau part devant le joueur, dans la direction où il
     * regarde, avance vers lui, repousse les entités et s'efface derrière
     * lui, tranche par tranche.
     */
    public static void tsunami() {
        Trainer.onServer(player -> {
            final ServerLevel level = player.level();
            // getDirection gives one of the four horizontal directions, so the wave always travels
            // along an axis.
            final Direction facing = player.getDirection();
            final BlockPos anchor = player.blockPosition();
            // The starting point is 70 blocks ahead in the facing direction.
            final BlockPos offshore = anchor.relative(facing, TSUNAMI_START);
            // Sol le plus haut entre le joueur et le point de départ, base de la crête
            final int groundY = Math.max(
                    surface(level, anchor.getX(), anchor.getZ(), anchor.getY()),
                    surface(level, offshore.getX(), offshore.getZ(), anchor.getY()));
            final int waveTop = groundY + TSUNAMI_HEIGHT;
            // Slices of placed water, oldest at the head, so the first slices flooded are the
            // first drained.
            final Deque<List<BlockPos>> body = new ArrayDeque<>();
            // The front distance counts down from 70 toward -50, crossing the player's own
            // position at 0.
            final int[] front = {TSUNAMI_START};
            Notice.show("Tsunami !");
            ClientFx.shake(240, 2.0F);
            ActiveEffects.add(age -> {
                // Odd ages do nothing, so the wave advances one block every two ticks.
                if (age % 2 != 0) {
                    return false;
                }
                // Past the end, one remaining slice is drained per active tick, and the effect
                // finishes when the deque is empty.
                if (front[0] < TSUNAMI_END) {
                    // Fin de course : les tranches restantes s'effacent de la plus ancienne à la plus récente
                    if (!body.isEmpty()) {
                        drain(level, body.removeFirst());
                    }
                    return body.isEmpty();
                }
                // Post-decrement floods at the current distance, then moves the front one block
                // closer. From 70 down to -50 that is 121 slices, about 242 ticks, close to the
                // 240-tick shake.
                final int distance = front[0]--;
                body.addLast(flood(level, anchor, facing, distance, waveTop));
                // Seules les dernières tranches restent en eau
                if (body.size() > TSUNAMI_THICKNESS) {
                    drain(level, body.removeFirst());
                }
                // Pousse les entités prises dans le front de la vague
                sweep(level, anchor, facing, distance, waveTop);
                if (age % 20 == 0) {
                    level.playSound(null, anchor.relative(facing, distance),
                            SoundEvents.GENERIC_SPLASH, SoundSource.AMBIENT, 8.0F, 0.4F);
                }
                return false;
            });
        });
    }

    /**
     * Remplit une tranche de la vague, de la crête vers le bas jusqu'au
     * premier bloc non inondable, et renvoie les positions posées.
     */
    private static List<BlockPos> flood(final ServerLevel level, final BlockPos anchor,
                                        final Direction facing, final int distance,
                                        final int waveTop) {
        // Clockwise from the facing direction, so negative lateral offsets lie to the left and
        // positive to the right.
        final Direction right = facing.getClockWise();
        final BlockPos center = anchor.relative(facing, distance);
        final List<BlockPos> placed = new ArrayList<>();
        for (int lateral = -TSUNAMI_HALF_WIDTH; lateral <= TSUNAMI_HALF_WIDTH; lateral++) {
            final BlockPos column = center.relative(right, lateral);
            if (!level.hasChunkAt(column)) {
                continue;
            }
            // La vague perd de la crête sur ses flancs
            final int surface = waveTop - Math.max(0, Math.abs(lateral) - (TSUNAMI_HALF_WIDTH - TSUNAMI_EDGE));
            // Fills at most 40 blocks downward and stops at the first position that cannot be
            // flooded.
            for (int y = surface; y > surface - TSUNAMI_MAX_DEPTH && y > level.getMinY(); y--) {
                final BlockPos pos = column.atY(y);
                if (!floodable(level.getBlockState(pos))) {
                    break;
                }
                // An immutable copy is stored because the same instance goes into both the shared
                // set and the slice list.
                final BlockPos keep = pos.immutable();
                WAVE_WATER.add(keep);
                level.setBlock(keep, Blocks.WATER.defaultBlockState(), Block.UPDATE_CLIENTS);
                placed.add(keep);
            }
        }
        return placed;
    }

    private static boolean floodable(final BlockState state) {
        // Fluid sources, such as existing sea or lakes, stop the column. Logs and leaves are
        // flooded and, once drained, become air.
        return !state.hasBlockEntity() && !state.getFluidState().isSource()
                && (state.canBeReplaced() || state.is(BlockTags.LOGS)
                || state.is(BlockTags.LEAVES));
    }

    /** Retire une tranche d'eau, en ne touchant qu'aux positions posées par la vague. */
    private static void drain(final ServerLevel level, final List<BlockPos> water) {
        // Positions leave the set even if their block has changed since; only blocks that are
        // still water are cleared.
        for (final BlockPos pos : water) {
            WAVE_WATER.remove(pos);
            if (level.getBlockState(pos).is(Blocks.WATER)) {
                // Removal uses UPDATE_ALL, so neighbours react to the emptied space, whereas
                // placement only updated clients.
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    /**
     * Pousse les entités du front de la vague vers l'intérieur des terres et
     * affiche l'écume.
     */
    private static void sweep(final ServerLevel level, final BlockPos anchor,
                              final Direction facing, final int distance, final int waveTop) {
        final BlockPos center = anchor.relative(facing, distance);
        // Zone étroite dans le sens de la marche, large sur toute la largeur de la vague
        final double alongX = facing.getStepX() != 0 ? 5.0 : TSUNAMI_HALF_WIDTH;
        final double alongZ = facing.getStepZ() != 0 ? 5.0 : TSUNAMI_HALF_WIDTH;
        // Points back toward the player, opposite to the direction the player faced.
        final Vec3 inland = new Vec3(-facing.getStepX(), 0, -facing.getStepZ());
        // Vertically, the box spans from 40 below the crest, the maximum fill depth, to 3 above
        // it.
        final AABB box = new AABB(
                center.getX(), waveTop - TSUNAMI_MAX_DEPTH, center.getZ(),
                center.getX(), waveTop + 3, center.getZ())
                .inflate(alongX, 0.0, alongZ);
        for (final Entity entity : level.getEntitiesOfClass(Entity.class, box)) {
            // Players get a 0.35 push through ClientFx. Other entities add 0.6 inland plus 0.1
            // upward to their velocity on each active tick.
            if (entity instanceof ServerPlayer) {
                ClientFx.push(inland.scale(0.35));
            } else {
                entity.setDeltaMovement(entity.getDeltaMovement()
                        .add(inland.scale(0.6)).add(0, 0.1, 0));
            }
        }
        level.sendParticles(ParticleTypes.SPLASH, true, true,
                center.getX(), waveTop + 1, center.getZ(), 160, alongX, 1.0, alongZ, 0.3);
        level.sendParticles(ParticleTypes.CLOUD, true, true,
                center.getX(), waveTop + 1, center.getZ(), 30, alongX, 1.0, alongZ, 0.05);
    }

    // ---- Blizzard / tempête de sable --------------------------------------

    /** Blizzard : tempête qui tapisse le terrain de neige et gèle les entités. */
    public static void blizzard() {
        Trainer.onServer(player -> {
            Notice.show("Le blizzard arrive !");
            // The visual veil lasts STORM_MS, the same 40 seconds as the storm ticks.
            ClientFx.haze(0x00E8F2FF, 0.45F, STORM_MS);
            storm(player, new BlockParticleOption(
                    ParticleTypes.FALLING_DUST, Blocks.SNOW_BLOCK.defaultBlockState()),
                    SNOW_PER_TICK, Disasters::coverSnow, Disasters::freeze);
        });
    }

    /** Tempête de sable : comme le blizzard, mais qui sable le terrain. */
    public static void sandstorm() {
        Trainer.onServer(player -> {
            Notice.show("Tempête de sable !");
            ClientFx.haze(0x00C9A15A, 0.55F, STORM_MS);
            // The sandstorm passes a no-op hit, so entities are only pushed by the wind and never
            // frozen.
            storm(player, new BlockParticleOption(
                            ParticleTypes.FALLING_DUST, Blocks.SAND.defaultBlockState()),
                    SAND_PER_TICK, Disasters::coverSand, entity -> {
                    });
        });
    }

    /**
     * Tempête qui suit le joueur : particules denses, tapissage du terrain
     * autour de lui, et poussée des entités par le vent.
     */
    private static void storm(final ServerPlayer player, final ParticleOptions rain,
                              final int coverage, final BiConsumer<ServerLevel, BlockPos> cover,
                              final Consumer<LivingEntity> hit) {
        final ServerLevel level = player.level();
        final RandomSource random = level.getRandom();
        // The wind direction is chosen once per storm and stays fixed while the storm follows the
        // player.
        final double windAngle = random.nextDouble() * Math.PI * 2;
        final Vec3 wind = new Vec3(Math.cos(windAngle), 0.0, Math.sin(windAngle));
        ActiveEffects.add(age -> {
            // Ends early if the player is removed or has moved to another level, since the
            // captured level no longer matches.
            if (player.isRemoved() || player.level() != level) {
                return true;
            }
            // Deux nappes : une haute qui occulte le ciel, une au ras du sol
            level.sendParticles(rain, true, true, player.getX(), player.getY() + 6, player.getZ(),
                    140, 22, 8, 22, 0.0);
            level.sendParticles(rain, true, true, player.getX(), player.getY() + 3, player.getZ(),
                    130, 7, 4, 7, 0.0);
            level.sendParticles(ParticleTypes.WHITE_ASH, true, true,
                    player.getX(), player.getY() + 3, player.getZ(), 80, 16, 5, 16, 0.2);
            // Tapisse des colonnes prises au hasard autour du joueur
            for (int i = 0; i < coverage; i++) {
                // Columns are drawn around the player's current block position, so the covered
                // area moves with them.
                final int x = player.getBlockX() + random.nextInt(STORM_RADIUS * 2) - STORM_RADIUS;
                final int z = player.getBlockZ() + random.nextInt(STORM_RADIUS * 2) - STORM_RADIUS;
                final BlockPos column = new BlockPos(x, 0, z);
                if (!level.hasChunkAt(column)) {
                    continue;
                }
                // Passes the first free position above the column's motion-blocking top; the cover
                // callbacks work relative to it.
                cover.accept(level, column.atY(level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z)));
            }
            // Every 5 ticks, living entities within 24 blocks of the player's bounding box are hit
            // and, apart from players, pushed.
            if (age % 5 == 0) {
                // The player's wind push goes through ClientFx once per interval instead of
                // through server velocity.
                ClientFx.push(wind.scale(0.05));
                for (final LivingEntity living : level.getEntitiesOfClass(LivingEntity.class,
                        player.getBoundingBox().inflate(24.0))) {
                    hit.accept(living);
                    if (!(living instanceof ServerPlayer)) {
                        living.setDeltaMovement(living.getDeltaMovement().add(wind.scale(0.12)));
                    }
                }
            }
            if (age % 40 == 0) {
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.ELYTRA_FLYING, SoundSource.AMBIENT, 1.5F, 0.5F);
            }
            // Stops after 800 ticks, in step with the 40-second haze.
            return age >= STORM_TICKS;
        });
    }

    private static void coverSnow(final ServerLevel level, final BlockPos top) {
        // A thin snow layer blocks no motion, so the height can stop on the snow itself.
        final BlockPos ground = level.getBlockState(top).is(Blocks.SNOW) ? top : top.below();
        final BlockState below = level.getBlockState(ground);
        // Only still water freezes. Flowing water does not match and falls through to the later
        // checks.
        if (below.is(Blocks.WATER) && below.getFluidState().isSource()) {
            // Une surface d'eau gèle en glace
            level.setBlock(ground, Blocks.ICE.defaultBlockState(), Block.UPDATE_CLIENTS);
        } else if (below.is(Blocks.SNOW)) {
            // A layer is added while the count is below 4; at 4 the column is left as it is.
            if (below.getValue(SnowLayerBlock.LAYERS) < MAX_SNOW_LAYERS) {
                level.setBlock(ground, below.setValue(SnowLayerBlock.LAYERS,
                        below.getValue(SnowLayerBlock.LAYERS) + 1), Block.UPDATE_CLIENTS);
            }
        } else if (level.getBlockState(top).isAir() && Blocks.SNOW.defaultBlockState().canSurvive(level, top)) {
            level.setBlock(top, Blocks.SNOW.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    private static void coverSand(final ServerLevel level, final BlockPos top) {
        final BlockPos ground = top.below();
        // Placed sand has a sturdy top itself, so repeated hits on the same column stack sand one
        // block at a time.
        if (level.getBlockState(top).isAir() && level.getBlockState(ground).isFaceSturdy(level, ground, Direction.UP)) {
            level.setBlock(top, Blocks.SAND.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Each hit, every 5 ticks, adds 12 frozen ticks. Players are capped 20 ticks below the freeze
     * threshold, other entities 40 above it.
     */
    private static void freeze(final LivingEntity living) {
        // Les autres entités gèlent franchement ; le joueur reste juste sous le seuil de gel
        final int target = living instanceof ServerPlayer
                ? living.getTicksRequiredToFreeze() - 20
                : living.getTicksRequiredToFreeze() + 40;
        living.setTicksFrozen(Math.min(living.getTicksFrozen() + 12, target));
    }
}
