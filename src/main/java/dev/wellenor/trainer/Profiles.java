/*
 * Saves and restores the trainer's settings in three slots held in one properties file under the
 * config directory. Settings are found by reflection over TrainerState's public static non-final
 * boolean and int fields, minus an exclusion list. Each is keyed as slot plus field name, with a
 * slot-plus-power key for the selected power. save reads the whole file first so other slots
 * survive, then rewrites it. load treats a slot without a power key as empty. Every outcome is
 * reported through Notice.
 */
package dev.wellenor.trainer;

import dev.wellenor.menu.Notice;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Three save slots for the trainer state, stored in one properties file.
 */
public final class Profiles {
    private Profiles() {
    }

    private static final Logger LOGGER = LoggerFactory.getLogger("wellenor");
    public static final List<String> SLOTS = List.of("1", "2", "3");

    /** Fields that are never saved to or loaded from a profile. */
    private static final List<String> EXCLUDED = List.of("apocalypse", "timeStop", "gameSpeed");

    /**
     * Slot index used as the key prefix. Notices show slot + 1, so slot 0 writes keys like
     * "0.power" and is announced as profile 1.
     */
    public static volatile int slot;

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("wellenor").resolve("profiles.properties");
    }

    /** Every simple cheat field on the state, by reflection — adding a cheat needs no change here. */
    private static boolean isCheat(Field field) {
        // getFields returns only public fields; this also requires static and non-final, and only
        // boolean or int types count.
        boolean mutable = Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers());
        boolean simple = field.getType() == boolean.class || field.getType() == int.class;
        return mutable && simple && !EXCLUDED.contains(field.getName());
    }

    private static Properties read() throws IOException {
        Properties props = new Properties();
        // A missing file yields empty properties, so a first save starts fresh and a first load
        // reports the slot as empty.
        if (Files.exists(file())) {
            try (Reader in = Files.newBufferedReader(file())) {
                props.load(in);
            }
        }
        return props;
    }

    public static void save() {
        try {
            // Reading the existing file first preserves the other slots' keys when the whole file
            // is rewritten below.
            Properties props = read();
            for (Field field : TrainerState.class.getFields()) {
                if (isCheat(field))
                    props.setProperty(slot + "." + field.getName(), String.valueOf(field.get(null)));
            }
            props.setProperty(slot + ".power", TrainerState.power.name());
            // The parent directory is created before writing, so the first save works on a fresh
            // config folder.
            Files.createDirectories(file().getParent());
            try (Writer out = Files.newBufferedWriter(file())) {
                props.store(out, "Vessel Trainer profiles");
            }
            Notice.show("Profil %d enregistré", slot + 1);
        } catch (IOException | IllegalAccessException e) {
            LOGGER.warn("Could not save profile", e);
            Notice.show("Échec de l'action");
        }
    }

    public static void load() {
        try {
            Properties props = read();
            // The power key marks a slot as saved; without it nothing is changed.
            if (props.getProperty(slot + ".power") == null) {
                Notice.show("Profil %d vide", slot + 1);
                return;
            }
            for (Field field : TrainerState.class.getFields()) {
                String saved = props.getProperty(slot + "." + field.getName());
                // Keys absent from the file leave the current value untouched.
                if (saved == null || !isCheat(field))
                    continue;
                if (field.getType() == boolean.class)
                    field.setBoolean(null, Boolean.parseBoolean(saved));
                else
                    field.setInt(null, Math.clamp(Integer.parseInt(saved), 0, optionCount(field) - 1));
            }
            // A loaded disco starts its show like the menu's toggle.
            if (TrainerState.disco)
                Fun.setDisco(true);
            // An unknown power name makes valueOf throw, which is caught below. Fields already set
            // in the loop above keep their loaded values.
            TrainerState.power = Power.valueOf(props.getProperty(slot + ".power"));
            Notice.show("Profil %d chargé", slot + 1);
        } catch (IOException | ReflectiveOperationException | IllegalArgumentException e) {
            LOGGER.warn("Could not load profile", e);
            Notice.show("Échec de l'action");
        }
    }

    /** Number of options for an int field, from the double[] constant named after it in upper snake case. */
    private static int optionCount(Field field) throws ReflectiveOperationException {
        // Inserts an underscore before each capital and upper-cases the result, so a field named
        // fooBar reads the constant FOO_BAR.
        String listName = field.getName().replaceAll("([A-Z])", "_$1").toUpperCase(Locale.ROOT);
        // The constant must be a public static double[] on TrainerState. Otherwise the lookup or
        // cast throws and the load fails.
        return ((double[]) TrainerState.class.getField(listName).get(null)).length;
    }
}
