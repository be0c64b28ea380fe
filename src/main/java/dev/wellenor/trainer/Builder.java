/*
 * Builds predefined shapes around the player in one step and makes each step undoable. Each public
 * action hands a plan lambda to build, which opens a Session on the player's level and runs it.
 * Session.set saves a position's previous block through History.read the first time that position
 * is touched, then writes the new state with History.FLAGS. Afterwards build passes the map of
 * original blocks to History.record and reports how many distinct positions changed. Most shapes
 * start at origin: the block above the aimed surface, or the player's own block when nothing is
 * hit.
 */
package dev.wellenor.trainer;

import dev.wellenor.menu.Notice;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Instant "base" designer. Each action builds a full shape where the
 * player aims (or stands) and records every replaced block for undo.
 */
public final class Builder {
	private Builder() {}

	private static final class Session {
		final ServerLevel level;
		/**
		 * Insertion-ordered map of first-touch originals; later writes to a position keep its
		 * original, so undo returns to the state before the whole action and the size counts
		 * distinct positions.
		 */
		final Map<BlockPos, History.Saved> replaced = new LinkedHashMap<>();

		Session(ServerLevel level) {
			this.level = level;
		}

		void set(BlockPos position, BlockState state) {
			// A mutable position could change after insertion; immutable gives a fixed map key.
			BlockPos key = position.immutable();
			replaced.computeIfAbsent(key, pos -> History.read(level, pos));
			level.setBlock(key, state, History.FLAGS);
		}

		void set(BlockPos position, Block block) {
			set(position, block.defaultBlockState());
		}
	}

	private static void build(String name, BiConsumer<Session, ServerPlayer> plan) {
		Trainer.onServer(player -> {
			Session session = new Session(player.level());
			plan.accept(session, player);
			History.record(session.level, session.replaced);
			Notice.show("%s : %d blocs", name, session.replaced.size());
		});
	}

	/** Where to build: the spot you aim at, or where you stand. */
	private static BlockPos origin(ServerPlayer player) {
		var hit = player.pick(Trainer.AIM_RANGE, 1, false);
		if (hit instanceof BlockHitResult block
				&& hit.getType() == HitResult.Type.BLOCK)
			return block.getBlockPos().above();
		return player.blockPosition();
	}

	public static void shelter() {
		build("Abri", (session, player) -> {
			BlockPos origin = origin(player);
			// A 9x9 footprint with floor at y=-1 and roof at y=4; everything inside the shell is
			// cleared to air.
			for (int x = -4; x <= 4; x++)
				for (int z = -4; z <= 4; z++)
					for (int y = -1; y <= 4; y++) {
						boolean wall = Math.abs(x) == 4 || Math.abs(z) == 4;
						boolean shell = y == -1 || y == 4 || wall;
						// Glass needs y=2 and exactly one of |x|,|z| equal to 4, which excludes
						// corners, plus an even x+z: (4,0) is glass, (4,1) and (4,4) are planks.
						boolean window = wall && y == 2
								&& (Math.abs(x) != 4 ^ Math.abs(z) != 4)
								&& Math.abs(x + z) % 2 == 0;
						Block block = !shell ? Blocks.AIR
								: window ? Blocks.GLASS : Blocks.OAK_PLANKS;
						session.set(origin.offset(x, y, z), block);
					}
			// Cuts a two-high doorway in the z=-4 wall after the shell; Session keeps the first
			// original, so undo is unaffected.
			session.set(origin.offset(0, 0, -4), Blocks.AIR);
			session.set(origin.offset(0, 1, -4), Blocks.AIR);
			// And the basics: a workbench, a furnace, a chest and light.
			session.set(origin.offset(-3, 0, 3), Blocks.CRAFTING_TABLE);
			session.set(origin.offset(-2, 0, 3), Blocks.FURNACE);
			session.set(origin.offset(-1, 0, 3), Blocks.CHEST);
			session.set(origin.offset(3, 3, 3), Blocks.GLOWSTONE);
			session.set(origin.offset(-3, 3, -3), Blocks.GLOWSTONE);
		});
	}

	public static void tower() {
		build("Tour", (session, player) -> {
			BlockPos origin = origin(player);
			// Columns within horizontal distance 3.5 belong to the tower; beyond 2.5 is wall,
			// inside is cleared.
			int radius = 3, height = 30;
			for (int y = 0; y < height; y++) {
				for (int x = -radius; x <= radius; x++)
					for (int z = -radius; z <= radius; z++) {
						double distance = Math.sqrt(x * x + z * z);
						if (distance > radius + 0.5)
							continue;
						boolean wall = distance > radius - 0.5;
						// The ladder at (0, y, 2) is set after the ring on each layer so it
						// overrides the air there and rests against the wall block at z=3.
						session.set(origin.offset(x, y, z), wall ? Blocks.STONE_BRICKS : Blocks.AIR);
					}
				// A ladder up the inside of the wall.
				session.set(origin.offset(0, y, radius - 1), Blocks.LADDER.defaultBlockState()
						.setValue(LadderBlock.FACING, Direction.NORTH));
			}
			session.set(origin.offset(0, 0, -radius), Blocks.AIR);
			session.set(origin.offset(0, 1, -radius), Blocks.AIR);
			// Platform at the top to stand on.
			for (int x = -radius - 2; x <= radius + 2; x++)
				for (int z = -radius - 2; z <= radius + 2; z++)
					if (!(x == 0 && z == radius - 1))
						session.set(origin.offset(x, height, z), Blocks.STONE_BRICKS);
		});
	}

	public static void dome() {
		build("Dôme", (session, player) -> {
			// Unlike the other shapes this always centres on the player's own block.
			BlockPos origin = player.blockPosition();
			int radius = 14;
			for (int x = -radius; x <= radius; x++)
				for (int y = 0; y <= radius; y++) // Only the top half.
					for (int z = -radius; z <= radius; z++) {
						double distance = Math.sqrt(x * x + y * y + z * z);
						// Keeps a one-block-thick shell with distance in (13.3, 14.3].
						if (distance > radius - 0.7 && distance <= radius + 0.3)
							session.set(origin.offset(x, y, z), Blocks.GLASS);
					}
		});
	}

	public static void arena() {
		build("Arène", (session, player) -> {
			BlockPos origin = origin(player);
			int radius = 20;
			// Every column within distance 21 gets a floor; the wall (distance over 19.5) is 6
			// high and the rest up to y=7 is cleared.
			for (int x = -radius - 1; x <= radius + 1; x++)
				for (int z = -radius - 1; z <= radius + 1; z++) {
					double distance = Math.sqrt(x * x + z * z);
					if (distance > radius + 1)
						continue;
					session.set(origin.offset(x, -1, z), Blocks.SMOOTH_STONE); // Floor.
					boolean wall = distance > radius - 0.5;
					for (int y = 0; y < 8; y++)
						session.set(origin.offset(x, y, z),
								wall && y < 6 ? Blocks.STONE_BRICKS : Blocks.AIR);
				}
		});
	}

	public static void pyramid() {
		build("Pyramide", (session, player) -> {
			BlockPos origin = origin(player);
			int half = 15;
			for (int layer = 0; layer <= half; layer++) {
				// Layer L is a hollow square ring of half-size 15-L, so the top layer is a single
				// block.
				int size = half - layer;
				for (int x = -size; x <= size; x++)
					for (int z = -size; z <= size; z++) {
						boolean edge = Math.abs(x) == size || Math.abs(z) == size;
						session.set(origin.offset(x, layer, z), edge ? Blocks.SANDSTONE : Blocks.AIR);
					}
			}
			// Opens a two-high entrance through both the base ring at z=-15 and the first layer's
			// ring at z=-14.
			session.set(origin.offset(0, 0, -half), Blocks.AIR);
			session.set(origin.offset(0, 1, -half + 1), Blocks.AIR);
			session.set(origin.offset(0, 0, -half + 1), Blocks.AIR);
			session.set(origin.offset(0, 1, -half), Blocks.AIR);
		});
	}

	public static void bridge() {
		build("Pont", (session, player) -> {
			// From your feet to the aimed spot, 3 blocks wide.
			Vec3 from = player.position().add(0, -1, 0);
			Vec3 to = Vec3.atCenterOf(origin(player).below());
			// Truncated to whole blocks and sampled every block along the unit direction; when
			// both points coincide, length is 0 and a single 3x3 patch is laid.
			int length = (int) from.distanceTo(to);
			Vec3 step = to.subtract(from).normalize();
			for (int i = 0; i <= length; i++) {
				BlockPos center = BlockPos.containing(from.add(step.scale(i)));
				for (int x = -1; x <= 1; x++)
					for (int z = -1; z <= 1; z++)
						session.set(center.offset(x, 0, z), Blocks.STONE_BRICKS);
			}
		});
	}

	public static void skyStairs() {
		build("Escalier", (session, player) -> {
			Direction forward = player.getDirection();
			Direction side = forward.getClockWise();
			BlockPos start = player.blockPosition().relative(forward);
			for (int i = 0; i < 80; i++) {
				// Each of the 80 steps is one block further forward and one higher, starting one
				// block ahead of the feet.
				BlockPos step = start.relative(forward, i).above(i);
				// 3 wide, so you can walk it.
				for (int width = -1; width <= 1; width++)
					session.set(step.relative(side, width), Blocks.QUARTZ_BLOCK);
			}
		});
	}

	public static void shaft() {
		build("Puits", (session, player) -> {
			BlockPos origin = origin(player);
			int bottom = player.level().getMinY() + 5;
			// Clears a 3x3 column from one below origin down to 5 above the world bottom; at or
			// below that height the loop sets nothing.
			for (int y = origin.getY() - 1; y >= bottom; y--)
				for (int x = -1; x <= 1; x++)
					for (int z = -1; z <= 1; z++)
						session.set(new BlockPos(origin.getX() + x, y, origin.getZ() + z), Blocks.AIR);
		});
	}
}
