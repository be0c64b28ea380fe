/*
 * Checks, through the session's text commands, that mouse turns rotate the free camera and not the
 * player, that a playing path absorbs them, and that without the free camera the player turns.
 * Each test reads the yaw values from the "camera:" and "player:" lines of the screen answer.
 */
package dev.wellenor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Job 22 and issue 6: mouse turns go to the free camera, not the player. */
class FreeCamTurnTest extends GameTest {

    /** The line of "screen" that starts with the prefix ("camera:", "player:"). */
    private String shown(String prefix) {
        // Returns "" when no line has the prefix.
        return game.command("screen").lines().filter(l -> l.startsWith(prefix)).findFirst().orElse("");
    }

    private String yaw(String prefix) {
        String line = shown(prefix);
        // Takes the text from "yaw " up to " pitch", for example "yaw 45.0".
        return line.substring(line.indexOf("yaw "), line.indexOf(" pitch"));
    }

    /** F4, up twice to "Caméra", Enter, Enter on "Caméra libre". */
    private void freeCameraOn() {
        run("press F4", "press UP", "press UP", "press ENTER", "press ENTER", "tick");
    }

    @Test
    void freeCameraTurnsInsteadOfThePlayer() {
        freeCameraOn();
        // The first 24 characters are "camera: " plus the entity id, ignoring the rest of the
        // line.
        assertEquals("camera: minecraft:marker", shown("camera:").substring(0, 24));
        run("turn 300 0", "tick");
        assertEquals("yaw 45.0", yaw("camera:"));
        // The same turn that rotated the camera leaves the player's yaw untouched.
        assertEquals("yaw 0.0", yaw("player:"));
    }

    @Test
    void pathPlaybackConsumesTheTurn() {
        freeCameraOn();
        // "Ajouter un point au trajet" twice, then "Lire le trajet".
        run("press DOWN", "press DOWN", "press DOWN", "press ENTER", "press ENTER",
                "press DOWN", "press DOWN", "press ENTER", "tick");
        run("turn 300 0");
        assertEquals("yaw 0.0", yaw("camera:"));
        assertEquals("yaw 0.0", yaw("player:"));
    }

    @Test
    void withoutFreeCameraThePlayerTurns() {
        run("turn 300 0", "tick");
        // The first 14 characters show that the camera is the player itself.
        assertEquals("camera: player", shown("camera:").substring(0, 14));
        assertEquals("yaw 45.0", yaw("player:"));
    }
}
