// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.inventory;

/** A kind of container menu, named. */
public final class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x3 = new MenuType<>("minecraft:generic_9x3");

    private final String name;

    private MenuType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
