package dev.wellenor.menu;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Free-text search over every entry of the trainer.
 *
 * It is shown as the currently opened menu itself : the list ranks as the text is typed,
 * the navigation keys work like in any other menu, and Enter runs the entry with the
 * same behavior as in the menu tree.
 */
final class MenuSearch {
    private static final int MAX_RESULTS = 40;

    /** Longest query typed. */
    private static final int MAX_LENGTH = 30;

    /** Rank of an item the query matches nowhere : such items never show up. */
    private static final int NO_MATCH = 3;

    private static final List<MenuEntry> HINT = List.of(new MenuEntry.Action("Tape pour chercher", () -> {
    }));
    private static final List<MenuEntry> NOTHING = List.of(new MenuEntry.Action("Aucun résultat", () -> {
    }));

    /** An item matching the query, ranked by how well its name matches. */
    private record Hit(MenuEntry entry, int rank) {
    }

    private final StringBuilder query = new StringBuilder();
    private List<MenuEntry> results = HINT;

    /** The menu shown while searching, its contents follow the query as it is typed. */
    final Menu menu = Menu.dynamic("Recherche", () -> this.results);

    String query() {
        return this.query.toString();
    }

    void type(String text) {
        // The length is checked before appending, so a 29-char query still takes one more
        // codepoint, which may be two chars.
        if (this.query.length() < MAX_LENGTH) {
            this.query.append(text);
            this.update();
        }
    }

    /** @return true while a character was deleted, false to close the search. */
    boolean erase() {
        if (this.query.isEmpty()) {
            return false;
        }
        this.query.deleteCharAt(this.query.length() - 1);
        this.update();
        return true;
    }

    private void update() {
        // A query made only of spaces shows the hint, the same as an empty one.
        String wanted = plain(this.query.toString()).strip();
        if (wanted.isEmpty()) {
            this.results = HINT;
            return;
        }

        List<Hit> hits = new ArrayList<>();
        for (Shortcuts.Item item : Shortcuts.items()) {
            int rank = rank(item, wanted);
            if (rank < NO_MATCH) {
                hits.add(new Hit(item.entry(), rank));
            }
        }
        // Stream sorting is stable here, so equal ranks keep their menu order.
        List<MenuEntry> found = hits.stream().sorted(Comparator.comparingInt(Hit::rank)).limit(MAX_RESULTS)
                .map(Hit::entry).toList();
        this.results = found.isEmpty() ? NOTHING : found;
    }

    /**
     * How well an item matches, from a name starting with the query (0, the best) through a
     * name containing it (1) and a description containing it (2) down to {@link #NO_MATCH}.
     */
    private static int rank(Shortcuts.Item item, String wanted) {
        String label = item.entry().label();
        String french = plain(label);
        String english = plain(Tr.inEnglish(label));
        // Both the label and its English form count, and the better of the two wins.
        if (french.startsWith(wanted) || english.startsWith(wanted)) {
            return 0;
        }
        if (french.contains(wanted) || english.contains(wanted)) {
            return 1;
        }
        return plain(Tr.describe(label, item.owner())).contains(wanted) ? 2 : NO_MATCH;
    }

    /** Lower case without accents : "zoom" and "Zoom" and "Émoji" match the same typing. */
    private static String plain(String text) {
        // NFD splits É into E plus an accent mark, which \p{M} then strips.
        return Normalizer.normalize(text, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "")
                .toLowerCase(Locale.ROOT);
    }
}
