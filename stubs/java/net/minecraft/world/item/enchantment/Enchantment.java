// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;

/** An enchantment: its max level and the stacks it applies to. */
public final class Enchantment {
    private final int maxLevel;
    private final Predicate<ItemStack> supported;

    public Enchantment(int maxLevel, Predicate<ItemStack> supported) {
        this.maxLevel = maxLevel;
        this.supported = supported;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    /**
     * Minecraft tests the item against a supported-item set instead.
     */
    public boolean canEnchant(ItemStack stack) {
        return !stack.isEmpty() && supported.test(stack);
    }
}
