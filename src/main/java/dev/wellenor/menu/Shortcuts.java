package dev.wellenor.menu;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Favorites and hotkeys, saved through the trainer settings.
 *
 * Every entry of the tree is indexed with its own route from the root : a pin is simply
 * that route written down.
 */
public final class Shortcuts {
    /** How routes are written down. */
    private static final String SEPARATOR = ">";

    /** An entry of the tree, with the route to reach it from the root of the trainer. */
    public record Item(MenuEntry entry, String owner, String path, List<String> trail) {
    }

    private static final List<MenuEntry> NO_FAVORITES = List.of(new MenuEntry.Action("Aucun favori", () -> {}));

    /** The favorites sub menu, built from the saved favorites each time it is read. */
    public static final Menu FAVORITES = Menu.dynamic("Favoris", Shortcuts::favoriteEntries);

    private static final Map<MenuEntry, Item> BY_ENTRY = new IdentityHashMap<>();
    private static final Map<String, Item> BY_PATH = new LinkedHashMap<>();
    private static final Set<Integer> HELD = new HashSet<>();

    private Shortcuts() {
    }

    /** Walks the tree once the menu is built, so pins can reach into it later. */
    public static void index(Menu root) {
        BY_ENTRY.clear();
        BY_PATH.clear();
        walk(root, List.of());
    }

    private static void walk(Menu menu, List<String> parents) {
        for (MenuEntry entry : menu.entries()) {
            // The favorites menu only repeats entries indexed elsewhere. Walking it would give
            // them a second route.
            if (entry instanceof MenuEntry.Sub sub && sub.menu() == FAVORITES) {
                continue;
            }
            List<String> trail = new ArrayList<>(parents);
            trail.add(entry.label());
            // Example: an entry Vol inside a sub menu Joueur gets the path Joueur>Vol and the
            // owner Joueur.
            Item item = new Item(entry, menu.title(), String.join(SEPARATOR, trail), List.copyOf(trail));
            BY_ENTRY.put(entry, item);
            // When two entries share a route, the first one keeps it. BY_ENTRY still maps both.
            BY_PATH.putIfAbsent(item.path(), item);
            if (entry instanceof MenuEntry.Sub sub) {
                walk(sub.menu(), trail);
            }
        }
    }

    /** Every indexed entry of the tree, in menu order. */
    public static Collection<Item> items() {
        return BY_PATH.values();
    }

    /** Where an entry lives in the tree, null when it is not indexed. */
    public static Item item(MenuEntry entry) {
        return BY_ENTRY.get(entry);
    }

    /** Title of the menu holding an entry, or the fallback when it is not indexed. */
    public static String owner(MenuEntry entry, String fallback) {
        Item item = BY_ENTRY.get(entry);
        return item == null ? fallback : item.owner();
    }

    private static List<MenuEntry> favoriteEntries() {
        List<MenuEntry> entries = new ArrayList<>();
        // Saved routes that are no longer in the tree are skipped, not removed from the settings.
        for (String path : TrainerSettings.favorites) {
            Item item = BY_PATH.get(path);
            if (item != null) {
                entries.add(item.entry());
            }
        }
        return entries.isEmpty() ? NO_FAVORITES : entries;
    }

    public static boolean isFavorite(MenuEntry entry) {
        Item item = BY_ENTRY.get(entry);
        return item != null && TrainerSettings.favorites.contains(item.path());
    }

    public static void toggleFavorite(MenuEntry entry) {
        Item item = BY_ENTRY.get(entry);
        if (item == null) {
            return;
        }
        // remove reports whether the route was there, so one call both tests and removes.
        if (TrainerSettings.favorites.remove(item.path())) {
            Notice.show("Retiré des favoris : %s", entry.label());
        } else {
            TrainerSettings.favorites.add(item.path());
            Notice.show("Ajouté aux favoris : %s", entry.label());
        }
        TrainerSettings.save();
    }

    /** Binds a key to the entry, replacing what it was bound to previously. */
    public static void setHotkey(MenuEntry entry, int key) {
        Item item = BY_ENTRY.get(entry);
        if (item == null) {
            return;
        }
        // Dropping the entry's old key first keeps one key per entry, and put keeps one entry per
        // key.
        TrainerSettings.hotkeys.values().remove(item.path());
        TrainerSettings.hotkeys.put(key, item.path());
        TrainerSettings.save();
        Notice.show("Raccourci : %s", keyName(key));
    }

    public static void clearHotkey(MenuEntry entry) {
        Item item = BY_ENTRY.get(entry);
        if (item != null && TrainerSettings.hotkeys.values().remove(item.path())) {
            TrainerSettings.save();
            Notice.show("Raccourci retiré");
        }
    }

    private static String keyName(int key) {
        return InputConstants.Type.KEYBOARD.getOrCreate(key).getDisplayName().getString();
    }

    /** The key bound to an entry, as the player reads it, or "" when none. */
    public static String keyOf(MenuEntry entry) {
        Item item = BY_ENTRY.get(entry);
        if (item != null) {
            // Returns the first key found for this route.
            for (Map.Entry<Integer, String> hotkey : TrainerSettings.hotkeys.entrySet()) {
                if (hotkey.getValue().equals(item.path())) {
                    return keyName(hotkey.getKey());
                }
            }
        }
        return "";
    }

    /**
     * The entries whose hotkey went down since the last call. The keys are polled
     * directly rather than through key mappings.
     */
    public static List<MenuEntry> pressed() {
        List<MenuEntry> fired = new ArrayList<>();
        for (Map.Entry<Integer, String> hotkey : TrainerSettings.hotkeys.entrySet()) {
            int key = hotkey.getKey();
            // HELD marks keys already down, so each press fires once however long it is held.
            if (!InputConstants.isKeyDown(key)) {
                HELD.remove(key);
            } else if (HELD.add(key)) {
                Item item = BY_PATH.get(hotkey.getValue());
                if (item != null) {
                    fired.add(item.entry());
                }
            }
        }
        return fired;
    }
}
