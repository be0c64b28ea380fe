/*
 * Runs once per server tick to push the TrainerState switches onto the owning player: abilities,
 * vitals, attribute modifiers and status effects. It then hands the player to the other per-tick
 * features. Each step compares the wanted value with the current one and writes only when they
 * differ, and a switch that is off removes what it had added. Three flags record which effects
 * this class applied, so an effect is removed once after its switch goes off. onWorldStopped
 * clears those flags along with the world-bound state, and onEntityLoaded cleans trainer leftovers
 * as entities load.
 */
package dev.wellenor.trainer;

import dev.wellenor.WelleNorClient;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.level.GameType;

/** Reapplies the trainer's cheats to the owning player on every server tick. */
public final class TrainerEffects {

    /** Vanilla fly speed. */
    private static final float DEFAULT_FLY_SPEED = 0.05F;
    /**
     * Effects last 400 ticks and are renewed once fewer than 300 remain, so they never expire
     * while the switch is on but are not rebuilt every tick.
     */
    private static final int EFFECT_TICKS = 400;
    private static final int EFFECT_REFRESH_BELOW = 300;

    /** Attack damage bonus while one-hit kill is on. */
    private static final double ONE_HIT_DAMAGE = 10000.0;

    /**
     * One modifier id per attribute kind. REACH is reused for both interaction ranges because it
     * sits on two different attribute instances.
     */
    private static final Identifier SPEED = WelleNorClient.id("speed");
    private static final Identifier JUMP = WelleNorClient.id("jump");
    private static final Identifier STEP = WelleNorClient.id("step");
    private static final Identifier REACH = WelleNorClient.id("reach");
    private static final Identifier SCALE = WelleNorClient.id("scale");
    private static final Identifier DAMAGE = WelleNorClient.id("damage");
    private static final Identifier GRAVITY = WelleNorClient.id("gravity");
    private static final Identifier KNOCKBACK = WelleNorClient.id("knockback");

    /**
     * Each flag is true while this class keeps its effect on, and is stored from applyEffect's
     * return every tick.
     */
    private static boolean nightVisionApplied;
    private static boolean hasteApplied;
    private static boolean invisibleApplied;

    private TrainerEffects() {
    }

    public static void tick(MinecraftServer server) {
        // Opening the world to LAN turns every cheat off and clears active effects, and this
        // repeats every tick while the world stays published.
        if (server.isPublished()) {
            TrainerState.reset();
            ActiveEffects.clear();
        }
        ActiveEffects.tick();
        // With no owner, or an owner who is offline or dead, nothing below runs.
        if (TrainerState.owner == null) {
            return;
        }
        ServerPlayer player = server.getPlayerList().getPlayer(TrainerState.owner);
        if (player == null || !player.isAlive()) {
            return;
        }

        applyAbilities(player);
        applyVitals(player);
        applyAttributes(player);
        nightVisionApplied = applyEffect(player, MobEffects.NIGHT_VISION, 0, TrainerState.nightVision, nightVisionApplied);
        hasteApplied = applyEffect(player, MobEffects.HASTE, 4, TrainerState.haste, hasteApplied);
        invisibleApplied = applyEffect(player, MobEffects.INVISIBILITY, 0, TrainerState.invisible, invisibleApplied);

        Chaos.tick(server, player);
        Structures.tick(player, server.getTickCount());
        Blueprint.tick(player, server.getTickCount());
        FunExtras.tick(player);
    }

    /** Removes trainer-spawned leftovers as entities load. */
    public static void onEntityLoaded(Entity entity) {
        MushroomCloud.removeLeftover(entity);
        Fun.removeLeftover(entity);
        Structures.removeLeftover(entity);
    }

    /** Resets world-bound trainer state when the world stops. */
    public static void onWorldStopped() {
        TrainerState.resetWorldChaos();
        ActiveEffects.clear();
        Chaos.onWorldStopped();
        History.clear();
        Structures.onWorldStopped();
        Blueprint.onWorldStopped();
        nightVisionApplied = false;
        hasteApplied = false;
        invisibleApplied = false;
    }

    private static void applyAbilities(ServerPlayer player) {
        Abilities abilities = player.getAbilities();
        GameType mode = player.gameMode.getGameModeForPlayer();
        // Creative and spectator already grant invulnerability and flight, so turning the cheats
        // off in those modes must not take them away.
        boolean grantedByMode = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        boolean invulnerable = TrainerState.god || grantedByMode;
        boolean mayFly = TrainerState.fly || grantedByMode;
        // Fly speed is the vanilla speed times the chosen multiplier; for example, index 2 gives
        // 0.05 × 3.0 = 0.15.
        float flySpeed = DEFAULT_FLY_SPEED * (float) TrainerState.FLY_SPEED[TrainerState.flySpeed];

        // Returns early when nothing changed, so onUpdateAbilities does not resend abilities to
        // the client every tick.
        if (abilities.invulnerable == invulnerable
                && abilities.mayfly == mayFly
                && abilities.getFlyingSpeed() == flySpeed) {
            return;
        }
        abilities.invulnerable = invulnerable;
        abilities.mayfly = mayFly;
        // Losing flight permission also stops a player who is flying right now.
        if (!mayFly) {
            abilities.flying = false;
        }
        abilities.setFlyingSpeed(flySpeed);
        player.onUpdateAbilities();
    }

    private static void applyVitals(ServerPlayer player) {
        if (TrainerState.god) {
            player.setHealth(player.getMaxHealth());
            player.clearFire();
        }
        if (TrainerState.noHunger) {
            player.getFoodData().setFoodLevel(20);
            player.getFoodData().setSaturation(5.0F);
        }
        if (TrainerState.infiniteAir) {
            player.setAirSupply(player.getMaxAirSupply());
        }
        // Any of these switches clears fall distance every tick, so landings deal no fall damage.
        if (TrainerState.jetpack || TrainerState.multiJump || Fun.noFall) {
            player.resetFallDistance();
        }
    }

    private static void applyAttributes(ServerPlayer player) {
        // Multiplier tables become ADD_MULTIPLIED_BASE amounts by subtracting 1. So 1.0 gives 0,
        // which removes the modifier, and speed index 3 (x3.0) adds 2.0 times the base.
        modifier(player, Attributes.MOVEMENT_SPEED, SPEED,
                TrainerState.SPEED[TrainerState.speed] - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        modifier(player, Attributes.JUMP_STRENGTH, JUMP,
                TrainerState.JUMP[TrainerState.jump] - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        modifier(player, Attributes.STEP_HEIGHT, STEP,
                TrainerState.STEP[TrainerState.step], AttributeModifier.Operation.ADD_VALUE);
        modifier(player, Attributes.SCALE, SCALE,
                TrainerState.SCALE[TrainerState.scale] - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        // Reach, step and knockback tables already hold the bonus to add, with 0.0 at index 0.
        double reach = TrainerState.REACH[TrainerState.reach];
        modifier(player, Attributes.BLOCK_INTERACTION_RANGE, REACH, reach, AttributeModifier.Operation.ADD_VALUE);
        modifier(player, Attributes.ENTITY_INTERACTION_RANGE, REACH, reach, AttributeModifier.Operation.ADD_VALUE);
        modifier(player, Attributes.ATTACK_DAMAGE, DAMAGE,
                TrainerState.oneHitKill ? ONE_HIT_DAMAGE : 0.0, AttributeModifier.Operation.ADD_VALUE);
        modifier(player, Attributes.GRAVITY, GRAVITY,
                TrainerState.GRAVITY[TrainerState.gravity] - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        modifier(player, Attributes.ATTACK_KNOCKBACK, KNOCKBACK,
                TrainerState.KNOCKBACK[TrainerState.knockback], AttributeModifier.Operation.ADD_VALUE);
    }

    /**
     * Keeps at most one transient modifier per id. An amount of 0 removes it; any other amount is
     * added, or replaced only when the stored amount differs. Transient modifiers are not saved
     * with the entity.
     */
    static void modifier(LivingEntity entity, Holder<Attribute> attribute, Identifier modifierId,
                         double amount, AttributeModifier.Operation operation) {
        AttributeInstance instance = entity.getAttribute(attribute);
        // Entities without this attribute are skipped.
        if (instance == null) {
            return;
        }
        if (amount == 0.0) {
            if (instance.hasModifier(modifierId)) {
                instance.removeModifier(modifierId);
            }
            return;
        }
        AttributeModifier current = instance.getModifier(modifierId);
        if (current == null || current.amount() != amount) {
            instance.addOrUpdateTransientModifier(new AttributeModifier(modifierId, amount, operation));
        }
    }

    private static boolean applyEffect(ServerPlayer player, Holder<MobEffect> effect,
                                       int amplifier, boolean wanted, boolean applied) {
        if (wanted) {
            MobEffectInstance current = player.getEffect(effect);
            // Refreshes when the effect is missing or has fewer than 300 ticks left. The three
            // false flags make it non-ambient, with no particles and no icon.
            if (current == null || current.getDuration() < EFFECT_REFRESH_BELOW) {
                player.addEffect(new MobEffectInstance(effect, EFFECT_TICKS, amplifier, false, false, false));
            }
            return true;
        }
        // Removal happens only on the first tick after the switch goes off, because false is
        // returned from then on. It removes the effect whatever its source.
        if (applied) {
            player.removeEffect(effect);
        }
        return false;
    }
}
