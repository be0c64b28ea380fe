// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.server.level;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.standin.Journal;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.FixedPlaces;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * The server's level of a dimension. Block changes, added entities, particles, sounds and
 * explosions are recorded in the journal; {@link #addFreshEntity} fires Fabric's ENTITY_LOAD.
 * Structure and biome look-ups answer from the dimension's {@link FixedPlaces}.
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(MinecraftServer server, Level.Storage storage) {
        super(storage);
        this.server = server;
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        this(server, new Level.Storage(dimension));
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public GameRules getGameRules() {
        return server.getGameRules();
    }

    // ---------------------------------------------------------------- players and entities

    /** The players of the server that are in this level. */
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.level() == this && !player.isRemoved()) out.add(player);
        }
        return out;
    }

    @Override
    protected List<Entity> entityView() {
        for (ServerPlayer player : players()) {
            storage.add(player);
        }
        return storage.entities();
    }

    @Override
    protected List<? extends Entity> loadingEntities() {
        return players();
    }

    /** Adds the entity (its level set to this one), records it and fires ENTITY_LOAD. */
    public boolean addFreshEntity(Entity entity) {
        if (entity == null || entity.isRemoved()) return false;
        addEntityToStorage(entity);
        Journal.entityAdded(entity.getType().toString());
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return true;
    }

    /** Puts a joining player into the level and fires ENTITY_LOAD (not journaled). */
    public void addNewPlayer(ServerPlayer player) {
        addEntityToStorage(player);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(player, this);
    }

    // ---------------------------------------------------------------- effects

    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        Journal.particle(particle.getType().toString(), Math.max(count, 1));
        // Always 1 here; the game returns how many players it sent the particles to.
        return 1;
    }

    public int sendParticles(ParticleOptions particle, boolean overrideLimiter, boolean alwaysShow, double x, double y,
            double z, int count, double dx, double dy, double dz, double speed) {
        // overrideLimiter and alwaysShow are dropped here; the game uses them to decide how far
        // away players still receive the particles.
        return sendParticles(particle, x, y, z, count, dx, dy, dz, speed);
    }

    /** Sent to the client, as the host's sound packet: its sound manager plays it (and records it). */
    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        // except is ignored and no hearing range is checked; the game sends the sound only to
        // players within range, leaving out except.
        Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(sound.location(), source, volume,
                pitch, null, false, 0, SoundInstance.Attenuation.LINEAR, x, y, z, false));
    }

    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    /** Records an "explosion" event; blocks are left as they are. */
    public void explode(Entity source, double x, double y, double z, float power, Level.ExplosionInteraction interaction) {
        // The game's explode breaks blocks and hurts entities; this stub only records the event.
        Journal.event("explosion", String.format(Locale.ROOT, "%.1f %.1f %.1f power %.1f %s", x, y, z, power,
                interaction.name().toLowerCase(Locale.ROOT)));
    }

    // ---------------------------------------------------------------- look-ups

    /** The nearest structure of the tag within the radius (in chunks), or null. */
    public BlockPos findNearestMapStructure(TagKey<Structure> tag, BlockPos from, int radiusChunks, boolean skipKnown) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        // skipKnown is ignored here; the game uses it to pass over structures already found.
        for (FixedPlaces.Place place : storage.places.structures) {
            if (!Structure.isIn(place.id(), tag)) continue;
            int dx = Math.abs((place.pos().getX() >> 4) - (from.getX() >> 4));
            int dz = Math.abs((place.pos().getZ() >> 4) - (from.getZ() >> 4));
            if (Math.max(dx, dz) > radiusChunks) continue;
            double distance = place.pos().distSqr(from.atY(place.pos().getY()));
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place.pos();
            }
        }
        return best;
    }

    /**
     * The nearest biome matching the test within the horizontal radius: the spot itself when its
     * biome matches, else the centre of the nearest matching patch; null when none.
     */
    public Pair<BlockPos, Holder<Biome>> findClosestBiome3d(Predicate<Holder<Biome>> test, BlockPos from, int radius,
            int horizontalStep, int verticalStep) {
        // horizontalStep and verticalStep are ignored; the game samples biomes on a grid of those
        // steps instead of checking fixed patches.
        Holder<Biome> here = getBiome(from);
        if (test.test(here)) return Pair.of(from, here);
        FixedPlaces.Place best = null;
        Holder<Biome> bestHolder = null;
        double bestDistance = Double.MAX_VALUE;
        for (FixedPlaces.Place place : storage.places.biomes) {
            Holder<Biome> holder = Biomes.holder(ResourceKey.create(net.minecraft.core.registries.Registries.BIOME, place.id()));
            if (!test.test(holder)) continue;
            double dx = place.pos().getX() - from.getX();
            double dz = place.pos().getZ() - from.getZ();
            double distance = dx * dx + dz * dz;
            if (distance > (double) radius * radius) continue;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
                bestHolder = holder;
            }
        }
        return best == null ? null : Pair.of(best.pos(), bestHolder);
    }
}
