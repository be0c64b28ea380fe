/*
 * Base class that drives one Session from Launcher with the same text commands a user types, and
 * reads back the answers of "screen" and "journal". Before each test, openWorld clears the trainer
 * toggles in a throwaway world and then opens a fresh world. highlighted reads the selected row
 * out of the HUD text, highlight walks down to a label, choose opens the menu if needed and
 * presses Enter along a path, and open first closes the menu so the path starts at the root.
 */
package dev.wellenor;

import static org.junit.jupiter.api.Assertions.fail;

import org.junit.jupiter.api.BeforeEach;

import standin.Launcher;
import standin.Session;

/**
 * Base of the job tests: one launcher per JVM, a fresh world per test, and the same command lines
 * a user types.
 */
abstract class GameTest {
    /** Longer than the longest menu page, so a search for an entry goes round it once. */
    private static final int MAX_STEPS = 40;

    /**
     * Each test instance gets its session from Launcher.session() when it is constructed.
     */
    protected final Session game = Launcher.session();

    /**
     * The trainer's toggles outlive a world, as in the game: "Tout désactiver" in a world of its
     * own, so its clean-up ends there, then a fresh world. No test sees another's.
     */
    @BeforeEach
    void openWorld() {
        // Steps in order: a world where "Tout désactiver" runs, F4 to close the menu, a second
        // fresh world, then a journal read whose answer is dropped.
        game.newWorld();
        choose("Tout désactiver");
        run("press F4", "tick");
        game.newWorld();
        game.command("journal");
    }

    /** Runs the lines and returns what the last one answered. */
    protected String run(String... lines) {
        // With no lines, the answer is "".
        String out = "";
        for (String line : lines) {
            out = game.command(line);
        }
        return out;
    }

    protected String screen() {
        return game.command("screen");
    }

    /** The first line of {@code screen} that starts with the prefix. */
    protected String line(String prefix) {
        return screen().lines().filter(l -> l.startsWith(prefix)).findFirst().orElseThrow();
    }

    /** Where the player stands, from screen. */
    protected String player() {
        String line = line("player: at ");
        // 11 is the length of "player: at ", so the result runs from the position up to " yaw".
        return line.substring(11, line.indexOf(" yaw"));
    }

    /** The HUD text of this frame (the "hud:" section of {@code screen}). */
    protected String hud() {
        String screen = screen();
        // The HUD part ends where "\nscreen:" begins; without that marker the whole answer is
        // returned.
        int end = screen.indexOf("\nscreen:");
        return end < 0 ? screen : screen.substring(0, end);
    }

    protected String journal() {
        return game.command("journal");
    }

    /** The label of the highlighted menu row, or "" with the menu closed. */
    protected String highlighted() {
        // The selected row starts with "  > ", and a double space separates the label from its key
        // and value; "  > Durée du trajet  < 20 s >" gives "Durée du trajet".
        return hud().lines().filter(l -> l.startsWith("  > ")).findFirst()
                .map(l -> l.substring(4).split(" {2}")[0]).orElse("");
    }

    /** Moves the highlight down the open page to the entry with this label. */
    protected void highlight(String label) {
        // At most MAX_STEPS presses; the highlight wraps at the bottom of a page, so a missing
        // label ends in fail with the HUD text.
        for (int i = 0; i < MAX_STEPS; i++) {
            if (highlighted().equals(label)) {
                return;
            }
            run("press DOWN", "tick");
        }
        fail("no entry \"" + label + "\" on the page:\n" + hud());
    }

    /**
     * Opens the menu (F4) and presses Enter on each label in turn: the sub-menus, then the entry;
     * then one tick so the server runs what it queued.
     */
    protected void choose(String... path) {
        // An empty highlight means the menu is closed, so F4 opens it at the root.
        if (highlighted().isEmpty()) {
            run("press F4", "tick");
        }
        for (String label : path) {
            highlight(label);
            run("press ENTER", "tick");
        }
        run("tick");
    }

    /** Closes an open page, then opens the path from the root. */
    protected void open(String... path) {
        // A non-empty highlight means a page is open; F4 closes it so choose reopens at the root.
        if (!highlighted().isEmpty()) {
            run("press F4", "tick");
        }
        choose(path);
    }
}
