// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** The item constants the mod names, and an item by id for the blocks (Block.asItem). */
public final class Items {
    private static final Map<Identifier, Item> BY_ID = new LinkedHashMap<>();

    public static final Item AIR = register("air", 64, 0);
    public static final Item BONE_MEAL = register("bone_meal", 64, 0);
    public static final Item BOWL = register("bowl", 64, 0);
    public static final Item CAKE = register("cake", 1, 0);
    public static final Item DIAMOND = register("diamond", 64, 0);
    public static final Item FIREWORK_ROCKET = register("firework_rocket", 64, 0);
    public static final Item INK_SAC = register("ink_sac", 64, 0);
    public static final Item LEATHER_BOOTS = register("leather_boots", 1, 65);
    public static final Item LEATHER_HELMET = register("leather_helmet", 1, 55);
    public static final Item POISONOUS_POTATO = register("poisonous_potato", 64, 0);
    public static final Item PUFFERFISH = register("pufferfish", 64, 0);
    public static final Item PUMPKIN_PIE = register("pumpkin_pie", 64, 0);
    public static final Item ROTTEN_FLESH = register("rotten_flesh", 64, 0);
    public static final Item SADDLE = register("saddle", 1, 0);
    public static final Item WOODEN_SWORD = register("wooden_sword", 1, 59);

    private static Item register(String path, int maxStackSize, int maxDamage) {
        Item item = new Item(Identifier.withDefaultNamespace(path), maxStackSize, maxDamage);
        BY_ID.put(item.standinId(), item);
        return item;
    }

    /** The item of an id; a plain stackable item is made the first time an unknown id is asked. */
    public static synchronized Item byId(Identifier id) {
        // An unknown id gives a new stackable item here, whereas Minecraft's item registry gives
        // air for an unknown id.
        return BY_ID.computeIfAbsent(id, key -> new Item(key, 64, 0));
    }
}
