// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** A fixed number of item slots. */
public interface Container extends Clearable {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    default boolean isEmpty() {
        for (int i = 0; i < getContainerSize(); i++) {
            if (!getItem(i).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    default ItemStack removeItem(int slot, int count) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        int taken = Math.min(count, stack.getCount());
        ItemStack out = stack.copyWithCount(taken);
        stack.shrink(taken);
        if (stack.isEmpty()) {
            setItem(slot, ItemStack.EMPTY);
        }
        return out;
    }

    default void setChanged() {
    }
}
