/*
 * Builds and animates a mushroom cloud from block display entities, as an ActiveEffects effect.
 * The constructor plans every puff with its position, size, rise, rotation and smoke block, using
 * the level's random source. tick then spawns a limited number of puffs each tick and moves each
 * one through its stages by age: growing while rising, switching to smoke, then dissolving. Ground
 * smoke particles and lightning strikes run on their own schedules. After the dissolve time, every
 * puff entity is discarded and the effect returns true to end itself. The static spawning flag
 * lets removeLeftover spare displays while this cloud is adding them.
 */
package dev.wellenor.trainer;

import com.mojang.math.Transformation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Brightness;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Champignon atomique fait de block displays : tige, chapeau en tore, dôme
 * au-dessus et jupe au ras du sol. Les voxels montent en grossissant, passent
 * du feu à la fumée, puis s'amenuisent et disparaissent. Ils portent un tag
 * pour pouvoir être purgés (`removeLeftover`).
 */
public final class MushroomCloud implements ActiveEffects.Effect {
    public static final String TAG = "wellenor_cloud";
    public static final int TRACKING_RANGE = 1024;

    /**
     * 90 + 170 + 60 + 44 = 364 puffs in all. At 40 per tick they are all spawned within ten ticks:
     * nine full batches make 360, and the tenth tick adds 4.
     */
    private static final int STEM_PUFFS = 90;
    private static final int CAP_PUFFS = 170;
    /** Dôme au-dessus du chapeau. */
    private static final int DOME_PUFFS = 60;
    private static final int SKIRT_PUFFS = 44;
    /** Voxels créés au plus par tick. */
    private static final int SPAWN_PER_TICK = 40;
    /**
     * Ages in ticks from the ActiveEffects age. A puff grows over RISE_TICKS, turns to smoke at a
     * random age from 110 to 369, and every puff starts dissolving at 900 for 160 ticks. The
     * effect ends at age 1060.
     */
    private static final int RISE_TICKS = 150;
    private static final int COOLING_START = 110;
    private static final int COOLING_SPREAD = 260;
    /** Dissolution : la matière s'amenuise et se dissipe. */
    private static final int DISSOLVE_START = 900;
    private static final int DISSOLVE_TICKS = 160;
    private static final float VIEW_RANGE = 16.0f;

    private static final Brightness FULL_BRIGHT = new Brightness(15, 15);

    private static final List<Block> FIRE = List.of(
            Blocks.CONCRETE.pick(DyeColor.ORANGE), Blocks.CONCRETE.pick(DyeColor.ORANGE),
            Blocks.CONCRETE.pick(DyeColor.YELLOW), Blocks.CONCRETE.pick(DyeColor.RED));
    private static final List<Block> SMOKE = List.of(
            Blocks.CONCRETE.pick(DyeColor.GRAY), Blocks.CONCRETE.pick(DyeColor.GRAY),
            Blocks.CONCRETE.pick(DyeColor.LIGHT_GRAY), Blocks.CONCRETE.pick(DyeColor.BROWN),
            Blocks.CONCRETE.pick(DyeColor.BLACK));

    /**
     * Set only around addFreshEntity in spawn, so that removeLeftover does not discard the display
     * being added.
     */
    private static boolean spawning;

    /**
     * Planned puff data. entity stays null until spawn succeeds. spawnedAt, grown and cooled
     * record the stages already applied, so each stage happens once.
     */
    private static final class Puff {
        final Vec3 position;
        final float scale;
        final float rise;
        final Quaternionf rotation;
        final int coolsAt;
        final Block smoke;
        Display.BlockDisplay entity;
        int spawnedAt;
        boolean grown;
        boolean cooled;

        Puff(Vec3 position, float scale, float rise, RandomSource random) {
            this.position = position;
            this.scale = scale;
            this.rise = rise;
            this.rotation = new Quaternionf().rotationXYZ(
                    random.nextFloat() * 6.28f, random.nextFloat() * 6.28f, random.nextFloat() * 6.28f);
            // coolsAt is COOLING_START plus a value from 0 to 259, which spreads the change to
            // smoke across the cloud.
            this.coolsAt = COOLING_START + random.nextInt(COOLING_SPREAD);
            this.smoke = SMOKE.get(random.nextInt(SMOKE.size()));
        }
    }

    private final ServerLevel level;
    private final Vec3 center;
    private final int radius;
    private final RandomSource random;
    private final List<Puff> puffs = new ArrayList<>();
    private int nextToSpawn;

    MushroomCloud(ServerLevel level, Vec3 center, int radius) {
        this.level = level;
        this.center = center;
        this.radius = radius;
        this.random = level.getRandom();
        plan();
    }

    private void plan() {
        // Shape sizes scale with radius. For example, with radius 20 the stem is 108 high, the cap
        // ring radius is 17.2, and the tube radius is 7.6.
        double stemHeight = radius * 2.4 + 60;
        double capRadius = radius * 0.86;
        double tubeRadius = radius * 0.38;
        // Dôme : disque posé au-dessus du tore du chapeau.
        for (int i = 0; i < DOME_PUFFS; i++) {
            // The square root of a uniform value gives an even spread over the disc area instead
            // of bunching at the centre.
            double along = Math.sqrt(random.nextDouble()) * capRadius;
            double around = random.nextDouble() * Math.PI * 2;
            add(along, around, stemHeight + tubeRadius * (0.6 + random.nextDouble() * 0.5),
                    radius * 0.5f, stemHeight);
        }
        // Chapeau : tore autour du sommet de la tige.
        for (int i = 0; i < CAP_PUFFS; i++) {
            double around = random.nextDouble() * Math.PI * 2;
            double wrap = random.nextDouble() * Math.PI * 2;
            // A point on a torus: wrap runs around the tube and around runs around the stem axis.
            // The tube's vertical extent is flattened to 0.8.
            double ring = capRadius + Math.cos(wrap) * tubeRadius;
            double height = stemHeight + Math.sin(wrap) * tubeRadius * 0.8;
            add(ring, around, height, radius * (0.42f + random.nextFloat() * 0.14f), stemHeight);
        }
        // Tige : large à la base, resserrée vers le haut.
        for (int i = 0; i < STEM_PUFFS; i++) {
            // Puff i takes a random height inside its own slice, from i/90 to (i+1)/90 of the
            // stem. The spread goes from about 0.24 × radius at the base down to 0.07 × radius at
            // the top, plus up to 0.07 of jitter.
            double height01 = (i + random.nextDouble()) / STEM_PUFFS;
            double spread = radius * (0.07 + 0.17 * (1 - height01) * (1 - height01) + random.nextDouble() * 0.07);
            double around = random.nextDouble() * Math.PI * 2;
            add(spread, around, stemHeight * height01,
                    radius * (0.34f + random.nextFloat() * 0.11f), stemHeight * height01);
        }
        // Jupe au ras du sol, sans montée.
        for (int i = 0; i < SKIRT_PUFFS; i++) {
            // The skirt lies from 0.7 to 1.4 radii out, just above the ground, with a rise of 0,
            // so it does not climb like the other parts.
            double spread = radius * (0.7 + random.nextDouble() * 0.7);
            double around = random.nextDouble() * Math.PI * 2;
            add(spread, around, 4 + random.nextDouble() * radius * 0.12,
                    radius * (0.16f + random.nextFloat() * 0.08f), 0.0);
        }
    }

    private void add(double spread, double around, double height, float scale, double rise) {
        // Converts polar offsets around the centre into a world position. height is added to the
        // centre's y.
        var position = center.add(Math.cos(around) * spread, height, Math.sin(around) * spread);
        puffs.add(new Puff(position, scale, (float) rise, random));
    }

    private static Transformation transform(Quaternionf rotation, float size, float drop) {
        // Moving the origin by half the size, rotated, centres the rotated cube on the entity
        // position. drop then lowers it, so a puff can start below its planned place and animate
        // up into it.
        var translation = new Vector3f(-size / 2).rotate(rotation);
        translation.y -= drop;
        return new Transformation(translation, rotation, new Vector3f(size), null);
    }

    private void animate(Display.BlockDisplay display, Transformation target, int ticks) {
        // A zero delay with a duration starts the client-side interpolation from the current
        // transform to the target over that many ticks.
        display.setTransformationInterpolationDelay(0);
        display.setTransformationInterpolationDuration(ticks);
        display.setTransformation(target);
    }

    private void spawn(Puff puff, int age) {
        // The puff is marked as handled even when its chunk is not loaded. In that case entity
        // stays null and tick skips the puff from then on.
        var chunkPos = BlockPos.containing(puff.position.x, 0, puff.position.z);
        puff.spawnedAt = age;
        if (!level.hasChunkAt(chunkPos)) {
            return;
        }
        var entity = EntityTypes.BLOCK_DISPLAY.create(level, EntitySpawnReason.TRIGGERED);
        if (entity == null) {
            return;
        }
        entity.setPos(puff.position);
        entity.setBlockState(FIRE.get(random.nextInt(FIRE.size())).defaultBlockState());
        entity.setBrightnessOverride(FULL_BRIGHT);
        entity.setViewRange(VIEW_RANGE);
        entity.setWidth(puff.scale * 2);
        entity.setHeight(puff.scale * 2);
        // The puff starts at a quarter of its size and lowered by its rise, so cap and dome puffs
        // first appear near the ground and stem puffs at the base.
        entity.setTransformation(transform(puff.rotation, puff.scale * 0.25f, puff.rise));
        entity.addTag(TAG);
        // The flag stays true only while addFreshEntity runs, so removeLeftover spares this new
        // display during the call.
        spawning = true;
        level.addFreshEntity(entity);
        spawning = false;
        puff.entity = entity;
    }

    /** Supprime tout display portant le tag du nuage, sauf pendant son propre spawn. */
    static void removeLeftover(Entity entity) {
        // Every Display entity carrying TAG is discarded, unless it is being added by spawn at
        // that moment.
        if (!spawning && entity instanceof Display && entity.entityTags().contains(TAG)) {
            entity.discard();
        }
    }

    @Override
    public boolean tick(int age) {
        // nextToSpawn moves forward through puffs in plan order, so the dome, cap, stem and skirt
        // are spawned in that order, up to 40 per tick.
        for (int i = 0; i < SPAWN_PER_TICK && nextToSpawn < puffs.size(); i++) {
            spawn(puffs.get(nextToSpawn++), age);
        }
        for (var puff : puffs) {
            if (puff.entity == null) {
                continue;
            }
            // Croissance jusqu'à la taille finale en remontant à la position prévue.
            if (!puff.grown && age > puff.spawnedAt + 1) {
                // Growth starts at least two ticks after the spawn, once the small, lowered
                // transform is set. The puff then reaches full size at its planned position over
                // 150 ticks.
                puff.grown = true;
                animate(puff.entity, transform(puff.rotation, puff.scale, 0), RISE_TICKS);
            }
            if (!puff.cooled && age >= puff.coolsAt) {
                puff.cooled = true;
                puff.entity.setBlockState(puff.smoke.defaultBlockState());
                // Smoke drops the full-bright override, so smoke puffs take the surrounding light,
                // while fire stays fully lit.
                puff.entity.setBrightnessOverride(null);
            }
            if (age == DISSOLVE_START) {
                // Applied once at age 900 to every spawned puff. The drop is negative, so each
                // puff shrinks to a tenth of its size while moving up by 0.2 × radius over 160
                // ticks.
                animate(puff.entity, transform(puff.rotation, puff.scale * 0.1f, -radius * 0.2f), DISSOLVE_TICKS);
            }
        }
        // Fumée au ras du sol autour du nuage.
        if (age % 2 == 0 && age < DISSOLVE_START) {
            // Every two ticks until dissolving, 8 smoke particles appear in a ring from 0.9 to 1.6
            // radii out, with a spread of 6, 2 and 6 blocks.
            double around = random.nextDouble() * Math.PI * 2;
            double spread = radius * (0.9 + random.nextDouble() * 0.7);
            level.sendParticles(ParticleTypes.CAMPFIRE_SIGNAL_SMOKE, true, true,
                    center.x + Math.cos(around) * spread, center.y + 3, center.z + Math.sin(around) * spread,
                    8, 6, 2, 6, 0.02);
        }
        // Éclairs autour de la base jusqu'à la dissolution.
        if (age % 25 == 0 && age > 40 && age < DISSOLVE_START) {
            // Strikes land at 0.6 × radius from the centre on ages 50, 75, and so on up to 875.
            double around = random.nextDouble() * Math.PI * 2;
            Power.strike(level, new Vec3(center.x + Math.cos(around) * radius * 0.6,
                    center.y, center.z + Math.sin(around) * radius * 0.6));
        }
        // The effect keeps running until DISSOLVE_START + DISSOLVE_TICKS, so the shrink animation
        // can finish before anything is removed.
        if (age < DISSOLVE_START + DISSOLVE_TICKS) {
            return false;
        }
        // Only puffs that were actually spawned have an entity to discard. Returning true removes
        // the effect.
        puffs.stream().filter(p -> p.entity != null).forEach(p -> p.entity.discard());
        return true;
    }
}
