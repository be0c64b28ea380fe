/*
 * Keeps undo and redo stacks of block snapshots. A caller records a map of before-snapshots, which
 * goes on the undo stack and empties the redo stack; the oldest entries are dropped past the
 * limits. Undo and redo run on the server. Each pops a change, saves the current state of the same
 * positions, writes the saved blocks back, and pushes that saved state onto the other stack, so
 * the two calls alternate indefinitely.
 */
package dev.wellenor.trainer;

import dev.wellenor.menu.Notice;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Clearable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;

/** Reversible building: before-snapshots of blocks and block entities for the
 * undo/redo stack. */
public final class History {
	static final int FLAGS = 274;
	private static final int MAX_CHANGES = 20;
	private static final int MAX_TOTAL_BLOCKS = 2_000_000;

	/** Snapshot of a block for the undo stack. */
	public record Saved(BlockState state, CompoundTag blockEntity) {}

	private record Change(ServerLevel level, Map<BlockPos, Saved> blocks) {}

	private static final Deque<Change> UNDO = new ArrayDeque<>();
	private static final Deque<Change> REDO = new ArrayDeque<>();

	private History() {}

	/** State plus block-entity NBT of one block. */
	static Saved read(ServerLevel level, BlockPos pos) {
		var entity = level.getBlockEntity(pos);
		var blockEntity = entity == null ? null : entity.saveWithFullMetadata(level.registryAccess());
		return new Saved(level.getBlockState(pos), blockEntity);
	}

	static void record(ServerLevel level, Map<BlockPos, Saved> before) {
		UNDO.push(new Change(level, before));
		REDO.clear();
		// The total counts blocks across every stored change, and is kept up to date as the oldest
		// ones are removed.
		int total = UNDO.stream().mapToInt(change -> change.blocks.size()).sum();
		// At least one change is always kept. For example, a single change of 3,000,000 blocks
		// stays, while a 21st small change drops the oldest one.
		while (UNDO.size() > 1 && (UNDO.size() > MAX_CHANGES || total > MAX_TOTAL_BLOCKS)) {
			total -= UNDO.removeLast().blocks.size();
		}
	}

	/** Clears a block entity's contents in place. */
	static void empty(ServerLevel level, BlockPos pos) {
		if (level.getBlockEntity(pos) instanceof Clearable clearable) clearable.clearContent();
	}

	private static void restore(ServerLevel level, BlockPos pos, Saved saved) {
		empty(level, pos);
		level.setBlock(pos, saved.state, FLAGS);
		// Without saved NBT, or if the new state has no block entity, only the state is written.
		if (saved.blockEntity == null) return;
		var entity = level.getBlockEntity(pos);
		if (entity == null) return;
		entity.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), saved.blockEntity));
		entity.setChanged();
		level.sendBlockUpdated(pos, saved.state, saved.state, Block.UPDATE_CLIENTS);
	}

	/** Swaps in the before-states, returning the inverse change for the other stack. */
	private static Change swap(Change change) {
		var current = new LinkedHashMap<BlockPos, Saved>();
		// Every position is read before any is restored, so the returned change holds the states
		// from before this swap.
		change.blocks.keySet().forEach(pos -> current.put(pos, read(change.level, pos)));
		change.blocks.forEach((pos, saved) -> restore(change.level, pos, saved));
		return new Change(change.level, current);
	}

	public static void undo() {
		Trainer.onServer(player -> {
			if (UNDO.isEmpty()) {
				Notice.show("Rien à annuler");
				return;
			}
			// The inverse goes to REDO, so redo writes back what this undo replaced.
			REDO.push(swap(UNDO.pop()));
			Notice.show("Construction annulée");
		});
	}

	public static void redo() {
		Trainer.onServer(player -> {
			if (REDO.isEmpty()) {
				Notice.show("Rien à rétablir");
				return;
			}
			UNDO.push(swap(REDO.pop()));
			Notice.show("Construction rétablie");
		});
	}

	public static void clear() {
		UNDO.clear();
		REDO.clear();
	}
}
