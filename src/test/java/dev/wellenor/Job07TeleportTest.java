/*
 * Checks the Téléportation category: jumps to the aimed block, the surface, structures, places,
 * biomes, other dimensions and random spots, plus saved waypoint slots, the death point and the
 * ore radar. Results are read from the HUD notice, the player's position and the commands in the
 * journal. A missing structure, biome, aim or death point only shows a notice.
 */
package dev.wellenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Job 7: Téléportation. */
class Job07TeleportTest extends GameTest {

    /** Steps the highlighted choice right until it shows the option. */
    private void select(String label, String option) {
        highlight(label);
        // The option is matched inside its "  < " and " >\n" frame, so only a row's shown value
        // counts. After eight RIGHT steps without a match the loop stops silently, and the
        // caller's assertions fail.
        for (int i = 0; i < 8 && !hud().contains("  < " + option + " >\n"); i++) {
            run("press RIGHT", "tick");
        }
    }

    @Test
    void aimSurfaceVillageAndDimensions() {
        // Pitch 45 aims at the ground two blocks ahead, which gives 0.50 64.00 2.50.
        run("look 0 45");
        choose("Téléportation", "Au bloc visé");
        assertTrue(hud().contains("Téléporté\n"));
        assertEquals("0.50 64.00 2.50", player());
        // At y 20 the player is underground, and À la surface lifts them to y 64 in the same
        // column.
        run("move 0.5 20 0.5");
        choose("À la surface");
        assertEquals("0.50 64.00 0.50", player());
        choose("Fort le plus proche");
        assertTrue(hud().contains("Téléporté : fort"));
        assertEquals("-879.50 64.00 1136.50", player());
        choose("Village le plus proche");
        assertTrue(hud().contains("village introuvable ici"));
        journal();
        choose("Nether");
        choose("Lieu au hasard");
        String sent = journal();
        // The Nether choice runs spreadplayers around 0 0 inside the_nether. The random spot
        // spreads between 500 and 5000 blocks from the current place.
        assertTrue(sent.contains("command execute in minecraft:the_nether run spreadplayers 0 0 0 32 under 120 false @s\n"));
        assertTrue(sent.contains("command spreadplayers ~ ~ 500 5000 under 320 false @s\n"));
    }

    @Test
    void waypointsPerSlot() throws Exception {
        choose("Téléportation");
        select("Emplacement", "5");
        choose("Retour à la position");
        assertTrue(hud().contains("Emplacement 5 vide"));
        select("Emplacement", "2");
        run("move 3.5 64 -2.25");
        choose("Enregistrer la position");
        assertTrue(hud().contains("Position 2 enregistrée"));
        // Waypoints are stored in the game dir's config/wellenor/waypoints.properties, keyed by
        // world name and a zero-based index. Slot 2 becomes "Nouveau monde.1", with the properties
        // escapes for the space and the colon.
        Path file = Path.of(System.getProperty("standin.gameDir"), "config", "wellenor", "waypoints.properties");
        assertTrue(Files.readString(file).contains("Nouveau\\ monde.1=minecraft\\:overworld 3.500 64.000 -2.250"));
        // The journal command drains earlier entries, so the next read holds only the return's
        // command.
        run("move 40 64 40", "journal");
        choose("Retour à la position");
        assertTrue(hud().contains("Retour à la position 2"));
        assertTrue(journal().contains("command execute in minecraft:overworld run tp @s 3.500 64.000 -2.250\n"));
    }

    @Test
    void nothingAimedAndNoDeathYet() {
        run("look 0 -90");
        choose("Téléportation", "Au bloc visé");
        assertTrue(hud().contains("Aucun bloc visé"));
        choose("Retour au lieu de mort");
        assertTrue(hud().contains("Aucune mort enregistrée"));
        assertFalse(journal().contains("teleport"));
        // A 30-point hit kills the player at 12.5 64 -30.5. The return goes to whole blocks 12 64
        // -31, since the floor of -30.5 is -31.
        run("move 12.5 64 -30.5", "tick", "hurt 30", "journal");
        choose("Retour au lieu de mort");
        assertTrue(hud().contains("Retour au lieu de mort"));
        assertTrue(journal().contains("command execute in minecraft:overworld run tp @s 12 64 -31\n"));
    }

    @Test
    void oreRadarScanAndGo() {
        choose("Téléportation");
        select("Radar : minerai", "Diamant");
        choose("Radar : scanner");
        // The scan reports the nearest diamond's block and its distance, 53 blocks here.
        assertTrue(hud().contains("Diamant : 6 11 5 (53 blocs)"));
        journal();
        choose("Radar : y aller");
        assertTrue(hud().contains("Arrivé : Diamant"));
        assertEquals("6.50 12.00 5.50", player());
        // Two air blocks are cleared at the ore's column, at feet and head height, so the player
        // stands at 6.50 12.00 5.50.
        assertTrue(journal().startsWith("blocks minecraft:air x2 [6 12 5 .. 6 13 5]"));
        select("Radar : minerai", "Débris antiques");
        choose("Radar : scanner");
        assertTrue(hud().contains("Débris antiques : rien dans le rayon"));
    }

    @Test
    void placesAndBiomes() {
        choose("Téléportation", "Lieux", "Manoir");
        // Structures the dimension lacks only give a notice. The ocean monument is found, and the
        // player lands at its point.
        assertTrue(hud().contains("Manoir introuvable dans cette dimension"));
        choose("Forteresse du Nether");
        assertTrue(hud().contains("Forteresse du Nether introuvable dans cette dimension"));
        choose("Monument océanique");
        assertTrue(hud().contains("Téléporté : Monument océanique"));
        assertEquals("-1199.50 64.00 -599.50", player());
        run("press BACKSPACE", "tick");
        choose("Biomes", "Plaines enneigées");
        // The snowy plains are not within the search radius, while the jungle is.
        assertTrue(hud().contains("Plaines enneigées introuvable dans le rayon"));
        choose("Jungle");
        assertTrue(hud().contains("Téléporté : Jungle"));
        assertEquals("-899.50 64.00 -1099.50", player());
    }
}
