// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

/** A chest-like menu over a container; the stand-in keeps only its id and kind. */
public class ChestMenu extends AbstractContainerMenu {
    private ChestMenu(MenuType<?> type, int containerId) {
        super(type, containerId);
    }

    public static ChestMenu threeRows(int containerId, Inventory playerInventory, Container container) {
        return new ChestMenu(MenuType.GENERIC_9x3, containerId);
    }
}
