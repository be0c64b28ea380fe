/*
 * Client preferences are kept as static fields that the menu reads and writes directly, and are
 * persisted to a properties file in the Fabric config directory. load copies stored values over
 * the defaults, clamping indexes to the size of the lists they select from. save writes every
 * field back, along with the online library address owned by OnlineLibrary. Favorites go into one
 * pipe-joined entry, and each hotkey gets its own "hotkey.<code>" entry.
 */
package dev.wellenor.menu;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import dev.wellenor.trainer.OnlineLibrary;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Client preferences kept in the config dir as a properties file. */
public final class TrainerSettings {
    private TrainerSettings() {}

    private static final Logger LOGGER = LoggerFactory.getLogger("wellenor");
    private static final String LIST_SEPARATOR = "\\|";
    private static final String HOTKEY_PREFIX = "hotkey.";

    /**
     * Index into Theme.ALL; load clamps it to that list's range.
     */
    public static volatile int theme = 0;
    public static volatile boolean sounds = true;
    public static volatile boolean showInfo = false;
    public static volatile boolean showActiveList = true;
    public static volatile boolean showWatermark = true;
    /** Draw the title over the banner image (off by default). */
    public static volatile boolean showBannerTitle = false;
    public static volatile boolean menuRight = false;
    /** The active banner, {@code vess.png} by default. */
    public static volatile String banner = "vess.png";
    /**
     * Index into Tr.LANGUAGES, which matches Tr.AUTO, ENGLISH and FRENCH; a stored 5 is clamped to
     * 2 (French), and -1 to 0 (Auto).
     */
    public static volatile int language = Tr.AUTO;
    /**
     * Index into Zoom.LABELS; the default 1 selects x4, which divides the field of view by 4.
     */
    public static volatile int zoom = 1;
    /** Effect descriptions under each cheat. On by default. */
    public static volatile boolean showDescriptions = true;

    /** Pinned effects, by label, in pin order. */
    public static final List<String> favorites = new ArrayList<>();
    /** Key code → bound name. */
    public static final Map<Integer, String> hotkeys = new TreeMap<>();

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("wellenor.properties");
    }

    /**
     * With no file this returns early, so every field keeps its initial value.
     */
    public static void load() {
        Path path = file();
        if (!Files.exists(path)) return;
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(path)) {
            properties.load(reader);
            // Math.clamp keeps out-of-range numbers usable rather than rejecting them; a
            // non-numeric value throws NumberFormatException and ends the method.
            theme = Math.clamp(Integer.parseInt(properties.getProperty("theme", "0")), 0, Theme.ALL.size() - 1);
            sounds = Boolean.parseBoolean(properties.getProperty("sounds", "true"));
            showInfo = Boolean.parseBoolean(properties.getProperty("showInfo", "false"));
            showActiveList = Boolean.parseBoolean(properties.getProperty("showActiveList", "true"));
            showWatermark = Boolean.parseBoolean(properties.getProperty("showWatermark", "true"));
            showBannerTitle = Boolean.parseBoolean(properties.getProperty("showBannerTitle", "false"));
            menuRight = Boolean.parseBoolean(properties.getProperty("menuRight", "false"));
            banner = properties.getProperty("banner", "vess.png");
            OnlineLibrary.baseUrl = properties.getProperty("libraryUrl", OnlineLibrary.baseUrl);
            zoom = Math.clamp(Integer.parseInt(properties.getProperty("zoom", "1")), 0, Zoom.LABELS.size() - 1);
            showDescriptions = Boolean.parseBoolean(properties.getProperty("showDescriptions", "true"));
            language = Math.clamp(Integer.parseInt(properties.getProperty("language", "0")), 0, Tr.LANGUAGES.size() - 1);
            favorites.clear();
            String pinned = properties.getProperty("favorites", "");
            // LIST_SEPARATOR is a regex, because split takes one; the check skips an empty entry,
            // which would otherwise produce a one-element list holding "".
            if (!pinned.isEmpty()) favorites.addAll(List.of(pinned.split(LIST_SEPARATOR)));
            hotkeys.clear();
            // Each "hotkey.<code>" name becomes an integer key; a non-numeric suffix throws and
            // stops loading here.
            for (String name : properties.stringPropertyNames()) {
                if (name.startsWith(HOTKEY_PREFIX)) {
                    hotkeys.put(Integer.parseInt(name.substring(HOTKEY_PREFIX.length())), properties.getProperty(name));
                }
            }
        } catch (IOException | NumberFormatException e) {
            // A corrupted file shouldn't take the menu down with it: fall back to the defaults.
            LOGGER.warn("Could not read Vessel Trainer settings, using defaults", e);
        }
    }

    public static void save() {
        Properties properties = new Properties();
        properties.setProperty("theme", String.valueOf(theme));
        properties.setProperty("sounds", String.valueOf(sounds));
        properties.setProperty("showInfo", String.valueOf(showInfo));
        properties.setProperty("showActiveList", String.valueOf(showActiveList));
        properties.setProperty("showWatermark", String.valueOf(showWatermark));
        properties.setProperty("showBannerTitle", String.valueOf(showBannerTitle));
        properties.setProperty("menuRight", String.valueOf(menuRight));
        properties.setProperty("banner", banner);
        properties.setProperty("libraryUrl", OnlineLibrary.baseUrl);
        properties.setProperty("zoom", String.valueOf(zoom));
        properties.setProperty("showDescriptions", String.valueOf(showDescriptions));
        properties.setProperty("language", String.valueOf(language));
        // Joined with a literal pipe, which load splits again with the escaped regex; labels that
        // contain a pipe would be split apart on reload.
        properties.setProperty("favorites", String.join("|", favorites));
        // Because the TreeMap is sorted, codes are written in ascending order.
        hotkeys.forEach((key, path) -> properties.setProperty(HOTKEY_PREFIX + key, path));
        // The file is rewritten as a whole; on failure only a warning is logged, and the in-memory
        // values stay in use.
        try (Writer writer = Files.newBufferedWriter(file())) {
            properties.store(writer, "Vessel Trainer");
        } catch (IOException e) {
            LOGGER.warn("Could not save Vessel Trainer settings", e);
        }
    }
}
