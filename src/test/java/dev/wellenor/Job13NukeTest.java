/*
 * Checks the nuke launched at the aimed block: its countdown, then the crater, the scorched ring
 * and the debris. It also checks a cloud of display entities that rises and is removed, and a
 * crater sized by the yield read at launch. launch() sets the yield and fires, and box() pulls the
 * bounds of one block kind out of the journal so crater and scorch sizes can be compared.
 */
package dev.wellenor;

import static dev.wellenor.Job12ChaosTest.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Job 13: the nuke at the aimed block, its crater following the yield. */
class Job13NukeTest extends GameTest {

    /** Steps "Puissance de la bombe" to the yield and launches at the ground just ahead. */
    private void launch(String yield) {
        run("look 0 60");
        choose("Chaos");
        highlight("Bombe nucléaire au bloc visé");
        // UP moves from the bomb entry to the yield row above it, and up to three RIGHT steps pick
        // the yield. DOWN then returns to the bomb for ENTER, and F4 closes the menu.
        run("press UP", "tick");
        for (int i = 0; i < 3 && !hud().contains("< " + yield); i++) {
            run("press RIGHT", "tick");
        }
        run("press DOWN", "press ENTER", "press F4", "tick");
    }

    /** The box of the blocks of this kind in the journal: x0 y0 z0 x1 y1 z1. */
    static int[] box(String journal, String block) {
        // Only the first line for that block kind is read, as six signed integers. A failed find()
        // fails the test with the whole journal in the message.
        Matcher m = Pattern.compile("blocks minecraft:" + block + " x\\d+ \\[(-?\\d+) (-?\\d+) (-?\\d+) \\.\\. (-?\\d+) (-?\\d+) (-?\\d+)]")
                .matcher(journal);
        assertTrue(m.find(), block + " in\n" + journal);
        int[] box = new int[6];
        for (int i = 0; i < 6; i++) {
            box[i] = Integer.parseInt(m.group(i + 1));
        }
        return box;
    }

    @Test
    void countdownCraterScorchShockDebrisAndCloud() {
        launch("Tactique (40)");
        // The countdown shows 3 at launch and 1 after 58 ticks, with one raid horn per number, and
        // no blocks change yet.
        assertTrue(hud().contains("\n    3\n"));
        run("tick 58");
        assertTrue(hud().contains("\n    1\n"));
        String countdown = journal();
        assertEquals(3, count(countdown, "sound minecraft:event.raid.horn"));
        assertFalse(countdown.contains("blocks "));

        run("tick 2");
        assertTrue(run("entities").contains("shows minecraft:yellow_concrete dy -1"));
        run("tick 60");
        String blast = journal();
        int[] crater = box(blast, "air");
        // For Tactique (40) the crater's lowest y is 46 and its x span is at most 94, twice 47.
        // The blackstone scorch spans more than 140.
        assertEquals(46, crater[1]);
        assertTrue(crater[3] - crater[0] <= 2 * 47, blast);
        int[] scorch = box(blast, "blackstone");
        assertTrue(scorch[3] - scorch[0] > 2 * 70, blast);
        assertTrue(blast.contains("added minecraft:falling_block x"), blast);
        assertFalse(blast.contains("removed minecraft:falling_block"), blast);
        // The cloud is 364 block displays, each over 150. After 990 more ticks they are over 160,
        // and they are removed 100 ticks after that.
        assertTrue(blast.contains("added minecraft:block_display x364\n"));
        assertTrue(blast.contains("command weather thunder 180s\n"));
        assertTrue(blast.contains("death Joueur explosion\n"));
        String cloud = run("entities");
        assertEquals(364, count(cloud, "over 150"));

        run("tick 990");
        assertEquals(364, count(run("entities"), " over 160"));
        run("tick 100");
        assertTrue(journal().contains("removed minecraft:block_display x364\n"));
        assertFalse(run("entities").contains("block_display"));
    }

    @Test
    void yieldIsReadAtLaunchAndSizesTheCrater() {
        launch("Strat\u00e9gique (80)");
        choose("Chaos");
        highlight("Bombe nucléaire au bloc visé");
        // Stepping the yield to Tsar after launch does not change the falling bomb. The crater
        // after 120 ticks still fits 80: lowest y 29 and an x span between 161 and 186.
        run("press UP", "press RIGHT", "tick 120");
        assertTrue(hud().contains("Tsar (130)"));
        int[] crater = box(journal(), "air");
        assertEquals(29, crater[1]);
        assertTrue(crater[3] - crater[0] > 2 * 80 && crater[3] - crater[0] <= 2 * 93);
    }
}
