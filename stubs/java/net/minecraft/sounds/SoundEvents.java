// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** The sounds the mod plays. */
public final class SoundEvents {
    public static final SoundEvent ENDER_DRAGON_FLAP = of("entity.ender_dragon.flap");
    public static final SoundEvent BEACON_ACTIVATE = of("block.beacon.activate");
    public static final SoundEvent BEACON_POWER_SELECT = of("block.beacon.power_select");
    public static final SoundEvent PLAYER_LEVELUP = of("entity.player.levelup");
    public static final SoundEvent ENDERMAN_TELEPORT = of("entity.enderman.teleport");
    public static final SoundEvent ELYTRA_FLYING = of("item.elytra.flying");
    public static final SoundEvent GENERIC_EXPLODE = of("entity.generic.explode");
    public static final SoundEvent GENERIC_SPLASH = of("entity.generic.splash");
    public static final SoundEvent RAID_HORN = of("event.raid.horn");
    public static final SoundEvent WITHER_DEATH = of("entity.wither.death");
    public static final SoundEvent ENDER_DRAGON_GROWL = of("entity.ender_dragon.growl");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = of("entity.lightning_bolt.thunder");
    public static final SoundEvent CHICKEN_EGG = of("entity.chicken.egg");
    public static final SoundEvent FIREWORK_ROCKET_LARGE_BLAST = of("entity.firework_rocket.large_blast");
    public static final SoundEvent NOTE_BLOCK_BASS = of("block.note_block.bass");
    public static final SoundEvent NOTE_BLOCK_HAT = of("block.note_block.hat");
    public static final SoundEvent NOTE_BLOCK_BELL = of("block.note_block.bell");
    public static final SoundEvent UI_BUTTON_CLICK = of("ui.button.click");
    public static final SoundEvent SLIME_SQUISH = of("entity.slime.squish");
    public static final SoundEvent VILLAGER_AMBIENT = of("entity.villager.ambient");
    public static final SoundEvent FIREWORK_ROCKET_TWINKLE = of("entity.firework_rocket.twinkle");
    public static final SoundEvent FISHING_BOBBER_RETRIEVE = of("entity.fishing_bobber.retrieve");
    public static final SoundEvent SLIME_JUMP = of("entity.slime.jump");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = of("ui.toast.challenge_complete");

    /**
     * Each sound is only built here, never put in the sound registry as the game does, and some of
     * the game's constants, such as GENERIC_EXPLODE and the note block sounds, are holders rather
     * than plain SoundEvent values.
     */
    private static SoundEvent of(String path) {
        return new SoundEvent(Identifier.withDefaultNamespace(path));
    }
}
