// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.item.component;

import it.unimi.dsi.fastutil.ints.IntList;

/** One firework explosion: shape, colours, fade colours, trail and twinkle. */
public record FireworkExplosion(Shape shape, IntList colors, IntList fadeColors, boolean hasTrail, boolean hasTwinkle) {
    /**
     * Only one of Minecraft's five shapes.
     */
    public enum Shape {
        LARGE_BALL
    }
}
