// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.commands;

import net.minecraft.standin.Journal;

/**
 * The command dispatcher of the stand-in: it runs no game logic; it records each command line
 * ("command <line>") and reports success to the source's callback for a
 * non-blank command.
 */
public class Commands {
    public void performPrefixedCommand(CommandSourceStack source, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        Journal.event("command", command);
        boolean success = !command.isBlank();
        source.callback().onResult(success, success ? 1 : 0);
    }
}
