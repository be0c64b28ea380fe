// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.input;

/** A character typed. */
public record CharacterEvent(int codepoint) {
    /** Printable characters: not a control character. */
    public boolean isAllowedChatCharacter() {
        // Accepts the section sign, which Minecraft's check rejects.
        return codepoint >= ' ' && codepoint != 127;
    }

    public String codepointAsString() {
        return Character.toString(codepoint);
    }
}
