/*
 * Checks that settings survive a restart and that a profile restores the trainer values. The first
 * test runs the Launcher twice in child JVMs on one temporary game folder and pipes in command
 * lines. It checks that the first run writes the settings file and that the second run shows them
 * applied. The second test uses the shared session: it saves a profile, clears everything, loads
 * it back, and loads an empty slot.
 */
package dev.wellenor;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 4 (and issue 5's English menu): settings written at one start and read back at the next. */
class Job04SettingsTest extends GameTest {
    /** Starts the launcher in its own JVM on the game folder and pipes it the lines; returns its output. */
    private static String start(Path dir, String lines) throws Exception {
        // Runs the same java executable as this JVM, or "java" from the PATH when it is unknown.
        String java = ProcessHandle.current().info().command().orElse("java");
        // Prefers the class path Surefire sets for tests and falls back to java.class.path.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // The game folder goes in as a system property, and stderr is merged so the mixin line and
        // errors appear in the output.
        Process p = new ProcessBuilder(java, "-cp", cp, "-Dstandin.gameDir=" + dir, "standin.Launcher")
                .redirectErrorStream(true).start();
        try (Writer in = new java.io.OutputStreamWriter(p.getOutputStream(), UTF_8)) {
            // Each " / " becomes a new command line, and the final quit ends the session; closing
            // the writer closes the child's stdin.
            in.write(lines.replace(" / ", "\n") + "\nquit\n");
        }
        // Reading all output blocks until the child closes its stream; the 60-second wait then
        // fails the test with the output shown.
        String out = new String(p.getInputStream().readAllBytes(), UTF_8);
        assertTrue(p.waitFor(60, TimeUnit.SECONDS), out);
        return out;
    }

    /** What the n-th "screen" (or other command) of a run answered. */
    private static String answer(String out, String command, int n) {
        // The output echoes each command as "\n> command\n", so piece n + 1 follows the n-th echo;
        // it is cut at the next prompt, which the final quit always supplies.
        String part = out.split("\n> " + command + "\n")[n + 1];
        return part.substring(0, part.indexOf("\n> "));
    }

    @Test
    void settingsAreSavedAndReadBackAtTheNextStart(@TempDir Path dir) throws Exception {
        // Réglages: English, info line on, sounds off, red theme, menu on the right, no watermark, no banner.
        String first = start(dir, "press F4 / press UP / press UP / press UP / press ENTER / press RIGHT"
                + " / press UP / press UP / press UP / press UP / press ENTER / press UP / press ENTER / tick / journal"
                + " / press UP / press RIGHT / press UP / press UP / press UP / press UP / press ENTER"
                + " / press UP / press ENTER / press UP / press UP / press UP / press UP / press LEFT / press LEFT"
                + " / tick / journal / screen");
        assertTrue(first.contains("Mixing CameraMixin from wellenor.mixins.json"), first);
        // The second journal answer has no clicks because sounds were turned off earlier in that
        // run.
        assertFalse(answer(first, "journal", 1).contains("ui.button.click"), first);
        assertTrue(answer(first, "screen", 0).contains("> Banner  < None >"), first);
        String saved = Files.readString(dir.resolve("config/wellenor.properties"));
        // Each key=value must appear in the saved file; "banner=\n" means the banner value is
        // empty.
        for (String line : new String[] {"language=1", "showInfo=true", "sounds=false", "theme=1", "menuRight=true",
                "showWatermark=false", "banner=\n"}) {
            assertTrue(saved.contains(line), line + " in\n" + saved);
        }

        String second = start(dir, "press F4 / tick / screen / press UP / press UP / press UP / press ENTER"
                + " / press DOWN / press DOWN / press DOWN / press ENTER / tick / screen / press UP / press ENTER"
                + " / tick / screen / press BACKSPACE / press DOWN / press DOWN / press DOWN / press DOWN"
                + " / press DOWN / press ENTER / press DOWN / press ENTER / tick / screen");
        String menu = answer(second, "screen", 0);
        // The second run starts with English labels because of language=1.
        assertTrue(menu.contains("Main menu  1/15\n  > Favorites  >\n    Search the menu\n    Player  >"), menu);
        assertTrue(menu.contains("    XYZ : 0 / 64 / 0\n"), menu);
        // The panel gradient starts at x 219, which is the width minus 8 minus 200, so the menu is
        // on the right.
        assertTrue(menu.contains("drawn: gradient 219,8..419,"), menu);
        // The gradient colors of the theme saved as theme=1.
        assertTrue(menu.contains("FFC62F2F->FF6E1414"), menu);
        assertFalse(menu.contains("WelleNor "), menu);
        assertTrue(answer(second, "screen", 1).contains("2 banner(s) found"), second);
        assertTrue(answer(second, "screen", 2).contains("Folder: " + dir.resolve("config/wellenor/banners")),
                second);
        String flying = answer(second, "screen", 3);
        // Flight appears both as a side line, since the active list is shown, and as a row set to
        // ON.
        assertTrue(flying.contains("    Flight\n") && flying.contains("> Flight  ON"), flying);
    }

    @Test
    void aProfileRestoresTheTrainerValues() {
        choose("Fun", "Soirée disco");
        open("Joueur", "Vol");
        // Six rows below Vol, one RIGHT press steps the choice that later shows as "Vitesse x1.5"
        // in the active list.
        run("press DOWN", "press DOWN", "press DOWN", "press DOWN", "press DOWN", "press DOWN", "press RIGHT",
                "press BACKSPACE", "tick");
        choose("Réglages", "Enregistrer le profil");
        assertTrue(hud().contains("Profil 1 enregistré"), hud());
        run("press BACKSPACE", "tick");
        // Clearing everything removes the speed line, so seeing it again can only come from the
        // loaded profile.
        choose("Tout désactiver");
        assertFalse(hud().contains("Vitesse x1.5"), hud());
        journal();
        choose("Réglages", "Charger le profil");
        String shown = hud();
        // After loading, the active list again shows Vol, Soirée disco and Vitesse x1.5, in that
        // order.
        assertTrue(shown.contains("\n    Vol\n    Soirée disco\n    Vitesse x1.5\n"), shown);
        // A loaded disco starts its show (its notice follows the load's) and its beat, as the menu's toggle does.
        assertTrue(shown.contains("Que la fête commence !"), shown);
        // 25 ticks let the disco show start before its journal lines are checked.
        run("tick 25");
        String show = journal();
        assertTrue(show.contains("added minecraft:block_display x9") && show.contains("note_block.bass"), show);
        // An empty slot changes nothing.
        run("press UP", "press UP", "press RIGHT", "press RIGHT", "press DOWN", "press DOWN", "press ENTER", "tick");
        assertTrue(hud().contains("Profil 3 vide") && hud().contains("\n    Vitesse x1.5\n"), hud());
        // RIGHT from slot 3 wraps back to slot 1, so slot 3 is the last one.
        run("press UP", "press UP", "press RIGHT", "tick");
        assertTrue(hud().contains("> Profil  < 1 >"), hud());
    }
}
