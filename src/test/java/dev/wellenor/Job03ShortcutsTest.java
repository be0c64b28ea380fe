/*
 * Checks the menu shortcuts: B adds and removes favorites, which show on the Favoris page; K then
 * a key binds a hotkey that toggles the entry with the menu closed, is refused on a game key and
 * is removed with Escape. It also checks the search reached by N or by a hotkey on the search
 * entry, including its location text and its placeholder when nothing matches.
 */
package dev.wellenor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 3: favorites (B), hotkeys (K then a key) and the search (N or the menu entry). */
class Job03ShortcutsTest extends GameTest {

    @Test
    void favoriteHotkeyAndSearch() {
        choose("Joueur");
        highlight("Vol");
        // B marks the highlighted Vol as a favorite; BACKSPACE goes back to the root.
        run("press B", "press BACKSPACE", "tick");
        choose("Favoris");
        // A favorite row shows the mark, the label and the toggle's value; Enter toggles Vol from
        // the Favoris page itself.
        assertTrue(hud().contains("Favoris  1/1\n  > ★   Vol  OFF\n"), hud());
        run("press ENTER", "tick");
        assertTrue(hud().contains("> ★   Vol  ON\n"), hud());
        // B again removes the favorite, and the page shows its placeholder row.
        run("press B", "tick");
        assertTrue(hud().contains("Favoris  1/1\n  > Aucun favori\n"), hud());

        run("press BACKSPACE", "tick");
        choose("Joueur");
        highlight("Vision nocturne");
        // K then G binds G, which shows in brackets between the label and the value.
        run("press K", "tick", "press G", "tick");
        assertTrue(hud().contains("> Vision nocturne  [G]  OFF"), hud());
        // With the menu closed G toggles the entry, and the notice and journal show it; the
        // journal read before keeps only the new entries.
        run("press F4", "tick", "journal", "press G", "tick", "tick");
        assertTrue(hud().contains("Vision nocturne : ON"), hud());
        assertTrue(journal().contains("effect minecraft:player add minecraft:night_vision"));
        run("press G", "tick");
        assertTrue(hud().contains("Vision nocturne : OFF"), hud());

        run("press F4", "tick", "press N", "tick", "type nocturne", "tick");
        // The search field shows the query with its cursor, and the result adds "· Joueur" before
        // its key.
        assertTrue(hud().contains("nocturne_\n  > Vision nocturne   · Joueur  [G]  OFF"), hud());
        run("press ENTER", "tick");
        assertTrue(hud().contains("> Vision nocturne   · Joueur  [G]  ON"), hud());
    }

    @Test
    void hotkeyRefusedOnAGameKeyAndClearedByEscape() {
        choose("Joueur");
        highlight("Vision nocturne");
        // A second K followed by W is refused because W is a game key; the notice names the key
        // and the earlier G binding stays.
        run("press K", "tick", "press G", "tick", "press K", "tick", "press W", "tick");
        assertTrue(hud().contains("Touche déjà utilisée : key.forward"), hud());
        assertTrue(hud().contains("> Vision nocturne  [G]  OFF"), hud());
        run("press K", "tick", "press ESCAPE", "tick");
        assertTrue(hud().contains("Raccourci retiré"), hud());
        // K then Escape removed the binding, so the row has no brackets and G no longer toggles it
        // once the menu is closed.
        assertTrue(hud().contains("> Vision nocturne  OFF"), hud());
        run("press F4", "tick", "press G", "tick");
        assertFalse(hud().contains("Vision nocturne"), hud());
    }

    @Test
    void nWithTheMenuClosedIgnoredAHotkeyOpensTheSearchNoMatch() {
        run("press N", "tick");
        // N with the menu closed opens no screen.
        assertTrue(screen().contains("\nscreen: none\n"));
        // Binds H to the second root entry, the search; pressing H with the menu closed opens
        // SearchScreen.
        run("press F4", "press DOWN", "press K", "tick", "press H", "press F4", "tick", "press H", "tick");
        assertTrue(screen().contains("\nscreen: SearchScreen"));
        run("type zzq", "tick", "press ENTER", "tick");
        // A query with no match shows the placeholder row.
        assertTrue(hud().contains("zzq_\n  > Aucun résultat\n"), hud());
        // Escape leaves the search, then DOWN to the same entry, K and Escape remove its H
        // binding.
        run("press ESCAPE", "press DOWN", "press K", "tick", "press ESCAPE", "tick");
        assertTrue(hud().contains("Raccourci retiré") && hud().contains("> Rechercher dans le menu\n"), hud());
    }
}
