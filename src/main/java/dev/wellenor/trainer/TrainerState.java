/*
 * Holds the trainer's switches as static volatile fields, written by the settings screen and read
 * by the server tick in TrainerEffects, so changes are seen across threads without locking.
 * Numeric settings are stored as indices into fixed tables, where index 0 means off or unchanged.
 * reset turns everything back off, resetWorldChaos clears only world-wide disasters, and
 * activeCheats builds translated labels for the switches that are on.
 */
package dev.wellenor.trainer;

import dev.wellenor.menu.FreeCam;
import dev.wellenor.menu.FunClient;
import dev.wellenor.menu.Tr;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Cheat switches shared by the settings screen and the server tick handler. */
public final class TrainerState {

    /**
     * Index 0 of each table is the neutral value the tick handler treats as off: 1.0 for
     * multipliers and 0.0 for additive bonuses. Stored indices must stay within each table's
     * length.
     */
    public static final double[] SPEED = {1.0, 1.5, 2.0, 3.0, 5.0};
    public static final double[] FLY_SPEED = {1.0, 2.0, 3.0, 5.0, 10.0};
    public static final double[] JUMP = {1.0, 1.5, 2.0, 3.0};
    public static final double[] STEP = {0.0, 0.5, 1.5, 3.0};
    public static final double[] REACH = {0.0, 3.0, 8.0, 20.0};
    /**
     * SCALE and GRAVITY mix values below and above 1, so a higher index is not always a stronger
     * effect. For example, GRAVITY index 3 is 0.05 and index 4 is 2.0.
     */
    public static final double[] SCALE = {1.0, 0.25, 0.5, 2.0, 4.0, 8.0};
    public static final double[] GRAVITY = {1.0, 0.5, 0.2, 0.05, 2.0, 4.0};
    public static final double[] KNOCKBACK = {0.0, 3.0, 10.0, 30.0};
    public static final double[] MOB_SCALE = {1.0, 0.3, 2.0, 4.0, 8.0};
    public static final double[] GAME_SPEED = {1.0, 0.25, 0.5, 2.0, 5.0};

    /** The player the cheats apply to; nothing is applied while unset. */
    public static volatile UUID owner;

    // Toggles.
    public static volatile boolean god;
    public static volatile boolean fly;
    public static volatile boolean noHunger;
    public static volatile boolean infiniteAir;
    public static volatile boolean nightVision;
    public static volatile boolean haste;
    public static volatile boolean oneHitKill;
    public static volatile boolean invisible;
    public static volatile boolean jetpack;
    public static volatile boolean ignoredByMobs;
    public static volatile boolean magnet;
    public static volatile boolean deathAura;
    public static volatile boolean autoBridge;
    public static volatile boolean explosiveArrows;
    public static volatile boolean veinMine;
    public static volatile boolean glowingMobs;
    public static volatile boolean apocalypse;
    public static volatile boolean timeStop;
    public static volatile boolean multiJump;
    public static volatile boolean waterWalk;
    public static volatile boolean greenThumb;
    public static volatile boolean autoRepair;
    public static volatile boolean disco;
    public static volatile boolean roulette;

    // Indices into the arrays above.
    public static volatile int speed;
    public static volatile int flySpeed;
    public static volatile int jump;
    public static volatile int step;
    public static volatile int reach;
    public static volatile int scale;
    public static volatile int gravity;
    public static volatile int knockback;
    public static volatile int mobScale;
    public static volatile int gameSpeed;
    /**
     * power and rain use their own NONE constants as the off state.
     */
    public static volatile Power power = Power.NONE;
    public static volatile Chaos.Rain rain = Chaos.Rain.NONE;

    private TrainerState() {
    }

    /**
     * owner is left untouched, so cheats switched on again still target the same player.
     * World-wide settings, including gameSpeed, are cleared through resetWorldChaos at the end.
     */
    public static void reset() {
        god = false;
        fly = false;
        noHunger = false;
        infiniteAir = false;
        nightVision = false;
        haste = false;
        oneHitKill = false;
        invisible = false;
        jetpack = false;
        ignoredByMobs = false;
        magnet = false;
        deathAura = false;
        autoBridge = false;
        explosiveArrows = false;
        veinMine = false;
        glowingMobs = false;
        multiJump = false;
        waterWalk = false;
        greenThumb = false;
        autoRepair = false;
        roulette = false;
        Fun.head = 0;
        FunExtras.reset();
        FunClient.reset();
        speed = 0;
        flySpeed = 0;
        jump = 0;
        step = 0;
        reach = 0;
        scale = 0;
        gravity = 0;
        knockback = 0;
        mobScale = 0;
        power = Power.NONE;
        Structures.preview = false;
        resetWorldChaos();
    }

    /** Disasters tied to the world rather than the player. */
    public static void resetWorldChaos() {
        apocalypse = false;
        timeStop = false;
        disco = false;
        gameSpeed = 0;
        rain = Chaos.Rain.NONE;
    }

    /**
     * Setting labels append the table value; for example, speed index 2 yields the translated
     * "Vitesse" followed by " x2.0".
     */
    public static List<String> activeCheats() {
        List<String> active = new ArrayList<>();
        add(active, god, "Invincible");
        add(active, FreeCam.active(), "Caméra libre");
        add(active, fly, "Vol");
        add(active, jetpack, "Jetpack");
        add(active, noHunger, "Faim infinie");
        add(active, infiniteAir, "Air infini");
        add(active, nightVision, "Vision nocturne");
        add(active, haste, "Minage rapide");
        add(active, oneHitKill, "Coup fatal");
        add(active, invisible, "Invisible");
        add(active, ignoredByMobs, "Ignoré des monstres");
        add(active, magnet, "Aimant");
        add(active, deathAura, "Aura de mort");
        add(active, autoBridge, "Pont automatique");
        add(active, explosiveArrows, "Flèches explosives");
        add(active, veinMine, "Mineur de filon");
        add(active, glowingMobs, "Détecteur de créatures");
        add(active, multiJump, "Sauts infinis");
        add(active, waterWalk, "Marche sur l'eau");
        add(active, greenThumb, "Main verte");
        add(active, autoRepair, "Réparation auto");
        add(active, disco, "Soirée disco");
        add(active, roulette, "Mode roulette");
        add(active, Fun.head != 0, "Tête géante");
        // The surprise label is built even when no surprise is set, and String.valueOf turns a
        // null into text. add then discards the label.
        add(active, Fun.surprise() != null, Tr.format("Surprise : %s", String.valueOf(Fun.surprise())));
        add(active, apocalypse, "Apocalypse");
        add(active, timeStop, "Temps arrêté");
        add(active, speed != 0, Tr.t("Vitesse") + " x" + SPEED[speed]);
        add(active, gameSpeed != 0, Tr.t("Temps") + " x" + GAME_SPEED[gameSpeed]);
        add(active, power != Power.NONE, Tr.format("Pouvoir : %s", power.label()));
        add(active, rain != Chaos.Rain.NONE, Tr.format("Pluie : %s", rain.label()));
        return active;
    }

    /**
     * Every label, including those already built with Tr.t or Tr.format, passes through Tr.t once
     * more before it is added.
     */
    private static void add(List<String> list, boolean condition, String name) {
        if (condition) {
            list.add(Tr.t(name));
        }
    }
}
