/*
 * Checks menu movement: a held key repeating, entering a sub-menu and going back, and stepping a
 * choice with LEFT and RIGHT. It also checks that the highlight and the choices wrap at both ends
 * and that going back from the root closes the menu. Clicks are counted as journal lines since the
 * previous journal read.
 */
package dev.wellenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 2: moving in the menu, held keys repeating, going in and back, stepping choices. */
class Job02MenuTest extends GameTest {
    private static final String CLICK = "sound minecraft:ui.button.click 1.00";

    private long clicks() {
        // Counts only the click lines logged since the last journal read.
        return journal().lines().filter(CLICK::equals).count();
    }

    @Test
    void navigateEnterBackAndStepAChoice() {
        run("press F4", "tick");
        journal();
        // A held key clicks at once, then repeats from its 8th tick on, every 2nd tick.
        run("hold DOWN", "tick 9", "release DOWN", "tick");
        // One click on the press and one repeat on the 8th tick make two steps down: Favoris, then
        // the search entry, then Joueur.
        assertEquals("Joueur", highlighted());
        assertEquals(2, clicks());
        run("press ENTER", "tick");
        assertTrue(hud().contains("Joueur  1/32\n  > Invincible  "), hud());
        run("press BACKSPACE", "tick");
        assertEquals("Joueur", highlighted());

        choose("Caméra", "Durée du trajet");
        assertTrue(hud().contains("> Durée du trajet  < 20 s >"), hud());
        journal();
        // Two LEFT presses from 20 s reach 5 s; with the RIGHT press after them, the journal read
        // before makes exactly three clicks.
        run("press LEFT", "press LEFT", "tick");
        assertTrue(hud().contains("> Durée du trajet  < 5 s >"), hud());
        run("press RIGHT", "tick");
        assertEquals(3, clicks());
    }

    @Test
    void highlightAndChoicesWrapAndBackFromTheRootCloses() {
        // UP on the first root entry wraps to the last one.
        run("press F4", "press UP", "tick");
        assertEquals("Tout désactiver", highlighted());
        run("press DOWN", "tick");
        assertEquals("Favoris", highlighted());
        choose("Caméra", "Durée du trajet");
        // Two RIGHT presses from 20 s land on 5 s and one LEFT from there gives 40 s, so the
        // choice wraps both ways with 5 s first and 40 s last.
        run("press RIGHT", "press RIGHT", "tick");
        assertTrue(hud().contains("< 5 s >"), hud());
        run("press LEFT", "tick");
        assertTrue(hud().contains("< 40 s >"), hud());
        // Two LEFT presses bring the choice back to 20 s; two BACKSPACE presses go from the Caméra
        // page to the root and then close the menu.
        run("press LEFT", "press LEFT", "press BACKSPACE", "press BACKSPACE", "tick");
        assertEquals("", highlighted());
    }
}
