/*
 * Collects one-shot player actions for the local single-player world. Each action starts on the
 * client and is carried out on the integrated server thread. onServer captures the local player's
 * UUID, queues a task on the server, and looks the matching ServerPlayer up again there, so every
 * action sees server-side state and does nothing when no world or player exists. Actions either
 * change the player directly or build a command string for command, which runs it with server
 * permissions and reports success through a callback. Results reach the user as Notice messages,
 * with FAILED shown whenever a command reports no success.
 */
package dev.wellenor.trainer;

import dev.wellenor.menu.Notice;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Difficulty;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** One-shot actions and server utilities invoked by the control panel. */
public final class Trainer {

    // Maximum distance, in blocks, for aiming.
    static final double AIM_RANGE = 200.0;

    /** Search radius, in chunks, for structures. */
    private static final int STRUCTURE_SEARCH_RADIUS_CHUNKS = 100;

    /**
     * Shared failure text, shown whenever command(ServerPlayer, String) returns false.
     */
    public static final String FAILED = "Échec de l'action";

    private Trainer() {
    }

    /**
     * True only when a single-player server is running and has not been opened to LAN. A null
     * server, meaning no world is loaded or the game is on a remote server, gives false.
     */
    public static boolean available() {
        IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
        return server != null && !server.isPublished();
    }

    /** Runs on the server thread against the current local player. */
    public static void onServer(Consumer<ServerPlayer> action) {
        Minecraft mc = Minecraft.getInstance();
        IntegratedServer server = mc.getSingleplayerServer();
        if (server == null || mc.player == null) {
            return;
        }
        // The UUID is read on the client thread so that the queued task can find the server-side
        // player instead of touching the client entity from another thread.
        UUID id = mc.player.getUUID();
        // execute queues the lambda on the server thread, so the action runs later, not before
        // onServer returns.
        server.execute(() -> {
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            // The player may have left between queueing and running; in that case the action is
            // skipped with no notice.
            if (player != null) {
                action.accept(player);
            }
        });
    }

    /** Runs a command as the given player with the server's permissions; returns whether it succeeded. */
    public static boolean command(ServerPlayer player, String command) {
        MinecraftServer server = player.level().getServer();
        // A one-element array lets the callback lambda record the result, since a lambda cannot
        // assign a captured local.
        boolean[] succeeded = {false};
        // The source carries the player's entity, level, position and rotation, so @s and relative
        // coordinates resolve to the player, and suppressed output keeps chat quiet. The callback
        // ORs each reported success, so a command with several targets counts as succeeded if any
        // one succeeds.
        CommandSourceStack source = server.createCommandSourceStack()
                .withEntity(player)
                .withLevel(player.level())
                .withPosition(player.position())
                .withRotation(player.getRotationVector())
                .withSuppressedOutput()
                .withCallback((success, result) -> succeeded[0] |= success);
        // succeeded[0] is read right after this call, so only successes reported before it returns
        // count.
        server.getCommands().performPrefixedCommand(source, command);
        return succeeded[0];
    }

    /** Runs a command async and shows the notice on success, or a failure notice otherwise. */
    public static void command(String command, String notice, Object... args) {
        // The notice args are formatted only on success; on failure they are ignored.
        onServer(player -> {
            if (command(player, command)) {
                Notice.show(notice, args);
            } else {
                Notice.show(FAILED);
            }
        });
    }

    public static void heal() {
        onServer(player -> {
            player.setHealth(player.getMaxHealth());
            player.clearFire();
            Notice.show("Santé restaurée");
        });
    }

    public static void feed() {
        onServer(player -> {
            // 20 is a full food bar, and saturation 20 is well above the 5 that no-hunger mode in
            // TrainerEffects keeps.
            player.getFoodData().setFoodLevel(20);
            player.getFoodData().setSaturation(20.0F);
            Notice.show("Faim restaurée");
        });
    }

    public static void clearEffects() {
        onServer(player -> {
            player.removeAllEffects();
            Notice.show("Effets retirés");
        });
    }

    public static void giveLevels(int levels) {
        onServer(player -> {
            player.giveExperienceLevels(levels);
            Notice.show("+%d niveaux", levels);
        });
    }

    public static void repairAll() {
        // The count returned by repairInventory, computed on the server thread, becomes the notice
        // argument.
        onServer(player -> Notice.show("%d objet(s) réparé(s)", repairInventory(player)));
    }

    static int repairInventory(ServerPlayer player) {
        int repaired = 0;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            // Only damaged stacks count, so undamageable items and full-durability tools leave the
            // count unchanged. For example, two worn swords and a fresh pickaxe give 2.
            if (stack.isDamaged()) {
                stack.setDamageValue(0);
                repaired++;
            }
        }
        return repaired;
    }

    public static void setGameMode(GameType mode) {
        onServer(player -> player.setGameMode(mode));
    }

    /** The living entity the player points at, within {@code range} blocks. */
    static LivingEntity aimedEntity(ServerPlayer player, double range) {
        // The search segment runs from the eyes along the look direction for range blocks; with
        // range 200 it ends 200 blocks ahead.
        Vec3 from = player.getEyePosition();
        Vec3 to = from.add(player.getLookAngle().scale(range));
        LivingEntity nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        // This first pass keeps only entities inside the segment's bounding box grown by one
        // block, excluding the player. The box can be large for a diagonal look, so the exact hit
        // test below is still needed.
        for (LivingEntity candidate : player.level().getEntitiesOfClass(
                LivingEntity.class,
                new AABB(from, to).inflate(1.0),
                entity -> entity != player)) {
            // Squared distance to the player keeps the same order as true distance without a
            // square root.
            double distance = candidate.distanceToSqr(player);
            // A candidate wins only if it is nearer than the best so far and the segment crosses
            // its hitbox widened by half a block. Terrain between the player and the candidate is
            // not tested here.
            if (distance < nearestDistance
                    && candidate.getBoundingBox().inflate(0.5).clip(from, to).isPresent()) {
                nearest = candidate;
                nearestDistance = distance;
            }
        }
        // Null when the segment crosses no living entity.
        return nearest;
    }

    public static void randomTeleport() {
        // Centers spreadplayers on the player's own position with spread distance 500 and range
        // 5000. It lands @s on the highest ground below y 320 and ignores teams.
        command(
                "spreadplayers ~ ~ 500 5000 under 320 false @s",
                "Téléporté au hasard");
    }

    /** Opens the player's own ender chest from anywhere, in any dimension. */
    public static void openEnderChest() {
        // The menu wraps the opening player's own ender chest inventory, so it shows the same
        // items as an ender chest block.
        onServer(player -> player.openMenu(new SimpleMenuProvider(
                (id, inventory, owner) -> ChestMenu.threeRows(id, inventory, owner.getEnderChestInventory()),
                Component.translatable("container.enderchest"))));
    }

    /** The world's difficulty, as an index into {@link Difficulty#values()}. */
    public static int difficulty() {
        IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
        // With no server this reports 0, the first Difficulty constant.
        return server == null ? 0 : server.getWorldData().getDifficulty().ordinal();
    }

    public static void setDifficulty(int index) {
        // index must lie within Difficulty.values(), since it is used directly as an array index.
        // The true flag applies the change even when the world's difficulty is locked.
        onServer(player -> player.level().getServer().setDifficulty(Difficulty.values()[index], true));
    }

    /** The point the player looks at, within {@link #AIM_RANGE} blocks. */
    public static Vec3 aimPoint(ServerPlayer player) {
        // Traces blocks only, with fluids excluded by the false flag. On a miss the location is
        // the far end of the 200-block ray, so a point is always returned.
        return player.pick(AIM_RANGE, 1.0F, false).getLocation();
    }

    public static void teleportToAim() {
        onServer(Trainer::teleportToAim);
    }

    static void teleportToAim(ServerPlayer player) {
        HitResult hit = player.pick(AIM_RANGE, 1.0F, false);
        // Both checks are needed because pick returns a BlockHitResult even on a miss, with type
        // MISS.
        if (hit instanceof BlockHitResult block && hit.getType() == HitResult.Type.BLOCK) {
            // The target is the block next to the hit face: aiming at a wall lands beside it,
            // aiming at a floor lands on top. Adding 0.5 on X and Z centers the player on that
            // block.
            BlockPos target = block.getBlockPos().relative(block.getDirection());
            player.teleportTo(target.getX() + 0.5, target.getY(), target.getZ() + 0.5);
            // Clears fall distance built up before the teleport so the arrival causes no fall
            // damage.
            player.resetFallDistance();
            Notice.show("Téléporté");
        } else {
            Notice.show("Aucun bloc visé");
        }
    }

    public static void returnToDeath() {
        onServer(player -> {
            Optional<GlobalPos> death = player.getLastDeathLocation();
            if (death.isEmpty()) {
                Notice.show("Aucune mort enregistrée");
                return;
            }
            BlockPos position = death.get().pos();
            // A command is used because execute in can cross dimensions. Locale.ROOT keeps the
            // integers in plain ASCII digits whatever the default locale.
            String command = String.format(Locale.ROOT, "execute in %s run tp @s %d %d %d",
                    death.get().dimension().identifier(), position.getX(), position.getY(), position.getZ());
            Notice.show(command(player, command) ? "Retour au lieu de mort" : FAILED);
        });
    }

    /** Sends the player to the highest valid ground above their current column. */
    public static void teleportToSurface() {
        onServer(player -> {
            // Refused where there is a ceiling, because the highest blocking block there is the
            // roof and the player would land on top of it.
            if (player.level().dimensionType().hasCeiling()) {
                Notice.show("Impossible : cette dimension a un plafond");
                return;
            }
            teleportToSurface(player, player.blockPosition());
            Notice.show("Téléporté à la surface");
        });
    }

    static void teleportToSurface(ServerPlayer player, BlockPos column) {
        ServerLevel level = player.level();
        // Forces the chunk to load so the heightmap read next reflects its terrain rather than a
        // fallback value.
        level.getChunk(column);
        // MOTION_BLOCKING_NO_LEAVES gives the first Y above the highest solid or fluid block,
        // ignoring leaves. The feet are placed there, so under a tree the player lands below the
        // canopy.
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column.getX(), column.getZ());
        player.teleportTo(column.getX() + 0.5, y, column.getZ() + 0.5);
        player.resetFallDistance();
    }

    /** Finds the nearest structure of the given tag and teleports to the surface above it. */
    public static void teleportToStructure(TagKey<Structure> structure, String name) {
        onServer(player -> {
            // Searched outward from the player's position.
            BlockPos found = player.level().findNearestMapStructure(
                    structure, player.blockPosition(), STRUCTURE_SEARCH_RADIUS_CHUNKS, false);
            // null means no structure with this tag lies within 100 chunks in the player's current
            // dimension.
            if (found == null) {
                Notice.show("%s introuvable ici", name);
                return;
            }
            // Only X and Z of the found position matter here. The surface helper chooses its own
            // Y, so for an underground structure the player lands on the ground above it.
            teleportToSurface(player, found);
            Notice.show("Téléporté : %s", name);
        });
    }

    /** Sends the player to a random spot near 0, 0 in the given dimension, by id. */
    public static void teleportToDimension(String dimension, int maxHeight, String name) {
        // Spreads onto a random spot within 32 blocks of 0, 0 in the named dimension, on the
        // highest ground below maxHeight. dimension is spliced in as given, so it must be a
        // complete dimension id.
        command("execute in " + dimension
                        + " run spreadplayers 0 0 0 32 under " + maxHeight + " false @s",
                "Téléporté : %s", name);
    }

    public static void summonAtAim(String entityId, String notice, Object... args) {
        onServer(player -> {
            // The spawn point is where the aim ray hits a block, or the ray's far end on a miss,
            // which can be mid-air up to 200 blocks away.
            Vec3 position = aimPoint(player);
            // Locale.ROOT forces a dot as the decimal separator, and three decimals keep sub-block
            // precision, for example summon minecraft:pig 12.500 64.000 -3.250.
            String command = String.format(Locale.ROOT, "summon %s %.3f %.3f %.3f",
                    entityId, position.x, position.y, position.z);
            if (command(player, command)) {
                Notice.show(notice, args);
            } else {
                Notice.show(FAILED);
            }
        });
    }

    /** Removes every hostile mob loaded in the world, except the ender dragon. */
    public static void killHostiles() {
        onServer(player -> {
            // Targets are collected first and discarded afterwards, so the entity collection is
            // not changed while it is being iterated.
            List<Entity> targets = new ArrayList<>();
            // Covers only the loaded entities of the player's current dimension.
            for (Entity entity : player.level().getAllEntities()) {
                if (entity instanceof Enemy && !(entity instanceof EnderDragon)) {
                    targets.add(entity);
                }
            }
            // discard removes an entity without a death, so it drops no loot.
            targets.forEach(Entity::discard);
            Notice.show("%d monstre(s) retiré(s)", targets.size());
        });
    }

    public static boolean gameRule(GameRule<Boolean> rule) {
        IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
        // Reads on the calling thread and gives false when no server is running.
        return server != null && server.overworld().getGameRules().get(rule);
    }

    public static void setGameRule(GameRule<Boolean> rule, boolean value) {
        onServer(player -> {
            MinecraftServer server = player.level().getServer();
            // Written on the server thread through onServer, unlike the read in gameRule.
            server.overworld().getGameRules().set(rule, value, server);
        });
    }
}
