package dev.wellenor.trainer;

import com.mojang.math.Transformation;

import dev.wellenor.menu.ClientFx;
import dev.wellenor.menu.FunClient;
import dev.wellenor.menu.Notice;
import dev.wellenor.menu.Tr;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Brightness;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Fun features: giant head, chicken gun, body swap, fireworks, disco and the surprise wheel. */
public final class Fun {
	/**
	 * Tag put on every summoned entity so leftovers can be found and discarded by removeLeftover,
	 * even when they are no longer in the owned list.
	 */
	static final String TAG = "wellenor_fun";

	/** Head-scale choices shown by the chooser, and the factor each one applies. */
	public static final List<String> HEAD_LABELS = List.of("Normale", "x2", "x3", "x5");
	/**
	 * Indexed by head and kept in step with HEAD_LABELS; head 0 is the normal scale.
	 */
	private static final float[] HEAD_SCALES = {1.0f, 2.0f, 3.0f, 5.0f};

	private static final int CHICKEN_LIFE_TICKS = 200;
	private static final int PARADE_LIFE_TICKS = 300;
	private static final int PARADE_SIZE = 10;
	private static final double SWAP_RANGE = 64.0;
	private static final double SWAP_NEAREST_RADIUS = 32.0;
	private static final int BEAT_TICKS = 10;
	private static final int BEAM_COUNT = 8;
	private static final int BALL_HEIGHT = 7;
	private static final double ANCHOR_RADIUS = 6.0;
	private static final float BEAM_LENGTH = 16.0f;
	private static final float BEAM_WIDTH = 0.14f;
	private static final float BALL_SIZE = 2.4f;
	private static final double DANCE_RADIUS = 24.0;
	private static final float VIEW_RANGE = 4.0f;
	private static final Brightness FULL_BRIGHT = new Brightness(15, 15);

	/** Bass pattern, cycled under the disco beat. */
	private static final float[] BASS_LINE = {0.7f, 0.7f, 0.9f, 0.7f, 1.05f, 0.7f, 0.9f, 0.6f};
	/** Screen tints, cycled on each beat. */
	private static final int[] LIGHTS = {0x30FF3B6B, 0x3038D0FF, 0x30FFD23B, 0x3060FF70, 0x30B060FF};
	private static final List<Block> BEAM_COLORS = List.of(
			Blocks.CONCRETE.pick(DyeColor.MAGENTA),
			Blocks.CONCRETE.pick(DyeColor.CYAN),
			Blocks.CONCRETE.pick(DyeColor.YELLOW),
			Blocks.CONCRETE.pick(DyeColor.LIME));

	/** Ticks the wheel spins for, and the pause before the prize is applied. */
	private static final int SPIN_TICKS = 70;
	private static final int RESULT_TICKS = 20;

	/** Gravity value used by "Gravité lunaire". */
	private static final int LOW_GRAVITY = 2;
	/** Undo action for surprises that leave nothing to revert. */
	private static final Runnable NOTHING = () -> {};

	/** Scale and speed values used by the "Minuscule" and "Vitesse folle" surprises. */
	private static final int TINY = 1;
	private static final int FAST = 3;

	/** Chosen head-scale index into the head scales. */
	public static volatile int head;
	/** Cancels fall damage while set; cleared once the player lands after the grace ticks. */
	public static volatile boolean noFall;
	private static volatile int noFallGrace;

	private Fun() {}

	/** A wheel prize: its label and an action that applies it and returns its undo. */
	private record Surprise(String label, Supplier<Runnable> start) {}

	/**
	 * Each start saves the value it overrides and returns an undo that puts it back. Plain actions
	 * return NOTHING. The list order sets the wheel's row order and the indexes startSurprise
	 * takes.
	 */
	private static final List<Surprise> SURPRISES = List.of(
			new Surprise("Tête géante", () -> { var before = head; head = 2; return () -> head = before; }),
			new Surprise("Soirée disco", () -> { var before = TrainerState.disco; setDisco(true); return () -> setDisco(before); }),
			new Surprise("Pistolet à poulets", () -> { var before = TrainerState.power; TrainerState.power = Power.CHICKEN; return () -> TrainerState.power = before; }),
			new Surprise("Minuscule", () -> { var before = TrainerState.scale; TrainerState.scale = TINY; return () -> TrainerState.scale = before; }),
			new Surprise("Gravité lunaire", () -> { var before = TrainerState.gravity; TrainerState.gravity = LOW_GRAVITY; protectFall(); return () -> TrainerState.gravity = before; }),
			new Surprise("Vitesse folle", () -> { var before = TrainerState.speed; TrainerState.speed = FAST; return () -> TrainerState.speed = before; }),
			new Surprise("Échange de corps", () -> { swap(); return NOTHING; }),
			new Surprise("Feu d'artifice", () -> { fireworks(); return NOTHING; }),
			new Surprise("Parade de poulets", () -> { parade(); return NOTHING; }));

	/** Ticks a wheel prize lasts, and the interval between roulette surprises. */
	public static volatile int surpriseTicks = 400;
	public static volatile int rouletteTicks = 600;

	/** Our own summoned entities, despawned when they overstay or on reconnect. */
	private static final List<Entity> OWNED = new ArrayList<>();
	/** At most one disco show runs at a time. */
	private static boolean discoRunning;
	/** Reverts the running surprise. */
	private static Runnable undo;
	/** Name of the running surprise, null between events. */
	private static String surprise;
	private static int surpriseLeft;
	private static int rouletteLeft;
	/** The wheel tick, spinning while >= 0. */
	private static int spinTick = -1;
	private static int spinStop;
	private static int nextFlip;
	private static int wheelGap;
	private static int wheelPosition;
	private static int wheelTarget;

	public static void protectLanding() {
		protectFall();
	}

	static void protectFall() {
		noFallGrace = 10;
		noFall = true;
	}

	public static float headScale() {
		// Any head outside 0 to 3 would overrun the table. While the trainer is unavailable the
		// scale falls back to 1 whatever head holds.
		return head == 0 || !Trainer.available() ? 1.0f : HEAD_SCALES[head];
	}

	/** Tracks an entity we summoned, so it can be despawned later. */
	static Entity keep(ServerLevel level, Entity entity) {
		// Removed entities are pruned on every add so the list does not grow with dead entries.
		OWNED.removeIf(Entity::isRemoved);
		level.addFreshEntity(entity);
		entity.addTag(TAG);
		OWNED.add(entity);
		return entity;
	}

	/** Removes an entity we kept, with a small puff. */
	static void remove(ServerLevel level, Entity entity) {
		// Dropped from the list before the alive check, so dead entries are cleared too.
		OWNED.remove(entity);
		if (!entity.isAlive()) return;
		level.sendParticles(ParticleTypes.POOF, true, true, entity.getX(), entity.getY() + 0.4, entity.getZ(), 8, 0.2, 0.2, 0.2, 0.02);
		entity.discard();
	}

	/** Culls a tagged entity found in the world. */
	static void removeLeftover(Entity entity) {
		if (entity.entityTags().contains(TAG)) entity.discard();
	}

	/** Despawns every entity the trainer keeps. */
	static void clearEntities() {
		for (var entity : OWNED) {
			// Discards only while the server still runs; the list is emptied either way.
			if (entity.level().getServer() != null && entity.level().getServer().isRunning()) entity.discard();
		}
		OWNED.clear();
		discoRunning = false;
	}

	/** A chicken that despawns after {@code lifeTicks}. */
	private static Entity chicken(ServerLevel level, Vec3 pos, int lifeTicks) {
		var entity = EntityTypes.CHICKEN.create(level, EntitySpawnReason.TRIGGERED);
		// The type factory can return null, so every caller must check the result.
		if (entity == null) return null;
		entity.setPos(pos);
		keep(level, entity);
		ActiveEffects.delayed(lifeTicks, () -> remove(level, entity));
		return entity;
	}

	/** Gun: a real chicken launched forward. */
	static void shootChicken(ServerPlayer player) {
		var level = player.level();
		var look = player.getLookAngle();
		// Spawned 1.5 blocks along the look vector from the eyes.
		var entity = chicken(level, player.getEyePosition().add(look.scale(1.5)), CHICKEN_LIFE_TICKS);
		if (entity == null) return;
		entity.setDeltaMovement(look.scale(1.8).add(0, 0.25, 0));
		level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.CHICKEN_EGG, SoundSource.PLAYERS, 1.0f, 1.4f);
	}

	/** A ring of chickens around the player that despawn after a while. */
	private static void parade() {
		Trainer.onServer(player -> {
			var level = player.level();
			for (int i = 0; i < PARADE_SIZE; i++) {
				// Ten chickens 36 degrees apart on a ring of radius 3, half a block up.
				double angle = i * 2 * Math.PI / PARADE_SIZE;
				chicken(level, player.position().add(Math.cos(angle) * 3, 0.5, Math.sin(angle) * 3), PARADE_LIFE_TICKS);
			}
		});
	}

	/** Fireworks burst above the player for a few seconds, with sound. */
	private static void fireworks() {
		Trainer.onServer(player -> {
			var level = player.level();
			var random = level.getRandom();
			ActiveEffects.add(age -> {
				// A burst every 8 ticks. The effect ends on age 80, which is itself a burst tick.
				if (age % 8 == 0) {
					// The burst lands within 12 blocks horizontally and 10 to 17 blocks above the
					// player.
					double x = player.getX() + random.nextInt(25) - 12.0;
					double y = player.getY() + 10.0 + random.nextInt(8);
					double z = player.getZ() + random.nextInt(25) - 12.0;
					level.sendParticles(ParticleTypes.FIREWORK, true, true, x, y, z, 70, 0.1, 0.1, 0.1, 0.25);
					level.sendParticles(ParticleTypes.END_ROD, true, true, x, y, z, 30, 0.1, 0.1, 0.1, 0.18);
					level.playSound(null, x, y, z, SoundEvents.FIREWORK_ROCKET_LARGE_BLAST, SoundSource.AMBIENT, 3.0f, 1.0f);
				}
				return age >= 80;
			});
		});
	}

	/** Exchanges positions with the living thing under the crosshair, or else with the nearest one. */
	public static void swap() {
		Trainer.onServer(player -> {
			var target = Trainer.aimedEntity(player, SWAP_RANGE);
			if (target == null) target = nearest(player);
			if (target == null) {
				Notice.show("Aucune créature à échanger");
				return;
			}
			var level = player.level();
			// Both positions are read before either teleport, so the second teleport still sends
			// the player to the target's original spot.
			var mine = player.position();
			var theirs = target.position();
			target.teleportTo(mine.x, mine.y, mine.z);
			player.teleportTo(theirs.x, theirs.y, theirs.z);
			for (var place : List.of(mine, theirs)) {
				level.sendParticles(ParticleTypes.PORTAL, true, true, place.x, place.y + 1.0, place.z, 60, 0.4, 0.8, 0.4, 0.3);
			}
			level.playSound(null, theirs.x, theirs.y, theirs.z, SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 1.2f);
			Notice.show("Corps échangé : %s", target.getName().getString());
		});
	}

	private static LivingEntity nearest(ServerPlayer player) {
		LivingEntity best = null;
		double bestDistance = Double.MAX_VALUE;
		// The box reaches 32 blocks each way. Squared distances are enough to rank candidates.
		for (var entity : player.level().getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(SWAP_NEAREST_RADIUS))) {
			double distance = entity.distanceToSqr(player);
			// The player is inside its own search box, so it must be skipped, and so is its costume.
			if (entity != player && !FunExtras.isCostume(entity) && entity.isAlive() && distance < bestDistance) {
				best = entity;
				bestDistance = distance;
			}
		}
		return best;
	}

	/** Toggles the disco; turning it on starts the show on the server. */
	public static void setDisco(boolean on) {
		TrainerState.disco = on;
		// Turning the disco off only clears the flag. The running show sees that on its next tick
		// and removes its displays.
		if (on) Trainer.onServer(Fun::startDisco);
	}

	/** A full-bright block display, kept as a trainer entity. */
	private static Display.BlockDisplay light(ServerLevel level, Vec3 pos, Block block, Transformation cut) {
		var body = EntityTypes.BLOCK_DISPLAY.create(level, EntitySpawnReason.TRIGGERED);
		if (body == null) return null;
		body.setPos(pos);
		body.setBlockState(block.defaultBlockState());
		body.setBrightnessOverride(FULL_BRIGHT);
		body.setViewRange(VIEW_RANGE);
		body.setTransformation(cut);
		keep(level, body);
		return body;
	}

	/** The vector from one point to another. */
	private static Vector3f offset(Vec3 from, Vec3 to) {
		return new Vector3f((float) (to.x - from.x), (float) (to.y - from.y), (float) (to.z - from.z));
	}

	/** The disco ball: a sea lantern cube spinning and tumbling, offset so it turns about its own middle. */
	private static Transformation ball(float spin, Vector3f hang) {
		var turn = new Quaternionf().rotationYXZ(spin, 0.6f, 0.5f);
		// The cube is shifted by minus half its size, rotated with it, so it turns about its
		// centre at hang. With size 2.4 that is -1.2 on each axis before rotation.
		return new Transformation(new Vector3f(-BALL_SIZE / 2).rotate(turn).add(hang), turn, new Vector3f(BALL_SIZE), null);
	}

	/** A slim coloured beam, pointing along the given angles from its offset. */
	private static Transformation beam(float pan, float tilt, Vector3f anchor) {
		// The X turn of pi minus tilt flips the beam's long Y axis downward. Each beam therefore
		// hangs from its translation and leans tilt radians off straight down.
		var aim = new Quaternionf().rotationYXZ(pan, (float) Math.PI - tilt, 0.0f);
		return new Transformation(new Vector3f(anchor), aim, new Vector3f(BEAM_WIDTH, BEAM_LENGTH, BEAM_WIDTH), null);
	}

	/** Where beam {@code index} stands: evenly spaced around the ground point. */
	private static Vec3 anchor(Vec3 ground, int index) {
		// Eight beams 45 degrees apart on a 6-block ring.
		double angle = index * 2 * Math.PI / BEAM_COUNT;
		return ground.add(Math.cos(angle) * ANCHOR_RADIUS, 0.0, Math.sin(angle) * ANCHOR_RADIUS);
	}

	/** Moves a display to the given cut over a smooth interpolation. */
	private static void move(Display.BlockDisplay body, Transformation cut) {
		// Interpolation lasts 20 ticks, matching the once-every-20-ticks moves in the show, so
		// each pose blends into the next.
		body.setTransformationInterpolationDelay(0);
		body.setTransformationInterpolationDuration(20);
		body.setTransformation(cut);
	}

	private static void startDisco(ServerPlayer player) {
		// At most one show runs at a time. clearEntities and the stop branch below reset the flag.
		if (discoRunning) return;
		discoRunning = true;
		var level = player.level();
		var ground = player.position().add(0.0, 0.5, 0.0);
		var hall = player.position().add(0.0, BALL_HEIGHT, 0.0);
		// Translation from the ground point up to the ball: (0, 6.5, 0) with BALL_HEIGHT 7.
		var hang = offset(ground, hall);
		var ball = light(level, ground, Blocks.SEA_LANTERN, ball(0.0f, hang));
		var hangs = new ArrayList<Vector3f>();
		var beams = new ArrayList<Display.BlockDisplay>();
		for (int i = 0; i < BEAM_COUNT; i++) {
			var anchor = anchor(ground, i);
			hangs.add(offset(anchor, hall));
			// Four colours over eight beams, so each colour appears twice, on opposite beams. Each
			// beam's translation starts it at the ball.
			beams.add(light(level, anchor, BEAM_COLORS.get(i % BEAM_COLORS.size()), beam(angle(i, 0), lean(i, 0), hangs.get(i))));
		}
		Notice.show("Que la fête commence !");
		ActiveEffects.add(age -> {
			// The show stops and removes its displays when the disco is off, or the player is gone
			// or has changed level.
			if (!TrainerState.disco || player.isRemoved() || player.level() != level) {
				remove(level, ball);
				beams.forEach(body -> remove(level, body));
				discoRunning = false;
				return true;
			}
			// One beat every 10 ticks; the beat number is age / 10.
			if (age % BEAT_TICKS == 0) beat(level, hall, age / BEAT_TICKS);
			// At age 2 this targets step 1, so each move heads for the next pose over the
			// following 20 ticks.
			if (age % 20 == 2) {
				int step = age / 20 + 1;
				move(ball, ball(step * 0.8f, hang));
				for (int i = 0; i < beams.size(); i++) move(beams.get(i), beam(angle(i, step), lean(i, step), hangs.get(i)));
			}
			return false;
		});
	}

	/** Where beam {@code i} points at sweep step {@code step}: a slow travelling fan. */
	private static float angle(int index, int step) {
		// Pi/4 per index spreads the eight beams over a full turn. Each step turns the fan another
		// 0.7 rad.
		return index * (float) (Math.PI / 4) + step * 0.7f;
	}

	private static float lean(int index, int step) {
		// The lean swings between 0.25 and 0.85 rad from vertical.
		return 0.55f + 0.3f * (float) Math.sin(step * 0.6 + index);
	}

	/** One pulse of the party: a bass note, a hat on the off-beat, a screen tint,
	 * and the mobs around bouncing on the even beats. */
	static void beat(ServerLevel level, Vec3 center, int beat) {
		level.playSound(null, center.x, center.y, center.z, SoundEvents.NOTE_BLOCK_BASS,
				SoundSource.RECORDS, 2.0f, BASS_LINE[beat % BASS_LINE.length]);
		if (beat % 2 == 1) {
			level.playSound(null, center.x, center.y, center.z, SoundEvents.NOTE_BLOCK_HAT,
					SoundSource.RECORDS, 1.0f, 1.2f);
		}
		// Eight bass notes against five tints, so the combined pattern repeats every 40 beats.
		ClientFx.tint(LIGHTS[beat % LIGHTS.length], 500);
		level.sendParticles(ParticleTypes.NOTE, true, true, center.x, center.y - 3.0, center.z,
				6, 7.0, 2.0, 7.0, 1.0);
		if (beat % 2 == 0) {
			for (var entity : level.getEntitiesOfClass(LivingEntity.class,
					new AABB(center, center).inflate(DANCE_RADIUS))) {
				// Players and anything off the ground are skipped. Others get a 0.45 upward
				// velocity and keep their horizontal motion.
				if (entity instanceof ServerPlayer || !entity.onGround()) continue;
				var velocity = entity.getDeltaMovement();
				entity.setDeltaMovement(velocity.x, 0.45, velocity.z);
			}
		}
	}

	/** Wheel ticks played client-side. */
	private static void click(float pitch) {
		var mc = Minecraft.getInstance();
		mc.getSoundManager().play(
				SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, pitch));
	}

	/** Opens the wheel: draws the winner, lays out the whole spin for the ticker,
	 * and arms exactly one surprise for once it settles. Ignored mid-spin. */
	public static void spin() {
		// Ignored mid-spin or while the trainer is unavailable. Any running surprise is reverted
		// before the wheel turns.
		if (spinTick < 0 && Trainer.available()) {
			endSurprise();
			int count = SURPRISES.size();
			wheelTarget = RandomSource.create().nextInt(count);
			// Count the flips the ticker makes before it stops.
			int steps = 0;
			int elapsed = 0;
			// Replays tickWheel's flip timing. With gap below, flips fall at ticks 0 to 26, then
			// ever wider up to 67. That gives 41 steps, and spinStop is 74.
			while (elapsed < SPIN_TICKS) {
				elapsed += gap(elapsed);
				steps++;
			}
			spinStop = elapsed;
			// Start that many rows back so the last flip lands on the winner.
			wheelPosition = Math.floorMod(wheelTarget - steps, count);
			spinTick = 0;
			nextFlip = 0;
		}
	}

	private static int gap(int tick) {
		// Integer division: gap is 1 up to tick 26, 2 from 27, and 7 by tick 67.
		return 1 + (tick * tick) / 700;
	}

	public static boolean spinning() {
		return spinTick >= 0;
	}

	/** The three visible wheel rows, translated: previous, current (landing), next. */
	public static List<String> wheelRows() {
		if (spinTick < 0) return List.of();
		int count = SURPRISES.size();
		return List.of(
				Tr.t(SURPRISES.get(Math.floorMod(wheelPosition - 1, count)).label),
				Tr.t(SURPRISES.get(wheelPosition).label),
				Tr.t(SURPRISES.get(Math.floorMod(wheelPosition + 1, count)).label));
	}

	/** Roulette: a fresh random surprise every {@code rouletteTicks}. */
	public static void setRoulette(boolean on) {
		TrainerState.roulette = on;
		if (on) {
			// Roulette applies a surprise at once, then a new one every rouletteTicks, counted
			// down in tick.
			startSurprise(RandomSource.create().nextInt(SURPRISES.size()), rouletteTicks);
			rouletteLeft = rouletteTicks;
		} else {
			endSurprise();
		}
	}

	public static int surpriseCount() {
		return SURPRISES.size();
	}

	public static String surprise() {
		return surprise;
	}

	public static void startSurprise(int index, int ticks) {
		// The previous surprise is undone first. Otherwise the new one would save the old one's
		// value as its "before" and restore that instead.
		endSurprise();
		var event = SURPRISES.get(index);
		surprise = event.label;
		undo = event.start.get();
		surpriseLeft = ticks;
		ClientFx.bigText(Tr.t(event.label));
	}

	public static void endSurprise() {
		// Cleared after running so an undo runs at most once.
		if (undo != null) undo.run();
		undo = null;
		surprise = null;
	}

	/** Reverts everything the wheel and the fun features may have applied. */
	public static void stopAll() {
		TrainerState.roulette = false;
		spinTick = -1;
		endSurprise();
		TrainerState.disco = false;
		head = 0;
		// Only the fun powers are reset; any other power is kept.
		if (TrainerState.power == Power.CHICKEN || TrainerState.power == Power.CONFETTI
				|| TrainerState.power == Power.MAGIC_ROD || TrainerState.power == Power.TRAMPOLINE) TrainerState.power = Power.NONE;
		FunExtras.reset();
		FunClient.reset();
		MiniGames.stop();
		Trainer.onServer(player -> {
			// Copied because remove edits OWNED. Displays are skipped: with disco now false, the
			// show removes them itself.
			for (var entity : List.copyOf(OWNED)) {
				if (entity instanceof Display) continue;
				remove(player.level(), entity);
			}
			FunExtras.removeTrampolines(player.level());
		});
		Notice.show("Fun arrêté");
	}

	public static void tick(Minecraft mc) {
		if (mc.player == null || !Trainer.available()) {
			// Forgets the running surprise without running its undo.
			undo = null;
			surprise = null;
			spinTick = -1;
			noFall = false;
			return;
		}
		// The grace ticks keep noFall set until the player has left the ground. It then stays set
		// while a surprise runs and clears on the first landing after that.
		if (noFallGrace > 0) {
			noFallGrace--;
		} else if (noFall && surprise == null && mc.player.onGround()) {
			noFall = false;
		}
		if (spinTick >= 0) tickWheel();
		if (TrainerState.roulette) {
			if (--rouletteLeft <= 0) {
				startSurprise(RandomSource.create().nextInt(SURPRISES.size()), rouletteTicks);
				rouletteLeft = rouletteTicks;
			}
		} else if (surprise != null && --surpriseLeft <= 0) {
			endSurprise();
		}
	}

	/** Advances the wheel: flips slow down as the spin goes on, a click on every
	 * flip, and a pause before the prize. */
	private static void tickWheel() {
		// After the last flip the wheel rests on the winner for RESULT_TICKS. The prize is applied
		// at tick 94.
		if (spinTick >= spinStop + RESULT_TICKS) {
			spinTick = -1;
			startSurprise(wheelTarget, surpriseTicks);
			return;
		}
		// Flips happen only before spinStop, so the wheel always stops on wheelTarget.
		if (spinTick == nextFlip && spinTick < spinStop) {
			wheelPosition = (wheelPosition + 1) % SURPRISES.size();
			wheelGap = gap(spinTick);
			nextFlip = spinTick + wheelGap;
			click(1.3f);
		}
		spinTick++;
	}
}
