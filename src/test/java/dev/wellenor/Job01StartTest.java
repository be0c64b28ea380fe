/*
 * Checks that F4 opens the menu at the root in a solo world and closes it again. Once the world is
 * opened to LAN, F4 shows only a solo-only notice, and publishing closes a menu that is already
 * open without showing that notice.
 */
package dev.wellenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 1: F4 opens the menu in a solo world only. */
class Job01StartTest extends GameTest {
    @Test
    void f4OpensTheMenuInASoloWorldOnly() {
        run("press F4", "tick");
        // The title band with the counter 1/15, then the selected first row "Favoris" with its
        // sub-menu mark.
        assertTrue(hud().contains("    Menu principal  1/15\n  > Favoris  >\n"), hud());
        run("press F4", "tick");
        assertEquals("", highlighted());
        run("lan", "press F4", "tick");
        String shown = hud();
        assertTrue(shown.contains("Vessel Trainer : mode solo uniquement"), shown);
        assertFalse(shown.contains("Menu principal"), shown);
    }

    @Test
    void publishingClosesAnOpenMenu() {
        // Two DOWN presses from the root reach "Joueur"; Enter opens that page, whose first entry
        // is Invincible.
        run("press F4", "tick", "press DOWN", "press DOWN", "press ENTER", "tick");
        assertEquals("Invincible", highlighted());
        run("lan", "tick");
        assertEquals("", highlighted());
        assertFalse(hud().contains("mode solo"), hud());
    }
}
