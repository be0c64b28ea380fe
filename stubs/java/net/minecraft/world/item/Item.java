// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.item;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** An item kind: its id, stack size and durability. Compared by identity. */
public class Item {
    private final Identifier id;
    private final int maxStackSize;
    private final int maxDamage;

    public Item(Identifier id, int maxStackSize, int maxDamage) {
        this.id = id;
        this.maxStackSize = maxStackSize;
        this.maxDamage = maxDamage;
    }

    /** The item's id ("minecraft:diamond"). */
    public Identifier standinId() {
        return id;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    /** A readable name made from the id's path ("wooden_sword" gives "Wooden Sword"). */
    public Component getName() {
        // Minecraft's name is a translatable component, not literal text built from the path.
        return Component.literal(readable(id.getPath()));
    }

    static String readable(String path) {
        StringBuilder out = new StringBuilder();
        for (String word : path.split("_")) {
            if (word.isEmpty()) {
                continue;
            }
            if (!out.isEmpty()) {
                out.append(' ');
            }
            out.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
