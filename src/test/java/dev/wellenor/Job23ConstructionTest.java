/*
 * Checks the Construction page: each build is placed at the aimed block, then undone and redone. A
 * helper moves the player along x and looks 30 degrees down, so every build gets its own spot on
 * the ground. The journal gives each build's material and box. Undo and redo follow one history in
 * which a new build drops the redo, and empty history leaves blocks alone.
 */
package dev.wellenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 23: the eight builds of "Construction" at the aim, then undo and redo. */
class Job23ConstructionTest extends GameTest {

    /** Stands at x.5 64 0.5 looking down 30°: the aim is the ground at x 63 3. */
    private void aimFrom(int x) {
        run("move " + x + ".5 64 0.5", "look 0 30");
    }

    /** The build from the root menu, then the menu closed. */
    private void build(String label) {
        // A highlighted row means the menu is open, so F4 closes it first and choose starts from
        // the root.
        if (!highlighted().isEmpty()) {
            run("press F4", "tick");
        }
        choose("Construction", label);
        run("press F4", "tick");
    }

    @Test
    void eachBuildSetsItsBlocksAtTheAim() {
        // Each row holds a label, the hud block count and one material's journal line with its
        // box.
        String[][] builds = {
            {"Abri équipé", "Abri : 486 blocs", "oak_planks x278 [96 63 -1 .. 104 68 7]"},
            {"Tour de guet", "Tour : 1230 blocs", "stone_bricks x600 [195 64 -2 .. 205 94 8]"},
            {"Pyramide", "Pyramide : 5457 blocs", "sandstone x961 [285 64 -12 .. 315 79 18]"},
            {"Arène", "Arène : 12357 blocs", "smooth_stone x1373 [379 63 -18 .. 421 63 24]"},
            {"Dôme de verre", "Dôme : 1245 blocs", "glass x1245 [486 64 -14 .. 514 78 14]"},
            {"Pont vers le bloc visé", "Pont : 18 blocs", "stone_bricks x18 [599 63 -1 .. 601 63 4]"},
            {"Escalier vers le ciel", "Escalier : 240 blocs", "quartz_block x240 [699 64 1 .. 701 143 80]"},
            {"Puits jusqu'au fond", "Puits : 1107 blocs", "air x1107 [799 -59 2 .. 801 63 4]"}};
        for (int i = 0; i < builds.length; i++) {
            // Each build is aimed 100 blocks further along x, at the ground x 63 3; the shelter at
            // 100 spans x 96 to 104 and z -1 to 7 around it.
            aimFrom(100 * (i + 1));
            choose("Construction", builds[i][0]);
            assertTrue(hud().contains(builds[i][1]), hud());
            String changes = journal();
            assertTrue(changes.contains("blocks minecraft:" + builds[i][2]), changes);
            run("press F4", "tick");
        }
    }

    @Test
    void undoAndRedoAcrossTwoBuilds() {
        aimFrom(100);
        build("Abri équipé");
        build("Tour de guet");
        // The tower puts stone bricks at 103 64 3, and the shelter puts oak planks at 104 63 3.
        assertEquals("minecraft:stone_bricks", run("block 103 64 3"));
        assertEquals("minecraft:oak_planks", run("block 104 63 3"));
        choose("Construction", "Annuler la construction");
        assertTrue(hud().contains("Construction annulée"), hud());
        // The first undo takes back only the latest build, the tower.
        assertEquals("minecraft:air", run("block 103 64 3"));
        assertEquals("minecraft:oak_planks", run("block 104 63 3"));
        choose("Annuler la construction");
        // The second undo takes back the shelter, and the grass returns.
        assertEquals("minecraft:grass_block", run("block 104 63 3"));
        choose("Rétablir la construction");
        assertTrue(hud().contains("Construction rétablie"), hud());
        assertEquals("minecraft:oak_planks", run("block 104 63 3"));
        // Redo replays in the order built, shelter first, so the tower's block is still air.
        assertEquals("minecraft:air", run("block 103 64 3"));
        choose("Rétablir la construction");
        assertEquals("minecraft:stone_bricks", run("block 103 64 3"));
    }

    @Test
    void emptyHistoryAndANewBuildDropTheRedo() {
        choose("Construction", "Annuler la construction");
        assertTrue(hud().contains("Rien à annuler"), hud());
        choose("Rétablir la construction");
        assertTrue(hud().contains("Rien à rétablir"), hud());
        // With empty history, undo and redo set no block.
        assertFalse(journal().contains("blocks "));
        aimFrom(100);
        build("Abri équipé");
        choose("Construction", "Annuler la construction");
        // A new build after an undo drops the redo, so the shelter cannot come back and its spot
        // stays grass.
        build("Pont vers le bloc visé");
        choose("Construction", "Rétablir la construction");
        assertTrue(hud().contains("Rien à rétablir"), hud());
        assertEquals("minecraft:grass_block", run("block 104 63 3"));
    }
}
