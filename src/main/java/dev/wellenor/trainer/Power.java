/*
 * Defines the selectable active powers as enum constants, each pairing a menu label, a cooldown in
 * ticks and an action run on the firing server player. Callers pick a constant and call use, which
 * only forwards the player to that action. Most actions spawn entities, particles or damage at the
 * player's aim point in one call. Reverse gravity, shield, black hole and the orbital beam
 * register a callback with ActiveEffects that receives an age and returns true when finished.
 * Telekinesis and the orbital beam keep static state across calls, so holding the bind keeps
 * acting on the same entity or beam until a short gap in use releases it.
 */
package dev.wellenor.trainer;

import com.mojang.math.Transformation;

import dev.wellenor.menu.ClientFx;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Brightness;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.WitherSkull;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * The active powers the trainer can fire, each with its menu label and cooldown.
 */
public enum Power {
    /**
     * The empty action and zero cooldown make NONE a no-op selection.
     */
    NONE("Aucun", 0, p -> {
    }),
    FIREBALL("Boule de feu", 6, Power::fireball),
    METEOR("Météore", 20, Power::meteor),
    LIGHTNING("Éclair", 6, Power::lightning),
    TNT("TNT lancée", 6, Power::throwTnt),
    TELEPORT("Téléportation", 6, Trainer::teleportToAim),
    LASER("Laser", 2, Power::laser),
    SHOCKWAVE("Onde de choc", 15, Power::shockwave),
    BLACK_HOLE("Trou noir", 60, Power::blackHole),
    FLAMETHROWER("Lance-flammes", 1, Power::flamethrower),
    WITHER_SKULL("Crâne de Wither", 4, Power::witherSkull),
    FROST("Rayon de gel", 8, Power::frost),
    GRAPPLE("Grappin", 10, Power::grapple),
    TELEKINESIS("Télékinésie", 1, Power::telekinesis),
    CHAIN_LIGHTNING("Foudre en chaîne", 20, Power::chainLightning),
    CHICKEN("Pistolet à poulets", 4, Fun::shootChicken),
    DASH("Dash", 15, Power::dash),
    PORTAL("Portail", 5, Portals::place),
    REVERSE_GRAVITY("Gravité inversée", 40, Power::reverseGravity),
    ORBITAL("Rayon orbital", 1, Power::orbitalBeam),
    SHIELD("Bouclier d'énergie", 220, Power::shield),
    CONFETTI("Pistolet à confettis", 4, FunExtras::confetti),
    MAGIC_ROD("Canne à pêche magique", 20, FunExtras::magicRod),
    TRAMPOLINE("Trampoline portable", 5, FunExtras::trampoline);

    /**
     * ALL and LABELS both follow values() order, so index i of LABELS is the label of ALL.get(i).
     */
    public static final List<Power> ALL = List.of(values());
    public static final List<String> LABELS = Arrays.stream(values()).map(Power::label).toList();

    private static final float LASER_DAMAGE = 40f;
    private static final float SHOCKWAVE_DAMAGE = 8f;
    private static final double SHOCKWAVE_RADIUS = 16;
    private static final double BLACK_HOLE_RADIUS = 28;
    private static final int BLACK_HOLE_TICKS = 100;
    private static final double GRAPPLE_MAX_SPEED = 3.5;
    private static final double TELEKINESIS_RANGE = 40;
    private static final double TELEKINESIS_HOLD_DISTANCE = 7;
    /** Ticks without use before a held entity is released and a new one is picked. */
    private static final int TELEKINESIS_RELEASE_TICKS = 8;
    /**
     * Caps the mobs struck by chainLightning; with the extra bolt on the aim point, one use spawns
     * at most 13 bolts.
     */
    private static final int CHAIN_MAX_TARGETS = 12;

    private static final double DASH_SPEED = 3.2;
    private static final double GRAVITY_RADIUS = 10;
    private static final double GRAVITY_CEILING = 18;
    private static final int GRAVITY_TICKS = 120;
    private static final float ORBITAL_WIDTH = 1.4f;
    /**
     * Used as the Y scale of the beam display, so the beam rises 220 blocks above the aim point.
     */
    private static final float ORBITAL_HEIGHT = 220;
    private static final float ORBITAL_DAMAGE = 12;
    private static final double ORBITAL_RADIUS = 3.5;
    /**
     * The orbital explosion is skipped while the aim point is within this many blocks of the
     * player.
     */
    private static final double ORBITAL_SAFE_DISTANCE = 6;
    private static final int ORBITAL_RELEASE_TICKS = 6;
    /**
     * Orbital damage lands only on server ticks that are a multiple of this value.
     */
    private static final int ORBITAL_BLAST_EVERY = 5;
    private static final int SHIELD_TICKS = 200;
    private static final double SHIELD_RADIUS = 3.0;
    private static final int SHIELD_PARTICLES = 16;

    private static final Brightness FULL_BRIGHT = new Brightness(15, 15);

    /** The entity currently held by telekinesis; re-picked when stale. */
    private static Entity held;
    /**
     * Server tick of the last telekinesis use; a gap larger than TELEKINESIS_RELEASE_TICKS makes
     * the next use pick a new entity.
     */
    private static int heldLastTick;
    /**
     * The one beam display shared by all orbital uses, with the server tick of its last use; a gap
     * of more than ORBITAL_RELEASE_TICKS removes it.
     */
    private static Display.BlockDisplay orbital;
    private static int orbitalLastTick;

    private final String label;
    private final int cooldownTicks;
    private final Consumer<ServerPlayer> action;

    Power(String label, int cooldownTicks, Consumer<ServerPlayer> action) {
        this.label = label;
        this.cooldownTicks = cooldownTicks;
        this.action = action;
    }

    public String label() {
        return label;
    }

    public int cooldownTicks() {
        return cooldownTicks;
    }

    /** Whether holding the bind may fire repeatedly (everything except one‑shot placements). */
    public boolean repeats() {
        // PORTAL and TRAMPOLINE are the two constants that fire once per press; every other
        // constant returns true.
        return this != PORTAL && this != TRAMPOLINE;
    }

    public void use(ServerPlayer p) {
        action.accept(p);
    }

    private static void dash(ServerPlayer p) {
        ServerLevel world = p.level();
        // The impulse is the look vector times 3.2 plus 0.2 upward; looking level along +X gives
        // (3.2, 0.2, 0).
        ClientFx.push(p.getLookAngle().scale(DASH_SPEED).add(0, 0.2, 0));
        p.resetFallDistance();
        Fun.protectFall();
        world.sendParticles(ParticleTypes.CLOUD, true, true, p.getX(), p.getY() + 1, p.getZ(), 20, 0.3, 0.5, 0.3, 0.05);
        world.playSound(null, p.getX(), p.getY(), p.getZ(), SoundEvents.ENDER_DRAGON_FLAP,
                SoundSource.PLAYERS, 0.8f, 1.6f);
    }

    private static void reverseGravity(ServerPlayer p) {
        ServerLevel level = p.level();
        Vec3 center = Trainer.aimPoint(p);
        // Starts as a zero-width column from 2 below the center to 22 above it (ceiling plus 4),
        // then widens 10 on X and Z, giving a 20 by 24 by 20 box.
        AABB box = new AABB(center.x, center.y - 2, center.z, center.x, center.y + GRAVITY_CEILING + 4, center.z)
                .inflate(GRAVITY_RADIUS, 0, GRAVITY_RADIUS);
        ActiveEffects.add(age -> {
            level.sendParticles(ParticleTypes.REVERSE_PORTAL, true, true, center.x, center.y + 1, center.z, 40, GRAVITY_RADIUS / 2, 0.5, GRAVITY_RADIUS / 2, 0.1);
            level.sendParticles(ParticleTypes.END_ROD, true, true, center.x, center.y + 6, center.z, 10, GRAVITY_RADIUS / 2, 5, GRAVITY_RADIUS / 2, 0.02);
            // Players are excluded, so only other living entities float.
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box, le -> !(le instanceof ServerPlayer))) {
                Vec3 motion = e.getDeltaMovement();
                // Below the ceiling, vertical speed grows by 0.14 per call up to 0.5 (0 becomes
                // 0.14, then 0.28, 0.42, 0.5). At or above the ceiling it is fixed at 0.04.
                // Horizontal speed is damped by 0.9 each time.
                double lift = e.getY() < center.y + GRAVITY_CEILING ? Math.min(motion.y + 0.14, 0.5) : 0.04;
                e.setDeltaMovement(motion.x * 0.9, lift, motion.z * 0.9);
            }
            return age >= GRAVITY_TICKS;
        });
    }

    private static void orbitalBeam(ServerPlayer p) {
        ServerLevel level = p.level();
        int now = level.getServer().getTickCount();
        Vec3 target = Trainer.aimPoint(p);
        // A new display is created only when none exists, the old one was removed, or the player
        // is now in another level. Otherwise the existing beam is moved.
        if (orbital == null || orbital.isRemoved() || orbital.level() != level) {
            orbital = EntityTypes.BLOCK_DISPLAY.create(level, EntitySpawnReason.TRIGGERED);
            if (orbital == null)
                return;
            // The local copy lets the release callback remove this exact display even after
            // orbital is reassigned.
            Display.BlockDisplay beam = orbital;
            beam.setPos(target);
            beam.setBlockState(Blocks.SNOW_BLOCK.defaultBlockState());
            beam.setBrightnessOverride(FULL_BRIGHT);
            beam.setViewRange(8f);
            // The scale stretches the unit block to 1.4 by 220 by 1.4. The translation of minus
            // half the width centers it on the aim point horizontally.
            beam.setTransformation(new Transformation(
                    new Vector3f(-ORBITAL_WIDTH / 2, 0, -ORBITAL_WIDTH / 2), null,
                    new Vector3f(ORBITAL_WIDTH, ORBITAL_HEIGHT, ORBITAL_WIDTH), null));
            Fun.keep(level, beam);
            level.playSound(null, target.x, target.y, target.z, SoundEvents.BEACON_ACTIVATE,
                    SoundSource.PLAYERS, 3f, 0.7f);
            // Runs while the beam was used within the last 6 server ticks. Once the gap exceeds
            // that, it removes the beam and returns true.
            ActiveEffects.add(age -> {
                if (level.getServer().getTickCount() - orbitalLastTick <= ORBITAL_RELEASE_TICKS)
                    return false;
                Fun.remove(level, beam);
                return true;
            });
        }
        // Refreshed on every call, including the first, so the release callback only fires after
        // use stops.
        orbitalLastTick = now;
        orbital.setPos(target);
        level.sendParticles(ParticleTypes.FLAME, true, true, target.x, target.y + 0.5, target.z, 24, 1.2, 0.4, 1.2, 0.12);
        level.sendParticles(ParticleTypes.END_ROD, true, true, target.x, target.y + 3, target.z, 10, 0.8, 3, 0.8, 0.05);
        if (now % ORBITAL_BLAST_EVERY != 0)
            return;
        // Every living entity within 3.5 of the target, except the player, takes 12 damage and
        // burns for 5 seconds.
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, new AABB(target, target).inflate(ORBITAL_RADIUS), e -> e != p)) {
            e.hurtServer(level, level.damageSources().playerAttack(p), ORBITAL_DAMAGE);
            e.igniteForSeconds(5);
        }
        if (target.distanceTo(p.position()) > ORBITAL_SAFE_DISTANCE)
            level.explode(null, target.x, target.y, target.z, 2.5f, Level.ExplosionInteraction.TNT);
    }

    private static void shield(ServerPlayer p) {
        ServerLevel level = p.level();
        RandomSource rand = level.getRandom();
        level.playSound(null, p.getX(), p.getY(), p.getZ(), SoundEvents.BEACON_POWER_SELECT,
                SoundSource.PLAYERS, 1f, 1.4f);
        ActiveEffects.add(age -> {
            // The shield ends early if the player was removed or changed level.
            if (p.isRemoved() || p.level() != level)
                return true;
            Vec3 center = p.position().add(0, 1, 0);
            for (int i = 0; i < SHIELD_PARTICLES; i++) {
                // Each axis offset is in [-0.5, 0.5); normalizing and scaling by 3 puts every
                // particle on a sphere of radius 3 around the player's chest.
                Vec3 point = center.add(new Vec3(rand.nextDouble() - .5, rand.nextDouble() - .5, rand.nextDouble() - .5)
                        .normalize().scale(SHIELD_RADIUS));
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, true, true, point.x, point.y, point.z, 1, 0, 0, 0, 0);
            }
            // Detection reaches 4.5 blocks, farther than the visible 3-block shell, so projectiles
            // are turned before they cross it.
            AABB box = new AABB(center, center).inflate(SHIELD_RADIUS + 1.5);
            for (Projectile projectile : level.getEntitiesOfClass(Projectile.class, box, e -> e.getOwner() != p)) {
                Vec3 motion = projectile.getDeltaMovement();
                Vec3 away = projectile.position().subtract(center).normalize();
                // Only projectiles moving faster than 0.1 (squared speed above 0.01) whose motion
                // points toward the center (negative dot product with the outward vector) are
                // reflected.
                if (!(motion.lengthSqr() > .01 && motion.dot(away) < 0))
                    continue;
                // The projectile is sent straight outward at the same speed it arrived with.
                projectile.setDeltaMovement(away.scale(motion.length()));
                // Taking ownership means the filter above skips this projectile on later calls, so
                // it is reflected only once.
                projectile.setOwner(p);
                level.sendParticles(ParticleTypes.CRIT, true, true, projectile.getX(), projectile.getY(), projectile.getZ(), 12, .2, .2, .2, .2);
            }
            for (Mob mob : level.getEntitiesOfClass(Mob.class, box)) {
                // Only mobs that implement Enemy are pushed outward, at speed 0.5 with 0.15 added
                // upward.
                if (mob instanceof Enemy)
                    mob.setDeltaMovement(mob.position().subtract(center).normalize().scale(.5).add(0, 0.15, 0));
            }
            return age >= SHIELD_TICKS;
        });
    }

    private static void flamethrower(ServerPlayer p) {
        ServerLevel level = p.level();
        Vec3 look = p.getLookAngle();
        Vec3 muzzle = p.getEyePosition().add(look.scale(1.5));
        RandomSource rand = p.getRandom();
        for (int i = 0; i < 3; i++) {
            // Each of the three fireballs gets up to ±0.125 of random spread per axis before
            // normalizing, which fans the stream into a cone.
            Vec3 direction = look.add((rand.nextDouble() - .5) * .25, (rand.nextDouble() - .5) * .25, (rand.nextDouble() - .5) * .25).normalize();
            SmallFireball flame = new SmallFireball(level, p, direction);
            flame.setPos(muzzle);
            level.addFreshEntity(flame);
        }
        level.sendParticles(ParticleTypes.FLAME, muzzle.x, muzzle.y, muzzle.z, 12, .2, .2, .2, .08);
    }

    private static void witherSkull(ServerPlayer p) {
        Vec3 look = p.getLookAngle();
        WitherSkull skull = new WitherSkull(p.level(), p, look);
        // The skull starts 2 blocks in front of the eyes.
        skull.setPos(p.getEyePosition().add(look.scale(2)));
        p.level().addFreshEntity(skull);
    }

    private static void frost(ServerPlayer p) {
        ServerLevel world = p.level();
        Vec3 aim = Trainer.aimPoint(p);
        BlockPos center = BlockPos.containing(aim);
        world.sendParticles(ParticleTypes.SNOWFLAKE, true, true, aim.x, aim.y + 1, aim.z, 120, 3, 2, 3, 0.05);
        // The loop covers a box ±4 horizontally and ±3 vertically. Skipping squared distances
        // above 16 leaves a radius-4 sphere, cut off at 3 blocks above and below.
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-4, -3, -4), center.offset(4, 3, 4))) {
            if (pos.distSqr(center) > 16)
                continue;
            BlockState state = world.getBlockState(pos);
            // Water becomes ice. Any other non-air block that has air above it, can be broken
            // (destroy speed not negative) and has no block entity becomes packed ice, so only
            // exposed top surfaces freeze.
            if (state.is(Blocks.WATER))
                world.setBlockAndUpdate(pos, Blocks.ICE.defaultBlockState());
            else if (!state.isAir() && world.getBlockState(pos.above()).isAir()
                    && state.getDestroySpeed(world, pos) >= 0 && !state.hasBlockEntity())
                world.setBlockAndUpdate(pos, Blocks.PACKED_ICE.defaultBlockState());
        }
        AABB box = new AABB(aim, aim).inflate(6);
        // Every living entity within 6 of the aim point, except the player, is frozen for 400
        // ticks and gets Slowness amplifier 6 for 200 ticks.
        for (LivingEntity e : world.getEntitiesOfClass(LivingEntity.class, box, e -> e != p)) {
            e.setTicksFrozen(400);
            e.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 200, 6));
        }
    }

    private static void grapple(ServerPlayer p) {
        Vec3 direction = Trainer.aimPoint(p).subtract(p.getEyePosition());
        // Speed is 0.12 per block of distance, capped at 3.5. An aim 20 blocks away gives 2.4; at
        // 40 blocks 4.8 is capped to 3.5. Then 0.4 is added upward.
        double strength = Math.min(direction.length() * 0.12, GRAPPLE_MAX_SPEED);
        ClientFx.push(direction.normalize().scale(strength).add(0, 0.4, 0));
        p.resetFallDistance();
    }

    private static void telekinesis(ServerPlayer p) {
        int now = p.level().getServer().getTickCount();
        // A new entity is picked when none is held, the held one was removed, or more than 8 ticks
        // passed since the last use. The pick may return null, which leaves nothing held.
        if (held == null || held.isRemoved() || now - heldLastTick > TELEKINESIS_RELEASE_TICKS)
            held = Trainer.aimedEntity(p, TELEKINESIS_RANGE);
        heldLastTick = now;
        if (held != null) {
            Vec3 look = p.getLookAngle();
            // The held entity is placed 7 blocks in front of the eyes on every use. Its velocity
            // is set to the look vector, so letting go flings it along the view.
            held.setPos(p.getEyePosition().add(look.scale(TELEKINESIS_HOLD_DISTANCE)));
            held.setDeltaMovement(look);
            held.resetFallDistance();
        }
    }

    private static void chainLightning(ServerPlayer p) {
        ServerLevel world = p.level();
        Vec3 aim = Trainer.aimPoint(p);
        // Only Mob instances within 24 blocks of the aim point are found. The first 12 in the
        // returned order are struck.
        List<Mob> nearby = world.getEntitiesOfClass(Mob.class, new AABB(aim, aim).inflate(24));
        nearby.stream().limit(CHAIN_MAX_TARGETS).forEach(m -> strike(world, m.position()));
        // The aim point itself is struck as well, even when no mob is near.
        strike(world, aim);
    }

    private static void fireball(ServerPlayer p) {
        Vec3 look = p.getLookAngle();
        // The final argument is the explosion power, 3 here and 8 for the meteor.
        LargeFireball fireball = new LargeFireball(p.level(), p, look, 3);
        fireball.setPos(p.getEyePosition().add(look.scale(2)));
        p.level().addFreshEntity(fireball);
    }

    /** A fireball dropping from the sky onto the aim point. */
    private static void meteor(ServerPlayer p) {
        Vec3 target = Trainer.aimPoint(p);
        // The fireball starts 25 blocks off on both X and Z and 60 above the target, and flies
        // along the normalized vector toward it.
        Vec3 start = target.add(25, 60, 25);
        LargeFireball fireball = new LargeFireball(p.level(), p, target.subtract(start).normalize(), 8);
        fireball.setPos(start);
        p.level().addFreshEntity(fireball);
    }

    private static void lightning(ServerPlayer p) {
        strike(p.level(), Trainer.aimPoint(p));
    }

    static void strike(ServerLevel world, Vec3 at) {
        // If creation returns null, no bolt is spawned.
        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(world, EntitySpawnReason.TRIGGERED);
        if (bolt != null) {
            bolt.snapTo(at);
            world.addFreshEntity(bolt);
        }
    }

    private static void throwTnt(ServerPlayer p) {
        Vec3 eye = p.getEyePosition();
        PrimedTnt tnt = new PrimedTnt(p.level(), eye.x, eye.y, eye.z, p);
        // The fuse is 40 ticks, and the TNT is thrown from eye height at 1.6 along the look
        // vector.
        tnt.setFuse(40);
        tnt.setDeltaMovement(p.getLookAngle().scale(1.6));
        p.level().addFreshEntity(tnt);
    }

    private static void laser(ServerPlayer p) {
        ServerLevel world = p.level();
        Vec3 start = p.getEyePosition();
        // The ray ignores fluids. end is either the hit block's surface or the point at the full
        // aim range.
        HitResult hit = p.pick(Trainer.AIM_RANGE, 1f, false);
        Vec3 end = hit.getLocation();
        Vec3 dir = end.subtract(start).normalize();
        // Truncating the distance gives the particle count. At 10.7 blocks, particles appear at 2
        // through 9 blocks out, skipping the first two near the eyes.
        int segments = (int) start.distanceTo(end);
        for (int i = 2; i < segments; i++) {
            Vec3 point = start.add(dir.scale(i));
            world.sendParticles(ParticleTypes.END_ROD, point.x, point.y, point.z, 1, 0, 0, 0, 0);
        }
        // The box around the whole beam is a coarse filter. Only entities whose bounding box,
        // widened by 0.5, actually intersects the segment take damage.
        AABB box = new AABB(start, end).inflate(1);
        for (LivingEntity e : world.getEntitiesOfClass(LivingEntity.class, box, e -> e != p)) {
            if (e.getBoundingBox().inflate(0.5).clip(start, end).isPresent())
                e.hurtServer(world, world.damageSources().playerAttack(p), LASER_DAMAGE);
        }
        // A block is destroyed, with drops, only on a real block hit. Blocks with negative destroy
        // speed (unbreakable) are left alone.
        if (hit instanceof BlockHitResult bhr && hit.getType() == HitResult.Type.BLOCK) {
            BlockPos pos = bhr.getBlockPos();
            if (world.getBlockState(pos).getDestroySpeed(world, pos) >= 0)
                world.destroyBlock(pos, true);
        }
    }

    private static void shockwave(ServerPlayer p) {
        ServerLevel world = p.level();
        Vec3 c = p.position();
        world.sendParticles(ParticleTypes.SONIC_BOOM, c.x, c.y + 1, c.z, 12, 3, 0.5, 3, 0);
        AABB box = p.getBoundingBox().inflate(SHOCKWAVE_RADIUS);
        // Every living entity in the player's box widened by 16, except the player, takes 8
        // damage. It is pushed 3 times the horizontal outward direction plus 1.2 upward; the Y
        // part of the outward vector is ignored.
        for (LivingEntity e : world.getEntitiesOfClass(LivingEntity.class, box, e -> e != p)) {
            Vec3 away = e.position().subtract(c).normalize();
            e.hurtServer(world, world.damageSources().playerAttack(p), SHOCKWAVE_DAMAGE);
            e.push(away.x * 3, 1.2, away.z * 3);
        }
    }

    private static void blackHole(ServerPlayer p) {
        ServerLevel world = p.level();
        // The black hole hangs 4 blocks above the aim point.
        Vec3 center = Trainer.aimPoint(p).add(0, 4, 0);
        ActiveEffects.add(age -> {
            world.sendParticles(ParticleTypes.REVERSE_PORTAL, center.x, center.y, center.z, 40, 1.5, 1.5, 1.5, 0.3);
            world.sendParticles(ParticleTypes.SQUID_INK, center.x, center.y, center.z, 10, 0.4, 0.4, 0.4, 0);
            AABB box = new AABB(center, center).inflate(BLACK_HOLE_RADIUS);
            // Every non-player entity within 28, including items and projectiles, is pulled toward
            // the center at speed 0.7. Entities within 1 block keep their own motion, so a
            // near-zero vector is never normalized.
            for (Entity e : world.getEntitiesOfClass(Entity.class, box, e -> !(e instanceof ServerPlayer))) {
                Vec3 pull = center.subtract(e.position());
                if (pull.lengthSqr() > 1)
                    e.setDeltaMovement(pull.normalize().scale(0.7));
            }
            // The pull repeats until age reaches 100. Then a power-10 explosion at the center ends
            // the effect.
            if (age < BLACK_HOLE_TICKS)
                return false;
            world.explode(null, center.x, center.y, center.z, 10, Level.ExplosionInteraction.TNT);
            return true;
        });
    }
}
