/*
 * Drives the wellenor structures menu through the harness inherited from GameTest. Each test sends
 * text commands with run and menu picks with choose, then reads the HUD, the entity list and the
 * journal to check captures, listing, rotation, previews, placement with undo and redo, the
 * blueprint's progress and the error notices. Every file a test writes records its name in
 * captured, and dropCaptures deletes those files after each test, closes the menu and reloads the
 * list, so the next test starts without them. capture, select and placeFrom close the menu or aim
 * the player themselves, so they can be called from any menu state.
 */
package dev.wellenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 24: structures captured, listed, selected, rotated, previewed, placed; the blueprint. */
class Job24StructuresTest extends GameTest {
    /**
     * The game folder comes from the standin.gameDir system property, which must be set before
     * this class loads. The structure files are read and deleted under config/wellenor/structures
     * inside it.
     */
    private static final Path FOLDER = Path.of(System.getProperty("standin.gameDir"), "config", "wellenor", "structures")
            .toAbsolutePath();
    /**
     * Base names, without .nbt, of every structure file a test wrote, for dropCaptures to delete.
     * A test that writes a file by hand must add its name here too.
     */
    private final List<String> captured = new ArrayList<>();

    @AfterEach
    void dropCaptures() throws IOException {
        for (String name : captured) {
            // deleteIfExists does not throw when a recorded file is already gone.
            Files.deleteIfExists(FOLDER.resolve(name + ".nbt"));
        }
        closeMenu();
        // Reloading after the deletes keeps the next test's list from naming files that no longer
        // exist.
        choose("Structures", "Recharger les structures");
    }

    private void closeMenu() {
        // A highlighted entry is taken to mean the menu is open, so F4 shuts it and the tick lets
        // the press take effect; with nothing highlighted no key is pressed.
        if (!highlighted().isEmpty()) {
            run("press F4", "tick");
        }
    }

    private long ghosts() {
        // Counts only block_display lines tagged wellenor_preview in the entity listing; other
        // block displays are not counted.
        return run("entities").lines().filter(l -> l.contains("block_display") && l.contains("[wellenor_preview]")).count();
    }

    private String row() {
        // The highlighted row is the HUD line that starts with two spaces and "> ". It is empty
        // when nothing is highlighted, which makes step keep pressing.
        return hud().lines().filter(l -> l.startsWith("  > ")).findFirst().orElse("");
    }

    /** Steps the highlighted choice until it shows the value. */
    private void step(String value) {
        // The row is checked before each press, so a choice already at the value costs no press.
        // After 40 presses without a match the test fails and prints the HUD. For example, a row
        // ending "< 90° >" matches step("90°") but not step("0°").
        for (int i = 0; i < 40; i++) {
            if (row().endsWith("< " + value + " >")) {
                return;
            }
            run("press RIGHT", "tick");
        }
        fail("no " + value + ":\n" + hud());
    }

    /** The structure choice, first on its page, set to the value. */
    private void select(String value) {
        closeMenu();
        // Opens the Structures page, whose first choice is the structure, so step then works on
        // it.
        choose("Structures");
        step(value);
    }

    /** Corners on the farm near the spawn (grass, farmland, wheat: 2 x 2 x 3), saved; its name. */
    private String capture() {
        closeMenu();
        // From -2.5 64 2.5 the player looks down at pitch 60 for the first corner, then turns to
        // yaw -20 and pitch 20 for the second.
        run("move -2.5 64 2.5", "look 0 60");
        choose("Structures", "Capture : coin 1");
        run("look -20 20");
        choose("Capture : coin 2");
        choose("Capture : enregistrer");
        // orElseThrow fails the test when no save notice appears.
        String notice = hud().lines().filter(l -> l.contains("Structure enregistrée : ")).findFirst().orElseThrow();
        // The name is whatever follows ": " in the notice, so "Structure enregistrée : abc"
        // records "abc".
        captured.add(notice.substring(notice.indexOf(": ") + 2));
        return captured.getLast();
    }

    private void placeFrom(int x) {
        // The player always stands at z 0.5 and looks down at pitch 60, so only x moves the target
        // block; the tests use x 20, 40, 60 and 80 to keep placements apart.
        run("move " + x + ".5 64 0.5", "look 0 60");
        choose("Placer au bloc visé");
    }

    @Test
    void captureListSelectPlaceUndoAndRedo() throws IOException {
        String name = capture();
        assertTrue(Files.size(FOLDER.resolve(name + ".nbt")) > 0);
        choose("Recharger les structures");
        try (Stream<Path> files = Files.list(FOLDER)) {
            // The expected count is taken from the .nbt files actually in the folder, so the check
            // holds whatever other files are there; the try block closes the directory stream.
            assertTrue(hud().contains(files.filter(f -> f.toString().endsWith(".nbt")).count() + " structure(s) trouvée(s)"), hud());
        }
        select("Aucune");
        // select opens the Structures page at Aucune, and stepping on from there reaches the new
        // capture.
        step(name);
        highlight("Rotation");
        // Rotation 0° is set so that the wheat coordinates below hold.
        step("0°");
        placeFrom(20);
        // 12 is 2 x 2 x 3, the size of the captured box.
        assertTrue(hud().contains(name + " : 12 blocs"), hud());
        // At 0°, aiming from x 20 puts the two wheat blocks from 19 65 2 to 20 65 2.
        assertTrue(journal().contains("blocks minecraft:wheat x2 [19 65 2 .. 20 65 2]"));
        choose("Annuler");
        // Undo and redo are both checked on the same wheat block, 19 65 2.
        assertEquals("minecraft:air", run("block 19 65 2"));
        choose("Rétablir");
        assertEquals("minecraft:wheat", run("block 19 65 2"));
    }

    @Test
    void aPlacementThatFailsCanStillBeUndone() throws IOException {
        // Builds a compressed NBT file by hand that holds only a size list of three 2s. The test
        // expects placing it to fail.
        ListTag size = new ListTag();
        for (int i = 0; i < 3; i++) {
            size.add(IntTag.valueOf(2));
        }
        CompoundTag empty = new CompoundTag();
        empty.put("size", size);
        Files.createDirectories(FOLDER);
        NbtIo.writeCompressed(empty, FOLDER.resolve("vide.nbt"));
        // Recorded so dropCaptures deletes the hand-written file as well.
        captured.add("vide");
        // Reloading makes vide appear in the list that select steps through.
        choose("Structures", "Recharger les structures");
        select("vide");
        placeFrom(20);
        assertTrue(hud().contains("Échec de l'action"), hud());
        // Undo after the failed placement must still answer with its own notice.
        choose("Annuler");
        assertTrue(hud().contains("Construction annulée"), hud());
    }

    @Test
    void previewGhostsThenPlacedAtEachRotation() {
        capture();
        highlight("Rotation");
        step("0°");
        run("move 20.5 64 0.5", "look 0 60");
        choose("Aperçu au bloc visé");
        // The ticks give the preview time to spawn its ghosts.
        run("tick 4");
        // The preview shows 8 ghosts, and the wheat ghost at 20 65 2 matches the placed wheat at
        // 0°.
        assertEquals(8, ghosts());
        assertTrue(run("entities").contains("at 20.00 65.00 2.00 vel 0.00 0.00 0.00 tags [wellenor_preview] shows minecraft:wheat"));
        // Each row pairs a rotation with the span the wheat must take when placed from x 20 + 20 *
        // i. For example, 90° from x 40 gives 39 65 0 .. 39 65 1, lying along z instead of x.
        String[][] turns = {{"0°", "[19 65 2 .. 20 65 2]"}, {"90°", "[39 65 0 .. 39 65 1]"},
            {"180°", "[60 65 0 .. 61 65 0]"}, {"270°", "[81 65 1 .. 81 65 2]"}};
        for (int i = 0; i < turns.length; i++) {
            highlight("Rotation");
            step(turns[i][0]);
            // This journal read is discarded, so the check after placing relies on the journal
            // covering only this placement.
            journal();
            placeFrom(20 + 20 * i);
            assertTrue(journal().contains("blocks minecraft:wheat x2 " + turns[i][1]), turns[i][0]);
        }
        // No ghosts remain once the placements are done.
        assertEquals(0, ghosts());
        highlight("Rotation");
        // Rotation is left at 0° for the tests that follow.
        step("0°");
    }

    @Test
    void openFolderAndShareGiveThePath() {
        choose("Structures", "Ouvrir le dossier des structures");
        assertTrue(hud().contains("Dossier : " + FOLDER), hud());
        String name = capture();
        choose("Partager la structure");
        assertTrue(hud().contains("Fichier prêt à envoyer : " + name + ".nbt"), hud());
        // Sharing puts the file's full path in the clipboard, as the journal records.
        assertTrue(journal().contains("clipboard " + FOLDER.resolve(name + ".nbt")));
    }

    @Test
    void blueprintGhostsProgressAndStop() {
        String name = capture();
        highlight("Rotation");
        step("0°");
        run("move 20.5 64 0.5", "look 0 60");
        choose("Plan : poser au bloc visé");
        // The ticks let the blueprint spawn its ghosts before the HUD is read.
        run("tick 10");
        // The blueprint starts at 0 of 8 blocks on layer 1 of 2, with 4 grass blocks needed and
        // none held.
        assertTrue(hud().contains("Plan : " + name + "\n    0 / 8 blocs · couche 1 / 2\n    Grass Block : 4 (tu en as 0)"), hud());
        assertEquals(6, ghosts());
        // Places three of the blueprint's blocks by hand, so progress reads 3 / 8 and the ghosts
        // drop from 6 to 3, one per block.
        run("place 19 64 0 grass_block", "place 20 64 0 grass_block", "place 19 64 2 farmland", "tick 10");
        assertTrue(hud().contains("3 / 8 blocs · couche 1 / 2"), hud());
        assertEquals(3, ghosts());
        choose("Plan : retirer");
        assertTrue(hud().contains("Plan retiré"), hud());
        // The ghosts are checked only after more ticks.
        run("tick 10");
        assertEquals(0, ghosts());
        assertFalse(hud().contains("blocs · couche"), hud());
    }

    @Test
    void harmlessMistakes() {
        // Only one corner is chosen before saving, which brings up the two-corner notice.
        run("look 0 60");
        choose("Structures", "Capture : coin 1");
        choose("Capture : enregistrer");
        assertTrue(hud().contains("Choisis d'abord les deux coins"), hud());
        select("Aucune");
        // With the choice at Aucune, each of these entries must refuse with the same notice.
        for (String entry : new String[] {"Placer au bloc visé", "Plan : poser au bloc visé", "Partager la structure"}) {
            choose(entry);
            assertTrue(hud().contains("Choisis d'abord une structure"), entry);
        }
        capture();
        // Looking up at pitch -60 leaves no block targeted, so placing is refused and the journal
        // records no blocks.
        run("look 0 -60");
        choose("Placer au bloc visé");
        assertTrue(hud().contains("Aucun bloc visé"), hud());
        assertFalse(journal().contains("blocks "));
    }
}
