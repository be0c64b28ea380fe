// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuConstructor;

/** Something that opens a container menu with a title. */
public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();

    @Override
    AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player);
}
