// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.util.ProblemReporter;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.storage.TagValueInput;

/**
 * A box of blocks: captured from a level, saved to and loaded from a tag ("size", "palette",
 * "blocks" with "pos", "state" and an optional "nbt", "entities", "author", "DataVersion"), and
 * placed back mirrored and turned about a pivot.
 */
public class StructureTemplate {
    /** A block of the template: its position in the box, its state and its block-entity data. */
    public record StructureBlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {
    }

    private final List<StructureBlockInfo> blocks = new ArrayList<>();
    private Vec3i size = Vec3i.ZERO;
    private String author = "?";

    public StructureTemplate() {
    }

    public Vec3i getSize() {
        return size;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /** Captures the box at the corner (air included, the ignored blocks left out). Entities are not captured. */
    public void fillFromWorld(Level level, BlockPos corner, Vec3i size, boolean withEntities, List<Block> ignored) {
        if (size.getX() < 1 || size.getY() < 1 || size.getZ() < 1) return;
        blocks.clear();
        this.size = size;
        for (BlockPos pos : BlockPos.betweenClosed(corner, corner.offset(size.getX() - 1, size.getY() - 1, size.getZ() - 1))) {
            BlockState state = level.getBlockState(pos);
            if (ignored != null && ignored.contains(state.getBlock())) continue;
            BlockEntity entity = level.getBlockEntity(pos);
            CompoundTag nbt = entity == null ? null : entity.saveWithoutMetadata(level.registryAccess());
            // Blocks stay in scan order here; Minecraft sorts full blocks first, then block
            // entities, then the rest, each by y, x and z.
            blocks.add(new StructureBlockInfo(pos.subtract(corner), state, nbt));
        }
    }

    public CompoundTag save(CompoundTag tag) {
        Map<BlockState, Integer> palette = new LinkedHashMap<>();
        ListTag blockList = new ListTag();
        for (StructureBlockInfo info : blocks) {
            int index = palette.computeIfAbsent(info.state(), s -> palette.size());
            CompoundTag entry = new CompoundTag();
            entry.put("pos", ints(info.pos().getX(), info.pos().getY(), info.pos().getZ()));
            entry.putInt("state", index);
            if (info.nbt() != null) entry.put("nbt", info.nbt().copy());
            blockList.add(entry);
        }
        ListTag paletteList = new ListTag();
        palette.keySet().forEach(state -> paletteList.add(NbtUtils.writeBlockState(state)));
        tag.put("size", ints(size.getX(), size.getY(), size.getZ()));
        tag.put("palette", paletteList);
        tag.put("blocks", blockList);
        tag.put("entities", new ListTag());
        tag.putString("author", author);
        return NbtUtils.addCurrentDataVersion(tag);
    }

    private static ListTag ints(int... values) {
        ListTag list = new ListTag();
        for (int v : values) list.add(IntTag.valueOf(v));
        return list;
    }

    public void load(HolderGetter<Block> blockLookup, CompoundTag tag) {
        blocks.clear();
        ListTag sizeList = tag.getListOrEmpty("size");
        size = new Vec3i(sizeList.getIntOr(0, 0), sizeList.getIntOr(1, 0), sizeList.getIntOr(2, 0));
        author = tag.getStringOr("author", "?");
        ListTag paletteList = tag.getListOrEmpty("palette");
        if (paletteList.isEmpty()) paletteList = tag.getListOrEmpty("palettes").getListOrEmpty(0);
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < paletteList.size(); i++) {
            palette.add(NbtUtils.readBlockState(blockLookup, paletteList.getCompoundOrEmpty(i)));
        }
        // The "entities" list goes unread here, though Minecraft's template loads it; of several
        // "palettes" only the first is kept, where Minecraft keeps all and picks one at placement.
        ListTag blockList = tag.getListOrEmpty("blocks");
        for (int i = 0; i < blockList.size(); i++) {
            CompoundTag entry = blockList.getCompoundOrEmpty(i);
            int index = entry.getIntOr("state", -1);
            ListTag pos = entry.getListOrEmpty("pos");
            if (index < 0 || index >= palette.size() || pos.size() != 3) continue;
            CompoundTag nbt = entry.getCompound("nbt").orElse(null);
            blocks.add(new StructureBlockInfo(new BlockPos(pos.getIntOr(0, 0), pos.getIntOr(1, 0), pos.getIntOr(2, 0)),
                    palette.get(index), nbt));
        }
    }

    /** A position of the box moved by the mirror, then turned about the pivot. */
    public static BlockPos transform(BlockPos pos, Mirror mirror, Rotation rotation, BlockPos pivot) {
        int x = pos.getX();
        int y = pos.getY();
        int z = pos.getZ();
        switch (mirror) {
            case LEFT_RIGHT -> z = -z;
            case FRONT_BACK -> x = -x;
            default -> { }
        }
        int px = pivot.getX();
        int pz = pivot.getZ();
        return switch (rotation) {
            case CLOCKWISE_90 -> new BlockPos(px + pz - z, y, pz - px + x);
            case COUNTERCLOCKWISE_90 -> new BlockPos(px - pz + z, y, px + pz - x);
            case CLOCKWISE_180 -> new BlockPos(px + px - x, y, pz + pz - z);
            default -> new BlockPos(x, y, z);
        };
    }

    /** The box the template covers when placed at the origin with these settings. */
    public BoundingBox getBoundingBox(StructurePlaceSettings settings, BlockPos origin) {
        BlockPos far = new BlockPos(Math.max(size.getX() - 1, 0), Math.max(size.getY() - 1, 0), Math.max(size.getZ() - 1, 0));
        BlockPos a = transform(BlockPos.ZERO, settings.getMirror(), settings.getRotation(), settings.getRotationPivot()).offset(origin);
        BlockPos b = transform(far, settings.getMirror(), settings.getRotation(), settings.getRotationPivot()).offset(origin);
        return BoundingBox.fromCorners(a, b);
    }

    /** Places the blocks (through the processors, mirrored and turned); false for an empty template. */
    public boolean placeInWorld(Level level, BlockPos origin, BlockPos pivotInWorld, StructurePlaceSettings settings,
            RandomSource random, int flags) {
        // pivotInWorld and random go unused here; Minecraft hands that pivot to each processor and
        // also places stored entities unless told to ignore them.
        if (blocks.isEmpty()) return false;
        for (StructureBlockInfo original : blocks) {
            StructureBlockInfo info = original;
            for (StructureProcessor processor : settings.getProcessors()) {
                info = processor.processBlock(info, settings);
                if (info == null) break;
            }
            if (info == null) continue;
            BlockPos at = transform(info.pos(), settings.getMirror(), settings.getRotation(), settings.getRotationPivot()).offset(origin);
            BlockState state = info.state().mirror(settings.getMirror()).rotate(settings.getRotation());
            level.setBlock(at, state, flags);
            if (info.nbt() != null) {
                BlockEntity entity = level.getBlockEntity(at);
                if (entity != null) {
                    entity.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), info.nbt()));
                    entity.setChanged();
                }
            }
        }
        return true;
    }
}
