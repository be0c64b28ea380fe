/*
 * Checks the Fun : créatures page against creatures the game spawns itself: the guards from
 * another menu, and the guests the fun features add. Entities are counted by text found in their
 * lines of the entity listing, and the journal shows what was added, removed or made to ride. The
 * tests cover hats and names on guards but never on tagged guests, the choir, the pig tower,
 * rainbow sheep and battle chickens, undoing on stop, chickens that spare the creeper disguise,
 * and a parade that follows the walker's path.
 */
package dev.wellenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 17: Fun > Fun : créatures. */
class Job17FunCreaturesTest extends GameTest {

    /**
     * Counts entity lines holding the text anywhere in them, so a type, a name fragment or a run
     * of numbers can all be counted.
     */
    private long count(String what) {
        return run("entities").lines().filter(l -> l.contains(what)).count();
    }

    /** Four tamed wolves and two golems from Créatures > Gardes du corps, then the Fun : créatures page. */
    private void guardsThenCreaturesPage() {
        choose("Créatures", "Gardes du corps");
        // F4 closes the menu so the tick can spawn the guards; the journal command gathers their
        // additions before the test reads its own.
        run("press F4", "tick", "journal");
        choose("Fun", "Fun : créatures");
    }

    @Test
    void creaturesGetHatsNamesAndCompany() {
        guardsThenCreaturesPage();
        choose("Chapeaux", "Noms rigolos");
        String changes = journal();
        // The four wolves and two golems each get one hat display riding them and one name, six of
        // each.
        assertTrue(changes.contains("added minecraft:block_display x6"));
        assertTrue(changes.contains("ride minecraft:block_display on minecraft:iron_golem"));
        assertEquals(6, count(" name \""));

        run("look 0 60");
        choose("Chorale", "Tour de cochons");
        changes = journal();
        assertTrue(changes.contains("added minecraft:villager x5"));
        assertTrue(changes.contains("sound minecraft:entity.villager.ambient 0.80"));
        assertTrue(changes.contains("added minecraft:pig x6"));
        // A tower of six pigs takes five rides, each pig on the one below.
        assertEquals(5, changes.lines().filter(l -> l.equals("ride minecraft:pig on minecraft:pig")).count());

        choose("Moutons arc-en-ciel");
        assertEquals(3, count("minecraft:sheep"));
        run("tick 6");
        // After 6 ticks all three sheep show a wool colour, and fewer than three are white, so the
        // colours have changed.
        assertTrue(count(" wool ") == 3 && count(" wool white") < 3);
        choose("Poulets de combat");
        assertEquals(4, count("minecraft:chicken"));
        run("move 0.5 64 12.5", "tick");
        // Once the player moves to z 12.5, four entity lines must share the numbers 0.00 0.30 just
        // before their tags.
        assertEquals(4, count("0.00 0.30 tags"), run("entities"));
    }

    /** Guests carry the fun tag: no hat, no name; stopping takes back the hats and the names given. */
    @Test
    void funGuestsAreLeftAloneAndStopsUndo() {
        choose("Fun", "Fun : créatures", "Parade");
        // The parade brings eight guests, each carrying the wellenor_fun tag.
        assertEquals(8, count("tags [wellenor_fun]"));
        choose("Chapeaux", "Noms rigolos");
        // With only tagged guests around, turning on hats and names adds no display and gives no
        // name.
        assertFalse(journal().contains("block_display"));
        assertEquals(0, count(" name \""));
        choose("Moutons arc-en-ciel");
        assertEquals(2, count("minecraft:sheep"));

        // F4 closes the menu so the guards can be called from the root page.
        run("press F4", "tick");
        guardsThenCreaturesPage();
        run("tick 20");
        // Guards that come while Noms rigolos is already on get their six names within 20 ticks.
        assertEquals(6, count(" name \""));
        // Choosing the three rows again turns them off: the six hats and the parade's two pigs are
        // removed, and every name given is taken back.
        choose("Chapeaux", "Noms rigolos", "Parade");
        String changes = journal();
        assertTrue(changes.contains("removed minecraft:block_display x6"));
        assertTrue(changes.contains("removed minecraft:pig x2"));
        assertEquals(0, count(" name \""));
    }

    /** Battle chickens go for the zombies, never for the player's creeper disguise. */
    @Test
    void battleChickensHitZombiesNotTheDisguise() {
        run("look 0 60");
        choose("Chaos", "Apocalypse zombie");
        run("tick 60", "press ENTER", "tick");
        // Gathering the zombies at the aimed block brings them near the chickens.
        choose("Rassembler au bloc visé");
        open("Fun", "Fun : personnage");
        highlight("Déguisement");
        // Two RIGHT steps give the creeper disguise, as in the character tests, before BACKSPACE
        // leaves the page.
        run("press RIGHT", "press RIGHT", "tick", "press BACKSPACE", "tick");
        choose("Fun : créatures", "Poulets de combat");
        run("tick 20");
        String hits = journal();
        // A chicken's hit must land on a zombie, credited to the player, and no hurt line may name
        // the creeper.
        assertTrue(hits.contains("hurt minecraft:zombie 4.0 player") && !hits.contains("hurt minecraft:creeper"), hits);
    }

    /** Each marcher walks 6 ticks (1.2 blocks) behind the one before, on the path the player took. */
    @Test
    void paradeMarchesBehindTheWalker() {
        choose("Fun", "Fun : créatures", "Parade");
        run("press F4", "tick", "hold W", "tick 20", "release W", "tick");
        String all = run("entities");
        // The three marchers stand at z 3.50, 2.30 and 1.10, each 1.2 blocks behind the one
        // before, which is six ticks at 0.2 blocks.
        for (String marcher : new String[] {"pig #\\d+ at 0.50 64.00 3.50", "chicken #\\d+ at 0.50 64.00 2.30",
                "sheep #\\d+ at 0.50 64.00 1.10"}) {
            assertTrue(all.lines().anyMatch(l -> l.matches("minecraft:" + marcher + " .*")), all);
        }
    }
}
