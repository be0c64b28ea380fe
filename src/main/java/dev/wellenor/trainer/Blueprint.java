/*
 * Lets a player pin a saved structure into the world as a build target, then tracks real block
 * placement against it. start resolves the selected structure and aimed block, begin turns the
 * template parts into absolute, rotated targets, and tick recomputes completion from live block
 * states, spawns ghost displays for the lowest unfinished layer and publishes a Status that lines
 * turns into HUD text. The active plan lives in static fields shared by the whole process. A
 * properties file in the config folder keeps one entry per world name; it is written on start,
 * removed on end and replayed once by restore. onWorldStopped must run at shutdown so the next
 * world checks its own saved plan.
 */
package dev.wellenor.trainer;

import dev.wellenor.menu.Notice;
import dev.wellenor.menu.Tr;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * "Blueprint": you place a library structure in your world and it is shown
 * ghost-style, layer by layer, for you to build.
 *
 * <p>Progress is computed from the real blocks, so a block you break by
 * accident goes back to "missing". A HUD shows the progress and the
 * materials still needed. Only one blueprint can be active per world;
 * it is restored automatically when you come back to the world.</p>
 */
public final class Blueprint {
	private static final Logger LOGGER = LoggerFactory.getLogger("wellenor");
	/**
	 * Progress, ghosts and status are only recomputed on ticks divisible by this.
	 */
	private static final int CHECK_INTERVAL_TICKS = 10;
	/** Ghost budget per layer. */
	private static final int MAX_GHOSTS = 1500;
	/** How many material lines the HUD shows. */
	private static final int MAX_MATERIALS = 6;
	/** Wrong-block particles at most per check. */
	private static final int MAX_WRONG_MARKS = 40;
	/**
	 * Red dust particles of size 1.6, used for spots that hold a solid block other than the
	 * expected one.
	 */
	private static final DustParticleOptions WRONG_MARK =
			new DustParticleOptions(0xFF3030, 1.6F);

	/**
	 * One expected block: its absolute world position and its already rotated state.
	 */
	private record Target(BlockPos position, BlockState state) {}

	public record Material(String name, int needed, int owned) {}

	/**
	 * HUD snapshot; layer is the 1-based rank of the current layer among the plan's distinct
	 * heights, counted from the bottom.
	 */
	public record Status(String name, int done, int total, int layer, int layers, List<Material> materials) {}

	// --- The one active blueprint (process-wide) ----------------------------
	private static ServerLevel level;
	private static String planName;
	private static List<Target> targets = List.of();
	/**
	 * Parallel to targets: done[i] tells whether targets.get(i) currently holds the right block;
	 * both are replaced together in begin.
	 */
	private static boolean[] done = new boolean[0];
	/**
	 * Inclusive lower corner and exclusive upper corner (max plus one on each axis), used only for
	 * the outline.
	 */
	private static BlockPos boxMin, boxMax;
	/**
	 * Written by tick and end; lines copies it into a local once so one call reads a single
	 * snapshot.
	 */
	public static volatile Status status;
	/**
	 * Ghost display entities keyed by the target position they mark; only the current layer's
	 * ghosts are kept.
	 */
	private static final Map<BlockPos, Display.BlockDisplay> GHOSTS = new HashMap<>();
	/**
	 * Ensures restore is tried at most once per world session; onWorldStopped resets it.
	 */
	private static boolean restoreChecked;

	private Blueprint() {}

	private static Path file() {
		return FabricLoader.getInstance().getConfigDir()
				.resolve("wellenor").resolve("blueprints.properties");
	}

	// --------------------------------------------------------------------------
	// Starting a blueprint
	// --------------------------------------------------------------------------

	/** Places the selected structure as a blueprint on the aimed block. */
	public static void start() {
		Trainer.onServer(player -> {
			String name = Structures.selectedName();
			if (name.isEmpty()) {
				Notice.show("Choisis d'abord une structure");
				return;
			}
			BlockPos aimed = Structures.aimedBlock(player);
			if (aimed == null) {
				Notice.show("Aucun bloc visé");
				return;
			}
			// The structure is anchored on top of the aimed block instead of replacing it.
			BlockPos anchor = aimed.above();
			int rotation = Structures.rotation;
			if (begin(player.level(), name, rotation, anchor)) {
				// Stored as name;rotation;dimension id;x;y;z, the field order restore splits on;
				// written only when begin succeeded.
				save(player.level().getServer(), name + ";" + rotation + ";"
						+ player.level().dimension().identifier() + ";"
						+ anchor.getX() + ";" + anchor.getY() + ";" + anchor.getZ());
				Notice.show("Plan posé : %s", name);
			}
		});
	}

	/**
	 * Returns false and leaves any current plan and its ghosts untouched when the structure can't
	 * load or has no blocks; otherwise replaces all plan state.
	 */
	private static boolean begin(ServerLevel world, String name, int rotation, BlockPos anchor) {
		Structures.Loaded loaded = Structures.load(world.getServer(), name);
		if (loaded == null)
			return false;
		if (loaded.parts().isEmpty()) {
			Notice.show("Cette structure ne contient aucun bloc");
			return false;
		}
		// Same rotation and origin as the preview.
		clearGhosts();
		Rotation turn = Structures.ROTATIONS.get(rotation);
		Vec3i size = loaded.template().getSize();
		BlockPos origin = Structures.origin(anchor, size);
		List<Target> plan = new ArrayList<>();
		for (Structures.Part part : loaded.parts()) {
			// Each part is rotated around the template pivot and shifted to the origin, and its
			// state is rotated too so directional blocks face the right way.
			BlockPos offset = StructureTemplate.transform(part.position(), Mirror.NONE, turn, Structures.pivot(size));
			plan.add(new Target(origin.offset(offset), part.state().rotate(turn)));
		}
		// Build bottom-up.
		plan.sort(Comparator.comparingInt((Target target) -> target.position.getY()));
		// The box widens component-wise; targets at (0,5,3) and (2,4,1) give min (0,4,1) and max
		// (2,5,3), so boxMax is (3,6,4).
		BlockPos min = plan.getFirst().position, max = min;
		for (Target target : plan) {
			min = BlockPos.min(min, target.position);
			max = BlockPos.max(max, target.position);
		}
		level = world;
		planName = name;
		targets = plan;
		done = new boolean[plan.size()];
		boxMin = min;
		boxMax = max.offset(1, 1, 1);
		// A blueprint replaces the live preview.
		Structures.preview = false;
		return true;
	}

	public static void stop() {
		Trainer.onServer(player -> {
			if (level == null) {
				Notice.show("Aucun plan en cours");
				return;
			}
			end(player.level().getServer());
			Notice.show("Plan retiré");
		});
	}

	/**
	 * Clearing status hides the HUD, and saving null deletes this world's entry so the plan is not
	 * restored later.
	 */
	private static void end(MinecraftServer server) {
		clearGhosts();
		level = null;
		status = null;
		save(server, null);
	}

	// --------------------------------------------------------------------------
	// Tick: progress, particles, fresh ghosts
	// --------------------------------------------------------------------------

	public static void tick(ServerPlayer player, int tick) {
		// Without a plan only one restore attempt is made; a restored plan is first processed on
		// the next call.
		if (level == null) {
			// Bring the saved blueprint back the first time a player shows up.
			if (!restoreChecked) {
				restoreChecked = true;
				restore(player.level().getServer());
			}
			return;
		}
		if (tick % CHECK_INTERVAL_TICKS != 0)
			return;
		// In another dimension only the ghosts go; targets and the last status stay, and ghosts
		// come back on return.
		if (player.level() != level) {
			clearGhosts();
			return;
		}
		int finished = 0;
		for (int i = 0; i < done.length; i++) {
			Target target = targets.get(i);
			// Targets in unloaded chunks keep their last known value instead of falling back to
			// missing.
			if (level.hasChunkAt(target.position))
				done[i] = level.getBlockState(target.position).is(target.state.getBlock());
			if (done[i])
				finished++;
		}
		// Every target matches: play the level-up sound at the player and end the plan, which also
		// deletes the saved entry.
		if (finished == done.length) {
			String name = planName;
			level.playSound(null, player.getX(), player.getY(), player.getZ(),
					SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0F, 1.0F);
			end(level.getServer());
			Notice.show("Plan terminé : %s", name);
			return;
		}

		// The next layer to place is the lowest one not finished yet.
		TreeSet<Integer> heights = new TreeSet<>();
		// Stays below MAX_VALUE here because at least one target is still unfinished.
		int currentY = Integer.MAX_VALUE;
		for (int i = 0; i < done.length; i++) {
			int y = targets.get(i).position.getY();
			heights.add(y);
			if (!done[i])
				currentY = Math.min(currentY, y);
		}

		showLayer(currentY);
		Structures.outline(level, boxMin, boxMax);

		// With heights {60,61,62} and currentY 61, headSet(61, true) has 2 elements, giving layer
		// 2 of 3.
		status = new Status(planName, finished, done.length,
				heights.headSet(currentY, true).size(), heights.size(), materials(player));
	}

	/** Ghosts the blocks still missing on the current layer, particles the wrong ones. */
	private static void showLayer(int y) {
		List<Target> wanted = new ArrayList<>();
		for (int i = 0; i < done.length; i++)
			if (!done[i] && targets.get(i).position.getY() == y)
				wanted.add(targets.get(i));
		// Ceiling of size divided by MAX_GHOSTS, at least 1; 3200 missing blocks give stride 3, so
		// every third one, 1067 in all, gets a ghost.
		int stride = Math.max(1, (wanted.size() + MAX_GHOSTS - 1) / MAX_GHOSTS);
		Map<BlockPos, BlockState> shown = new HashMap<>();
		for (int i = 0; i < wanted.size(); i += stride)
			shown.put(wanted.get(i).position, wanted.get(i).state);
		// Drop the ghosts that are no longer wanted.
		GHOSTS.entrySet().removeIf(entry -> {
			// Entities already removed from the world are dropped too, so the loop below spawns
			// them again.
			boolean stale = entry.getValue().isRemoved() || !shown.containsKey(entry.getKey());
			if (stale)
				entry.getValue().discard();
			return stale;
		});
		shown.forEach((position, state) -> {
			// Only new positions in loaded chunks get a ghost; when ghost returns null nothing is
			// stored and the next check retries.
			if (!GHOSTS.containsKey(position) && level.hasChunkAt(position)) {
				Display.BlockDisplay ghost = Structures.ghost(level, position, state);
				if (ghost != null)
					GHOSTS.put(position, ghost);
			}
		});
		// Wrong-but-solid blocks already in place get marked in red.
		int marks = 0;
		for (Target target : wanted) {
			BlockState current = level.getBlockState(target.position);
			// marks only increments for solid, non-replaceable blocks thanks to short-circuit
			// order, and particles stop after MAX_WRONG_MARKS of them.
			if (!current.isAir() && !current.canBeReplaced() && marks++ < MAX_WRONG_MARKS) {
				BlockPos p = target.position;
				level.sendParticles(WRONG_MARK, true, true,
						p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5, 4, 0.3, 0.3, 0.3, 0);
			}
		}
	}

	/** Materials still needed and what you already carry, most needed first. */
	private static List<Material> materials(ServerPlayer player) {
		// Counts unfinished targets per block, then keeps the largest counts, up to MAX_MATERIALS.
		Map<Block, Integer> needed = new HashMap<>();
		for (int i = 0; i < done.length; i++)
			if (!done[i])
				needed.merge(targets.get(i).state.getBlock(), 1, Integer::sum);
		return needed.entrySet().stream()
				.sorted(Map.Entry.<Block, Integer>comparingByValue().reversed())
				.limit(MAX_MATERIALS)
				.map(entry -> {
					Item item = entry.getKey().asItem();
					// Blocks with no item form report 0 owned instead of counting air.
					int owned = item == Items.AIR ? 0 : player.getInventory().countItem(item);
					return new Material(entry.getKey().getName().getString(), entry.getValue(), owned);
				})
				.toList();
	}

	/**
	 * Empty when no plan is active; otherwise a name line, a progress line and one line per
	 * material.
	 */
	public static List<String> lines() {
		Status shown = status;
		if (shown == null)
			return List.of();
		List<String> lines = new ArrayList<>();
		lines.add(Tr.format("Plan : %s", shown.name()));
		lines.add(Tr.format("%d / %d blocs · couche %d / %d",
				shown.done(), shown.total(), shown.layer(), shown.layers()));
		for (Material material : shown.materials())
			lines.add(Tr.format("%s : %d (tu en as %d)", material.name(), material.needed(), material.owned()));
		return lines;
	}

	// --------------------------------------------------------------------------
	// Persistence
	// --------------------------------------------------------------------------

	private static void clearGhosts() {
		GHOSTS.values().forEach(Entity::discard);
		GHOSTS.clear();
	}

	/**
	 * A missing or unreadable file gives empty properties, so a following save writes only the
	 * current entry.
	 */
	private static Properties read() {
		Properties properties = new Properties();
		if (Files.exists(file())) {
			try (Reader reader = Files.newBufferedReader(file())) {
				properties.load(reader);
			} catch (IOException e) {
				LOGGER.warn("Could not read blueprints", e);
			}
		}
		return properties;
	}

	/**
	 * Read-modify-write keeps other worlds' entries; a null value removes this world's entry.
	 */
	private static void save(MinecraftServer server, String value) {
		Properties properties = read();
		String world = server.getWorldData().getLevelName();
		if (value == null)
			properties.remove(world);
		else
			properties.setProperty(world, value);
		try {
			Files.createDirectories(file().getParent());
			try (Writer writer = Files.newBufferedWriter(file())) {
				properties.store(writer, "Vessel Trainer blueprints");
			}
		} catch (IOException e) {
			LOGGER.warn("Could not save blueprints", e);
		}
	}

	private static void restore(MinecraftServer server) {
		String saved = read().getProperty(server.getWorldData().getLevelName());
		if (saved == null)
			return;
		// A malformed entry (too few fields, bad number or identifier) throws and is only logged;
		// an unknown dimension or deleted structure file skips silently.
		try {
			String[] parts = saved.split(";");
			ResourceKey<Level> dimension = ResourceKey.create(
					Registries.DIMENSION,
					Identifier.parse(parts[2]));
			ServerLevel world = server.getLevel(dimension);
			BlockPos anchor = new BlockPos(Integer.parseInt(parts[3]), Integer.parseInt(parts[4]), Integer.parseInt(parts[5]));
			if (world != null && Files.exists(Structures.folder().resolve(parts[0] + ".nbt")))
				begin(world, parts[0], Integer.parseInt(parts[1]), anchor);
		} catch (RuntimeException e) {
			LOGGER.warn("Could not restore blueprint {}", saved, e);
		}
	}

	/**
	 * Forgets the ghost map without discarding entities, keeps the saved file and re-arms restore;
	 * leftover targets are ignored while level is null.
	 */
	public static void onWorldStopped() {
		GHOSTS.clear();
		level = null;
		status = null;
		restoreChecked = false;
	}
}
