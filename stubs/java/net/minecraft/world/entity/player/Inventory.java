// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity.player;

import net.minecraft.standin.Journal;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A player's inventory: 36 slots (0-8 the hotbar), 4 armour slots (36-39) and the off hand (40).
 * Stacks added are journaled ("inventory").
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;

    private final Player player;
    private final ItemStack[] items = new ItemStack[41];
    private int selected;

    public Inventory(Player player) {
        this.player = player;
        java.util.Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.length ? items[slot] : ItemStack.EMPTY;
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < items.length) {
            items[slot] = stack == null ? ItemStack.EMPTY : stack;
        }
    }

    public int getSelectedSlot() {
        return selected;
    }

    public int countItem(Item item) {
        int count = 0;
        for (ItemStack stack : items) {
            if (stack.is(item)) {
                count += stack.getCount();
            }
        }
        return count;
    }

    /**
     * Puts the stack in: first onto stacks of the same item and components, then into empty main
     * slots. What fits leaves the given stack (its count shrinks); true when something went in.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        Item item = stack.getItem();
        int before = stack.getCount();
        // Merging looks only at the 36 main slots; Minecraft also tops up the off-hand stack
        // first.
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            ItemStack here = items[i];
            if (!here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack) && here.getCount() < here.getMaxStackSize()) {
                int moved = Math.min(stack.getCount(), here.getMaxStackSize() - here.getCount());
                here.grow(moved);
                stack.shrink(moved);
            }
        }
        // Empty slots are searched from the selected slot when it is empty, wrapping at 36
        // (selected 5 empty: 5, 6, …, 35, 0, …); Minecraft's free-slot search always starts at
        // slot 0.
        int start = items[selected].isEmpty() ? selected : 0;
        for (int n = 0; n < INVENTORY_SIZE && !stack.isEmpty(); n++) {
            int i = (start + n) % INVENTORY_SIZE;
            if (items[i].isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                items[i] = stack.copyWithCount(moved);
                stack.shrink(moved);
            }
        }
        int added = before - Math.max(0, stack.getCount());
        if (added > 0) {
            Journal.event("inventory", "add " + item + " x" + added);
        }
        return added > 0;
    }

    @Override
    public void clearContent() {
        java.util.Arrays.fill(items, ItemStack.EMPTY);
    }
}
