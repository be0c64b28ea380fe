// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.input;

/** A key event: the key code (USB-HID id). */
public record KeyEvent(int key) {
}
