// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.standin.Journal;

/**
 * The command dispatcher of the stand-in: it runs no game logic; it records each command line
 * ("command <line>") with its source and reports success to the source's callback for a
 * non-blank command.
 */
public class Commands {
    /** A command run: the line (without a leading slash) and who ran it. */
    public record Ran(String line, String source) {
    }

    private final List<Ran> history = new ArrayList<>();

    public void performPrefixedCommand(CommandSourceStack source, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        history.add(new Ran(command, source.getTextName()));
        Journal.event("command", command);
        boolean success = !command.isBlank();
        source.callback().onResult(success, success ? 1 : 0);
    }

    /** Every command run so far. */
    public List<Ran> history() {
        return List.copyOf(history);
    }
}
