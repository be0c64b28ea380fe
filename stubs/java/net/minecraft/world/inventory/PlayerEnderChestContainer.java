// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

/** A player's ender chest: 27 slots. */
public class PlayerEnderChestContainer extends SimpleContainer {
    public PlayerEnderChestContainer() {
        super(27);
    }
}
