// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.inventory;

/** An open container menu: its id and kind. */
public abstract class AbstractContainerMenu {
    public final int containerId;
    private final MenuType<?> menuType;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }
}
