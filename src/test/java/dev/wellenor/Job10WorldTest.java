/*
 * Checks the Monde category: time and weather commands, and game rules shown as ON/OFF rows that
 * read back the server's value. It also covers TNT at the aimed block, the difficulty choice that
 * wraps, and the removal of hostile mobs that spares tamed companions.
 */
package dev.wellenor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 10: Monde. */
class Job10WorldTest extends GameTest {

    /** The journal without the menu's click sounds. */
    private String changes() {
        // Every menu press logs a sound line. Dropping them lets exact runs of changes be matched.
        return journal().replaceAll("sound .*\n", "");
    }

    @Test
    void timeWeatherRulesAimAndDifficulty() {
        choose("Monde", "Heure : nuit");
        assertTrue(hud().contains("Nuit"));
        choose("Météo : orage");
        choose("Garder l'inventaire");
        assertTrue(hud().contains("Garder l'inventaire  ON"));
        run("look 0 60");
        choose("TNT au bloc visé");
        assertTrue(hud().contains("TNT posée"));
        choose("Difficulté");
        assertTrue(hud().contains("Difficulté  < Difficile >"));
        String changes = journal();
        for (String line : new String[] {"command time set night", "command weather thunder",
                "gamerule keep_inventory true", "command summon minecraft:tnt 0.500 64.000 1.435", "difficulty hard"}) {
            // The line is passed as the message, so a failure names which change is missing.
            assertTrue(changes.contains(line + "\n"), line);
        }
    }

    /** Each toggle reads back the rule the server holds, "Figer" ones inverted; the difficulty wraps. */
    @Test
    void gameRulesReadBackAndDifficultyWraps() {
        choose("Monde", "Figer l'heure");
        assertTrue(hud().contains("Figer l'heure  ON"));
        // Figer l'heure ON writes advance_time false, and OFF writes it back true.
        choose("Figer l'heure");
        assertTrue(hud().contains("Figer l'heure  OFF"));
        // Highlighting alone already shows spawning ON, the server's current rule, before anything
        // is chosen.
        highlight("Apparition des monstres");
        assertTrue(hud().contains("Apparition des monstres  ON"));
        choose("Apparition des monstres");
        assertTrue(hud().contains("Apparition des monstres  OFF"));
        assertTrue(changes().contains(
                "gamerule advance_time false\ngamerule advance_time true\ngamerule spawn_mobs false\n"));
        choose("Difficulté");
        // One RIGHT step past Difficile wraps round to Paisible.
        run("press RIGHT", "tick 2");
        assertTrue(hud().contains("Difficulté  < Paisible >"));
        assertTrue(changes().contains("difficulty hard\n" + "difficulty peaceful\n"));
    }

    /** Zombies of the apocalypse go; the tamed wolves and golems stay. */
    @Test
    void onlyHostilesAreRemoved() {
        // Bodyguards come first so the removal has tamed wolves and golems to leave alone.
        choose("Créatures", "Gardes du corps");
        run("press BACKSPACE", "tick");
        choose("Chaos", "Apocalypse zombie");
        run("tick 60", "press ENTER", "tick");
        assertTrue(journal().contains("added minecraft:zombie x6"));
        run("press BACKSPACE", "tick");
        choose("Monde", "Retirer les monstres");
        assertTrue(hud().contains("6 monstre(s) retiré(s)"));
        String removed = journal();
        assertTrue(removed.contains("removed minecraft:zombie x6"));
        assertFalse(removed.contains("wolf") || removed.contains("golem"));
        // A second removal finds nothing and reports zero.
        choose("Retirer les monstres");
        assertTrue(hud().contains("0 monstre(s) retiré(s)"));
    }
}
