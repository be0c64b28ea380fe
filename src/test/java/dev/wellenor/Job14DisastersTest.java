/*
 * Checks the disasters: each one, run for its length, leaves its block and entity changes in the
 * journal and then adds nothing more. It also checks the tornado leaving a player at its box
 * corner alone, blizzard snow piling into layers, and the blizzard's freezing of creatures. The
 * patterns in the CSV rows are regular expressions matched across the whole journal.
 */
package dev.wellenor;

import static dev.wellenor.Job12ChaosTest.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Job 14: each disaster changes blocks and entities over its ticks, then ends by itself. */
class Job14DisastersTest extends GameTest {

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "Tornade au bloc visé | 600 | blocks minecraft:air x(\\d+) \\[.*\\nadded minecraft:falling_block x\\1\\n",
        "Séisme | 220 | blocks minecraft:air x\\d+ \\[-?\\d+ [1-5]?\\d ",
        "Volcan au bloc visé | 534 | blocks minecraft:lava x\\d+ \\[-?\\d+ 64 .* 98 .*added minecraft:fireball x42\\n",
        "Météorite géante | 150 | blocks minecraft:air x\\d+ \\[-?\\d+ 50 .*blocks minecraft:basalt .*added minecraft:falling_block",
        "Tsunami | 260 | blocks minecraft:water x(\\d+) \\[-45 64 -50 .. 45 78 70]\\nblocks minecraft:air x\\1 ",
        "Blizzard | 800 | blocks minecraft:snow x\\d+ \\[-?\\d+ 64 ",
        "Tempête de sable | 800 | blocks minecraft:sand x\\d+ \\[-?\\d+ 64 ",
    })
    void disasterChangesTheWorldThenEnds(String label, int ticks, String changes) {
        run("look 0 60");
        choose("Chaos", "Catastrophes", label);
        run("tick " + ticks);
        String journal = journal();
        assertTrue(journal.matches("(?s).*" + changes + ".*"), journal);
        run("tick 20");
        // Twenty ticks after its length, the disaster adds nothing to the journal.
        assertEquals("nothing new", journal());
    }

    @Test
    void theTornadoLeavesThePlayerAtACornerOfItsBoxAlone() {
        run("look 0 45");
        choose("Chaos", "Catastrophes", "Tornade au bloc visé");
        // At 24.5 64 26.5 the player sits at a corner of the tornado's box, and the player line
        // must be unchanged five ticks later.
        run("press F4", "tick", "move 24.5 64 26.5", "tick");
        String player = line("player: ");
        run("tick 5");
        assertTrue(screen().contains(player), player);
    }

    @Test
    void blizzardPilesSnowLayers() {
        choose("Chaos", "Catastrophes", "Blizzard");
        run("tick 800");
        // At least one of the five blocks from x -2 to 2 at 64 5 must hold snow with more than one
        // layer.
        assertTrue(IntStream.rangeClosed(-2, 2).mapToObj(x -> run("block " + x + " 64 5"))
                .anyMatch(block -> block.startsWith("minecraft:snow[layers=") && !block.endsWith("=1]")));
    }

    @Test
    void blizzardFreezesCreaturesButKeepsThePlayerUnderTheThreshold() {
        choose("Chaos", "Apocalypse zombie");
        run("tick 60", "press ENTER", "tick");
        highlight("Catastrophes");
        run("press ENTER", "tick");
        highlight("Blizzard");
        run("press ENTER", "tick 100");
        String entities = run("entities");
        // After 100 ticks the six zombies each show frozen 180, while the line with fire 0 shows
        // frozen 120. No zombie is held completely still.
        assertEquals(6, count(entities, "frozen 180"));
        assertTrue(entities.contains("fire 0 frozen 120"));
        assertTrue(entities.lines().filter(l -> l.contains("zombie")).noneMatch(l -> l.contains("vel 0.00 0.00 0.00")));
    }
}
