/*
 * Turns on trainer effects through the menu, then checks which ones the HUD still lists after
 * "Tout désactiver", after leaving for a new world, and after publishing to LAN. Portals are
 * counted as block_display entities in the entity listing.
 */
package dev.wellenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 26: "Tout désactiver", publishing to LAN and leaving the world reset the trainer. */
class Job26ResetTest extends GameTest {
    private long portals() {
        // Every minecraft:block_display line is counted, so any other block display would count as
        // well.
        return run("entities").lines().filter(l -> l.startsWith("minecraft:block_display")).count();
    }

    @Test
    void toutDesactiverStopsEffectsPortalsAndTheFreeCamera() {
        choose("Joueur", "Vol");
        run("press BACKSPACE", "tick");
        choose("Pouvoirs", "Pouvoir (touche R)");
        // Eight LEFT presses move the power choice to the portal, which the HUD later names. F4
        // then shuts the menu, and two R presses at yaw 0 and yaw 90 make the two linked portals.
        run("press LEFT", "press LEFT", "press LEFT", "press LEFT", "press LEFT", "press LEFT", "press LEFT",
                "press LEFT", "press F4", "look 0 60", "press R", "tick 7", "look 90 60", "press R", "tick 2");
        assertTrue(hud().contains("Portails reliés"), hud());
        assertEquals(2, portals());
        choose("Caméra", "Caméra libre");
        String shown = hud();
        assertTrue(shown.contains("\n    Caméra libre\n    Vol\n    Pouvoir : Portail\n"), shown);
        run("press BACKSPACE", "tick");
        choose("Tout désactiver");
        shown = screen();
        assertTrue(shown.contains("Trainer réinitialisé"), shown);
        assertFalse(shown.contains("\n    Vol\n") || shown.contains("Pouvoir : ") || shown.contains("\n    Caméra libre"), shown);
        // The screen dump must show the camera back on the player.
        assertTrue(shown.contains("camera: player"), shown);
        assertEquals(0, portals());
    }

    @Test
    void publishingAndLeavingReset() {
        choose("Joueur", "Vol");
        run("press BACKSPACE", "tick");
        choose("Chaos", "Apocalypse zombie");
        assertTrue(hud().contains("\n    Vol\n    Apocalypse\n"), hud());
        run("leave");
        game.newWorld();
        run("tick");
        // After leaving and starting a new world, flight is still listed but the apocalypse is
        // gone.
        assertTrue(hud().contains("\n    Vol\n") && !hud().contains("Apocalypse"), hud());
        run("lan", "tick");
        // Publishing to LAN is what clears flight.
        assertFalse(hud().contains("\n    Vol\n"), hud());
    }
}
