/*
 * Waits for a single key press for one menu entry, then closes. The escape key clears the entry's
 * hotkey, a key already bound to a non-debug game mapping is refused with a notice, and any other
 * key becomes the hotkey. It draws only a centered prompt over an empty background and does not
 * pause the game.
 */
package dev.wellenor.menu;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/** Temporary screen awaiting a key to assign as a hotkey for a menu entry. */
final class KeyCaptureScreen extends Screen {
    private final MenuEntry entry;

    KeyCaptureScreen(MenuEntry entry) {
        super(Component.empty());
        this.entry = entry;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        gfx.centeredText(font, Tr.t("Appuie sur une touche  ·  Échap : retirer"),
                width / 2, height / 2, 0xFFFFFFFF);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape removes the hotkey
        if (event.key() == 41) {
            Shortcuts.clearHotkey(entry);
        } else {
            // The binding check runs before assigning, so a hotkey never shares a key with a game
            // mapping.
            var taken = takenBy(event);
            if (taken == null) {
                Shortcuts.setHotkey(entry, event.key());
            } else {
                Notice.show("Touche déjà utilisée : %s", Component.translatable(taken.getName()).getString());
            }
        }
        // The screen closes after any key, whether it set, cleared or refused the hotkey, so each
        // capture takes exactly one press.
        onClose();
        return true;
    }

    /** Returns the game key mapping already bound to this key, ignoring debug keys, or null. */
    private static KeyMapping takenBy(KeyEvent event) {
        for (var mapping : Minecraft.getInstance().options.keyMappings) {
            // Debug mappings are ignored, so a key bound only to them can still be taken as a
            // hotkey.
            if (mapping.matches(event) && !mapping.getName().startsWith("key.debug.")) {
                return mapping;
            }
        }
        return null;
    }
}
