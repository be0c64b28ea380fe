// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.item.ItemStack;

/** A few enchantments, registered under "minecraft:<name>"; the curses carry the curse tag. */
public final class Enchantments {
    private static final Predicate<ItemStack> DURABLE = stack -> stack.getMaxDamage() > 0;
    private static final Predicate<ItemStack> WEAPON = path("_sword", "_axe");
    private static final Predicate<ItemStack> TOOL = path("_pickaxe", "_axe", "_shovel", "_hoe");
    private static final Predicate<ItemStack> ARMOR = path("_helmet", "_chestplate", "_leggings", "_boots");

    /**
     * Constants here are resolved holders, each with a fixed level cap and support test; in
     * Minecraft they are ResourceKeys looked up through the enchantment registry.
     */
    public static final Holder.Reference<Enchantment> SHARPNESS = register("sharpness", 5, WEAPON);
    public static final Holder.Reference<Enchantment> EFFICIENCY = register("efficiency", 5, TOOL);
    public static final Holder.Reference<Enchantment> FORTUNE = register("fortune", 3, TOOL);
    public static final Holder.Reference<Enchantment> PROTECTION = register("protection", 4, ARMOR);
    public static final Holder.Reference<Enchantment> UNBREAKING = register("unbreaking", 3, DURABLE);
    public static final Holder.Reference<Enchantment> MENDING = register("mending", 1, DURABLE);
    public static final Holder.Reference<Enchantment> BINDING_CURSE = register("binding_curse", 1, ARMOR)
            .withTags(EnchantmentTags.CURSE);
    public static final Holder.Reference<Enchantment> VANISHING_CURSE = register("vanishing_curse", 1, DURABLE)
            .withTags(EnchantmentTags.CURSE);

    private Enchantments() {
    }

    /**
     * Items are matched here by the suffix of their id rather than by Minecraft's item tags, so
     * shears, for instance, never take efficiency.
     */
    private static Predicate<ItemStack> path(String... suffixes) {
        return stack -> {
            String path = stack.getItem().standinId().getPath();
            for (String suffix : suffixes) {
                if (path.endsWith(suffix)) {
                    return true;
                }
            }
            return false;
        };
    }

    private static Holder.Reference<Enchantment> register(String name, int maxLevel, Predicate<ItemStack> supported) {
        return new Holder.Reference<>(ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name)),
                new Enchantment(maxLevel, supported));
    }
}
