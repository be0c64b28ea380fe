/*
 * Checks the Fun : personnage effects by walking the player with held keys and reading the
 * journal, the entity listing and the screen. A helper highlights a row and steps its choice, so a
 * choice is picked by its place in the list. The tests cover the trail and the disco walk, a
 * disguise that stands where the player is, the ghost and dance effects, step sounds counted by
 * distance, and the invisibility shared by the disguise and the ghost.
 */
package dev.wellenor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 16: Fun > Fun : personnage. */
class Job16FunCharacterTest extends GameTest {

    /**
     * Steps the highlighted choice right the given number of times, ticking after each; the final
     * tick and journal command collect the setup's changes before the test reads its own.
     */
    private void pick(String label, int steps) {
        highlight(label);
        for (int i = 0; i < steps; i++) {
            run("press RIGHT", "tick");
        }
        run("tick", "journal");
    }

    @Test
    void characterEffectsFollowThePlayer() {
        choose("Fun", "Fun : personnage", "Marche disco");
        pick("Traînée", 2);
        run("hold W", "tick 10", "release W", "tick");
        String changes = journal();
        // Ten ticks walked with the second trail choice leave two block displays and flame
        // particles.
        assertTrue(changes.contains("added minecraft:block_display x2"), changes);
        assertTrue(changes.contains("particles minecraft:flame x"));

        pick("Déguisement", 1);
        run("hold W", "tick 5", "release W", "tick");
        // The pig disguise stands where the player is: 15 ticks on W at 0.2 blocks a tick take z
        // from 0.5 to 3.5.
        assertTrue(run("entities").lines().anyMatch(l -> l.startsWith("minecraft:pig") && l.contains(" at 0.50 64.00 3.50")));
        choose("Mode fantôme", "Danse");
        changes = journal();
        assertTrue(changes.contains("particles minecraft:soul"));
        assertTrue(changes.contains("effect minecraft:player add minecraft:slow_falling"));
        String model = screen();
        // The number after "rightArm rot ", which is 13 characters long, is read up to the next
        // space; Danse must swing the arm past 2.2.
        double arm = Double.parseDouble(model.substring(model.indexOf("rightArm rot ") + 13).split(" ")[0]);
        assertTrue(arm > 2.2, model);
    }

    /** One step sound per 1.7 blocks walked on the ground, trail or not: 8 ticks of 0.2 blocks are not enough. */
    @Test
    void stepSoundsNeed1_7BlocksWalked() {
        choose("Fun", "Fun : personnage");
        pick("Traînée", 4);
        pick("Pas sonores", 2);
        // Eight ticks at 0.2 blocks make 1.6 blocks, under 1.7, so no bell is heard yet.
        run("hold W", "tick 8");
        assertFalse(journal().contains("note_block.bell"));
        // The ninth tick brings 1.8 blocks, and one bell at pitch 1.20.
        run("tick");
        assertTrue(journal().contains("sound minecraft:block.note_block.bell 1.20"));
        // Eight more ticks add only 1.6 blocks after the bell, so no second bell is expected.
        run("tick 8", "release W", "tick");
        assertFalse(journal().contains("note_block.bell"));
    }

    /** Disguise and ghost share the invisibility: it stays while either is on and goes with the last. */
    @Test
    void invisibilityLastsUntilTheLastHiderStops() {
        choose("Fun", "Fun : personnage", "Mode fantôme");
        // Two steps on Déguisement give the creeper disguise, which the entity check below finds.
        pick("Déguisement", 2);
        assertTrue(hud().contains("Invisible"));
        choose("Mode fantôme");
        assertTrue(hud().contains("Invisible"));
        assertTrue(run("entities").contains("minecraft:creeper"));
        // Two more steps turn the disguise off; with the ghost already off, this is the last
        // hider, so both the invisibility and the creeper go.
        pick("Déguisement", 2);
        assertFalse(hud().contains("Invisible"));
        assertFalse(run("entities").contains("minecraft:creeper"));
    }
}
