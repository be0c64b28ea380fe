// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.standin.Journal;

/**
 * Keyboard input and clipboard. Stand-in hooks for the launcher: {@link #keyPress(int)},
 * {@link #keyRelease(int)} and {@link #charTyped(int)}.
 */
public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The clipboard: recorded in the journal ("clipboard"). */
    public void setClipboard(String text) {
        Journal.event("clipboard", text);
    }

    /**
     * Stand-in: a key goes down. The raw key state is set; an open screen gets the key, otherwise
     * every key mapping on it is held and clicked.
     */
    public void keyPress(int key) {
        InputConstants.setKeyDown(key, true);
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            screen.keyPressed(new KeyEvent(key));
        } else {
            KeyMapping.press(key);
        }
    }

    /** Stand-in: a key goes up; its mappings are released. */
    public void keyRelease(int key) {
        InputConstants.setKeyDown(key, false);
        KeyMapping.release(key);
    }

    /** Stand-in: a character typed, given to the open screen (none: dropped). */
    public void charTyped(int codepoint) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            screen.charTyped(new CharacterEvent(codepoint));
        }
    }
}
