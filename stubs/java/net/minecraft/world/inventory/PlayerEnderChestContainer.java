// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

/** A player's ender chest: nothing reads its slots in the stand-in, so it holds none. */
public class PlayerEnderChestContainer implements Container {
    @Override
    public void clearContent() {
    }
}
