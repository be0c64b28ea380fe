/*
 * Gives the search a screen that captures keyboard input and forwards it to the controller, which
 * updates the query, moves the selection or runs entries; the menu itself is drawn elsewhere from
 * the controller's stack. It does not pause the game and handles every key itself, and closing it
 * always tells the controller so the search frame is popped.
 */
package dev.wellenor.menu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/**
 * The empty screen that carries a search : it exists only to capture the text typed, which
 * is why the background is not extracted at all.
 */
final class SearchScreen extends Screen {
    private final MenuController controller;

    SearchScreen(MenuController controller) {
        super(Component.empty());
        this.controller = controller;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        // Empty on purpose.
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (event.isAllowedChatCharacter()) {
            // Typed text goes through searchType, which resets the highlight to the first result;
            // MenuSearch ignores input once the query reaches 30 characters.
            this.controller.searchType(event.codepointAsString());
        }
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        switch (event.key()) {
            // These codes are the controller's default up, down, left, right and select bindings,
            // so the search navigates like a normal menu.
            case 82 -> this.controller.searchMove(-1);
            case 81 -> this.controller.searchMove(1);
            case 80 -> this.controller.searchStep(-1);
            case 79 -> this.controller.searchStep(1);
            case 40 -> this.controller.searchConfirm();
            case 41 -> this.onClose();
            case 42 -> {
                // searchErase returns false only when the query was already empty, so this key
                // closes the search instead of erasing.
                if (!this.controller.searchErase()) {
                    this.onClose();
                }
            }
            default -> {
            }
        }
        // Every key is handled here.
        return true;
    }

    @Override
    public void removed() {
        // Runs whenever the screen goes away, including setScreen(null) in searchConfirm, so the
        // search frame is popped before the sub menu is pushed.
        this.controller.searchClosed();
    }
}
