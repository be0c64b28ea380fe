/*
 * Checks Fun : objets: the power each choice puts on R, the plastic sword and the portable
 * trampoline. Each check reads the journal, the hud, the entity listing or the screen text. The
 * sword test hits a pig from the pig tower before and after the sword is received.
 */
package dev.wellenor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 21: "Fun : objets", the powers on R and the plastic sword. */
class Job21FunItemsTest extends GameTest {

    @Test
    void powersOnRAndTheSwordHitTurnedIntoABoing() {
        run("look 0 40");
        open("Fun", "Fun : objets", "Pistolet à confettis");
        run("press R", "tick");
        // R with the confetti gun sends 60 dust particles.
        assertTrue(journal().contains("particles minecraft:dust x60"));
        choose("Canne à pêche magique");
        run("press R", "tick");
        assertTrue(journal().contains("added minecraft:item x1"));
        assertTrue(hud().contains("Pris : "));
        choose("Trampoline portable");
        run("press R", "tick");
        assertTrue(journal().contains("added minecraft:block_display x1"));
        open("Fun", "Fun : créatures", "Tour de cochons");
        run("look 0 30");
        // Before the sword, an attack hits a pig of the tower.
        assertTrue(run("attack").startsWith("hit minecraft:pig"));
        open("Fun", "Fun : objets", "Recevoir l'épée en plastique");
        assertTrue(hud().contains("Épée en plastique reçue"));
        // With the plastic sword the attack fails; the next tick plays a slime jump and sends the
        // pig up at 0.90 and forward at 1.60.
        assertTrue(run("attack").matches("attack on minecraft:pig #\\d+ at .*: FAIL"));
        run("tick");
        assertTrue(journal().contains("sound minecraft:entity.slime.jump 1.30"));
        assertTrue(run("entities").contains("vel 0.00 0.90 1.60"));
    }

    /** A pad launches the player; a fourth pad removes the oldest. */
    @Test
    void trampolineLaunchesAndKeepsThreePads() {
        run("look 0 40");
        open("Fun", "Fun : objets", "Trampoline portable");
        // One pad is placed at the aim, and a player moved onto it at z 2.4 is launched at 1.50
        // upward with a slime jump.
        run("press R", "tick", "move 0.5 64 2.4", "tick 2");
        assertTrue(screen().contains("vel 0.00 1.50 0.00"));
        assertTrue(journal().contains("sound minecraft:entity.slime.jump 1.00"));
        // Two more pads, six ticks apart, make three.
        run("move 0.5 64 0.5", "tick 6", "press R", "tick 6", "press R", "tick 6");
        assertTrue(journal().contains("added minecraft:block_display x2"));
        run("press R", "tick");
        String changes = journal();
        // A fourth pad is added while the oldest is removed, so three are kept.
        assertTrue(changes.contains("added minecraft:block_display x1") && changes.contains("removed minecraft:block_display x1"));
    }
}
