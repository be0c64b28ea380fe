// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

/** A chest-like menu over a container, shown with the player's inventory. */
public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final Inventory playerInventory;
    private final int rows;

    public ChestMenu(MenuType<?> type, int containerId, Inventory playerInventory, Container container, int rows) {
        super(type, containerId);
        this.playerInventory = playerInventory;
        this.container = container;
        this.rows = rows;
    }

    public static ChestMenu threeRows(int containerId, Inventory playerInventory, Container container) {
        return new ChestMenu(MenuType.GENERIC_9x3, containerId, playerInventory, container, 3);
    }

    public Container getContainer() {
        return container;
    }

    public Inventory getPlayerInventory() {
        return playerInventory;
    }

    public int getRowCount() {
        return rows;
    }
}
