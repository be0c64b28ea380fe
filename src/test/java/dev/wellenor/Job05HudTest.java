/*
 * Drives the menu through the Joueur, Fun and Chaos categories and checks what the HUD renders
 * around the rows. That covers the list of active cheats with its count, the highlighted entry's
 * description, the version watermark, the banner and its gradient, the disco party's notice and
 * full-screen fill, the wheel's gradient bar and surprise name, and the earthquake moving the
 * player.
 */
package dev.wellenor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 5 and issue 4: what the HUD draws besides the menu rows. */
class Job05HudTest extends GameTest {

    @Test
    void activeCheatsWatermarkDescriptionNoticeAndScreenEffects() {
        choose("Joueur", "Vol");
        String shown = hud();
        assertTrue(shown.contains("\n    Vol\n    Joueur  2/32\n"), shown);
        assertTrue(shown.contains("  > Vol  ON\n") && shown.contains("    Triches qui touchent ton\n"), shown);
        assertTrue(shown.contains("    WelleNor 1.0.0\n"), shown);
        assertTrue(shown.contains("blit wellenor:custom_banner_0 8,8..208,52; gradient 8,52..208,"), shown);

        run("press BACKSPACE", "tick");
        choose("Fun", "Soirée disco");
        run("tick 10");
        shown = hud();
        assertTrue(shown.contains("    Que la fête commence !\n") && shown.contains("    Soirée disco\n"), shown);
        assertTrue(shown.contains("drawn: fill 0,0..427,240 30"), shown);

        highlight("Roue de la chance");
        // Starting the wheel draws a gradient bar in the band from y 88 to 102, at whatever x
        // bounds it has at that moment.
        run("press ENTER", "tick");
        assertTrue(hud().matches("(?s).*gradient \\d+,88..\\d+,102 .*"), hud());
        // Gives the wheel up to 100 ticks to land. If it never does, the substring below starts
        // from index 10 and the test fails.
        for (int i = 0; i < 100 && !hud().contains("Surprise : "); i++) {
            run("tick");
        }
        shown = hud();
        // The name runs from after the 11-character "Surprise : " prefix to the end of that line.
        String surprise = shown.substring(shown.indexOf("Surprise : ") + 11).lines().findFirst().orElseThrow();
        // The surprise's name is also drawn big in the middle of the screen.
        assertTrue(shown.split(surprise, -1).length >= 3, shown);

        run("press BACKSPACE", "tick");
        choose("Chaos", "Catastrophes", "Séisme");
        run("tick 3");
        // Three ticks of the earthquake must move the player, so the exact spawn position line
        // must be gone.
        assertFalse(screen().contains("player: at 0.50 64.00 0.50 yaw 0.0 pitch 0.0"), screen());
    }
}
