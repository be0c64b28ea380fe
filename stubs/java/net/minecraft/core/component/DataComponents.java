// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Unit;
import net.minecraft.world.item.component.Fireworks;

/** The data component kinds the mod sets on stacks. */
public final class DataComponents {
    public static final DataComponentType<Unit> UNBREAKABLE = new DataComponentType<>("minecraft:unbreakable");
    public static final DataComponentType<Fireworks> FIREWORKS = new DataComponentType<>("minecraft:fireworks");
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("minecraft:custom_name");
}
