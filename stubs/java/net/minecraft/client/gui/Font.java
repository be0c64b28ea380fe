// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.gui;

/** The text font: every character 6 pixels wide, lines 9 pixels high. */
public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        // Every code point is 6 wide; Minecraft measures each glyph.
        return text == null ? 0 : text.codePointCount(0, text.length()) * 6;
    }
}
