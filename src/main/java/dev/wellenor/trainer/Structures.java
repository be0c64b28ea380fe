package dev.wellenor.trainer;

import com.mojang.math.Transformation;

import dev.wellenor.menu.Notice;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Vec3i;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Brightness;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.joml.Vector3f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Save, place and preview NBT structures.
 * <p>
 * The files are in the regular Minecraft structure format and live in
 * {@code config/wellenor/structures/}.
 */
public final class Structures {

    private static final Logger LOGGER = LoggerFactory.getLogger("wellenor");
    /**
     * Always shown as the first option, at index 0.
     */
    private static final String NONE = "Aucune";
    private static final String EXTENSION = ".nbt";
    private static final String TAG = "wellenor_preview";
    /**
     * No colons, so the generated name is also a valid file name on Windows.
     */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");

    /**
     * Largest volume, in blocks, that can be loaded or captured.
     */
    public static final int MAX_VOLUME = 500_000;

    /**
     * Largest structure file accepted.
     */
    private static final long MAX_FILE_BYTES = 32L * 1024 * 1024;

    /**
     * Decompression cap.
     */
    private static final long MAX_UNPACKED_BYTES = 512L * 1024 * 1024;

    /**
     * Most display entities a preview spawns; a larger hull is thinned out.
     */
    private static final int MAX_GHOSTS = 1500;

    /**
     * Ticks between two preview refreshes.
     */
    private static final int PREVIEW_INTERVAL_TICKS = 4;

    /**
     * Ticks between two outline redraws.
     */
    private static final int OUTLINE_INTERVAL_TICKS = 10;

    /**
     * Slightly smaller than a full block, so the ghost does not z-fight with real blocks.
     */
    private static final float GHOST_SCALE = 0.86F;
    /**
     * Full block light and full sky light.
     */
    private static final Brightness FULL_BRIGHT = new Brightness(15, 15);

    /**
     * Blocks never placed from a structure nor shown in its preview.
     */
    private static final List<Block> BLOCKED = List.of(Blocks.COMMAND_BLOCK, Blocks.CHAIN_COMMAND_BLOCK, Blocks.REPEATING_COMMAND_BLOCK, Blocks.STRUCTURE_BLOCK, Blocks.JIGSAW);

    /**
     * Same order as ROTATION_LABELS. COUNTERCLOCKWISE_90 is the 270° entry.
     */
    static final List<Rotation> ROTATIONS = List.of(Rotation.NONE, Rotation.CLOCKWISE_90, Rotation.CLOCKWISE_180, Rotation.COUNTERCLOCKWISE_90);

    public static final List<String> ROTATION_LABELS = List.of("0°", "90°", "180°", "270°");

    /**
     * 0 – 3 : index into {@link #ROTATIONS}. Adjustable live even while a ghost is on screen.
     */
    public static volatile int rotation;

    /**
     * While on, a ghost of the selected structure follows the aimed block.
     */
    public static volatile boolean preview;

    /**
     * File names without the extension, in display order.
     */
    private static volatile List<String> files = List.of();

    /**
     * Empty = nothing selected.
     */
    private static volatile String selected = "";

    // Structure block mode: the two corners of the selection being captured.
    private static volatile BlockPos cornerA;
    private static volatile BlockPos cornerB;

    // Parsed structures by file name.
    private static final Map<String, Loaded> CACHE = new HashMap<>();
    private static final List<Ghost> GHOSTS = new ArrayList<>();
    private static String ghostKey = "";
    private static ServerLevel ghostLevel;
    private static BlockPos ghostAnchor;

    private Structures() {
    }

    public static Path folder() {
        return FabricLoader.getInstance().getConfigDir().resolve("wellenor").resolve("structures");
    }

    private static Path file(String name) {
        return folder().resolve(name + EXTENSION);
    }

    /**
     * Rescan the folder: call it whenever someone may have dropped files by hand.
     */
    public static void refresh() {
        try {
            Files.createDirectories(folder());
            try (Stream<Path> entries = Files.list(folder())) {
                // Stores names without the extension, sorted ignoring case. file() adds the
                // extension back.
                files = entries.map(p -> p.getFileName().toString()).filter(n -> n.toLowerCase(Locale.ROOT).endsWith(EXTENSION)).map(n -> n.substring(0, n.length() - EXTENSION.length())).sorted(String.CASE_INSENSITIVE_ORDER).toList();
            }
        } catch (IOException e) {
            LOGGER.warn("Could not read the structures folder", e);
            files = List.of();
        }
        // Drops the selection if its file is no longer in the folder.
        if (!files.contains(selected)) {
            selected = "";
        }
    }

    /**
     * The list shown to the player, "Aucune" (none) first, so index 0 means no selection.
     */
    public static List<String> options() {
        List<String> options = new ArrayList<>();
        options.add(NONE);
        options.addAll(files);
        return options;
    }

    public static int selectedIndex() {
        // An unknown or empty selection gives indexOf -1, which maps to 0, the "Aucune" entry.
        return files.indexOf(selected) + 1;
    }

    public static void select(int index) {
        // Index 0 means nothing selected. Index n is files[n - 1], so the index must be between 0
        // and files.size().
        selected = index == 0 ? "" : files.get(index - 1);
    }

    public static void reload() {
        refresh();
        Notice.show("%d structure(s) trouvée(s)", files.size());
    }

    /**
     * Select by file name instead of by position in the list.
     */
    static void selectByName(String name) {
        selected = name;
    }

    static String selectedName() {
        return selected;
    }

    /**
     * The block the player is looking at within 200 blocks, or null.
     */
    static BlockPos aimedBlock(ServerPlayer player) {
        HitResult hit = player.pick(Trainer.AIM_RANGE, 1.0F, false);
        // Fluids are not hit, so aiming through water lands on the block behind it.
        return hit instanceof BlockHitResult block && hit.getType() == HitResult.Type.BLOCK ? block.getBlockPos() : null;
    }

    /**
     * Reads a structure file, cached until its modification time changes; null if it cannot be used.
     */
    static Loaded load(MinecraftServer server, String name) {
        Path path = file(name);
        try {
            long modified = Files.getLastModifiedTime(path).toMillis();
            Loaded cached = CACHE.get(name);
            // A cache hit needs only an unchanged modification time. Any change forces a full
            // re-read.
            if (cached != null && cached.modified == modified) {
                return cached;
            }
            if (Files.size(path) > MAX_FILE_BYTES) {
                throw new IOException("File too large");
            }
            // The accounter caps the decompressed size. The check above caps the file on disk
            // before anything is inflated.
            CompoundTag raw = NbtIo.readCompressed(path, NbtAccounter.create(MAX_UNPACKED_BYTES));
            // Upgrades older files to the running game's format before the template parses them.
            CompoundTag tag = DataFixTypes.STRUCTURE.updateToCurrentVersion(server.getFixerUpper(), raw, NbtUtils.getDataVersion(raw, 500));
            HolderGetter<Block> blocks = server.registryAccess().lookupOrThrow(Registries.BLOCK);
            StructureTemplate template = new StructureTemplate();
            template.load(blocks, tag);
            Vec3i size = template.getSize();
            // Computed in long so a huge size cannot overflow int before it is compared with
            // MAX_VOLUME.
            long volume = (long) size.getX() * size.getY() * size.getZ();
            // Thrown so it ends up in the catch below and is reported as unreadable.
            if (volume <= 0) {
                throw new IOException("Empty structure");
            }
            if (volume > MAX_VOLUME) {
                // Not cached, so every later call reads the file again and shows this notice
                // again.
                Notice.show("Structure trop grande : %d blocs (maximum %d)", volume, MAX_VOLUME);
                return null;
            }
            Loaded loaded = new Loaded(template, readParts(blocks, tag), modified);
            CACHE.put(name, loaded);
            return loaded;
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Could not read structure {}", name, e);
            Notice.show("Structure illisible : %s", name);
            return null;
        }
    }

    /**
     * Reads the solid blocks straight off the NBT file, for the preview ghosts.
     */
    private static List<Part> readParts(HolderGetter<Block> blocks, CompoundTag tag) {
        // Files hold either a single "palette" or a list of "palettes"; the first one is used.
        ListTag palette = tag.getListOrEmpty("palette");
        if (palette.isEmpty()) {
            palette = tag.getListOrEmpty("palettes").getListOrEmpty(0);
        }
        List<BlockState> states = new ArrayList<>();
        for (int i = 0; i < palette.size(); i++) {
            states.add(NbtUtils.readBlockState(blocks, palette.getCompoundOrEmpty(i)));
        }
        List<Part> parts = new ArrayList<>();
        ListTag entries = tag.getListOrEmpty("blocks");
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag entry = entries.getCompoundOrEmpty(i);
            int index = entry.getIntOr("state", -1);
            ListTag position = entry.getListOrEmpty("pos");
            // Entries with an unknown state index or a malformed position are skipped instead of
            // failing the whole file.
            if (index < 0 || index >= states.size() || position.size() != 3) {
                continue;
            }
            BlockState state = states.get(index);
            if (!state.isAir() && !state.is(Blocks.STRUCTURE_VOID) && !BLOCKED.contains(state.getBlock())) {
                parts.add(new Part(new BlockPos(position.getIntOr(0, 0), position.getIntOr(1, 0), position.getIntOr(2, 0)), state));
            }
        }
        return parts;
    }

    // Placing
    /**
     * The rotation pivot: the horizontal center of the structure's base.
     */
    static BlockPos pivot(Vec3i size) {
        // Must stay in step with origin(). The structure turns around this cell, so the cell that
        // lands on the anchor does not move when the rotation changes.
        return new BlockPos(size.getX() / 2, 0, size.getZ() / 2);
    }

    /**
     * Where to place an origin for the structure to land on {@code anchor}: its horizontal center on the
     * clicked spot, resting on its lowest block.
     */
    static BlockPos origin(BlockPos anchor, Vec3i size) {
        // Java negates before dividing, so this truncates toward zero the same way pivot() does.
        // For a width of 5 the origin moves by -2 and the pivot is column 2, so that column sits
        // on the anchor for every rotation.
        return anchor.offset(-size.getX() / 2, 0, -size.getZ() / 2);
    }

    private static StructurePlaceSettings settings(Vec3i size, Rotation turn) {
        // Shared by placement and the preview outline, so both compute the same footprint.
        return new StructurePlaceSettings().setRotation(turn).setRotationPivot(pivot(size)).setIgnoreEntities(true).addProcessor(new BlockIgnoreProcessor(BLOCKED));
    }

    /**
     * Place the selected structure on the block the player is looking at, recorded in the editor's history.
     */
    public static void place() {
        Trainer.onServer(player -> {
            if (selected.isEmpty()) {
                Notice.show("Choisis d'abord une structure");
                return;
            }
            BlockPos aimed = aimedBlock(player);
            if (aimed == null) {
                Notice.show("Aucun bloc visé");
                return;
            }
            // above() puts the structure on top of the aimed block instead of replacing it.
            placeAt(player, aimed.above());
        });
    }

    private static void placeAt(ServerPlayer player, BlockPos anchor) {
        ServerLevel level = player.level();
        Loaded loaded = load(level.getServer(), selected);
        if (loaded == null) {
            return;
        }
        Rotation turn = ROTATIONS.get(rotation);
        Vec3i size = loaded.template.getSize();
        StructurePlaceSettings settings = settings(size, turn);
        BlockPos origin = origin(anchor, size);
        // This box already accounts for the rotation.
        BoundingBox box = loaded.template.getBoundingBox(settings, origin);
        if (!isLoaded(level, box)) {
            Notice.show("Trop loin : rapproche-toi de cet endroit");
            return;
        }
        // Save the "before", then clear the whole volume so the structure lands exactly as captured.
        Map<BlockPos, History.Saved> before = new LinkedHashMap<>();
        // Clamped to the world's build height so no position outside the level is read or emptied.
        int top = Math.min(box.maxY(), level.getMaxY());
        int bottom = Math.max(box.minY(), level.getMinY());
        for (BlockPos position : BlockPos.betweenClosed(box.minX(), bottom, box.minZ(), box.maxX(), top, box.maxZ())) {
            // betweenClosed reuses one mutable position. Without the copy, every key in the map
            // would be the same changing object.
            BlockPos key = position.immutable();
            before.put(key, History.read(level, key));
        }
        // Runs only after every block has been read, so "before" holds the untouched state of the
        // whole volume.
        before.keySet().forEach(pos -> History.empty(level, pos));
        // Recorded as soon as the volume is emptied, so a failed placement can be undone too.
        History.record(level, before);
        // The preview is switched off before placing, so the ghosts do not stay over the blocks
        // just placed.
        preview = false;
        clearGhosts();
        // Only UPDATE_CLIENTS is passed. Clients receive the new blocks, but no neighbour updates
        // are triggered.
        if (loaded.template.placeInWorld(level, origin, origin, settings, level.getRandom(), Block.UPDATE_CLIENTS)) {
            Notice.show("%s : %d blocs", selected, before.size());
        } else {
            Notice.show("Échec de l'action");
        }
    }

    /**
     * Every chunk the footprint touches must be loaded, or the placement is silently truncated.
     */
    private static boolean isLoaded(ServerLevel level, BoundingBox box) {
        // Steps one chunk width at a time and runs to maxX + 15 so the last partial chunk is
        // visited. The probe is clamped back into the box. For minX 10 and maxX 40, x takes 10,
        // 26, then 42 clamped to 40, which hits chunks 0, 1 and 2.
        for (int x = box.minX(); x <= box.maxX() + 15; x += 16) {
            for (int z = box.minZ(); z <= box.maxZ() + 15; z += 16) {
                // Only x and z choose the chunk column, so y is left at 0.
                if (!level.hasChunkAt(new BlockPos(Math.min(x, box.maxX()), 0, Math.min(z, box.maxZ())))) {
                    return false;
                }
            }
        }
        return true;
    }

    // Capture : the structure block mode, without the structure block
    /**
     * Define a corner on the block you are looking at (number 1 or 2).
     */
    public static void corner(int number) {
        Trainer.onServer(player -> {
            BlockPos aimed = aimedBlock(player);
            if (aimed == null) {
                Notice.show("Aucun bloc visé");
                return;
            }
            if (number == 1) {
                cornerA = aimed;
            } else {
                cornerB = aimed;
            }
            Notice.show("Coin %d : %d %d %d", number, aimed.getX(), aimed.getY(), aimed.getZ());
        });
    }

    /**
     * Set both corners at once; null clears a corner.
     */
    public static void setCorners(BlockPos first, BlockPos second) {
        cornerA = first;
        cornerB = second;
    }

    /**
     * Drop the selection without touching any blocks.
     */
    public static void clearSelection() {
        setCorners(null, null);
        Notice.show("Sélection effacée");
    }

    /**
     * Save the selection as a file and list it right away.
     */
    public static void capture() {
        Trainer.onServer(player -> {
            BlockPos first = cornerA;
            BlockPos second = cornerB;
            if (first == null || second == null) {
                Notice.show("Choisis d'abord les deux coins");
                return;
            }
            BlockPos min = BlockPos.min(first, second);
            BlockPos max = BlockPos.max(first, second);
            // Corners are inclusive. Corners (0,0,0) and (2,0,0) give a size of 3 × 1 × 1.
            Vec3i size = max.subtract(min).offset(1, 1, 1);
            // Computed in long for the same overflow reason as in load().
            long volume = (long) size.getX() * size.getY() * size.getZ();
            if (volume > MAX_VOLUME) {
                Notice.show("Zone trop grande : %d blocs (maximum %d)", volume, MAX_VOLUME);
                return;
            }
            StructureTemplate template = new StructureTemplate();
            // Structure void blocks are left out of the capture.
            template.fillFromWorld(player.level(), min, size, false, List.of(Blocks.STRUCTURE_VOID));
            template.setAuthor(player.getName().getString());
            String name = "capture-" + LocalDateTime.now().format(STAMP);
            try {
                Files.createDirectories(folder());
                NbtIo.writeCompressed(template.save(new CompoundTag()), file(name));
            } catch (IOException e) {
                LOGGER.warn("Could not save structure {}", name, e);
                Notice.show("Échec de l'action");
                return;
            }
            setCorners(null, null);
            refresh();
            // Select the new capture right away.
            selected = name;
            Notice.show("Structure enregistrée : %s", name);
        });
    }

    // Sharing files with others
    /**
     * Open the structures folder in the file manager.
     */
    public static void openFolder() {
        refresh();
        open(folder().toAbsolutePath(), false);
    }

    /**
     * Copy the selected structure's path to the clipboard and reveal the file in the file manager.
     */
    public static void share() {
        String name = selected;
        if (name.isEmpty()) {
            Notice.show("Choisis d'abord une structure");
            return;
        }
        Path path = file(name).toAbsolutePath();
        Minecraft.getInstance().keyboardHandler.setClipboard(path.toString());
        open(path, true);
        Notice.show("Fichier prêt à envoyer : %s.nbt", name);
    }

    private static void open(Path path, boolean reveal) {
        String system = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        try {
            if (system.contains("win")) {
                new ProcessBuilder(reveal ? List.of("explorer.exe", "/select,", path.toString()) : List.of("explorer.exe", path.toString())).start();
            } else {
                // xdg-open and "open" have no notion of selecting inside a folder: reveal the parent.
                Path target = reveal ? path.getParent() : path;
                new ProcessBuilder(system.contains("mac") ? "open" : "xdg-open", target.toString()).start();
            }
        } catch (IOException e) {
            LOGGER.warn("Could not open {}", path, e);
            // At least hand out the path to paste.
            Notice.show("Dossier : %s", folder());
        }
    }

    // The preview : display entities following the player's aim
    /**
     * Called every tick, server side: draws the capture selection and updates the preview.
     */
    public static void tick(ServerPlayer player, int tick) {
        BlockPos first = cornerA;
        BlockPos second = cornerB;
        // Redrawn every OUTLINE_INTERVAL_TICKS even with the preview off, as long as one corner is
        // set.
        if (tick % OUTLINE_INTERVAL_TICKS == 0 && (first != null || second != null)) {
            // With a single corner set, the outline covers that block alone.
            BlockPos one = first != null ? first : second;
            BlockPos two = second != null ? second : first;
            outline(player.level(), BlockPos.min(one, two), BlockPos.max(one, two).offset(1, 1, 1));
        }
        // Clearing every tick is cheap once the list is empty.
        if (!preview) {
            clearGhosts();
            return;
        }
        // The ghosts are refreshed only every PREVIEW_INTERVAL_TICKS ticks.
        if (tick % PREVIEW_INTERVAL_TICKS != 0) {
            return;
        }
        if (selected.isEmpty()) {
            preview = false;
            Notice.show("Choisis d'abord une structure");
            return;
        }
        BlockPos aimed = aimedBlock(player);
        // With nothing aimed, the ghosts stay where they were last placed.
        if (aimed == null) {
            return;
        }
        updateGhosts(player.level(), aimed.above());
    }

    private static void updateGhosts(ServerLevel level, BlockPos anchor) {
        Loaded loaded = load(level.getServer(), selected);
        if (loaded == null) {
            preview = false;
            return;
        }
        // Includes the modification time, so editing the file on disk respawns the ghosts just
        // like a change of file or rotation does.
        String key = selected + "/" + rotation + "/" + loaded.modified;
        // Ghosts live in one level. After a change of dimension they are rebuilt instead of being
        // moved.
        if (!key.equals(ghostKey) || level != ghostLevel) {
            clearGhosts();
            spawnGhosts(level, loaded, anchor);
            ghostKey = key;
            ghostLevel = level;
        } else if (!anchor.equals(ghostAnchor)) {
            // Same structure and rotation: just move the existing ghosts.
            Vec3i size = loaded.template.getSize();
            BlockPos origin = origin(anchor, size);
            for (Ghost ghost : GHOSTS) {
                // The stored offset has already been rotated, so moving a ghost only needs the new
                // origin.
                BlockPos position = origin.offset(ghost.offset);
                ghost.entity.setPos(position.getX(), position.getY(), position.getZ());
            }
        }
        ghostAnchor = anchor;
        // The real footprint, computed by the very method used to place: what you see is what you get.
        Rotation turn = ROTATIONS.get(rotation);
        Vec3i size = loaded.template.getSize();
        BoundingBox box = loaded.template.getBoundingBox(settings(size, turn), origin(anchor, size));
        // The box holds inclusive block coordinates. Adding 1 puts the outline on the far faces of
        // the last blocks. The same rule applies to the corner outline in tick().
        outline(level, new BlockPos(box.minX(), box.minY(), box.minZ()), new BlockPos(box.maxX() + 1, box.maxY() + 1, box.maxZ() + 1));
    }

    private static void spawnGhosts(ServerLevel level, Loaded loaded, BlockPos anchor) {
        Set<BlockPos> solid = new HashSet<>();
        loaded.parts.forEach(part -> solid.add(part.position));
        // Shell only: a block entirely buried between solid neighbours can never be seen from outside.
        List<Part> shell = new ArrayList<>();
        // Neighbours are tested in unrotated coordinates. Rotation keeps adjacency, so the shell
        // is the same in any rotation. The break adds each block at most once.
        for (Part part : loaded.parts) {
            for (Direction direction : Direction.values()) {
                if (!solid.contains(part.position.relative(direction))) {
                    shell.add(part);
                    break;
                }
            }
        }
        Rotation turn = ROTATIONS.get(rotation);
        Vec3i size = loaded.template.getSize();
        BlockPos origin = origin(anchor, size);
        // Rounds up, so the ghost count never exceeds MAX_GHOSTS. For example, 4000 shell blocks
        // give a stride of (4000 + 1499) / 1500 = 3, so every third block is shown, 1334 in all.
        // At or below 1500 the stride is 1 and every block is shown.
        int stride = Math.max(1, (shell.size() + MAX_GHOSTS - 1) / MAX_GHOSTS);
        for (int i = 0; i < shell.size(); i += stride) {
            Part part = shell.get(i);
            // Uses the same pivot and rotation as the placement settings, so each ghost sits where
            // its block will land. The state is rotated too, so stairs, logs and similar blocks
            // face the right way.
            BlockPos offset = StructureTemplate.transform(part.position, Mirror.NONE, turn, pivot(size));
            Display.BlockDisplay display = ghost(level, origin.offset(offset), part.state.rotate(turn));
            if (display != null) {
                GHOSTS.add(new Ghost(display, offset));
            }
        }
    }

    /**
     * A display entity showing the block, shrunk and centered in its cell.
     */
    static Display.BlockDisplay ghost(ServerLevel level, BlockPos position, BlockState state) {
        Display.BlockDisplay display = EntityTypes.BLOCK_DISPLAY.create(level, EntitySpawnReason.TRIGGERED);
        if (display == null) {
            return null;
        }
        // (1 - 0.86) / 2 = 0.07, which centres the shrunk cube 0.07 in from every face of its
        // cell.
        float inset = (1 - GHOST_SCALE) / 2;
        display.setPos(position.getX(), position.getY(), position.getZ());
        display.setBlockState(state);
        display.setTransformation(new Transformation(new Vector3f(inset), null, new Vector3f(GHOST_SCALE), null));
        // Full brightness, whatever the world's lighting.
        display.setBrightnessOverride(FULL_BRIGHT);
        level.addFreshEntity(display);
        // The tag is what removeLeftover uses to recognise these entities in a later session.
        display.addTag(TAG);
        return display;
    }

    private static void clearGhosts() {
        GHOSTS.forEach(ghost -> ghost.entity.discard());
        GHOSTS.clear();
        ghostKey = "";
        ghostLevel = null;
        ghostAnchor = null;
    }

    /**
     * The white outline of a cuboid: a particle along every edge, not a blur hugging the volume.
     */
    static void outline(ServerLevel level, BlockPos min, BlockPos max) {
        int[] xs = {min.getX(), max.getX()};
        int[] ys = {min.getY(), max.getY()};
        int[] zs = {min.getZ(), max.getZ()};
        for (int y : ys) {
            for (int z : zs) {
                edge(level, xs[0], y, z, xs[1], y, z);
            }
            for (int x : xs) {
                edge(level, x, y, zs[0], x, y, zs[1]);
            }
        }
        for (int x : xs) {
            for (int z : zs) {
                edge(level, x, ys[0], z, x, ys[1], z);
            }
        }
    }

    private static void edge(ServerLevel level, int x0, int y0, int z0, int x1, int y1, int z1) {
        int length = Math.max(Math.abs(x1 - x0), Math.max(Math.abs(y1 - y0), Math.abs(z1 - z0)));
        // Caps each edge at 25 particles. A length-10 edge gets 11, one per block. A length-0 edge
        // gets a single particle at t = 0.
        int points = Math.min(length, 24);
        for (int i = 0; i <= points; i++) {
            double t = points == 0 ? 0.0 : i / (double) points;
            // forced + broadcast: the overlay is pointless if the player is out of particle range.
            level.sendParticles(ParticleTypes.END_ROD, true, true, x0 + (x1 - x0) * t, y0 + (y1 - y0) * t, z0 + (z1 - z0) * t, 1, 0, 0, 0, 0);
        }
    }

    /**
     * Discards preview display entities left in the level by an earlier session.
     */
    public static void removeLeftover(Entity entity) {
        if (entity instanceof Display && entity.entityTags().contains(TAG)) {
            entity.discard();
        }
    }

    public static void onWorldStopped() {
        preview = false;
        // The entities are not discarded here. Any that were saved with the world carry TAG and
        // are removed by removeLeftover when they load again.
        GHOSTS.clear();
        ghostKey = "";
        ghostLevel = null;
        ghostAnchor = null;
        setCorners(null, null);
        CACHE.clear();
    }

    record Part(BlockPos position, BlockState state) {
    }

    record Loaded(StructureTemplate template, List<Part> parts, long modified) {
    }

    private record Ghost(Display.BlockDisplay entity, BlockPos offset) {
    }
}
