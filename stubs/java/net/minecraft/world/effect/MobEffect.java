// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.effect;

/** A status effect kind: beneficial or harmful, with a colour. */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    public MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }
}
