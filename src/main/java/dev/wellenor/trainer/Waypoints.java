/*
 * Saves and restores five player positions per world in a properties file in the config directory.
 * save and go copy the selected slot on the calling thread, then run their work through
 * Trainer.onServer with the player. save re-reads the file, sets one entry as "dimension x y z"
 * and rewrites the whole file. go parses that entry and teleports with a command. Results are
 * shown through Notice.
 */
package dev.wellenor.trainer;

import dev.wellenor.menu.Notice;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Waypoints {
    private static final Logger LOGGER = LoggerFactory.getLogger("wellenor");
    public static final List<String> SLOTS = List.of("1", "2", "3", "4", "5");
    /**
     * Zero-based index into SLOTS; messages show it plus one.
     */
    public static volatile int slot = 0;

    private Waypoints() {
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("wellenor").resolve("waypoints.properties");
    }

    private static Properties read() {
        Properties properties = new Properties();
        // A missing file gives empty properties, and a read error is logged and yields whatever
        // was loaded before it.
        if (Files.exists(file())) {
            try (Reader reader = Files.newBufferedReader(file())) {
                properties.load(reader);
            } catch (IOException e) {
                LOGGER.warn("Could not read waypoints", e);
            }
        }
        return properties;
    }

    // Waypoints are stored per world, keyed as "<level name>.<slot>".
    private static String key(ServerPlayer player, int index) {
        // For example, slot 0 in a level named World becomes "World.0", so saves sharing a level
        // name share waypoints.
        return player.level().getServer().getWorldData().getLevelName() + "." + index;
    }

    public static void save() {
        int index = slot;
        Trainer.onServer(player -> {
            // Reading first keeps every other slot and world when the file is rewritten.
            Properties properties = read();
            String dimension = player.level().dimension().identifier().toString();
            properties.setProperty(key(player, index),
                    String.format(Locale.ROOT, "%s %.3f %.3f %.3f",
                            dimension, player.getX(), player.getY(), player.getZ()));
            try {
                Files.createDirectories(file().getParent());
                try (Writer writer = Files.newBufferedWriter(file())) {
                    properties.store(writer, "Vessel Trainer waypoints");
                }
                Notice.show("Position %d enregistrée", index + 1);
            } catch (IOException e) {
                LOGGER.warn("Could not save waypoints", e);
                Notice.show("Échec de l'action");
            }
        });
    }

    public static void go() {
        int index = slot;
        Trainer.onServer(player -> {
            String saved = read().getProperty(key(player, index));
            if (saved == null) {
                Notice.show("Emplacement %d vide", index + 1);
                return;
            }
            // The entry counts as valid only when splitting on single spaces yields exactly four
            // parts; otherwise no command runs and the failure notice is shown.
            String[] parts = saved.split(" ");
            boolean moved = parts.length == 4 && Trainer.command(player,
                    "execute in " + parts[0] + " run tp @s " + parts[1] + " " + parts[2] + " " + parts[3]);
            Notice.show(moved ? "Retour à la position %d" : "Échec de l'action", index + 1);
        });
    }
}
