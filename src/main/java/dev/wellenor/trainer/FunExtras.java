/*
 * Runs server-side novelty toggles and one-shot effects for a single player. Each toggle is a
 * public volatile field. tick is called with the player once per server tick and walks the
 * FEATURES table in order. It compares each toggle's wanted value with the entry's running flag:
 * start runs once when the toggle turns on, tick runs on every pass with an age counting up from
 * zero, and stop runs once when it turns off. Spawned or altered entities are kept in static lists
 * and maps, so the matching stop step can remove or restore exactly those. One-shots run through
 * Trainer.onServer and schedule follow-up work with ActiveEffects.
 */
package dev.wellenor.trainer;

import com.mojang.math.Transformation;

import dev.wellenor.menu.ClientFx;
import dev.wellenor.menu.Notice;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Brightness;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Continuous fun toggles ticked on the server, and one-shot shows. Each toggle is
 * a {@link Feature} entry with start, tick and stop steps. Spawned entities are
 * tracked and removed through {@link Fun} when their toggle drops.
 */
public final class FunExtras {

    /**
     * Index matches the value of trail: 1 rainbow dust, 2 flames, 3 hearts, and any other non-zero
     * value falls to the note particles in tickTrail.
     */
    public static final List<String> TRAIL_LABELS = List.of("Aucune", "Arc-en-ciel", "Flammes", "Cœurs", "Notes");
    /**
     * Index matches steps: 1 plays the egg sound, 2 the bell, and any other non-zero value plays
     * the slime squish.
     */
    public static final List<String> STEP_LABELS = List.of("Normaux", "Poulet", "Cloche", "Pet");
    /**
     * Index matches disguise; a non-zero value v picks COSTUMES.get(v - 1), so 1 is the pig, 2 the
     * creeper and 3 the villager.
     */
    public static final List<String> DISGUISE_LABELS = List.of("Aucun", "Cochon", "Creeper", "Villageois");

    /**
     * Written from outside and read on the server thread, hence volatile; 0 means off, and
     * FEATURES treats any non-zero value as on.
     */
    public static volatile int trail;
    public static volatile int steps;
    public static volatile int disguise;
    public static volatile boolean discoWalk;
    public static volatile boolean ghost;
    public static volatile boolean hats;
    public static volatile boolean parade;
    public static volatile boolean names;
    public static volatile boolean rainbowSheep;
    public static volatile boolean battleChickens;
    public static volatile boolean club;

    /**
     * Ordered to line up with DISGUISE_LABELS minus its leading "off" entry.
     */
    private static final List<EntityType<?>> COSTUMES = List.of(EntityTypes.PIG, EntityTypes.CREEPER, EntityTypes.VILLAGER);
    /**
     * Cycled by marcher index modulo 4, so eight marchers give each type twice.
     */
    private static final List<EntityType<?>> MARCHERS = List.of(EntityTypes.PIG, EntityTypes.CHICKEN, EntityTypes.SHEEP, EntityTypes.COW);
    private static final List<String> FUNNY_NAMES = List.of("Kevin", "Gérard", "Sir Bacon", "Mr Pickles", "Big Steve", "Tiny Tim", "Madame Pouet", "Captain Nugget", "Bob", "Lord Crumb");
    private static final List<Block> HATS_BLOCKS = List.of(Blocks.CARVED_PUMPKIN, Blocks.GOLD_BLOCK, Blocks.MELON, Blocks.CAKE, Blocks.HAY_BLOCK);
    private static final List<Item> SILLY_CATCHES = List.of(Items.CAKE, Items.PUFFERFISH, Items.LEATHER_BOOTS,
            Items.BOWL, Items.POISONOUS_POTATO, Items.ROTTEN_FLESH, Items.INK_SAC, Items.PUMPKIN_PIE);
    /**
     * Packed colours; each rocket draws its main and fade colour independently, so the two may
     * coincide.
     */
    private static final int[] FIREWORK_COLORS = {16726891, 3723519, 16765499, 6356848, 11559167};
    /**
     * Pitch multipliers passed to playSound, one per choir beat and cycled twice.
     */
    private static final float[] CHOIR_NOTES = {0.8F, 1.0F, 1.2F, 1.5F, 1.2F, 1.0F, 1.5F, 1.8F};
    /**
     * Adding a fourth trampoline removes the oldest pad.
     */
    private static final int MAX_TRAMPOLINES = 3;
    /**
     * Compared against the ActiveEffects age of each pad's watcher, after which the pad is
     * removed.
     */
    private static final int TRAMPOLINE_LIFE_TICKS = 1800;
    /**
     * Passes skipped after any launch, so one standing entity is not relaunched on every pass.
     */
    private static final int TRAMPOLINE_REST_TICKS = 12;
    private static final double TRAMPOLINE_SPEED = 1.5;
    private static final int PARADE_SIZE = 8;
    /**
     * Path entries between consecutive marchers; one entry is recorded per tick, so each marcher
     * trails the previous one by six ticks.
     */
    private static final int PARADE_GAP = 6;
    /**
     * Inflation in blocks applied to the player's bounding box for the nearby-mob and sheep
     * searches.
     */
    private static final double AREA = 24.0;

    /** One toggle's start, tick and stop steps. */
    private static final class Feature {
        /**
         * Polled on every pass, so a toggle change is seen by the next tick call.
         */
        final BooleanSupplier wanted;
        final Consumer<ServerPlayer> start;
        final BiConsumer<ServerPlayer, Integer> tick;
        final Consumer<ServerLevel> stop;
        /**
         * Changed only by tick and forget; it is compared with wanted to detect the on and off
         * edges.
         */
        boolean running;
        /**
         * Reset to zero on start and post-incremented after each tick call, so the first tick sees
         * age 0.
         */
        int age;

        Feature(BooleanSupplier wanted, Consumer<ServerPlayer> start,
                BiConsumer<ServerPlayer, Integer> tick, Consumer<ServerLevel> stop) {
            this.wanted = wanted;
            this.start = start;
            this.tick = tick;
            this.stop = stop;
        }
    }

    /**
     * Used by entries that need no start step or no stop step.
     */
    private static final Consumer<ServerPlayer> NO_START = player -> {};
    private static final Consumer<ServerLevel> NO_STOP = level -> {};

    /**
     * Order matters: steps tick before trail in each pass, and both read lastPosition, which
     * steps only advances while trail is off.
     */
    private static final List<Feature> FEATURES = List.of(
            new Feature(() -> steps != 0, NO_START, FunExtras::tickSteps, NO_STOP),
            new Feature(() -> trail != 0, NO_START, FunExtras::tickTrail, NO_STOP),
            new Feature(() -> discoWalk, NO_START, FunExtras::tickDiscoWalk, NO_STOP),
            new Feature(() -> disguise != 0, FunExtras::startDisguise, FunExtras::tickDisguise, FunExtras::stopDisguise),
            new Feature(() -> ghost, FunExtras::startGhost, FunExtras::tickGhost, FunExtras::stopGhost),
            new Feature(() -> hats, NO_START, FunExtras::tickHats, FunExtras::stopHats),
            new Feature(() -> parade, FunExtras::startParade, FunExtras::tickParade, FunExtras::stopParade),
            new Feature(() -> names, NO_START, FunExtras::tickNames, FunExtras::stopNames),
            new Feature(() -> rainbowSheep, FunExtras::startSheep, FunExtras::tickSheep, FunExtras::stopSheep),
            new Feature(() -> battleChickens, FunExtras::startChickens, FunExtras::tickChickens, FunExtras::stopChickens),
            new Feature(() -> club, NO_START, FunExtras::tickClub, NO_STOP));

    /** Server tick: starts, ticks and stops the toggles as they change. */
    static void tick(ServerPlayer player) {
        // A single pass can both start and tick an entry: when the toggle has just turned on,
        // start runs and then tick runs with age 0 in the same call.
        for (Feature feature : FEATURES) {
            boolean wanted = feature.wanted.getAsBoolean();
            if (wanted && !feature.running) {
                feature.running = true;
                feature.age = 0;
                feature.start.accept(player);
            }
            if (wanted) {
                // Stop receives only the level, because its job is to undo entity changes, not to
                // act on the player.
                feature.tick.accept(player, feature.age++);
            } else if (feature.running) {
                feature.running = false;
                feature.stop.accept(player.level());
            }
        }
    }

    /** Values only; the cleanup follows on the next server tick. */
    public static void reset() {
        // Any running feature sees wanted turn false on the next tick and runs its stop step
        // there.
        trail = 0;
        steps = 0;
        disguise = 0;
        discoWalk = false;
        ghost = false;
        hats = false;
        parade = false;
        names = false;
        rainbowSheep = false;
        battleChickens = false;
        club = false;
    }

    // --- state + tracking ---

    private static Vec3 lastPosition;
    /**
     * Accumulated horizontal ground distance since the last step sound; cleared after each sound.
     */
    private static double walked;
    /**
     * Block under the player when the last disco tile was placed, so one tile is placed per block
     * entered.
     */
    private static BlockPos lastTile;

    /**
     * The mob shown as the disguise; costumeShown records the disguise value it was spawned for.
     */
    private static Mob costume;
    private static int costumeShown;
    /**
     * Value of TrainerState.invisible saved by the first hide call and restored when the last user
     * calls show.
     */
    private static boolean invisibleBefore;
    /**
     * Count of active users of the shared invisibility: disguise and ghost each hold one while
     * running.
     */
    private static int invisibleUsers;

    /**
     * Keyed by the mob wearing the hat, so a mob gets at most one hat.
     */
    private static final Map<Mob, Display.BlockDisplay> HATS = new HashMap<>();
    private static final List<Mob> MARCH = new ArrayList<>();
    /**
     * Newest player position first; tickParade caps it at 54 entries.
     */
    private static final Deque<Vec3> MARCH_PATH = new ArrayDeque<>();
    /**
     * Only mobs named by this class are listed here, so stopNames clears none of the names given
     * elsewhere.
     */
    private static final List<Mob> NAMED = new ArrayList<>();
    /**
     * Colour each sheep had when first recoloured; putIfAbsent keeps that first value across later
     * recolours.
     */
    private static final Map<Sheep, DyeColor> SHEEP_COLORS = new HashMap<>();
    /** Sheep spawned by the rainbow sheep toggle. */
    private static final List<Entity> GUESTS = new ArrayList<>();
    /**
     * Chickens steered by tickChickens; they are not frozen, so their movement comes from the
     * velocity set each tick.
     */
    private static final List<Mob> FIGHTERS = new ArrayList<>();

    private FunExtras() {}

    /** Drops all tracking without removing any entity. */
    static void forget() {
        // Since running is set false without calling stop, a toggle that is still on gets a fresh
        // start, with age 0, on the next tick.
        FEATURES.forEach(feature -> feature.running = false);
        costume = null;
        // Cleared so isCostume no longer matches the old mob once tracking is dropped.
        costumeId = -1;
        invisibleUsers = 0;
        HATS.clear();
        MARCH.clear();
        MARCH_PATH.clear();
        NAMED.clear();
        SHEEP_COLORS.clear();
        GUESTS.clear();
        FIGHTERS.clear();
        TRAMPOLINES.clear();
        lastPosition = null;
        lastTile = null;
    }

    /**
     * Creates the entity, places it and registers it with Fun.keep; a created entity that is not a
     * Mob is not registered and null is returned, so callers check for null before use.
     */
    private static Mob spawnGuest(ServerLevel level, EntityType<?> type, Vec3 at) {
        Entity entity = type.create(level, EntitySpawnReason.TRIGGERED);
        if (entity instanceof Mob mob) {
            mob.setPos(at);
            Fun.keep(level, mob);
            return mob;
        }
        return null;
    }

    /** Frozen figurant: no AI, silent, weightless — it marches where we decide. */
    private static void freeze(Mob mob) {
        // With AI, gravity and physics disabled, the mob moves only through snapTo calls from the
        // owning tick step.
        mob.setNoAi(true);
        mob.setSilent(true);
        mob.setNoGravity(true);
        mob.noPhysics = true;
    }

    /**
     * Every live Mob within AREA of the player except the current costume, so hats and names never
     * land on the disguise.
     */
    private static List<Mob> mobsAround(ServerPlayer player) {
        return player.level().getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(AREA),
                mob -> !isCostume(mob) && mob.isAlive());
    }

    // --- continuous features ---

    private static void tickTrail(ServerPlayer player, int age) {
        // Squared distance 0.0004 means the trail shows only after moving more than 0.02 blocks
        // since the last pass; the first pass after lastPosition is null only records the
        // position.
        Vec3 now = player.position();
        boolean moved = lastPosition != null && now.distanceToSqr(lastPosition) > 0.0004;
        lastPosition = now;
        if (!moved) {
            return;
        }
        ServerLevel level = player.level();
        switch (trail) {
            // Hue cycles every 60 ticks: age 75 gives 75 % 60 = 15, so hue 0.25.
            case 1 -> level.sendParticles(new DustParticleOptions(Mth.hsvToRgb(age % 60 / 60f, 1f, 1f), 1.6f),
                    true, true, now.x, now.y + 0.3, now.z, 6, 0.2, 0.2, 0.2, 0);
            case 2 -> level.sendParticles(ParticleTypes.FLAME, true, true, now.x, now.y + 0.2, now.z,
                    5, 0.15, 0.1, 0.15, 0.01);
            case 3 -> {
                // Hearts and notes are emitted on every third age only, so they appear less often
                // than the dust or flames.
                if (age % 3 == 0) {
                    level.sendParticles(ParticleTypes.HEART, true, true, now.x, now.y + 0.6, now.z, 1, 0.2, 0.2, 0.2, 0);
                }
            }
            default -> {
                if (age % 3 == 0) {
                    level.sendParticles(ParticleTypes.NOTE, true, true, now.x, now.y + 0.6, now.z, 1, 0.3, 0.2, 0.3, 1);
                }
            }
        }
    }

    private static void tickSteps(ServerPlayer player, int age) {
        Vec3 now = player.position();
        // Only ground movement counts, so distance covered while jumping or flying adds nothing to
        // walked.
        if (lastPosition != null && player.onGround()) {
            walked += now.subtract(lastPosition).horizontalDistance();
        }
        // While trail is on, tickTrail runs after this in the same pass and advances lastPosition,
        // so the delta here is still one tick's movement.
        if (trail == 0) {
            lastPosition = now; // when trail is inactive, keep updating lastPosition to stay accurate
        }
        // A sound plays after each 1.7 blocks of ground travel; any excess beyond 1.7 is dropped
        // when walked is reset to zero.
        if (walked < 1.7) {
            return;
        }
        walked = 0;
        ServerLevel level = player.level();
        switch (steps) {
            case 1 -> level.playSound(null, now.x, now.y, now.z, SoundEvents.CHICKEN_EGG, SoundSource.PLAYERS, 0.8f, 1.4f);
            case 2 -> level.playSound(null, now.x, now.y, now.z, SoundEvents.NOTE_BLOCK_BELL, SoundSource.PLAYERS, 0.8f, 1.2f);
            default -> level.playSound(null, now.x, now.y, now.z, SoundEvents.SLIME_SQUISH, SoundSource.PLAYERS, 0.9f, 0.5f);
        }
    }

    private static void tickDiscoWalk(ServerPlayer player, int age) {
        if (!player.onGround()) {
            return;
        }
        BlockPos ground = player.getOnPos();
        // Standing still or moving within one block places nothing; a new tile appears only when
        // the block under the feet changes.
        if (ground.equals(lastTile)) {
            return;
        }
        lastTile = ground;
        ServerLevel level = player.level();
        Display.BlockDisplay tile = EntityTypes.BLOCK_DISPLAY.create(level, EntitySpawnReason.TRIGGERED);
        if (tile == null) {
            return;
        }
        DyeColor[] colors = DyeColor.values();
        // Placed at the corner of the block above the ground block, so the display sits on the
        // ground's top face.
        tile.setPos(Vec3.atLowerCornerOf(ground.above()));
        // Concrete of a random dye colour per tile.
        tile.setBlockState(Blocks.CONCRETE.pick(colors[level.getRandom().nextInt(colors.length)]).defaultBlockState());
        tile.setBrightnessOverride(new Brightness(15, 15));
        // Flattened to a 1 × 0.03 × 1 slab lifted 0.01 blocks, so it lies just above the floor
        // surface.
        tile.setTransformation(new Transformation(new Vector3f(0.0F, 0.01F, 0.0F), null, new Vector3f(1.0F, 0.03F, 1.0F), null));
        Fun.keep(level, tile);
        // Each tile removes itself through a delayed task, so only recently touched tiles remain.
        ActiveEffects.delayed(30, () -> Fun.remove(level, tile));
    }

    // --- disguise / ghost (shared invisibility) ---

    private static void hide() {
        // Only the first user saves the earlier invisibility state. Example: disguise on (count
        // 0→1, saves false), ghost on (1→2), disguise off (2→1, stays invisible), ghost off (1→0,
        // restores false).
        if (invisibleUsers++ == 0) {
            invisibleBefore = TrainerState.invisible;
            TrainerState.invisible = true;
        }
    }

    private static void show() {
        // The clamp to zero keeps an extra show from driving the count negative.
        if (--invisibleUsers <= 0) {
            invisibleUsers = 0;
            TrainerState.invisible = invisibleBefore;
        }
    }

    private static void wearCostume(ServerPlayer player) {
        // Recorded even if spawning fails; tickDisguise then sees costume null and tries again on
        // the next tick.
        costumeShown = disguise;
        costume = spawnGuest(player.level(), COSTUMES.get(disguise - 1), player.position());
        if (costume != null) {
            freeze(costume);
            // Published in the volatile costumeId so isCostume can recognise the mob from other
            // checks.
            costumeId = costume.getId();
        }
    }

    private static void removeCostume(ServerLevel level) {
        // Cleared before removal so the outgoing mob stops counting as the costume immediately.
        costumeId = -1;
        if (costume != null) {
            Fun.remove(level, costume);
            costume = null;
        }
    }

    private static void startDisguise(ServerPlayer player) {
        hide();
        wearCostume(player);
    }

    private static void tickDisguise(ServerPlayer player, int age) {
        // Re-spawns when the chosen disguise changed since spawning, or the costume is missing or
        // was removed from the world.
        if (costumeShown != disguise || costume == null || costume.isRemoved()) {
            removeCostume(player.level());
            wearCostume(player);
        }
        if (costume != null) {
            // Copies position and rotations every tick so the frozen costume overlays the
            // invisible player.
            costume.snapTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
            costume.setYHeadRot(player.getYHeadRot());
            costume.setYBodyRot(player.getYRot());
            // Health is refilled each tick so damage cannot kill the costume.
            costume.setHealth(costume.getMaxHealth());
        }
    }

    private static void stopDisguise(ServerLevel level) {
        removeCostume(level);
        show();
    }

    private static void startGhost(ServerPlayer player) {
        hide();
    }

    private static void tickGhost(ServerPlayer player, int age) {
        // A 40-tick slow-falling effect renewed every 20 ticks never lapses while ghost is on;
        // ambient and visible are false, so no effect particles show.
        if (age % 20 == 0) {
            player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 40, 0, false, false));
        }
        // Soul particles every tick around body height.
        player.level().sendParticles(ParticleTypes.SOUL, true, true, player.getX(), player.getY() + 1.0, player.getZ(), 2, 0.3, 0.6, 0.3, 0.01);
    }

    private static void stopGhost(ServerLevel level) {
        show();
    }

    // --- hats / parade / names ---

    private static void tickHats(ServerPlayer player, int age) {
        // New mobs are scanned for once every 20 ticks.
        if (age % 20 != 0) {
            return; // the hats ride along between samples
        }
        ServerLevel level = player.level();
        // Hats of mobs that died or were removed are deleted first, so the map only holds living
        // wearers.
        HATS.entrySet().removeIf(entry -> {
            if (entry.getKey().isAlive()) {
                return false;
            }
            Fun.remove(level, entry.getValue());
            return true;
        });
        for (Mob mob : mobsAround(player)) {
            // Mobs carrying the wellenor_fun tag get no hat.
            if (!HATS.containsKey(mob) && !mob.entityTags().contains("wellenor_fun")) {
                Display.BlockDisplay hat = EntityTypes.BLOCK_DISPLAY.create(level, EntitySpawnReason.TRIGGERED);
                if (hat != null) {
                    hat.setPos(mob.position());
                    hat.setBlockState(HATS_BLOCKS.get(level.getRandom().nextInt(HATS_BLOCKS.size())).defaultBlockState());
                    // Offset -0.3 and scale 0.6 centre a 0.6-block cube on the mount's position.
                    hat.setTransformation(new Transformation(new Vector3f(-0.3F, 0.0F, -0.3F), null, new Vector3f(0.6F, 0.6F, 0.6F), null));
                    Fun.keep(level, hat);
                    // Riding makes the hat follow the mob without any per-tick update.
                    hat.startRiding(mob, true, false);
                    HATS.put(mob, hat);
                }
            }
        }
    }

    private static void stopHats(ServerLevel level) {
        HATS.values().forEach(hat -> {
            // Dismounted before removal so the mob keeps no passenger reference.
            hat.stopRiding();
            Fun.remove(level, hat);
        });
        HATS.clear();
    }

    private static void startParade(ServerPlayer player) {
        // Old path entries are cleared, so marchers start from fresh player positions.
        MARCH_PATH.clear();
        for (int i = 0; i < PARADE_SIZE; i++) {
            // All marchers spawn on the player and spread out as the path grows.
            Mob marcher = spawnGuest(player.level(), MARCHERS.get(i % MARCHERS.size()), player.position());
            if (marcher != null) {
                freeze(marcher);
                MARCH.add(marcher);
            }
        }
    }

    private static void tickParade(ServerPlayer player, int age) {
        MARCH_PATH.addFirst(player.position());
        // Cap of 8 × 6 + 6 = 54 entries covers the farthest marcher at index 48 plus a margin.
        while (MARCH_PATH.size() > PARADE_SIZE * PARADE_GAP + 6) {
            MARCH_PATH.removeLast();
        }
        List<Vec3> path = new ArrayList<>(MARCH_PATH);
        for (int i = 0; i < MARCH.size(); i++) {
            // Marcher i stands (i + 1) × 6 entries back: i = 0 at index 6, i = 7 at 48; early on,
            // when the path is short, all clamp to its last entry.
            int place = Math.min((i + 1) * PARADE_GAP, path.size() - 1);
            Vec3 spot = path.get(place);
            // Faces the entry two ticks newer; when that spot is under 0.01 blocks away the old
            // yaw is kept, so a standing player does not spin the line.
            Vec3 ahead = path.get(Math.max(place - 2, 0));
            Mob marcher = MARCH.get(i);
            float yaw = spot.distanceToSqr(ahead) < 1.0E-4
                    ? marcher.getYRot()
                    : (float) (Mth.atan2(ahead.z - spot.z, ahead.x - spot.x) * (180.0F / (float) Math.PI)) - 90.0F;
            marcher.snapTo(spot.x, spot.y, spot.z, yaw, 0.0F);
            marcher.setYHeadRot(yaw);
            marcher.setYBodyRot(yaw);
        }
    }

    private static void stopParade(ServerLevel level) {
        MARCH.forEach(marcher -> Fun.remove(level, marcher));
        MARCH.clear();
        MARCH_PATH.clear();
    }

    private static void tickNames(ServerPlayer player, int age) {
        if (age % 20 != 0) {
            // Only mobs without any custom name and without the wellenor_fun tag are renamed, so
            // existing names are left alone.
            return; // names are permanent, an occasional pass suffices
        }
        RandomSource random = player.level().getRandom();
        for (Mob mob : mobsAround(player)) {
            if (mob.getCustomName() == null && !mob.entityTags().contains("wellenor_fun")) {
                mob.setCustomName(Component.literal(FUNNY_NAMES.get(random.nextInt(FUNNY_NAMES.size()))));
                mob.setCustomNameVisible(true);
                NAMED.add(mob);
            }
        }
    }

    private static void stopNames(ServerLevel level) {
        for (Mob mob : NAMED) {
            // Only names given here are cleared.
            mob.setCustomName(null);
            mob.setCustomNameVisible(false);
        }
        NAMED.clear();
    }

    /** Spawns three sheep only when there are none around. */
    private static void startSheep(ServerPlayer player) {
        // Sheep spawn only when no sheep are within AREA; otherwise the existing flock is
        // recoloured.
        if (player.level().getEntitiesOfClass(Sheep.class, player.getBoundingBox().inflate(AREA)).isEmpty()) {
            for (int i = 0; i < 3; i++) {
                // Three points at angles 0, 2.1 and 4.2 radians on a 3-block circle, close to even
                // 120-degree spacing.
                GUESTS.add(spawnGuest(player.level(), EntityTypes.SHEEP, player.position().add(3 * Math.cos(i * 2.1), 0.2, 3 * Math.sin(i * 2.1))));
            }
        }
    }

    private static void tickSheep(ServerPlayer player, int age) {
        // Colours advance once every 6 ticks.
        if (age % 6 != 0) {
            return;
        }
        DyeColor[] colors = DyeColor.values();
        for (Sheep sheep : player.level().getEntitiesOfClass(Sheep.class, player.getBoundingBox().inflate(AREA))) {
            SHEEP_COLORS.putIfAbsent(sheep, sheep.getColor());
            // Adding the entity id staggers sheep through the palette: at age 12, a sheep with id
            // 5 takes colour index (2 + 5) % colors.length.
            sheep.setColor(colors[(age / 6 + sheep.getId()) % colors.length]);
        }
    }

    private static void stopSheep(ServerLevel level) {
        // Puts back each sheep's first recorded colour before spawned guests are removed.
        SHEEP_COLORS.forEach(Sheep::setColor);
        SHEEP_COLORS.clear();
        GUESTS.forEach(guest -> Fun.remove(level, guest));
        GUESTS.clear();
    }

    private static void startChickens(ServerPlayer player) {
        for (int i = 0; i < 4; i++) {
            // Four chickens spawn in a row 2 blocks from the player along +z, x offsets from -1.5
            // to 1.5.
            Mob chicken = spawnGuest(player.level(), EntityTypes.CHICKEN, player.position().add(i - 1.5, 0.3, 2.0));
            if (chicken != null) {
                FIGHTERS.add(chicken);
            }
        }
    }

    private static void tickChickens(ServerPlayer player, int age) {
        ServerLevel level = player.level();
        LivingEntity enemy = null;
        // 256 is 16 squared, matching the 16-block inflation, so the nearest Enemy by
        // straight-line distance becomes the target.
        double best = 256.0;
        for (LivingEntity candidate : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(16.0),
                living -> living instanceof Enemy && !isCostume(living) && living.isAlive())) {
            double distance = candidate.distanceToSqr(player);
            if (distance < best) {
                best = distance;
                enemy = candidate;
            }
        }
        for (Mob chicken : FIGHTERS) {
            // Refilled each tick so the fighters cannot die.
            chicken.setHealth(chicken.getMaxHealth());
            Vec3 goal = enemy != null ? enemy.position() : player.position();
            Vec3 toGoal = goal.subtract(chicken.position());
            double distance = toGoal.horizontalDistance();
            // With no target, chickens stop within 3 horizontal blocks of the player instead of
            // crowding onto them.
            if (enemy == null && distance < 3.0) {
                continue; // without an enemy, they linger around their owner
            }
            // Horizontal speed 0.30 toward the goal; on the ground a 0.32 upward hop is set, in
            // the air the current vertical speed is kept.
            Vec3 step = new Vec3(toGoal.x, 0.0, toGoal.z).normalize().scale(0.30);
            double hop = chicken.onGround() ? 0.32 : chicken.getDeltaMovement().y;
            chicken.setDeltaMovement(step.x, hop, step.z);
            chicken.setYRot((float) (Mth.atan2(toGoal.z, toGoal.x) * (180.0F / (float) Math.PI)) - 90.0F);
            chicken.setYBodyRot(chicken.getYRot());
            // Within 1.6 horizontal blocks a chicken deals 4 damage, credited to the player, on
            // ages divisible by 10; several close chickens each hit.
            if (enemy != null && distance < 1.6 && age % 10 == 0) {
                enemy.hurtServer(level, level.damageSources().playerAttack(player), 4.0F);
                level.sendParticles(ParticleTypes.CRIT, true, true, enemy.getX(), enemy.getY() + 1.0, enemy.getZ(), 8, 0.3, 0.3, 0.3, 0.2);
            }
        }
    }

    private static void stopChickens(ServerLevel level) {
        FIGHTERS.forEach(chicken -> Fun.remove(level, chicken));
        FIGHTERS.clear();
    }

    private static void tickClub(ServerPlayer player, int age) {
        // One beat every 10 ticks, 3 blocks above the player, with the beat number age / 10.
        if (age % 10 == 0) {
            Fun.beat(player.level(), player.position().add(0.0, 3.0, 0.0), age / 10);
        }
    }

    // --- one-shots ---

    public static void fireworkShow() {
        Trainer.onServer(player -> {
            ServerLevel level = player.level();
            RandomSource random = level.getRandom();
            Notice.show("Le spectacle commence !");
            ActiveEffects.add(age -> {
                // A rocket on each age divisible by 12 until the callback returns true at age 400;
                // each spawns 14 to 24 blocks away in a random direction at the player's height
                // plus one.
                if (age % 12 == 0) {
                    double angle = random.nextDouble() * Math.PI * 2.0;
                    double reach = 14.0 + random.nextDouble() * 10.0;
                    int color = FIREWORK_COLORS[random.nextInt(FIREWORK_COLORS.length)];
                    int fade = FIREWORK_COLORS[random.nextInt(FIREWORK_COLORS.length)];
                    ItemStack rocket = new ItemStack(Items.FIREWORK_ROCKET);
                    // Flight duration 2 with one large-ball explosion that has trail and twinkle
                    // enabled.
                    rocket.set(DataComponents.FIREWORKS, new Fireworks(2, List.of(
                            new FireworkExplosion(FireworkExplosion.Shape.LARGE_BALL, IntList.of(color), IntList.of(fade), true, true))));
                    level.addFreshEntity(new FireworkRocketEntity(level,
                            player.getX() + Math.cos(angle) * reach, player.getY() + 1.0, player.getZ() + Math.sin(angle) * reach, rocket));
                }
                return age >= 400; // then the volleys stop
            });
        });
    }

    /**
     * Five villagers in a row facing the player sing the note sequence twice,
     * all on the same note, and are removed a little after their last note.
     */
    public static void choir() {
        Trainer.onServer(player -> {
            ServerLevel level = player.level();
            // The look vector is flattened and normalised; side is perpendicular to it in the
            // horizontal plane, so the row spans across the view.
            Vec3 look = player.getLookAngle().multiply(1.0, 0.0, 1.0).normalize();
            Vec3 side = new Vec3(-look.z, 0.0, look.x);
            List<Mob> singers = new ArrayList<>();
            for (int i = -2; i <= 2; i++) {
                // Singers stand 6 blocks ahead at side offsets of -3.2 to 3.2 blocks, 1.6 apart,
                // raised 0.3.
                Mob singer = spawnGuest(level, EntityTypes.VILLAGER, player.position().add(look.scale(6.0)).add(side.scale(i * 1.6)).add(0.0, 0.3, 0.0));
                if (singer != null) {
                    singer.setNoAi(true);
                    // Yaw plus 180 turns the singers back toward the player.
                    singer.setYRot(player.getYRot() + 180.0F);
                    singer.setYHeadRot(player.getYRot() + 180.0F);
                    singer.setYBodyRot(player.getYRot() + 180.0F);
                    singers.add(singer);
                }
            }
            Notice.show("La chorale chante !");
            ActiveEffects.add(age -> {
                // Beats fall every 10 ticks for 16 beats; age 90 is beat 9, which uses note index
                // 9 % 8 = 1, pitch 1.0.
                if (age % 10 == 0 && age / 10 < CHOIR_NOTES.length * 2) {
                    float note = CHOIR_NOTES[(age / 10) % CHOIR_NOTES.length];
                    for (Mob singer : singers) {
                        level.playSound(null, singer.getX(), singer.getY(), singer.getZ(), SoundEvents.VILLAGER_AMBIENT, SoundSource.NEUTRAL, 1.0f, note);
                        level.sendParticles(ParticleTypes.NOTE, true, true, singer.getX(), singer.getY() + 2.2, singer.getZ(), 1, 0.2, 0.1, 0.2, 1.0);
                    }
                }
                // Removal waits until age 8 × 20 + 20 = 180, after the last beat at 150.
                if (age < CHOIR_NOTES.length * 20 + 20) {
                    return false;
                }
                singers.forEach(singer -> Fun.remove(level, singer));
                return true;
            });
        });
    }

    /**
     * Six pigs without AI stacked at the aim point, each riding the one below,
     * removed after a while.
     */
    public static void pigTower() {
        Trainer.onServer(player -> {
            ServerLevel level = player.level();
            Vec3 base = Trainer.aimPoint(player).add(0.0, 0.2, 0.0);
            Mob below = null;
            List<Mob> pigs = new ArrayList<>();
            // Pigs are spawned one block apart; each successful pig mounts the previous successful
            // one, so a failed spawn does not break the stack.
            for (int i = 0; i < 6; i++) {
                Mob pig = spawnGuest(level, EntityTypes.PIG, base.add(0.0, i, 0.0));
                if (pig != null) {
                    pig.setNoAi(true);
                    if (below != null) {
                        pig.startRiding(below, true, false);
                    }
                    below = pig;
                    pigs.add(pig);
                }
            }
            // Each pig is dismounted before removal so no rider references remain.
            ActiveEffects.delayed(300, () -> pigs.forEach(pig -> {
                pig.stopRiding();
                Fun.remove(level, pig);
            }));
        });
    }

    public static void fart() {
        Trainer.onServer(player -> {
            ServerLevel level = player.level();
            // Half a look-vector step behind, using only its horizontal part, and 0.7 blocks up.
            Vec3 back = player.position().add(player.getLookAngle().multiply(-0.5, 0.0, -0.5)).add(0.0, 0.7, 0.0);
            level.playSound(null, back.x, back.y, back.z, SoundEvents.SLIME_SQUISH, SoundSource.PLAYERS, 1.2f, 0.5f);
            level.sendParticles(ParticleTypes.SNEEZE, true, true, back.x, back.y, back.z, 14, 0.2, 0.2, 0.2, 0.02);
            Notice.show("Pardon...");
        });
    }

    // --- player features (server-side too: sounds/particles heard by everyone) ---

    static void confetti(ServerPlayer player) {
        ServerLevel level = player.level();
        RandomSource random = level.getRandom();
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        // Sixty dust particles spread 1.5 to 10.5 blocks along the look direction, jittered up to
        // 1.5 blocks per axis, each with a random hue.
        for (int i = 0; i < 60; i++) {
            Vec3 point = eye.add(look.scale(1.5 + random.nextDouble() * 9.0))
                    .add((random.nextDouble() - 0.5) * 3.0, (random.nextDouble() - 0.5) * 3.0, (random.nextDouble() - 0.5) * 3.0);
            level.sendParticles(new DustParticleOptions(Mth.hsvToRgb(random.nextFloat(), 1f, 1f), 1.3f),
                    true, true, point.x, point.y, point.z, 1, 0, 0, 0, 0);
        }
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.FIREWORK_ROCKET_TWINKLE, SoundSource.PLAYERS, 0.7f, 1.5f);
    }

    static void magicRod(ServerPlayer player) {
        ServerLevel level = player.level();
        Vec3 target = Trainer.aimPoint(player);
        Vec3 from = player.getEyePosition();
        Vec3 path = target.subtract(from);
        // Eleven points at fractions 1/12 to 11/12, leaving out both endpoints.
        for (int i = 1; i < 12; i++) {
            Vec3 point = from.add(path.scale(i / 12.0));
            level.sendParticles(ParticleTypes.BUBBLE_POP, true, true, point.x, point.y, point.z, 2, 0.05, 0.05, 0.05, 0);
        }
        ItemStack caught = new ItemStack(SILLY_CATCHES.get(level.getRandom().nextInt(SILLY_CATCHES.size())));
        ItemEntity item = new ItemEntity(level, target.x, target.y + 0.5, target.z, caught);
        // Velocity is a tenth of the vector back to the eye plus 0.35 upward, so the catch flies
        // toward the player.
        item.setDeltaMovement(from.subtract(target).scale(0.1).add(0.0, 0.35, 0.0));
        level.addFreshEntity(item);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.FISHING_BOBBER_RETRIEVE, SoundSource.PLAYERS, 1.0f, 1.0f);
        Notice.show("Pris : %s", caught.getHoverName().getString());
    }

    /**
     * Name given to the wooden sword; isPlasticSword matches this exact string.
     */
    public static final String PLASTIC_SWORD = "Plastic sword";

    public static void plasticSword() {
        Trainer.onServer(player -> {
            ItemStack sword = new ItemStack(Items.WOODEN_SWORD);
            sword.set(DataComponents.CUSTOM_NAME, Component.literal(PLASTIC_SWORD));
            // The sword is handed to Inventory.add as is; no further action follows in this
            // method.
            player.getInventory().add(sword);
            Notice.show("Épée en plastique reçue");
        });
    }

    /** Matched by item and display name. */
    public static boolean isPlasticSword(ItemStack stack) {
        // Any wooden sword whose hover name equals PLASTIC_SWORD matches, including one renamed to
        // that text by other means.
        return stack.is(Items.WOODEN_SWORD) && PLASTIC_SWORD.equals(stack.getHoverName().getString());
    }

    public static void boing(int entityId) {
        Trainer.onServer(player -> {
            Entity target = player.level().getEntity(entityId);
            if (target != null) {
                // Pushed horizontally away from the player at speed 1.6 plus 0.9 upward.
                Vec3 away = target.position().subtract(player.position()).multiply(1.0, 0.0, 1.0).normalize();
                target.setDeltaMovement(away.scale(1.6).add(0.0, 0.9, 0.0));
                player.level().playSound(null, target.getX(), target.getY(), target.getZ(),
                        SoundEvents.SLIME_JUMP, SoundSource.PLAYERS, 1.0f, 1.3f);
            }
        });
    }

    // --- costume id and trampolines ---

    private static volatile int costumeId = -1;

    /** Whether the entity is the current costume; nearby-mob features skip it. */
    public static boolean isCostume(Entity entity) {
        // Compares ids, so it is -1 when no costume exists.
        return entity.getId() == costumeId;
    }

    private static final Deque<Trampoline> TRAMPOLINES = new ArrayDeque<>();

    /**
     * The spawn spot is kept alongside the pad so the launch zone does not depend on the display
     * entity.
     */
    private record Trampoline(Vec3 position, Display.BlockDisplay pad) {}

    /** Removes every trampoline pad. */
    static void removeTrampolines(ServerLevel level) {
        // Only pads are removed here; each watcher sees its pad removed on its next pass and
        // removes its own entry.
        TRAMPOLINES.forEach(trampoline -> Fun.remove(level, trampoline.pad));
        TRAMPOLINES.clear();
    }

    /** Slime pad under the crosshair: anyone who steps on it gets launched. */
    static void trampoline(ServerPlayer player) {
        ServerLevel level = player.level();
        Vec3 spot = Trainer.aimPoint(player);
        Display.BlockDisplay pad = EntityTypes.BLOCK_DISPLAY.create(level, EntitySpawnReason.TRIGGERED);
        if (pad == null) {
            return;
        }
        pad.setPos(spot);
        pad.setBlockState(Blocks.SLIME_BLOCK.defaultBlockState());
        // Offset -1.5 and scale 3 centre a 3 × 0.35 × 3 slime slab on the spot.
        pad.setTransformation(new Transformation(new Vector3f(-1.5F, 0.0F, -1.5F), null, new Vector3f(3.0F, 0.35F, 3.0F), null));
        Fun.keep(level, pad);
        Trampoline made = new Trampoline(spot, pad);
        TRAMPOLINES.addLast(made);
        // Oldest first: the fourth pad evicts the earliest one.
        if (TRAMPOLINES.size() > MAX_TRAMPOLINES) {
            Fun.remove(level, TRAMPOLINES.removeFirst().pad);
        }
        // A single-element array so the lambda can update the cooldown between passes.
        int[] rest = {0};
        ActiveEffects.add(age -> {
            // Ends when the pad was removed elsewhere, including eviction, or after 1800 passes;
            // either way the entry and pad are cleaned up.
            if (pad.isRemoved() || age >= TRAMPOLINE_LIFE_TICKS) {
                TRAMPOLINES.remove(made);
                Fun.remove(level, pad);
                return true;
            }
            if (rest[0] > 0) {
                rest[0]--;
                return false;
            }
            // Zone spans 1.5 blocks each way horizontally, matching the slab, and from 0.2 below
            // to 0.9 above the spot.
            AABB zone = new AABB(spot.x - 1.5, spot.y - 0.2, spot.z - 1.5, spot.x + 1.5, spot.y + 0.9, spot.z + 1.5);
            for (LivingEntity jumper : level.getEntitiesOfClass(LivingEntity.class, zone)) {
                if (jumper instanceof ServerPlayer) {
                    // Players are launched through ClientFx and given fall protection; other
                    // living entities get their vertical speed set to 1.5 directly, keeping
                    // horizontal motion.
                    ClientFx.push(new Vec3(0.0, TRAMPOLINE_SPEED, 0.0));
                    Fun.protectFall();
                } else {
                    jumper.setDeltaMovement(jumper.getDeltaMovement().x, TRAMPOLINE_SPEED, jumper.getDeltaMovement().z);
                }
                level.playSound(null, spot.x, spot.y, spot.z, SoundEvents.SLIME_JUMP, SoundSource.PLAYERS, 1.0f, 1.0f);
                // The cooldown is set after each jumper, so everyone inside during the same pass
                // is launched before the 12-pass rest.
                rest[0] = TRAMPOLINE_REST_TICKS;
            }
            return false;
        });
    }
}
