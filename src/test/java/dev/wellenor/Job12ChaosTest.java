/*
 * Checks the Chaos category: each rain kind in turn, game speed and time stop as tick-rate
 * changes, the zombie apocalypse, mob size and glow, and the mob actions that gather, lift, burn
 * and explode, including with no mobs at all. It also checks the crater at the aimed block. on()
 * keeps the menu open on Chaos and moves between entries by highlight, so several settings stay
 * active across one test.
 */
package dev.wellenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 12: Chaos rains, time control, zombie apocalypse and the mob actions. */
class Job12ChaosTest extends GameTest {

    /** Highlights the Chaos entry and presses the keys on it, then ticks once. */
    private void on(String label, String... keys) {
        highlight(label);
        for (String key : keys) {
            // All keys are pressed first and then one tick runs, so their combined effect applies
            // before the next check.
            run("press " + key);
        }
        run("tick");
    }

    @Test
    void eachRainDropsItsKindEverySixTicks() {
        choose("Chaos");
        // The kinds are listed in the order the rain's choices step RIGHT from Aucune. One more
        // step after chicken returns to Aucune.
        for (String kind : new String[] {"fireball", "tnt", "falling_block", "lightning_bolt", "item", "chicken"}) {
            on("Pluie", "RIGHT");
            // The journal command drains the switch. Twelve ticks at one drop every six ticks then
            // log exactly two of the kind.
            run("journal", "tick 12");
            assertEquals("added minecraft:" + kind + " x2\n", journal(), kind);
        }
        on("Pluie", "RIGHT");
        assertTrue(hud().contains("Pluie  < Aucune >"));
        run("journal", "tick 12");
        assertEquals("nothing new", journal());
    }

    @Test
    void gameSpeedAndTimeStopReachTheTickRateAndAreUndone() {
        choose("Chaos");
        on("Vitesse du temps", "LEFT");
        // LEFT sets the tick rate to 100 at once, the next five ticks write no new tickrate line,
        // and RIGHT returns it to 20.
        assertTrue(journal().contains("tickrate rate 100.0\n"));
        run("tick 5");
        assertFalse(journal().contains("tickrate"));
        on("Vitesse du temps", "RIGHT");
        assertTrue(journal().contains("tickrate rate 20.0\n"));
        on("Arrêt du temps", "ENTER");
        assertTrue(journal().contains("tickrate frozen true\n"));
        on("Arrêt du temps", "ENTER");
        assertTrue(journal().contains("tickrate frozen false\n"));
    }

    @Test
    void apocalypseThenMobSizeGlowAndActionsOnItsZombies() {
        choose("Chaos", "Apocalypse zombie");
        run("tick 60");
        assertTrue(journal().contains("added minecraft:zombie x6\n"));
        // ENTER stops the apocalypse after its six zombies, so every count below stays at six.
        on("Apocalypse zombie", "ENTER");
        // Two RIGHT steps give each zombie a scale multiplier of 1.0.
        on("Taille des créatures", "RIGHT", "RIGHT");
        on("Détecteur de créatures", "ENTER");
        run("tick 20");
        String changes = journal();
        assertEquals(6, count(changes, "attribute minecraft:zombie minecraft:scale wellenor:mob_scale add_multiplied_base 1.0\n"));
        assertEquals(6, count(changes, "effect minecraft:zombie add minecraft:glowing 0 40\n"));

        run("look 0 60");
        on("Rassembler au bloc visé", "ENTER");
        assertTrue(hud().contains("6 créature(s) rassemblée(s)"));
        // Each zombie is teleported to the aimed block at x 0.5, y 64, with z starting 1.
        assertEquals(6, count(journal(), "teleport minecraft:zombie 0.5 64.0 1."));
        on("Lévitation de masse", "ENTER");
        assertTrue(hud().contains("6 créature(s) en lévitation"));
        assertEquals(6, count(journal(), "add minecraft:levitation 2 120"));
        on("Enflammer les créatures", "ENTER");
        assertTrue(hud().contains("6 créature(s) en feu"));
        assertEquals(6, count(run("entities"), "minecraft:zombie #"));
        // Every zombie reports fire 19 one tick after being lit.
        assertEquals(6, count(run("entities"), " fire 19"));
        on("Faire exploser les monstres", "ENTER");
        assertTrue(hud().contains("6 monstre(s) explosé(s)"));
        assertTrue(journal().contains("removed minecraft:zombie x6\n"));
    }

    @Test
    void mobActionsWithNoMobsCountZeroAndCraterBlowsAtTheAim() {
        choose("Chaos", "Faire exploser les monstres");
        assertTrue(hud().contains("0 monstre(s) explosé(s)"));
        on("Enflammer les créatures", "ENTER");
        assertTrue(hud().contains("0 créature(s) en feu"));
        run("journal", "look 0 60");
        on("Cratère au bloc visé", "ENTER");
        assertTrue(hud().contains("Cratère créé"));
        // The crater is a power 15.0 explosion marked tnt at the aimed block.
        assertTrue(journal().matches("(?s).*explosion 0\\.5 64\\.0 1\\.\\d power 15\\.0 tnt\n.*"));
    }

    static int count(String text, String part) {
        // The part is quoted so regex characters in it match literally. The limit -1 keeps
        // trailing empty pieces, so a match at the very end still counts: "a,b," split on ","
        // gives 3 pieces, so the count is 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
