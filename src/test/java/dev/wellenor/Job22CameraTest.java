/*
 * Checks the free camera, cinema mode, camera paths and the zoom on C by the camera, player and
 * fov lines of the screen text. The helpers find the highlighted row, step a choice to a wanted
 * value and read the camera's x, y and z. Each choice test leaves its setting at Normale, 10 s or
 * x4, so later tests start from those values. Timing is counted in ticks for paths and in real
 * time for the zoom.
 */
package dev.wellenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import org.junit.jupiter.api.Test;

/** Job 22: free camera, its speeds and cinema mode, camera paths, and the zoom held on C. */
class Job22CameraTest extends GameTest {

    /** The highlighted row, whole. */
    private String row() {
        // The highlighted row starts with two spaces and "> "; the result is empty when no row is
        // highlighted.
        return hud().lines().filter(l -> l.startsWith("  > ")).findFirst().orElse("");
    }

    /** Steps the choice until it shows the value (a long value shortens the label). */
    private void set(String label, String value) {
        // Only the first 12 characters of the label are compared, because a long value shortens
        // the label on the row; every label passed here is at least that long.
        if (!row().startsWith("  > " + label.substring(0, 12))) {
            highlight(label);
        }
        // At most five steps, one more than the four values of any choice here, before it fails
        // and shows the hud.
        for (int i = 0; i < 5; i++) {
            if (row().endsWith("< " + value + " >")) {
                return;
            }
            run("press RIGHT", "tick");
        }
        fail(label + " never shows " + value + ":\n" + hud());
    }

    /** x, y, z of the "camera:" line. */
    private double[] camera() {
        // The fourth, fifth and sixth space-separated words of the camera line hold x, y and z.
        String[] w = line("camera: ").split(" ");
        return new double[] {Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5])};
    }

    @Test
    void freeCameraFliesAtEachSpeedWhileThePlayerStays() {
        choose("Caméra", "Caméra libre");
        assertTrue(screen().contains("hands: hidden"), screen());
        String[] speeds = {"Lente", "Normale", "Rapide", "Très rapide"};
        // Ten ticks on W and the glide out after: about ten times the speed.
        double[] blocks = {1.5, 5.0, 12.0, 30.0};
        for (int i = 0; i < speeds.length; i++) {
            set("Vitesse de la caméra", speeds[i]);
            // Each speed is measured from the camera's z before its own run, so runs follow on
            // without the camera being reset.
            double z = camera()[2];
            run("hold W", "tick 10", "release W", "tick 30");
            assertEquals(blocks[i], camera()[2] - z, 0.05, speeds[i]);
        }
        set("Vitesse de la caméra", "Normale");
        // The player is still at its start after all the flying.
        assertTrue(screen().contains("player: at 0.50 64.00 0.50 "), screen());
    }

    @Test
    void cinemaModeGlidesAndHidesTheHud() {
        choose("Caméra", "Caméra libre");
        set("Vitesse de la caméra", "Normale");
        choose("Mode cinéma");
        run("press F4", "tick 2");
        // F4 with cinema on hides the hud, so the screen text starts with "hud: hidden".
        assertTrue(screen().startsWith("hud: hidden"), screen());
        double z = camera()[2];
        run("hold W", "tick 10", "release W");
        // 0.5 a tick closing 10% of the gap each tick, against 4.50 without cinema.
        assertEquals(2.07, camera()[2] - z, 0.01);
        run("press F4", "tick 2");
        // A second F4 shows the hud again.
        assertTrue(screen().startsWith("hud:\n"), screen());
        choose("Caméra", "Mode cinéma");
        assertTrue(hud().contains("Mode cinéma  OFF"), hud());
    }

    @Test
    void pathPlaysOverEachLength() {
        choose("Caméra", "Effacer le trajet");
        choose("Caméra libre");
        choose("Ajouter un point au trajet");
        double start = camera()[0];
        run("hold D", "tick 10", "release D", "tick 20");
        choose("Ajouter un point au trajet");
        assertTrue(hud().contains("Point 2 ajouté"), hud());
        double[] end = camera();
        String[] lengths = {"5 s", "10 s", "20 s", "40 s"};
        for (int i = 0; i < lengths.length; i++) {
            // 100 << i gives 100, 200, 400 and 800 ticks, the 5, 10, 20 and 40 second lengths at
            // 20 ticks a second.
            int ticks = 100 << i;
            run("press F4", "tick");
            choose("Caméra", "Durée du trajet");
            set("Durée du trajet", lengths[i]);
            choose("Lire le trajet");
            // For 5 s, 1 + 49 = 50 ticks puts the camera halfway, at the mean of the two points' x
            // values.
            run("press F4", "tick", "tick " + (ticks / 2 - 1));
            assertEquals((start + end[0]) / 2, camera()[0], 0.05, lengths[i]);
            // 48 more ticks make 98, just before the end, and the hud is still hidden while the
            // path plays.
            run("tick " + (ticks / 2 - 2));
            assertTrue(screen().startsWith("hud: hidden"), lengths[i]);
            // Three more ticks make 101, past the end: the camera rests on the second point and
            // the hud reports the end.
            run("tick 3");
            assertTrue(hud().contains("Trajet terminé"), hud());
            assertEquals(end[0], camera()[0], 0.001);
        }
        run("press F4", "tick");
        choose("Caméra", "Durée du trajet");
        set("Durée du trajet", "10 s");
    }

    @Test
    void aPathNeedsTwoPoints() {
        choose("Caméra", "Effacer le trajet");
        assertTrue(hud().contains("Trajet effacé"), hud());
        choose("Lire le trajet");
        assertTrue(hud().contains("Il faut au moins 2 points"), hud());
        choose("Ajouter un point au trajet");
        assertTrue(hud().contains("Point 1 ajouté"), hud());
        choose("Lire le trajet");
        String shown = screen();
        assertTrue(shown.contains("Il faut au moins 2 points"), shown);
        // With one point nothing plays, and the camera stays with the player.
        assertTrue(shown.contains("camera: player at"), shown);
    }

    @Test
    void zoomHeldOnCNarrowsTheFieldOfViewAtEachLevel() {
        // Each level divides the normal 70 degree field of view: 70 / 2 = 35, 70 / 4 = 17.5, 70 /
        // 8 = 8.75.
        String[][] levels = {{"x2", "35.00"}, {"x4", "17.50"}, {"x8", "8.75"}};
        choose("Réglages", "Zoom (touche C)");
        for (String[] level : levels) {
            set("Zoom (touche C)", level[0]);
            // The zoom glides with real time: a second of frames lets it settle.
            run("hold C", "tick", "wait 1000");
            assertTrue(screen().contains("\nfov: " + level[1] + "\n"), level[0]);
            run("release C", "tick");
        }
        // A second after C is released, the field of view is back at 70.
        run("wait 1000");
        assertTrue(screen().contains("\nfov: 70.00\n"), screen());
        set("Zoom (touche C)", "x4");
    }
}
