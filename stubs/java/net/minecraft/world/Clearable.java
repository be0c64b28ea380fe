// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world;

/** Something whose content can be emptied (a chest's block entity, for example). */
public interface Clearable {
    void clearContent();
}
