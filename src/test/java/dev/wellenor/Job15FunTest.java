/*
 * Drives the Fun page through the GameTest harness and checks each feature in the journal, the hud
 * and the screen text. The first test turns on disco, the giant head, a pig disguise, the chicken
 * gun and a body swap in one session. It then checks that a single Tout arrêter removes every
 * spawned entity and resets each state, so only the player is left. The other tests cover a swap
 * with no creature near, the wheel's timing and the roulette's lasting surprise.
 */
package dev.wellenor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 15: the Fun page, its wheel, roulette, disco, giant head, chicken gun, body swap and "Tout arrêter". */
class Job15FunTest extends GameTest {

    @Test
    void funFeaturesApplyAndToutArreterRevertsThem() {
        choose("Fun", "Soirée disco");
        assertTrue(journal().contains("added minecraft:block_display x9"));
        highlight("Tête géante");
        run("press LEFT", "tick");
        // The tick after the LEFT press lets the new head scale of 5.00 reach the screen text.
        assertTrue(screen().contains("head scale: 5.00"));
        // The swap passes over the player's own disguise, a pig standing where the player is.
        choose("Fun : personnage");
        highlight("Déguisement");
        run("press RIGHT", "tick", "press BACKSPACE", "tick");
        choose("Pistolet à poulets");
        // R fires the chicken gun, so a chicken exists for the body swap below to find.
        run("press R", "tick", "look 0 -90");
        assertTrue(journal().contains("sound minecraft:entity.chicken.egg 1.40"));
        choose("Échange de corps");
        // The swap takes the fired chicken, not the pig disguise, and the player is moved to the
        // place given in the journal.
        assertTrue(hud().contains("Corps échangé : Chicken"));
        assertTrue(journal().contains("teleport minecraft:player 0.5 65.6 2.0"));

        choose("Tout arrêter");
        String changes = journal();
        // One Tout arrêter must undo every feature at once: the gun's chicken, the nine disco
        // displays, the gun toggle and the head scale.
        assertTrue(changes.contains("removed minecraft:chicken x1"));
        assertTrue(changes.contains("removed minecraft:block_display x9"));
        assertTrue(hud().contains("Pistolet à poulets  OFF"));
        assertTrue(screen().contains("head scale: 1.00"));
        String left = run("entities");
        // A listing that starts with the player and has one line proves the pig disguise went too.
        assertTrue(left.startsWith("minecraft:player #") && left.lines().count() == 1, left);
    }

    @Test
    void swapWithNoCreatureAroundOnlyTellsSo() {
        choose("Fun", "Échange de corps");
        assertTrue(hud().contains("Aucune créature à échanger"));
        // With no creature near, the swap only reports it and moves nobody.
        assertFalse(journal().contains("teleport"));
    }

    /** The wheel clicks through its rows, ignores a second spin, applies one prize after 94 ticks and drops it 400 ticks later. */
    @Test
    void wheelAppliesOnePrizeForItsTime() {
        choose("Fun", "Roue de la chance");
        // The wheel spins from the choose, so the ENTER after 10 ticks is the second spin it must
        // ignore; 10 + 81 = 91 ticks still shows no prize.
        run("tick 10", "press ENTER", "tick 81");
        assertFalse(hud().contains("Surprise : "));
        // Three more ticks reach 94, when the prize appears with its click.
        run("tick 3");
        assertTrue(hud().contains("Surprise : "));
        assertTrue(journal().contains("sound minecraft:ui.button.click 1.30"));
        // 94 + 390 = 484 ticks still shows the prize; 10 more reach 494, 400 after it came, and it
        // is gone.
        run("tick 390");
        assertTrue(hud().contains("Surprise : "));
        run("tick 10");
        assertFalse(hud().contains("Surprise : "));
    }

    @Test
    void rouletteKeepsASurpriseOnUntilTurnedOff() {
        choose("Fun", "Mode roulette");
        // The roulette shows a surprise at once and still shows one 600 ticks later.
        assertTrue(hud().contains("Surprise : "));
        run("tick 600");
        assertTrue(hud().contains("Surprise : "));
        // ENTER on the highlighted row turns the roulette off, dropping the surprise and leaving
        // the head at scale 1.00.
        run("press ENTER", "tick");
        assertFalse(hud().contains("Surprise : "));
        assertTrue(screen().contains("head scale: 1.00"));
    }
}
