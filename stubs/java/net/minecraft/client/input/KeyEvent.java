// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.input;

/** A key event: the key code (USB-HID id), its scan code and the modifiers held. */
public record KeyEvent(int key, int scancode, int modifiers) {
}
