package dev.wellenor.menu;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The menu in two languages: menu strings are written in French and translated to English
 *  through {@link #TO_ENGLISH}. {@link #t} translates labels, {@link #describe} picks the
 *  effect descriptions. Language picked in the menu: follow Minecraft, force English or
 *  force French. */
public final class Tr {
    private Tr() {}

    private static final Logger LOGGER = LoggerFactory.getLogger("wellenor");
    private static final String RESOURCE = "/assets/wellenor/english.json";

    /** French string → English string. */
    private static final Map<String, String> TO_ENGLISH = load(RESOURCE,
            new TypeToken<Map<String, String>>() {});

    /**
     * Returns an empty map when the resource is absent or cannot be read, so every lookup falls
     * back to the French key.
     */
    private static <T> Map<String, T> load(String resource, TypeToken<Map<String, T>> type) {
        try (InputStream in = Tr.class.getResourceAsStream(resource)) {
            // A missing resource is not an error: with an empty map, t() returns the French string
            // unchanged.
            if (in == null) return Map.of();
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new Gson().fromJson(reader, type.getType());
            }
        } catch (IOException e) {
            LOGGER.warn("Could not read {}", resource, e);
            return Map.of();
        }
    }

    /**
     * Indices into LANGUAGES and the stored language setting; TrainerSettings.load clamps the
     * stored value to 0..2.
     */
    public static final int AUTO = 0, ENGLISH = 1, FRENCH = 2;
    public static final List<String> LANGUAGES = List.of("Auto", "English", "Fran\u00e7ais");

    /** descriptions.json: each effect label (or {@code @menu} for a whole menu) maps to its
     *  [French, English] descriptions. */
    private static final Map<String, List<String>> DESCRIPTIONS = load(
            "/assets/wellenor/descriptions.json", new TypeToken<Map<String, List<String>>>() {});

    public static boolean isEnglish() { return english(); }

    private static boolean english() {
        return switch (TrainerSettings.language) {
            case ENGLISH -> true;
            case FRENCH -> false;
            default -> {
                Minecraft mc = Minecraft.getInstance();
                // Auto mode is English unless the game language code starts with "fr" (fr_fr,
                // fr_ca, ...), and also English before Minecraft or its options exist.
                yield mc == null || mc.options == null || !mc.options.languageCode.startsWith("fr");
            }
        };
    }

    /** The menu's french string in the current language (if english, the translation;
     *  unknown keys stay french). */
    public static String t(String french) {
        return english() ? TO_ENGLISH.getOrDefault(french, french) : french;
    }

    /** Always the English name, whatever the selected language. */
    public static String inEnglish(String french) {
        return TO_ENGLISH.getOrDefault(french, french);
    }

    /** The effect's description in the current language. Labels without their own entry
     *  fall back to the menu-level {@code @key} of the json. */
    public static String describe(String label, String menu) {
        return describe(label, menu, english());
    }

    /** Same, pinned to a language. */
    public static String describe(String label, String menu, boolean english) {
        // A label's own entry wins over the menu-level "@" + menu entry, and "" is returned when
        // both are absent. Index 0 is French and 1 English, so each list needs two entries.
        List<String> texts = DESCRIPTIONS.getOrDefault(label, DESCRIPTIONS.get("@" + menu));
        return texts == null ? "" : texts.get(english ? 1 : 0);
    }

    /** String.format whose french format and string arguments are both translated. */
    public static String format(String pattern, Object... args) {
        if (args.length == 0) return t(pattern);
        // Cloned so the caller's array keeps its French strings. Only String arguments are
        // translated; numbers go through as they are.
        Object[] shown = args.clone();
        for (int i = 0; i < shown.length; i++) {
            if (shown[i] instanceof String s) shown[i] = t(s);
        }
        // Locale.ROOT keeps '.' as the decimal separator whichever menu language is picked.
        return String.format(Locale.ROOT, t(pattern), shown);
    }
}
