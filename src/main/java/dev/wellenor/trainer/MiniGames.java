/*
 * Runs timed mini-games for one player on the server, with at most one game at a time. start ends
 * any running game, records the level, builds the game, and registers an ActiveEffects callback
 * that calls the game's tick each tick until the game reports it is over. Blocks placed through
 * place and entities listed in SPAWNED are shared static state. finish restores those blocks to
 * air and removes those entities, after calling the game's end hook. Each game is an anonymous
 * Game built inside a lambda, with its own counters captured locally.
 */
package dev.wellenor.trainer;

import com.mojang.math.Transformation;

import dev.wellenor.menu.Notice;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Brightness;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Mini-jeux : les blocs posés et les entités créées sont retirés à la fin.
 * Un seul mini-jeu à la fois ; côté serveur.
 */
public final class MiniGames {
    /**
     * tick gets the age passed in by the ActiveEffects callback, and every game measures its
     * timers from that age. end runs once from finish, whether the game ended by itself, was
     * stopped, or was replaced by another game.
     */
    private interface Game {
        /** Un tick ; retourne true quand la partie est terminée. */
        boolean tick(ServerPlayer player, int age);

        default void end(ServerPlayer player) {
        }
    }

    /**
     * Lava floor settings: the platform is LAVA_HEIGHT blocks above the player and spans from
     * -LAVA_RADIUS to +LAVA_RADIUS on each axis, which gives 13 × 13 = 169 blocks. A block that is
     * stepped on breaks LAVA_DELAY_TICKS later.
     */
    private static final int LAVA_HEIGHT = 40;
    private static final int LAVA_RADIUS = 6;
    private static final int LAVA_DELAY_TICKS = 12;
    private static final int CHICKEN_GAME_TICKS = 600;
    private static final int PARKOUR_JUMPS = 10;
    private static final int PARKOUR_TICKS = 2400;
    private static final int WAVE_LIVES = 5;

    /**
     * The running game, the level it was started in, and everything it placed or spawned. finish
     * needs world to undo PLACED and SPAWNED, so world has to stay set while those lists hold
     * entries.
     */
    private static Game current;
    private static ServerLevel world;
    private static final List<BlockPos> PLACED = new ArrayList<>();
    private static final List<Entity> SPAWNED = new ArrayList<>();

    private MiniGames() {
    }

    public static boolean running() {
        return current != null;
    }

    private static void start(Function<ServerPlayer, Game> maker) {
        Trainer.onServer(player -> {
            // Cleans up any previous game first, so its blocks and entities are removed before the
            // new game replaces the shared state.
            finish(player);
            world = player.level();
            var game = maker.apply(player);
            current = game;
            // The callback returns true to unregister itself.
            ActiveEffects.add(age -> {
                // When another game has taken over, this stale callback removes itself without
                // calling finish, which would otherwise tear down the new game.
                if (current != game) {
                    return true;
                }
                // The game also ends if the player is removed or has changed level, because the
                // placed blocks belong to the recorded world.
                if (player.isRemoved() || player.level() != world || game.tick(player, age)) {
                    finish(player);
                    return true;
                }
                return false;
            });
        });
    }

    public static void stop() {
        Trainer.onServer(MiniGames::finish);
    }

    private static void finish(ServerPlayer player) {
        if (current == null) {
            return;
        }
        var game = current;
        // current is cleared before end runs, so running() already reports false inside the end
        // hook.
        current = null;
        game.end(player);
        // Every recorded position is set back to air. place only records positions that were air,
        // so this restores what was there before.
        for (var position : PLACED) {
            world.setBlock(position, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        PLACED.clear();
        for (var entity : SPAWNED) {
            Fun.remove(world, entity);
        }
        SPAWNED.clear();
    }

    /** Oublie l'état en cours sans toucher au monde. */
    static void forget() {
        current = null;
        PLACED.clear();
        SPAWNED.clear();
    }

    /** Pose temporaire d'un bloc ; ne remplace jamais une vraie construction. */
    private static boolean place(BlockPos position, BlockState state) {
        // Only empty positions in loaded chunks are used. Positions that are skipped are not
        // recorded and are never cleared.
        if (!world.getBlockState(position).isAir() || !world.hasChunkAt(position)) {
            return false;
        }
        world.setBlock(position, state, Block.UPDATE_CLIENTS);
        // The position is stored as an immutable copy so that later changes to a mutable BlockPos
        // cannot alter the recorded entry.
        PLACED.add(position.immutable());
        return true;
    }

    private static void cheer(ServerPlayer player) {
        world.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1.0f, 1.0f);
    }

    /** Sol de lave : chaque bloc foulé s'effondre peu après ; le score est le temps tenu. */
    public static void floorIsLava() {
        start(player -> {
            var home = player.position();
            // The platform is built around the block LAVA_HEIGHT above the player's feet. The
            // starting position is saved first, so end can teleport the player back to it.
            var center = player.blockPosition().above(LAVA_HEIGHT);
            var lava = Blocks.CONCRETE.pick(DyeColor.ORANGE).defaultBlockState();
            for (int dx = -LAVA_RADIUS; dx <= LAVA_RADIUS; dx++) {
                for (int dz = -LAVA_RADIUS; dz <= LAVA_RADIUS; dz++) {
                    place(center.offset(dx, 0, dz), lava);
                }
            }
            player.teleportTo(center.getX() + 0.5, center.getY() + 1, center.getZ() + 0.5);
            Fun.protectFall();
            Notice.show("Sol de lave : ne t'arrête pas !");
            // Two deques used in step: a position and its break time are added and removed
            // together. Times are age plus a constant delay, so they come in ascending order and
            // the front always breaks first.
            var crumbling = new ArrayDeque<BlockPos>();
            var times = new ArrayDeque<Integer>();
            return new Game() {
                private int seconds;

                @Override
                public boolean tick(ServerPlayer player, int age) {
                    var underFeet = player.blockPosition().below();
                    // Only blocks the game placed are queued, each once; a block already crumbling
                    // is not queued again.
                    if (underFeet.getY() == center.getY()
                            && PLACED.contains(underFeet)
                            && !crumbling.contains(underFeet)) {
                        // For example, a block stepped on at age 100 is added with break time 112.
                        crumbling.addLast(underFeet.immutable());
                        times.addLast(age + LAVA_DELAY_TICKS);
                    }
                    // Breaks every queued block whose time has come, and removes it from PLACED so
                    // that finish does not touch it again.
                    while (!times.isEmpty() && times.peekFirst() <= age) {
                        times.removeFirst();
                        var broken = crumbling.removeFirst();
                        world.setBlock(broken, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                        PLACED.remove(broken);
                    }
                    // Every 20 ticks the score is set to age / 20, in whole seconds.
                    if (age % 20 == 0) {
                        seconds = age / 20;
                        Notice.show("Sol de lave : %d s", seconds);
                    }
                    // The game is lost when the player falls more than three blocks below the
                    // platform. It also ends when every platform block has crumbled.
                    return player.getY() < center.getY() - 3 || PLACED.isEmpty();
                }

                @Override
                public void end(ServerPlayer player) {
                    // Fall protection and a reset of the fall distance come before the teleport
                    // home, so the fall from the platform does not hurt the player on return.
                    Fun.protectFall();
                    player.resetFallDistance();
                    player.teleportTo(home.x, home.y, home.z);
                    Notice.show("Score : %d s", seconds);
                }
            };
        });
    }

    /** Trésor caché à 20–40 blocs ; indices chaud/froid. */
    public static void treasureHunt() {
        start(player -> {
            var random = world.getRandom();
            // The treasure is placed at a random angle and at a distance from 20 to 40 blocks. Its
            // height is taken from the MOTION_BLOCKING_NO_LEAVES heightmap, so it sits on the
            // surface.
            var angle = random.nextDouble() * Math.PI * 2;
            var distance = 20 + random.nextDouble() * 20;
            int tx = Mth.floor(player.getX() + Math.cos(angle) * distance);
            int tz = Mth.floor(player.getZ() + Math.sin(angle) * distance);
            var treasure = new Vec3(tx + 0.5, world.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, tx, tz), tz + 0.5);
            var chest = EntityTypes.BLOCK_DISPLAY.create(world, EntitySpawnReason.TRIGGERED);
            if (chest != null) {
                chest.setPos(treasure);
                chest.setBlockState(Blocks.GOLD_BLOCK.defaultBlockState());
                chest.setBrightnessOverride(FULL_BRIGHT);
                // The display is scaled to 0.6 and moved by -0.3 on x and z, which centres the
                // small gold cube on the block centre at the treasure point.
                chest.setTransformation(new Transformation(
                        new Vector3f(-0.3f, 0.0f, -0.3f), null, new Vector3f(0.6f), null));
                Fun.keep(world, chest);
                SPAWNED.add(chest);
            }
            Notice.show("Un trésor est caché près d'ici...");
            return new Game() {
                @Override
                public boolean tick(ServerPlayer player, int age) {
                    double distance = player.position().distanceTo(treasure);
                    // This is a 3D distance to the treasure, so height differences count as well.
                    if (distance < 2.5) {
                        player.getInventory().add(new ItemStack(Items.DIAMOND));
                        cheer(player);
                        Notice.show("Trésor trouvé : un diamant !");
                        return true;
                    }
                    // Every 30 ticks a hint is shown. Under 8 blocks is the hottest hint and 30
                    // blocks or more is cold; for example, 12 blocks gives "Chaud".
                    if (age % 30 == 0) {
                        Notice.show(distance < 8 ? "Brûlant !"
                                : distance < 16 ? "Chaud" : distance < 30 ? "Tiède" : "Froid");
                    }
                    return false;
                }
            };
        });
    }

    /** Tir aux poulets : des cibles apparaissent autour, compte en 30 s. */
    public static void chickenShoot() {
        start(player -> {
            Notice.show("Tir aux poulets : 30 secondes !");
            var random = world.getRandom();
            var targets = new ArrayList<Entity>();
            return new Game() {
                private int score;

                @Override
                public boolean tick(ServerPlayer player, int age) {
                    // A chicken is spawned every 25 ticks, 9 blocks away in a random direction and
                    // 3 blocks above the player.
                    if (age % 25 == 0) {
                        var angle = random.nextDouble() * Math.PI * 2;
                        var position = player.position().add(Math.cos(angle) * 9, 3, Math.sin(angle) * 9);
                        Entity chicken = EntityTypes.CHICKEN.create(world, EntitySpawnReason.TRIGGERED);
                        if (chicken != null) {
                            chicken.setPos(position);
                            Fun.keep(world, chicken);
                            targets.add(chicken);
                            SPAWNED.add(chicken);
                        }
                    }
                    // The loop runs over a copy, so removing dead chickens from targets during it
                    // is allowed.
                    for (var chicken : List.copyOf(targets)) {
                        if (!chicken.isAlive()) {
                            targets.remove(chicken);
                            // A dead chicken is removed from SPAWNED and from targets, so it
                            // scores once and finish does not try to remove it.
                            SPAWNED.remove(chicken);
                            score++;
                            Notice.show("Poulets : %d", score);
                        }
                    }
                    // The game ends after CHICKEN_GAME_TICKS, which is 600 ticks, or 30 seconds as
                    // the notice says.
                    return age >= CHICKEN_GAME_TICKS;
                }

                @Override
                public void end(ServerPlayer player) {
                    cheer(player);
                    Notice.show("Score : %d poulets", score);
                }
            };
        });
    }

    /** Parcours de béton à sauter devant le joueur. */
    public static void parkour() {
        start(player -> {
            var forward = player.getDirection();
            var side = forward.getClockWise();
            var random = world.getRandom();
            // The course starts two blocks ahead in the direction the player faces.
            var position = player.blockPosition().relative(forward, 2);
            var colors = new DyeColor[]{DyeColor.CYAN, DyeColor.LIME, DyeColor.PINK, DyeColor.YELLOW};
            for (int i = 0; i < PARKOUR_JUMPS; i++) {
                // Each step is 3 blocks further forward and shifts by -1, 0 or +1 to the side. Odd
                // steps are one block higher than the step before, so ten steps climb five blocks
                // in all. Colours cycle through the four in the array.
                var next = position.relative(forward, 3).relative(side, random.nextInt(3) - 1)
                        .above(i % 2);
                place(next, Blocks.CONCRETE.pick(colors[i % colors.length]).defaultBlockState());
                position = next;
            }
            // The gold goal is 3 blocks past the last step and one block higher. The game is won
            // when the player stands on it.
            var goal = position.relative(forward, 3).above();
            place(goal, Blocks.GOLD_BLOCK.defaultBlockState());
            Notice.show("Parcours : atteins le bloc d'or !");
            return new Game() {
                @Override
                public boolean tick(ServerPlayer player, int age) {
                    // PARKOUR_TICKS (2400) limits a run; age / 20 gives the time shown in seconds.
                    if (player.blockPosition().below().equals(goal)) {
                        cheer(player);
                        Notice.show("Parcours réussi en %d s !", age / 20);
                        return true;
                    }
                    return age >= PARKOUR_TICKS;
                }
            };
        });
    }

    /** Vagues de husks ; god activé pendant la partie, une vie perdue par husk au contact. */
    public static void survive() {
        start(player -> {
            // The god flag is saved and forced on for the game, and end puts the saved value back,
            // including when the game is stopped or replaced.
            boolean godBefore = TrainerState.god;
            TrainerState.god = true;
            Notice.show("Survis à la vague : %d vies", WAVE_LIVES);
            var random = world.getRandom();
            var attackers = new ArrayList<Mob>();
            return new Game() {
                private int wave;
                private int lives = WAVE_LIVES;

                @Override
                public boolean tick(ServerPlayer player, int age) {
                    // Dead husks leave both lists, so the wave counts only living husks and finish
                    // removes only those still present.
                    attackers.removeIf(mob -> {
                        if (mob.isAlive()) {
                            return false;
                        }
                        SPAWNED.remove(mob);
                        return true;
                    });
                    // A new wave starts when no husk is left. Wave n brings n + 2 husks, so wave 1
                    // has 3 and wave 4 has 6, each placed 14 blocks away on the surface and
                    // targeting the player.
                    if (attackers.isEmpty()) {
                        wave++;
                        Notice.show("Vague %d", wave);
                        for (int i = 0; i < wave + 2; i++) {
                            var angle = random.nextDouble() * Math.PI * 2;
                            int x = Mth.floor(player.getX() + Math.cos(angle) * 14);
                            int z = Mth.floor(player.getZ() + Math.sin(angle) * 14);
                            Entity husk = EntityTypes.HUSK.create(world, EntitySpawnReason.TRIGGERED);
                            if (husk instanceof Mob mob) {
                                mob.setPos(x + 0.5,
                                        world.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z),
                                        z + 0.5);
                                Fun.keep(world, mob);
                                mob.setTarget(player);
                                attackers.add(mob);
                                SPAWNED.add(mob);
                            }
                        }
                    }
                    for (var mob : List.copyOf(attackers)) {
                        // A husk within 1.6 blocks costs one life and is removed at once, so each
                        // husk can take at most one life.
                        if (mob.distanceTo(player) < 1.6) {
                            lives--;
                            attackers.remove(mob);
                            SPAWNED.remove(mob);
                            Fun.remove(world, mob);
                            Notice.show("Vies : %d", lives);
                        }
                    }
                    // With WAVE_LIVES at 5, the fifth contact ends the game.
                    return lives <= 0;
                }

                @Override
                public void end(ServerPlayer player) {
                    TrainerState.god = godBefore;
                    cheer(player);
                    Notice.show("Tu as atteint la vague %d", wave);
                }
            };
        });
    }

    /**
     * Full block light and full sky light, so the treasure display does not depend on the light
     * around it.
     */
    private static final Brightness FULL_BRIGHT = new Brightness(15, 15);
}
