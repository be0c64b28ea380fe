// Stand-in for the host (Minecraft): not the game's code. The game side of the stand-in launcher.
package net.minecraft.standin;

import com.mojang.blaze3d.platform.InputConstants;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/**
 * The game side, loaded through the launcher's mixin class loader: starts the client and the mod's
 * client entrypoint, opens singleplayer worlds, runs the frame (a client tick, the server tick, one
 * rendered frame) and answers the launcher's command lines.
 */
public final class Game {
    private static final String LEVEL_NAME = "Nouveau monde";
    private static final long SEED = 20240601L;
    private static final String PLAYER_NAME = "Joueur";
    private static final UUID PLAYER_ID = UUID.nameUUIDFromBytes(PLAYER_NAME.getBytes(StandardCharsets.UTF_8));
    /** Blocks a tick the local player walks at full input. */
    private static final double WALK = 0.2;
    /** Reach of a left click on an entity. */
    private static final double ATTACK_REACH = 3.0;
    /** Reach of a bow shot (the stand-in's arrows fly straight). */
    private static final double SHOT_RANGE = 64.0;
    private static final String HELP = "press|hold|release KEY, type TEXT, tick [N], turn DX DY, look YAW PITCH, "
            + "move X Y Z, attack, ambient, shoot, screen, journal, block X Y Z, place X Y Z BLOCK, wait MS, break X Y Z, hurt N, vitals [FOOD AIR], entities, lan, leave, quit";

    private final Minecraft minecraft;
    private IntegratedServer server;
    private ServerPlayer serverPlayer;
    /** Keys pressed (not held) that go up after the next tick. */
    private final Set<Integer> releaseAfterTick = new LinkedHashSet<>();

    /** Starts the client, then calls the client entrypoints (named in fabric.mod.json, read by the launcher). */
    public Game(List<String> clientEntrypoints) throws ReflectiveOperationException {
        minecraft = new Minecraft();
        for (String entrypoint : clientEntrypoints) {
            Class<?> type = Class.forName(entrypoint, true, Game.class.getClassLoader());
            ((ClientModInitializer) type.getDeclaredConstructor().newInstance()).onInitializeClient();
        }
    }

    // ------------------------------------------------------------------------------ the world

    /** Stops the open world, if any, and opens a fresh singleplayer world, the player on the ground. */
    public String newWorld() {
        leave();
        KeyMapping.releaseAll();
        InputConstants.releaseAll();
        releaseAfterTick.clear();
        Journal.clear();

        server = new IntegratedServer(LEVEL_NAME, SEED);
        ServerLevel overworld = server.overworld();
        serverPlayer = new ServerPlayer(server, overworld, PLAYER_ID, PLAYER_NAME);
        serverPlayer.snapTo(0.5, 64.0, 0.5, 0.0f, 0.0f);
        server.getPlayerList().placeNewPlayer(serverPlayer);

        ClientLevel level = new ClientLevel(overworld.storage());
        LocalPlayer player = new LocalPlayer(minecraft, level, PLAYER_ID, PLAYER_NAME);
        player.snapTo(0.5, 64.0, 0.5, 0.0f, 0.0f);
        minecraft.level = level;
        minecraft.player = player;
        minecraft.gameMode = new MultiPlayerGameMode();
        minecraft.singleplayerServer = server;
        minecraft.setCameraEntity(player);
        frame();
        return String.format(Locale.ROOT, "world \"%s\" opened, %s at %.1f %.1f %.1f", LEVEL_NAME, PLAYER_NAME,
                player.getX(), player.getY(), player.getZ());
    }

    /**
     * Stops the world: SERVER_STOPPED, then the client leaves it and ticks once without a world, as
     * it goes on ticking on the title screen.
     */
    private boolean leave() {
        if (server == null) {
            return false;
        }
        server.stopServer();
        minecraft.disconnect();
        server = null;
        serverPlayer = null;
        tick();
        return true;
    }

    // ------------------------------------------------------------------------------ the frame

    /** One game tick: the client tick, the player's move, the server tick, then one frame. */
    private void tick() {
        minecraft.tick();
        LocalPlayer player = minecraft.player;
        if (player != null) {
            walk(player);
        }
        if (server != null && player != null && server.isRunning()) {
            // The client's position is copied to the server as it is; in the game it arrives in
            // movement packets that the server checks before taking it.
            serverPlayer.snapTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
            Vec3 before = serverPlayer.position();
            ServerLevel levelBefore = serverPlayer.level();
            // The server ticks right here, on the caller's thread and in step with the client
            // tick; the game's integrated server ticks on a thread of its own, so client and
            // server ticks don't pair one to one there.
            server.tickServer();
            if (serverPlayer.level() != levelBefore) {
                ClientLevel level = new ClientLevel(serverPlayer.level().storage());
                minecraft.level = level;
                player.setLevel(level);
            }
            minecraft.gameMode.setLocalMode(serverPlayer.gameMode.getGameModeForPlayer());
            // The server's inventory reaches the client, as the host syncs its slots.
            for (int slot = 0; slot < serverPlayer.getInventory().getContainerSize(); slot++) {
                player.getInventory().setItem(slot, serverPlayer.getInventory().getItem(slot).copy());
            }
            if (serverPlayer.level() != levelBefore || !serverPlayer.position().equals(before)) {
                player.snapTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(),
                        serverPlayer.getYRot(), serverPlayer.getXRot());
            }
        }
        for (int key : releaseAfterTick) {
            minecraft.keyboardHandler.keyRelease(key);
        }
        releaseAfterTick.clear();
        frame();
    }

    /** One rendered frame, a whole tick on. */
    private void frame() {
        minecraft.gameRenderer.render(DeltaTracker.ONE);
    }

    /** Moves the local player plainly along its input (x sideways to the left, y forward). */
    private static void walk(LocalPlayer player) {
        Vec2 move = player.input.moveVector;
        if (move.x == 0 && move.y == 0) {
            return;
        }
        // No gravity, collision, friction or acceleration: the player moves straight by WALK per
        // unit of input, so a full forward input at yaw 0 adds 0.2 to Z each tick, whereas the
        // host's movement speeds up and collides with blocks.
        double yaw = Math.toRadians(player.getYRot());
        double sin = Math.sin(yaw);
        double cos = Math.cos(yaw);
        player.setPos(player.getX() + (move.x * cos - move.y * sin) * WALK, player.getY(),
                player.getZ() + (move.y * cos + move.x * sin) * WALK);
    }

    // ------------------------------------------------------------------------------ commands

    /** Answers one command line (several lines of text, or one). */
    public String command(String line) {
        String trimmed = line.strip();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) {
            return "";
        }
        String[] words = trimmed.split("\\s+");
        String rest = trimmed.substring(words[0].length()).strip();
        try {
            return switch (words[0].toLowerCase(Locale.ROOT)) {
                case "press" -> press(words, false);
                case "hold" -> press(words, true);
                case "release" -> release(words);
                case "type" -> type(line);
                case "tick" -> tick(words);
                case "turn" -> turn(words);
                case "look" -> look(words);
                case "move" -> move(words);
                case "attack" -> attack();
                case "shoot" -> shoot();
                case "ambient" -> ambient();
                case "screen" -> screen();
                case "journal" -> journal();
                case "block" -> block(words);
                case "place" -> place(words);
                case "wait" -> waitFor(words);
                case "break" -> breakBlock(words);
                case "hurt" -> hurt(words);
                case "vitals" -> vitals(words);
                case "entities" -> entities();
                case "lan" -> lan();
                case "leave" -> leave() ? "world left" : "error: no world open";
                case "quit" -> {
                    leave();
                    yield "bye";
                }
                default -> "error: unknown command \"" + words[0] + "\" (" + HELP + ")";
            };
        } catch (BadCommand e) {
            return "error: " + e.getMessage() + " (" + rest + ")";
        }
    }

    /** A command line that can't be done. */
    private static final class BadCommand extends RuntimeException {
        BadCommand(String message) {
            super(message);
        }
    }

    private static int key(String[] words) {
        if (words.length != 2) {
            throw new BadCommand("one key name expected");
        }
        int code = InputConstants.codeOf(words[1]);
        if (code < 0) {
            throw new BadCommand("unknown key");
        }
        return code;
    }

    private static double number(String word) {
        try {
            return Double.parseDouble(word);
        } catch (NumberFormatException e) {
            throw new BadCommand("not a number: " + word);
        }
    }

    private static double[] numbers(String[] words, int count) {
        if (words.length != count + 1) {
            throw new BadCommand(count + " numbers expected");
        }
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            out[i] = number(words[i + 1]);
        }
        return out;
    }

    /** X Y Z (words 1 to 3) as the block position holding that point. */
    private static BlockPos blockPos(String[] words) {
        double[] d = numbers(words, 3);
        return new BlockPos((int) Math.floor(d[0]), (int) Math.floor(d[1]), (int) Math.floor(d[2]));
    }

    private void requireWorld() {
        if (server == null) {
            throw new BadCommand("no world open");
        }
    }

    /**
     * Key down and one click (to the open screen as a key event, else to the key mappings). A
     * pressed key goes up after the next tick; a press made while an earlier one still waits for
     * its tick gets a tick of its own first, so each press counts.
     */
    private String press(String[] words, boolean hold) {
        int code = key(words);
        if (!hold && !releaseAfterTick.isEmpty()) {
            tick();
        }
        minecraft.keyboardHandler.keyPress(code);
        if (hold) {
            releaseAfterTick.remove(code);
        } else {
            releaseAfterTick.add(code);
        }
        return (hold ? "holding " : "pressed ") + InputConstants.nameOf(code);
    }

    private String release(String[] words) {
        int code = key(words);
        releaseAfterTick.remove(code);
        minecraft.keyboardHandler.keyRelease(code);
        return "released " + InputConstants.nameOf(code);
    }

    /** The characters after "type " go to the open screen, one by one. */
    private String type(String line) {
        String text = line.stripLeading();
        text = text.length() > 4 ? text.substring(5) : "";
        text.codePoints().forEach(minecraft.keyboardHandler::charTyped);
        return "typed " + text.codePointCount(0, text.length()) + " characters";
    }

    private String tick(String[] words) {
        int n = words.length == 1 ? 1 : (int) number(words[1]);
        if (words.length > 2 || n < 1) {
            throw new BadCommand("tick [N], N >= 1");
        }
        for (int i = 0; i < n; i++) {
            tick();
        }
        return "ticked " + n;
    }

    private LocalPlayer player() {
        if (minecraft.player == null) {
            throw new BadCommand("no world open");
        }
        return minecraft.player;
    }

    /** Mouse look, as the host's mouse handler does: Entity.turn on the local player. */
    private String turn(String[] words) {
        double[] d = numbers(words, 2);
        player().turn(d[0], d[1]);
        return "turned " + rotation(player());
    }

    private String look(String[] words) {
        double[] d = numbers(words, 2);
        LocalPlayer player = player();
        player.setYRot((float) d[0]);
        player.setXRot((float) d[1]);
        return "looking " + rotation(player);
    }

    private String move(String[] words) {
        double[] d = numbers(words, 3);
        player().setPos(d[0], d[1], d[2]);
        return "moved to " + position(player());
    }

    /**
     * A left click on the entity aimed at: Fabric's AttackEntityCallback, and when it passes, a
     * plain hit recorded.
     */
    private String attack() {
        LocalPlayer player = player();
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getLookAngle().scale(ATTACK_REACH));
        HitResult block = player.pick(ATTACK_REACH, 1.0f, false);
        double limit = block.getType() == HitResult.Type.MISS ? ATTACK_REACH * ATTACK_REACH
                : block.getLocation().distanceToSqr(eye);
        Entity target = null;
        Vec3 at = null;
        // The server's copy of the player shares the level's entity list: skipped by its UUID.
        for (Entity e : minecraft.level.getEntities(player, new AABB(eye, end).inflate(1.0),
                e -> e.isPickable() && !e.getUUID().equals(player.getUUID()))) {
            Optional<Vec3> hit = e.getBoundingBox().clip(eye, end);
            if (hit.isPresent() && hit.get().distanceToSqr(eye) < limit) {
                limit = hit.get().distanceToSqr(eye);
                target = e;
                at = hit.get();
            }
        }
        if (target == null) {
            return "nothing to attack";
        }
        // The callback runs once, on the client side with the local player; in the game Fabric
        // runs it on the client and again on the server with the server player.
        InteractionResult result = AttackEntityCallback.EVENT.invoker().interact(player, minecraft.level,
                InteractionHand.MAIN_HAND, target, new EntityHitResult(target, at));
        if (result != InteractionResult.PASS) {
            return "attack on " + describe(target) + ": " + result;
        }
        // No damage or knockback is dealt; in the game an attack that passes goes on to the
        // player's attack on the server.
        Journal.event("hit", target.getType() + " #" + target.getId());
        return "hit " + describe(target);
    }

    /**
     * Each creature within 16 blocks makes its ambient sound once, as the host's mobs do now and
     * then: "entity.<type>.ambient", hostile for monsters, else neutral, at pitch 1.
     */
    private String ambient() {
        requireWorld();
        ServerLevel level = serverPlayer.level();
        List<Mob> mobs = level.getEntitiesOfClass(Mob.class, serverPlayer.getBoundingBox().inflate(16.0), Mob::isAlive);
        for (Mob mob : mobs) {
            Identifier id = Identifier.withDefaultNamespace("entity." + EntityType.getKey(mob.getType()).getPath() + ".ambient");
            // Volume and pitch are fixed at 1; the host's mobs use their own volume and a voice
            // pitch varied at random, higher for babies.
            level.playSound(null, mob.getX(), mob.getY(), mob.getZ(), new SoundEvent(id),
                    mob instanceof Enemy ? SoundSource.HOSTILE : SoundSource.NEUTRAL, 1.0f, 1.0f);
        }
        return mobs.size() + " creatures made their sound";
    }

    /**
     * A bow shot: an arrow of the player's, stuck at rest where the look meets a block within
     * reach, else flying on from the eye along the look.
     */
    private String shoot() {
        LocalPlayer player = player();
        HitResult hit = player.pick(SHOT_RANGE, 1.0f, false);
        Arrow arrow = new Arrow(EntityTypes.ARROW, serverPlayer.level());
        arrow.setOwner(serverPlayer);
        boolean stuck = hit.getType() != HitResult.Type.MISS;
        // A block hit within range puts the arrow there at once, at rest, instead of letting it
        // fly; pick looks only at blocks, so a creature in the way is not hit.
        arrow.setPos(stuck ? hit.getLocation() : player.getEyePosition());
        // A miss flies at 3 blocks a tick straight along the look, with no draw time and none of
        // the bow's random spread.
        arrow.setDeltaMovement(stuck ? Vec3.ZERO : player.getLookAngle().scale(3.0));
        serverPlayer.level().addFreshEntity(arrow);
        return (stuck ? "arrow stuck: " : "arrow flying: ") + describe(arrow);
    }

    /** The changes since the last call (sounds with their pitch among them). */
    private static String journal() {
        String changes = Journal.drain();
        return changes.isEmpty() ? "nothing new" : changes;
    }

    /** Breaks the block as the player does: the server player's game mode (air, then Fabric's AFTER). */
    private String breakBlock(String[] words) {
        BlockPos pos = blockPos(words);
        requireWorld();
        return serverPlayer.gameMode.destroyBlock(pos) ? "broke " + String.join(" ", words[1], words[2], words[3]) : "nothing broken";
    }

    /** A hit on the player: N health off, refused while invulnerable; at zero the player dies. */
    private String hurt(String[] words) {
        double[] d = numbers(words, 1);
        requireWorld();
        ServerLevel level = serverPlayer.level();
        boolean hit = serverPlayer.hurtServer(level, level.damageSources().generic(), (float) d[0]);
        return (hit ? "hurt: " : "refused: ") + vitals();
    }

    /**
     * The server player's health, food and air; "vitals FOOD AIR" first sets food and air (hunger
     * and holding breath, which the stand-in doesn't play).
     */
    private String vitals(String[] words) {
        requireWorld();
        if (words.length > 1) {
            double[] d = numbers(words, 2);
            serverPlayer.getFoodData().setFoodLevel((int) d[0]);
            serverPlayer.setAirSupply((int) d[1]);
        }
        return vitals();
    }

    private String vitals() {
        return String.format(Locale.ROOT, "health %.1f food %d saturation %.1f air %d", serverPlayer.getHealth(),
                serverPlayer.getFoodData().getFoodLevel(), serverPlayer.getFoodData().getSaturationLevel(),
                serverPlayer.getAirSupply());
    }

    /** A block set by the player's hand, e.g. "place 0 64 0 stone". */
    private String place(String[] words) {
        if (words.length != 5 || server == null) {
            throw new BadCommand("place X Y Z BLOCK, in a world");
        }
        BlockPos pos = blockPos(Arrays.copyOf(words, 4));
        var block = RegistryAccess.INSTANCE.lookupOrThrow(Registries.BLOCK).get(Identifier.parse(words[4]))
                .orElseThrow(() -> new BadCommand("unknown block"));
        // Flag 3 sets the block straight into the level, neighbours updated and clients told; no
        // item is used up and no placement rule is checked, unlike a right click in the game.
        serverPlayer.level().setBlock(pos, block.value().defaultBlockState(), 3);
        return "placed " + serverPlayer.level().getBlockState(pos);
    }

    /** Real time passes without a game tick: frames drawn 60 a second for MS milliseconds. */
    private String waitFor(String[] words) {
        long end = System.nanoTime() + (long) (numbers(words, 1)[0] * 1e6);
        int frames = 0;
        do {
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            frame();
            frames++;
        } while (System.nanoTime() < end);
        return "waited, " + frames + " frames";
    }

    private String block(String[] words) {
        BlockPos pos = blockPos(words);
        requireWorld();
        return serverPlayer.level().getBlockState(pos).toString();
    }

    private String lan() {
        requireWorld();
        return server.publish() ? "published to LAN" : "already published to LAN";
    }

    /** Every entity of every level, with the level where it is not the overworld. */
    private String entities() {
        requireWorld();
        StringBuilder out = new StringBuilder();
        for (ServerLevel level : server.getAllLevels()) {
            String where = level == server.overworld() ? "" : level.dimension().identifier() + " ";
            for (Entity e : level.getAllEntities()) {
                out.append(where).append(describe(e)).append(velocity(e));
                if (!e.entityTags().isEmpty()) {
                    out.append(" tags ").append(e.entityTags());
                }
                if (e.getCustomName() != null) {
                    out.append(" name \"").append(e.getCustomName().getString()).append('"');
                }
                if (e instanceof Sheep sheep) {
                    out.append(" wool ").append(sheep.getColor().getName());
                }
                if (e.getRemainingFireTicks() > 0 || e.getTicksFrozen() > 0) {
                    out.append(" fire ").append(e.getRemainingFireTicks()).append(" frozen ").append(e.getTicksFrozen());
                }
                if (e instanceof Display d && d.getTransformation() != null) {
                    out.append(String.format(Locale.ROOT, " shows %s dy %.1f scale %.2f over %d",
                            d instanceof Display.BlockDisplay b && b.getBlockState() != null
                                    ? b.getBlockState().getBlock().id() : "-",
                            d.getTransformation().getTranslation().y, d.getTransformation().getScale().x,
                            d.getTransformationInterpolationDuration()));
                }
                out.append('\n');
            }
        }
        return out.isEmpty() ? "no entities" : out.toString();
    }

    private static String describe(Entity e) {
        return e.getType() + " #" + e.getId() + " at " + position(e);
    }

    private static String position(Entity e) {
        return String.format(Locale.ROOT, "%.2f %.2f %.2f", e.getX(), e.getY(), e.getZ());
    }

    private static String velocity(Entity e) {
        Vec3 v = e.getDeltaMovement();
        return String.format(Locale.ROOT, " vel %.2f %.2f %.2f", v.x, v.y, v.z);
    }

    private static String rotation(Entity e) {
        return String.format(Locale.ROOT, "yaw %.1f pitch %.1f", e.getYRot(), e.getXRot());
    }

    // ------------------------------------------------------------------------------ screen

    /** What the last frame showed: HUD text, the open screen, then the camera and render state. */
    private String screen() {
        GameRenderer renderer = minecraft.gameRenderer;
        List<GuiGraphicsExtractor.Op> ops = renderer.lastGui.ops();
        int hudOps = Math.min(minecraft.gui.lastHudOps, ops.size());
        StringBuilder out = new StringBuilder("hud:");
        if (minecraft.gui.hud.isHidden()) {
            out.append(" hidden");
        }
        out.append('\n');
        rows(ops.subList(0, hudOps), out);
        shapes(ops.subList(0, hudOps), out);
        Screen screen = minecraft.gui.screen();
        if (screen == null) {
            out.append("screen: none\n");
        } else {
            out.append("screen: ").append(screen.getClass().getSimpleName()).append(" \"")
                    .append(screen.getTitle().getString()).append("\"\n");
            rows(ops.subList(hudOps, ops.size()), out);
        }
        LocalPlayer player = minecraft.player;
        Entity camera = minecraft.getCameraEntity();
        if (camera != null) {
            out.append("camera: ").append(camera == player ? "player" : camera.getType().toString()).append(" at ")
                    .append(position(camera)).append(' ').append(rotation(camera)).append('\n');
        }
        if (player != null) {
            Vec2 move = player.input.moveVector;
            out.append("player: at ").append(position(player)).append(' ').append(rotation(player))
                    .append(String.format(Locale.ROOT, " input %.1f %.1f", move.x, move.y))
                    .append(velocity(player)).append('\n');
        }
        if (serverPlayer != null) {
            out.append("hand: ").append(serverPlayer.getMainHandItem().standinDescribe()).append('\n');
        }
        out.append(String.format(Locale.ROOT, "fov: %.2f%n", renderer.lastFov));
        out.append("post effect: ").append(renderer.spectatedEntityPostEffect() == null ? "none"
                : renderer.spectatedEntityPostEffect()).append('\n');
        out.append(String.format(Locale.ROOT, "view roll: %.1f%n", renderer.lastRoll));
        out.append(String.format(Locale.ROOT, "moon size: %.1f%n", renderer.lastMoonSize));
        out.append("hands: ").append(renderer.lastHandsDrawn ? "drawn" : "hidden").append('\n');
        out.append("player model: ").append(renderer.playerModel.describe()).append('\n');
        out.append(String.format(Locale.ROOT, "head scale: %.2f%n", renderer.playerModel.head.xScale));
        return out.toString();
    }

    /**
     * The text drawn, a line per row from top to bottom, pieces left to right. A row drawn over a
     * light band of about its height (a highlight) is marked with "> ".
     */
    private static void rows(List<GuiGraphicsExtractor.Op> ops, StringBuilder out) {
        // Text drawn at another scale (big titles) makes a row of its own.
        Map<Double, List<GuiGraphicsExtractor.Op>> rows = new TreeMap<>();
        for (GuiGraphicsExtractor.Op op : ops) {
            if (op.kind().equals("text") && !op.text().isBlank()) {
                rows.computeIfAbsent(op.y0() + (op.scale() == 1.0f ? 0.0 : 0.5), y -> new ArrayList<>()).add(op);
            }
        }
        rows.forEach((y, row) -> {
            row.sort(Comparator.comparingInt(GuiGraphicsExtractor.Op::x0));
            GuiGraphicsExtractor.Op first = row.getFirst();
            out.append(highlighted(ops, first) ? "  > " : "    ");
            for (int i = 0; i < row.size(); i++) {
                out.append(i == 0 ? "" : "  ").append(row.get(i).text());
            }
            out.append('\n');
        });
    }

    /** One line of the gradients, textures and whole-screen fills drawn (panels, banners, overlays). */
    private static void shapes(List<GuiGraphicsExtractor.Op> ops, StringBuilder out) {
        List<String> shown = ops.stream().filter(op -> op.kind().equals("gradient") || op.kind().equals("blit")
                || op.kind().equals("fill") && op.x1() - op.x0() >= GuiGraphicsExtractor.GUI_WIDTH
                        && op.y1() - op.y0() >= GuiGraphicsExtractor.GUI_HEIGHT).map(Object::toString).toList();
        if (!shown.isEmpty()) {
            out.append("drawn: ").append(String.join("; ", shown)).append('\n');
        }
    }

    private static boolean highlighted(List<GuiGraphicsExtractor.Op> ops, GuiGraphicsExtractor.Op text) {
        int height = text.y1() - text.y0();
        for (GuiGraphicsExtractor.Op op : ops) {
            int rgb = op.color();
            boolean light = ((rgb >> 16 & 0xFF) + (rgb >> 8 & 0xFF) + (rgb & 0xFF)) / 3 >= 0x80;
            if (op.kind().equals("fill") && light && op.y0() <= text.y0() && op.y1() >= text.y1()
                    && op.y1() - op.y0() <= 2 * height && op.x0() <= text.x0() && op.x1() >= text.x1()) {
                return true;
            }
        }
        return false;
    }
}
