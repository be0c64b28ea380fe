/*
 * Checks the Créatures category: summons placed at the aimed block, the bodyguard pack of tamed
 * wolves and iron golems, riding the aimed creature, and the turbo horse that is spawned, tuned
 * and mounted in one action. It also checks that a look passing over the creatures gives no ride.
 */
package dev.wellenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 9: Créatures. */
class Job09CreaturesTest extends GameTest {

    @Test
    void summonsAtTheAimAndCompanions() {
        run("look 0 60");
        choose("Créatures", "Vache");
        assertTrue(hud().contains("Créé : Vache"));
        run("look 0 30");
        choose("Wither");
        String summoned = journal();
        // Pitch 60 aims nearer than pitch 30, so the cow lands at z 1.435 and the wither at 3.306
        // in the same column.
        assertTrue(summoned.contains("command summon minecraft:cow 0.500 64.000 1.435\n"));
        assertTrue(summoned.contains("command summon minecraft:wither 0.500 64.000 3.306\n"));

        choose("Gardes du corps");
        String guards = journal();
        assertTrue(guards.contains("added minecraft:wolf x4\nadded minecraft:iron_golem x2\n"));
        // Each of the four wolves gets its own tame line naming the player.
        assertEquals(4, guards.lines().filter("tame minecraft:wolf by Joueur"::equals).count());
        assertTrue(run("entities").matches("(?s).*minecraft:iron_golem #\\d+ at 3.50 64.00 -1.50.*"));

        choose("Chevaucher la créature visée");
        assertTrue(hud().contains("En selle !"));
        assertTrue(journal().contains("ride minecraft:player on minecraft:wolf"));

        choose("Cheval turbo");
        assertTrue(hud().contains("Cheval turbo prêt"));
        // Sound lines are stripped so the horse's spawn, its two attributes and the ride match as
        // one run of lines.
        assertTrue(journal().replaceAll("sound .*\n", "").contains("added minecraft:horse x1\n"
                + "attribute minecraft:horse minecraft:movement_speed base 0.7\n"
                + "attribute minecraft:horse minecraft:jump_strength base 1.4\n"
                + "ride minecraft:player on minecraft:horse\n"));
    }

    /** Wolves ahead, but the look passes over them: no ride. */
    @Test
    void rideNeedsAnAimedCreature() {
        choose("Créatures", "Gardes du corps");
        journal();
        run("look 0 -30");
        choose("Chevaucher la créature visée");
        assertTrue(hud().contains("Aucune créature visée"));
        assertFalse(journal().contains("ride"));
    }
}
