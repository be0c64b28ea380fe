// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.core.component;

/** A kind of data an item stack may carry, named. Compared by identity. */
public final class DataComponentType<T> {
    private final String name;

    public DataComponentType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
