/*
 * Checks the Pouvoirs category: the power fired with R from the eye, its cooldown, and held-key
 * repeat for projectiles but not for placements. It also covers explosive arrows and linked
 * portals that carry a walker to the other portal until they are removed. power() leaves the menu
 * closed and the journal drained, so each test starts from the power alone.
 */
package dev.wellenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 11: powers on R, explosive arrows, portals. */
class Job11PowersTest extends GameTest {

    /** Pouvoirs, steps "Pouvoir (touche R)" to the label, closes the menu. */
    private void power(String label) {
        choose("Pouvoirs");
        // The loop takes up to 24 RIGHT steps and stops as soon as the label is the shown value.
        for (int i = 0; i < 24 && !hud().contains("< " + label + " >"); i++) {
            run("press RIGHT", "tick");
        }
        // F4 closes the menu so R reaches the power, and the journal command drains the menu's
        // entries.
        run("press F4", "tick", "journal");
    }

    @Test
    void powerFiresFromTheEyeAndArrowsExplode() {
        power("Boule de feu");
        run("press R", "tick");
        assertTrue(journal().contains("added minecraft:fireball x1"));
        // The fireball starts at eye height 65.62, two blocks ahead of the player standing at y
        // 64.
        assertTrue(run("entities").matches("(?s).*minecraft:fireball #\\d+ at 0.50 65.62 2.50 .*"));

        run("look 0 30", "shoot", "tick 2");
        // A plain arrow makes no explosion. After Flèches explosives is on, the arrow blows where
        // it lands with power 4.0.
        assertFalse(journal().contains("explosion"));
        choose("Pouvoirs", "Flèches explosives");
        run("shoot", "tick 2");
        assertTrue(journal().contains("explosion 0.5 64.0 3.3 power 4.0"));
    }

    @Test
    void cooldownDropsEarlyPresses() {
        power("Boule de feu");
        run("press R", "tick");
        assertTrue(journal().contains("fireball x1"));
        // A press five ticks after the first shot adds nothing, and the next press one tick later
        // fires again.
        run("tick 5", "press R", "tick");
        assertEquals("nothing new", journal());
        run("press R", "tick");
        assertTrue(journal().contains("fireball x1"));
    }

    @Test
    void heldKeyRepeatsExceptPlacements() {
        power("Lance-flammes");
        run("hold R", "tick 4", "release R");
        // Holding R for four ticks repeats the flamethrower into six small fireballs.
        assertTrue(journal().contains("added minecraft:small_fireball x6"));
        power("Portail");
        // Twelve ticks of held R place only one portal.
        run("look 0 10", "hold R", "tick 12", "release R");
        assertTrue(journal().contains("added minecraft:block_display x1\n"));
    }

    @Test
    void portalsCarryTheWalkerAcrossUntilRemoved() {
        power("Portail");
        run("look 0 10", "press R", "tick 6", "look 90 10", "press R", "tick");
        assertTrue(hud().contains("Portails reliés"));
        // Stepping into the first portal at z 9.6 moves the player to -8.50 64.00 0.50, and three
        // more ticks leave them there.
        run("move 0.5 64 9.6", "tick");
        assertEquals("-8.50 64.00 0.50", player());
        run("tick 3");
        assertEquals("-8.50 64.00 0.50", player());
        // Aiming at the sky places no portal and only shows a notice.
        run("look 0 -30", "tick 5", "press R", "tick");
        assertTrue(hud().contains("Aucun bloc visé"));
        choose("Pouvoirs", "Retirer les portails");
        assertTrue(journal().contains("removed minecraft:block_display x2"));
        run("move 0.5 64 9.5", "tick");
        // Once both portals are removed, walking to the same spot no longer moves the player.
        assertEquals("0.50 64.00 9.50", player());
    }
}
