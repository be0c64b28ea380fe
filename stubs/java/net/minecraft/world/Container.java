// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world;

/** Item slots: the stand-in's containers only need to be clearable. */
public interface Container extends Clearable {
}
