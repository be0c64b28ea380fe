/*
 * Starts each Fun : mini-jeux game, plays some of them to a score, a win or a lost life, and stops
 * them. Entities are found by type in the entity listing, and the player is moved or aimed at
 * them. The first test drives all five games through one table of what starting, stopping and the
 * hud must show. Further tests cover the lava floor's crumble and score, a block it did not place,
 * winning the treasure and parkour, chicken shooting and husk damage, and a stop with no game
 * running.
 */
package dev.wellenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/** Job 20: "Fun : mini-jeux", each game started, scored or ended, and stopped. */
class Job20MiniGamesTest extends GameTest {

    private void game(String label) {
        open("Fun", "Fun : mini-jeux", label);
    }

    /** "X Y Z" of the first entity of the type in {@code entities}. */
    private String[] at(String type) {
        // Throws when no entity of the type is listed; the text after " at " is split on spaces,
        // so items 0 to 2 are X Y Z and any further words follow them.
        String line = run("entities").lines().filter(l -> l.startsWith(type + " #")).findFirst().orElseThrow();
        return line.substring(line.indexOf(" at ") + 4).split(" ");
    }

    @Test
    void eachGameStartsAndStopRemovesWhatItPlaced() {
        // Each row holds a label, a journal line after start, a journal line after stop and hud
        // text after stop; the empty hud text for the treasure is always contained.
        String[][] games = {
            {"Sol de lave", "blocks minecraft:orange_concrete x169", "blocks minecraft:air x169", "Score : 0 s"},
            {"Chasse au trésor", "added minecraft:block_display x1", "removed minecraft:block_display x1", ""},
            {"Tir aux poulets", "added minecraft:chicken x1", "removed minecraft:chicken x1", "Score : 0 poulets"},
            {"Parcours instantané", "blocks minecraft:gold_block x1", "blocks minecraft:air x11", "atteins le bloc d'or"},
            {"Survis à la vague", "added minecraft:husk x3", "removed minecraft:husk x3", "Tu as atteint la vague 1"}};
        for (String[] g : games) {
            game(g[0]);
            assertTrue(journal().contains(g[1]), g[0]);
            choose("Arrêter le mini-jeu");
            assertTrue(journal().contains(g[2]), g[0]);
            assertTrue(hud().contains(g[3]), g[0]);
            // After each stop only the player is left, so every game removed what it spawned
            // before the next one starts.
            assertEquals(1, run("entities").lines().count(), g[0]);
        }
    }

    @Test
    void floorIsLavaCrumblesAndScoresTheTimeHeldUntilTheFall() {
        game("Sol de lave");
        run("tick 20");
        // After 20 ticks one floor block at 0 104 0 has turned to air, and the hud counts 1 s
        // held.
        assertTrue(journal().contains("blocks minecraft:air x1 [0 104 0 .. 0 104 0]"));
        assertTrue(hud().contains("Sol de lave : 1 s"));
        // Moving to y 100, below the floor at y 104, counts as the fall: the score keeps 1 s and
        // the player is sent back to 0.5 64 0.5.
        run("move 0.5 100 0.5", "tick");
        assertTrue(hud().contains("Score : 1 s"));
        assertTrue(journal().contains("teleport minecraft:player 0.5 64.0 0.5"));
    }

    @Test
    void floorIsLavaLeavesABlockItDidNotPlace() {
        run("place 2 104 0 stone");
        game("Sol de lave");
        // Thirty ticks standing on a stone placed in the floor's layer before the game leave it in
        // place.
        run("move 2.5 105 0.5", "tick 30");
        assertEquals("minecraft:stone", run("block 2 104 0"));
    }

    @Test
    void treasureAndParkourAreWonAtTheirGoal() {
        game("Chasse au trésor");
        String[] chest = at("minecraft:block_display");
        run("move " + chest[0] + " " + chest[1] + " " + chest[2], "tick");
        assertTrue(hud().contains("Trésor trouvé : un diamant !"));
        assertTrue(journal().contains("inventory add minecraft:diamond x1"));

        game("Parcours instantané");
        String blocks = journal();
        // The gold block's coordinates follow "gold_block x1 [", which is 15 characters long; the
        // player is moved to its top centre, so +0.5 on x and z and +1 on y.
        String[] gold = blocks.substring(blocks.indexOf("gold_block x1 [") + 15).split(" ");
        run(String.format(Locale.ROOT, "move %.1f %d %.1f", Integer.parseInt(gold[0]) + 0.5,
                Integer.parseInt(gold[1]) + 1, Integer.parseInt(gold[2]) + 0.5), "tick");
        assertTrue(hud().contains("Parcours réussi en 0 s !"));
        assertTrue(journal().contains("blocks minecraft:air x11"));
    }

    @Test
    void aChickenShotScoresAndAHuskAtHandCostsALife() {
        game("Tir aux poulets");
        String[] chicken = at("minecraft:chicken");
        // Aims from the eye at 0.5 65.62 0.5 to a point 0.35 above the chicken; for a chicken at
        // 0.5 64 10.5, dx 0, dy -1.27 and dz 10 give yaw 0 and a pitch of about 7.24 degrees down.
        double dx = Double.parseDouble(chicken[0]) - 0.5;
        double dy = Double.parseDouble(chicken[1]) + 0.35 - 65.62;
        double dz = Double.parseDouble(chicken[2]) - 0.5;
        open("Pouvoirs");
        // Six RIGHT steps on the Pouvoirs page pick the power that R fires.
        run("press RIGHT", "press RIGHT", "press RIGHT", "press RIGHT", "press RIGHT", "press RIGHT");
        run(String.format(Locale.ROOT, "look %.2f %.2f", Math.toDegrees(Math.atan2(-dx, dz)),
                -Math.toDegrees(Math.atan2(dy, Math.hypot(dx, dz)))), "press R", "tick 2");
        assertTrue(hud().contains("Poulets : 1"));

        game("Survis à la vague");
        String[] husk = at("minecraft:husk");
        // Standing on the husk costs one life, leaving 4, and removes that husk.
        run("move " + husk[0] + " " + husk[1] + " " + husk[2], "tick");
        assertTrue(hud().contains("Vies : 4"));
        assertTrue(journal().contains("removed minecraft:husk x1"));
    }

    @Test
    void stopWithNoGameRunningChangesNothing() {
        game("Arrêter le mini-jeu");
        String changes = journal();
        // A stop with no game running changes no block, removes nothing and teleports nobody.
        assertFalse(changes.contains("blocks") || changes.contains("removed") || changes.contains("teleport"));
        assertEquals(1, run("entities").lines().count());
    }
}
