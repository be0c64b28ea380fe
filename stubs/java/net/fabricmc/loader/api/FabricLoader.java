// Stand-in for the host (Fabric Loader): not the game's code.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

/**
 * The loader: the game and config folders, and the mods found as fabric.mod.json files on the
 * class path. The game folder is the system property {@code standin.gameDir}, else the working
 * directory.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    private static Path getGameDir() {
        return Path.of(System.getProperty("standin.gameDir", System.getProperty("user.dir"))).toAbsolutePath();
    }

    /** {@code <game dir>/config}, created when missing. */
    public Path getConfigDir() {
        Path dir = getGameDir().resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    public Optional<ModContainer> getModContainer(String id) {
        // Each call rescans and parses every fabric.mod.json on the class path and finds only
        // those, while Fabric Loader looks ids up among the mods it loaded once, built-in ones
        // such as minecraft included.
        return getAllMods().stream().filter(m -> m.getMetadata().getId().equals(id)).findFirst();
    }

    /** Every fabric.mod.json on the class path, read with gson. */
    private static List<ModContainer> getAllMods() {
        List<ModContainer> mods = new ArrayList<>();
        try {
            ClassLoader loader = FabricLoader.class.getClassLoader();
            Enumeration<URL> files = loader.getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                URL url = files.nextElement();
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(new Mod(JsonParser.parseReader(in).getAsJsonObject()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mods;
    }

    /** A mod read from its fabric.mod.json. */
    private record Mod(JsonObject json) implements ModContainer, ModMetadata {
        @Override
        public ModMetadata getMetadata() {
            return this;
        }

        private String string(String key, String fallback) {
            JsonElement e = json.get(key);
            return e == null || e.isJsonNull() ? fallback : e.getAsString();
        }

        @Override
        public String getId() {
            return string("id", "");
        }

        @Override
        public Version getVersion() {
            // A missing version reads as "0" here, while Fabric Loader rejects a fabric.mod.json
            // without one.
            String version = string("version", "0");
            return () -> version;
        }
    }
}
