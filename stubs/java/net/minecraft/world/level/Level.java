// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.standin.Journal;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * A level: blocks in a map over a plain default terrain (y 63 grass, 60..62 dirt, stone below down
 * to the bottom, air above), block entities and entities. These live in a {@link Storage} that a
 * client level shares with the server level of its dimension, so both see one world.
 */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    /** The top of the plain terrain: the ground surface is one above. */
    public static final int TERRAIN_TOP = 63;
    /** How many chunks around a player (or the spawn) count as loaded. */
    public static final int LOADED_CHUNK_RADIUS = 12;

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(path));
    }

    /** How a explosion treats blocks. */
    public enum ExplosionInteraction {
        NONE, TNT
    }

    /** What a level holds, shared by the server level and the client level of a dimension. */
    public static final class Storage {
        public final ResourceKey<Level> dimension;
        public final DimensionType dimensionType;
        public final FixedPlaces places;
        final Map<Long, BlockState> blocks = new HashMap<>();
        final Map<Long, Integer> columnTop = new HashMap<>();
        final Map<Long, BlockEntity> blockEntities = new HashMap<>();
        final List<Entity> entities = new ArrayList<>();
        final Set<Long> forcedChunks = new HashSet<>();

        public Storage(ResourceKey<Level> dimension) {
            this.dimension = dimension;
            this.dimensionType = dimension.equals(NETHER) ? DimensionType.NETHER
                    : dimension.equals(END) ? DimensionType.END : DimensionType.OVERWORLD;
            this.places = FixedPlaces.forDimension(dimension);
            places.features.forEach(this::put);
        }

        void put(BlockPos pos, BlockState state) {
            long key = pos.asLong();
            blocks.put(key, state);
            long column = column(pos.getX(), pos.getZ());
            columnTop.merge(column, pos.getY(), Math::max);
        }

        /** The entities, removed ones and those gone to another level left out. */
        public synchronized List<Entity> entities() {
            entities.removeIf(e -> e.isRemoved() || (e.level() != null && e.level().storage != this));
            return new ArrayList<>(entities);
        }

        /** Adds an entity to the list unless it is there already. */
        public synchronized void add(Entity entity) {
            if (!entities.contains(entity)) entities.add(entity);
        }
    }

    private static long column(int x, int z) {
        return (long) x << 32 | (z & 0xFFFFFFFFL);
    }

    protected final ResourceKey<Level> dimension;
    protected final Storage storage;

    protected Level(Storage storage) {
        this.dimension = storage.dimension;
        this.storage = storage;
    }

    public abstract boolean isClientSide();

    public Storage storage() {
        return storage;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public DimensionType dimensionType() {
        return storage.dimensionType;
    }

    /** The server of the level (null on a client level). */
    public MinecraftServer getServer() {
        return null;
    }

    /**
     * Each call makes a fresh RandomSource here, unlike Minecraft, where a level keeps one random
     * and returns it every time.
     */
    public RandomSource getRandom() {
        return RandomSource.create();
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.INSTANCE;
    }

    private final net.minecraft.world.damagesource.DamageSources damageSources = new net.minecraft.world.damagesource.DamageSources();

    public net.minecraft.world.damagesource.DamageSources damageSources() {
        return damageSources;
    }

    // ---------------------------------------------------------------- blocks

    public int getMinY() {
        return storage.dimensionType.minY();
    }

    /** The highest block y inside the level. */
    public int getMaxY() {
        return storage.dimensionType.minY() + storage.dimensionType.height() - 1;
    }

    public boolean isOutsideBuildHeight(int y) {
        return y < getMinY() || y > getMaxY();
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return isOutsideBuildHeight(pos.getY());
    }

    /** The plain terrain at a position, before any change. */
    public BlockState terrainAt(int x, int y, int z) {
        if (y < getMinY() || y > TERRAIN_TOP) return Blocks.AIR.defaultBlockState();
        if (y == TERRAIN_TOP) return Blocks.GRASS_BLOCK.defaultBlockState();
        if (y >= TERRAIN_TOP - 3) return Blocks.DIRT.defaultBlockState();
        return Blocks.STONE.defaultBlockState();
    }

    /**
     * Above and below the build height this gives plain air, where Minecraft gives void air.
     */
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = storage.blocks.get(BlockPos.asLong(pos.getX(), pos.getY(), pos.getZ()));
        return state != null ? state : terrainAt(pos.getX(), pos.getY(), pos.getZ());
    }

    /**
     * Sets a block. On a server level the change is recorded in the journal. A block entity comes
     * and goes with the block. Returns false when nothing changed or the position is outside.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        BlockPos at = pos.immutable();
        storage.put(at, state);
        long key = at.asLong();
        if (old.getBlock() != state.getBlock()) {
            storage.blockEntities.remove(key);
        }
        if (state.hasBlockEntity() && !storage.blockEntities.containsKey(key)) {
            BlockEntity entity = state.getBlock().blockEntityKind().equals("container")
                    ? new BaseContainerBlockEntity(at, state) : new BlockEntity(at, state);
            entity.setLevel(this);
            storage.blockEntities.put(key, entity);
        } else if (storage.blockEntities.get(key) != null) {
            storage.blockEntities.get(key).setBlockState(state);
        }
        if (!isClientSide()) {
            Journal.block(state.getBlock().id().toString(), at.getX(), at.getY(), at.getZ());
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    /** Breaks a block into air (no drops in the stand-in). */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    /**
     * The result is always air here, and the drop flag and the breaker are ignored; Minecraft
     * leaves the block's fluid (water for a waterlogged block), plays the break effect and can
     * drop items.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        if (getBlockState(pos).isAir()) return false;
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return storage.blockEntities.get(BlockPos.asLong(pos.getX(), pos.getY(), pos.getZ()));
    }

    /** Sends a block's change to clients: the stand-in's client shares the storage, so nothing to do. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** The first y above the column's highest counted block (the bottom when there is none). */
    public int getHeight(Heightmap.Types type, int x, int z) {
        int top = Math.max(TERRAIN_TOP, storage.columnTop.getOrDefault(column(x, z), Integer.MIN_VALUE));
        top = Math.min(top, getMaxY());
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = top; y >= getMinY(); y--) {
            BlockState state = getBlockState(cursor.set(x, y, z));
            if (counts(type, state)) return y + 1;
        }
        return getMinY();
    }

    private static boolean counts(Heightmap.Types type, BlockState state) {
        if (state.isAir()) return false;
        return switch (type) {
            case WORLD_SURFACE, WORLD_SURFACE_WG -> true;
            case OCEAN_FLOOR, OCEAN_FLOOR_WG -> state.isSolid();
            case MOTION_BLOCKING -> state.isSolid() || !state.getFluidState().isEmpty();
            case MOTION_BLOCKING_NO_LEAVES -> (state.isSolid() || !state.getFluidState().isEmpty()) && !state.is(BlockTags.LEAVES);
        };
    }

    /**
     * Whether the chunk holding the position is loaded: within {@link #LOADED_CHUNK_RADIUS} chunks
     * of the spawn or of a player in this level, or asked for by {@link #getChunk}.
     */
    public boolean hasChunkAt(BlockPos pos) {
        return isChunkLoaded(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public boolean isChunkLoaded(int chunkX, int chunkZ) {
        if (Math.abs(chunkX) <= LOADED_CHUNK_RADIUS && Math.abs(chunkZ) <= LOADED_CHUNK_RADIUS) return true;
        if (storage.forcedChunks.contains(column(chunkX, chunkZ))) return true;
        for (Entity player : loadingEntities()) {
            int px = player.getBlockX() >> 4;
            int pz = player.getBlockZ() >> 4;
            if (Math.abs(chunkX - px) <= LOADED_CHUNK_RADIUS && Math.abs(chunkZ - pz) <= LOADED_CHUNK_RADIUS) return true;
        }
        return false;
    }

    /** The entities that keep chunks loaded around them (the players of a server level). */
    protected List<? extends Entity> loadingEntities() {
        return List.of();
    }

    /** Loads the chunk holding the position. */
    public LevelChunk getChunk(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        // A chunk asked for once stays loaded for the life of the storage, on the client and
        // server alike; Minecraft unloads chunks that no ticket holds.
        storage.forcedChunks.add(column(chunkX, chunkZ));
        // A new LevelChunk object is made on every call, where Minecraft returns the one loaded
        // chunk.
        return new LevelChunk(this, chunkX, chunkZ);
    }

    /**
     * The biome depends only on x and z here; Minecraft's biomes also vary with height.
     */
    public Holder<Biome> getBiome(BlockPos pos) {
        return Biomes.holder(storage.places.biomeAt(pos));
    }

    // ---------------------------------------------------------------- entities

    /** The entities of the level (removed ones left out), a copy. */
    protected List<Entity> entityView() {
        return storage.entities();
    }

    /** Every entity of the level (removed ones left out), a copy. */
    public Iterable<Entity> getAllEntities() {
        return entityView();
    }

    public Entity getEntity(int id) {
        for (Entity entity : entityView()) {
            if (entity.getId() == id) return entity;
        }
        return null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity entity : entityView()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box)) {
                T typed = type.cast(entity);
                if (predicate.test(typed)) out.add(typed);
            }
        }
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        for (Entity entity : entityView()) {
            if (entity != except && entity.getBoundingBox().intersects(box) && predicate.test(entity)) out.add(entity);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> getEntities(EntityType<T> type, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity entity : entityView()) {
            if (entity.getType() == type && predicate.test((T) entity)) out.add((T) entity);
        }
        return out;
    }

    /** Adds an entity to the level's list (sets its level); no event. */
    public boolean addEntityToStorage(Entity entity) {
        entity.setLevel(this);
        storage.add(entity);
        return true;
    }

    // ---------------------------------------------------------------- effects

    /** A particle shown on a client: counted in the journal. */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        Journal.particle(particle.getType().toString(), 1);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.identifier() + "]";
    }
}
