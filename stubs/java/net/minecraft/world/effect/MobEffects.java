// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** The effect constants, as holders keyed "minecraft:<name>". */
public final class MobEffects {
    public static final Holder<MobEffect> SLOWNESS = register("slowness", MobEffectCategory.HARMFUL, 0x8BAFE0);
    public static final Holder<MobEffect> HASTE = register("haste", MobEffectCategory.BENEFICIAL, 0xD9C043);
    public static final Holder<MobEffect> INVISIBILITY = register("invisibility", MobEffectCategory.BENEFICIAL, 0xF6F6F6);
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision", MobEffectCategory.BENEFICIAL, 0xC2FF66);
    public static final Holder<MobEffect> GLOWING = register("glowing", MobEffectCategory.NEUTRAL, 0x94A061);
    public static final Holder<MobEffect> LEVITATION = register("levitation", MobEffectCategory.HARMFUL, 0xCEFFFF);
    public static final Holder<MobEffect> SLOW_FALLING = register("slow_falling", MobEffectCategory.BENEFICIAL, 0xF3CFB9);

    private static Holder<MobEffect> register(String name, MobEffectCategory category, int color) {
        // Builds the holder directly, whereas the game registers each effect in the mob effect
        // registry.
        return new Holder.Reference<>(ResourceKey.create(Registries.MOB_EFFECT, Identifier.withDefaultNamespace(name)),
                new MobEffect(category, color));
    }
}
