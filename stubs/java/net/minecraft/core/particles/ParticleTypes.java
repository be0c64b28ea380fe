// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

/** The particle kinds the mod uses. */
public final class ParticleTypes {
    public static final SimpleParticleType CLOUD = simple("cloud");
    public static final SimpleParticleType REVERSE_PORTAL = simple("reverse_portal");
    public static final SimpleParticleType END_ROD = simple("end_rod");
    public static final SimpleParticleType FLAME = simple("flame");
    public static final SimpleParticleType SOUL_FIRE_FLAME = simple("soul_fire_flame");
    public static final SimpleParticleType CRIT = simple("crit");
    public static final SimpleParticleType SNOWFLAKE = simple("snowflake");
    public static final SimpleParticleType SONIC_BOOM = simple("sonic_boom");
    public static final SimpleParticleType SQUID_INK = simple("squid_ink");
    public static final SimpleParticleType PORTAL = simple("portal");
    public static final SimpleParticleType LARGE_SMOKE = simple("large_smoke");
    public static final SimpleParticleType LAVA = simple("lava");
    public static final SimpleParticleType CAMPFIRE_SIGNAL_SMOKE = simple("campfire_signal_smoke");
    public static final SimpleParticleType SPLASH = simple("splash");
    public static final SimpleParticleType WHITE_ASH = simple("white_ash");
    public static final SimpleParticleType EXPLOSION_EMITTER = simple("explosion_emitter");
    public static final SimpleParticleType ASH = simple("ash");
    public static final SimpleParticleType POOF = simple("poof");
    public static final SimpleParticleType FIREWORK = simple("firework");
    public static final SimpleParticleType NOTE = simple("note");
    public static final SimpleParticleType HEART = simple("heart");
    public static final SimpleParticleType SOUL = simple("soul");
    public static final SimpleParticleType SNEEZE = simple("sneeze");
    public static final SimpleParticleType BUBBLE_POP = simple("bubble_pop");
    public static final ParticleType<DustParticleOptions> DUST = new ParticleType<>(Identifier.withDefaultNamespace("dust"));
    public static final ParticleType<BlockParticleOption> FALLING_DUST = new ParticleType<>(Identifier.withDefaultNamespace("falling_dust"));

    /**
     * Builds each kind from its id alone and adds it to no registry, unlike Minecraft, which
     * registers every one of these constants in its particle type registry.
     */
    private static SimpleParticleType simple(String path) {
        return new SimpleParticleType(Identifier.withDefaultNamespace(path));
    }
}
