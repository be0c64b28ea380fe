/*
 * Checks the Fun : monde effects in the lines of the screen text: the player's input and speed,
 * the post effect, the moon size and the view roll. The fireworks are counted in the journal. A
 * helper picks one screen line by its prefix, and the bounce test first selects the Dash power so
 * that R throws the player at the ground.
 */
package dev.wellenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 18: Fun > Fun : monde, seen through the host's frame with the mixins applied. */
class Job18FunWorldTest extends GameTest {

    /**
     * Gives the first screen line that starts with the prefix, or an empty string, so a missing
     * line fails the equality checks rather than throwing.
     */
    private String shown(String prefix) {
        return screen().lines().filter(l -> l.startsWith(prefix)).findFirst().orElse("");
    }

    @Test
    void worldEffectsReachTheFrame() {
        choose("Fun", "Fun : monde", "Spectacle de feux d'artifice");
        run("tick 12");
        assertTrue(journal().contains("added minecraft:firework_rocket x2"));

        choose("Mode miroir");
        run("hold A", "tick");
        // Holding A in mirror mode shows a sideways input of -1.0, and holding D shows 1.0, so
        // both directions are checked.
        assertTrue(shown("player:").contains("input -1.0 0.0"));
        run("release A", "hold D", "tick", "release D");
        assertTrue(shown("player:").contains("input 1.0 0.0"));

        highlight("Filtre d'écran");
        for (String filter : new String[] {"old_film", "neon", "black_white", "pixels"}) {
            // Each RIGHT step moves on to the next filter in the listed order; two ticks per step
            // come before the screen is read.
            run("press RIGHT", "tick", "tick");
            assertEquals("post effect: wellenor:" + filter, shown("post effect:"));
        }
        // A fifth step after pixels wraps back to no effect.
        run("press RIGHT", "tick", "tick");
        assertEquals("post effect: none", shown("post effect:"));

        choose("Lune énorme");
        assertEquals("moon size: 100.0", shown("moon size:"));
        choose("Monde penché");
        // The roll swings with the clock between -14 and 14 degrees: a few frames show it off zero.
        double roll = 0;
        for (int i = 0; i < 5 && roll == 0; i++) {
            run("tick");
            // substring(11) skips "view roll: ", which is eleven characters long.
            roll = Double.parseDouble(shown("view roll:").substring(11));
        }
        assertTrue(roll != 0 && Math.abs(roll) <= 14);
        choose("Monde penché");
        assertEquals("view roll: 0.0", shown("view roll:"));
    }

    /** A landing bounces at 0.92 of the fall speed, and only after a fall faster than 0.2 a tick. */
    @Test
    void bouncyLandingsOnlyAfterARealFall() {
        choose("Fun", "Fun : monde", "Blocs rebondissants");
        run("press F4", "tick");
        choose("Pouvoirs");
        // Steps the power choice until Dash shows, at most 24 steps, so the test does not depend
        // on where the list starts.
        for (int i = 0; i < 24 && !hud().contains("< Dash >"); i++) {
            run("press RIGHT", "tick");
        }
        run("press F4", "move 0.5 70 0.5", "look 0 5", "tick", "press R", "tick 2", "move 0.5 64 0.5", "tick 21");
        // The gentle dash lands with no bounce: a vertical speed of -0.08 is all that is left.
        assertTrue(shown("player:").endsWith("vel 0.00 -0.08 3.19"), shown("player:"));
        run("move 0.5 70 0.5", "look 0 90", "press R", "tick 2", "move 0.5 64 0.5", "tick");
        // Looking straight down, the dash hits hard, and 2.83 upward is 0.92 of a fall speed of
        // about 3.08.
        assertTrue(shown("player:").endsWith("vel 0.00 2.83 3.19"), shown("player:"));
    }
}
