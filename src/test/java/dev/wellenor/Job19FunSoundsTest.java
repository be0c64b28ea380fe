/*
 * Checks Fun : sons by the sounds the journal lists after the ambient command makes the creatures
 * speak. Creatures come from the Fun : créatures and mini-jeux pages. Each journal read marks
 * where the next check starts. The tests cover swapped creature sounds with a high voice, club
 * music and the fart button, and which sounds the swap must leave alone.
 */
package dev.wellenor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 19: "Fun : sons", seen in the sounds the client's sound engine plays. */
class Job19FunSoundsTest extends GameTest {

    @Test
    void creatureSoundsSwappedHighVoiceClubMusicAndFart() {
        run("look 0 50");
        open("Fun", "Fun : créatures", "Tour de cochons");
        // The journal read here is thrown away, so the next read holds only what the ambient
        // command produces.
        journal();
        run("ambient");
        // Before any sound option, the pig tower's pigs sound like pigs at pitch 1.00.
        assertTrue(journal().contains("sound minecraft:entity.pig.ambient 1.00"));

        open("Fun", "Fun : sons", "Sons échangés");
        choose("Voix aiguë");
        journal();
        run("ambient");
        String sounds = journal();
        // With the swap and the high voice on, a pig's ambient plays as villager.no at pitch 1.80.
        assertTrue(sounds.contains("sound minecraft:entity.villager.no 1.80"), sounds);
        assertFalse(sounds.contains("pig.ambient"));

        choose("Musique de boîte de nuit");
        assertTrue(journal().contains("sound minecraft:block.note_block.bass 1.26"));
        choose("Bouton pet");
        assertTrue(journal().contains("sound minecraft:entity.slime.squish 0.90"));
        assertTrue(hud().contains("Pardon..."));
    }

    /** Hostile creatures are swapped too; listed sounds and non-creature sounds are not. */
    @Test
    void swapLeavesListedAndNonCreatureSoundsAlone() {
        open("Fun", "Fun : sons", "Sons échangés");
        open("Fun", "Fun : créatures", "Chorale");
        open("Fun", "Fun : mini-jeux", "Survis à la vague");
        open("Fun", "Fun : sons", "Bouton pet");
        String sounds = journal();
        // The choir's villager at 0.80, the fart's squish at 0.50 and a button click at 1.00 all
        // play unswapped.
        assertTrue(sounds.contains("sound minecraft:entity.villager.ambient 0.80"), sounds);
        assertTrue(sounds.contains("sound minecraft:entity.slime.squish 0.50"));
        assertTrue(sounds.contains("sound minecraft:ui.button.click 1.00"));
        run("ambient");
        sounds = journal();
        // Ambient sounds keep the villager unswapped, and no husk sound may appear in the lines.
        assertTrue(sounds.contains("sound minecraft:entity.villager.ambient 1.00"), sounds);
        assertFalse(sounds.contains("husk"));
        // Exactly eight journal lines, so nothing extra was played.
        assertTrue(sounds.lines().count() == 8);
    }
}
