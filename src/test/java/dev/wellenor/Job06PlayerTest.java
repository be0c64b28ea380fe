/*
 * Checks the Joueur category end to end: toggles and sliders applied by the server tick, one-shot
 * actions and the game-mode choice, Space-driven movement, the vein miner, terrain helpers with
 * item repair, and the magnet and death aura. Tests first put the world in a known state with
 * commands such as hurt and vitals. They then drive the menu with choose, highlight and key
 * presses, and read results from vitals, hud(), line() and journal(). journal() returns only what
 * happened since its last read, so each assertion sees the effects of the steps just before it.
 */
package dev.wellenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 6: Joueur. */
class Job06PlayerTest extends GameTest {

    @Test
    void togglesAndMultipliersAppliedByTheServerTick() {
        // The player starts damaged and with low vitals, so the full values checked below prove
        // the toggles restored them.
        run("hurt 5", "vitals 3 10");
        choose("Joueur", "Invincible");
        choose("Faim infinie");
        choose("Air infini");
        choose("Vision nocturne");
        highlight("Vitesse");
        // Each slider takes one RIGHT step. The journal below shows the resulting base
        // multipliers: 0.5 for speed and -0.75 for scale.
        run("press RIGHT", "tick");
        highlight("Taille");
        run("press RIGHT", "tick");
        assertEquals("health 20.0 food 20 saturation 5.0 air 300", run("vitals"));
        // With Invincible on, further damage is refused rather than applied.
        assertTrue(run("hurt 4").startsWith("refused"));
        String applied = journal();
        assertTrue(applied.contains("ability Joueur invulnerable=true mayfly=false"));
        assertTrue(applied.contains("effect minecraft:player add minecraft:night_vision 0 400"));
        assertTrue(applied.contains("minecraft:movement_speed wellenor:speed add_multiplied_base 0.5"));
        assertTrue(applied.contains("minecraft:scale wellenor:scale add_multiplied_base -0.75"));
        highlight("Vitesse");
        // Stepping Vitesse back left removes the speed modifier instead of writing a new
        // multiplier.
        run("press LEFT", "tick");
        assertTrue(journal().contains("minecraft:movement_speed wellenor:speed removed"));
    }

    @Test
    void oneShotActionsAndGameMode() {
        run("hurt 6", "vitals 2 300");
        choose("Joueur", "Soigner");
        assertTrue(hud().contains("Santé restaurée"));
        choose("Nourrir");
        // Nourrir fills saturation to 20.0, above the 5.0 the other test reads with Faim infinie.
        assertEquals("health 20.0 food 20 saturation 20.0 air 300", run("vitals"));
        choose("+10 niveaux d'XP");
        assertTrue(journal().contains("experience Joueur level 10"));
        choose("Vision nocturne");
        choose("Retirer les effets");
        assertTrue(hud().contains("Effets retirés"));
        assertTrue(journal().contains("effect minecraft:player clear"));
        highlight("Mode de jeu");
        // Mode de jeu steps like a choice list. RIGHT selects Créatif and sends creative, and LEFT
        // below sends survival.
        run("press RIGHT", "tick", "tick");
        assertTrue(journal().contains("gamemode Joueur creative"));
        assertEquals("  > Mode de jeu  < Créatif >", hud().lines().filter(l -> l.startsWith("  > ")).findFirst().orElseThrow());
        run("press LEFT", "tick", "tick");
        assertTrue(journal().contains("gamemode Joueur survival"));
    }

    @Test
    void jetpackAndAirJumpsOnSpace() {
        choose("Joueur", "Jetpack (maintenir saut)");
        run("hold SPACE", "tick 2", "release SPACE");
        // Holding Space with the jetpack gives 0.36 upward velocity and flame particles. The
        // velocity still reads 0.36 three ticks after release.
        assertTrue(line("player:").endsWith("vel 0.00 0.36 0.00"));
        assertTrue(journal().contains("particles minecraft:flame x2"));
        run("tick 3");
        assertTrue(line("player:").endsWith("vel 0.00 0.36 0.00"));
        choose("Jetpack (maintenir saut)");
        choose("Sauts infinis");
        // On the ground Space is the plain jump: no air jump.
        run("press SPACE", "tick 2");
        assertTrue(line("player:").endsWith("vel 0.00 0.36 0.00"));
        // At y 70 the player is off the ground, so Space becomes an air jump of 0.60 upward
        // instead of the ground jump's 0.36.
        run("move 0.5 70 0.5", "press SPACE", "tick");
        assertTrue(line("player:").endsWith("vel 0.00 0.60 0.00"));
    }

    @Test
    void veinMinerOnOresAndLogs() {
        // Without the vein miner, only the broken block turns to air.
        assertEquals("broke 9 30 -7", run("break 9 30 -7"));
        assertTrue(journal().startsWith("blocks minecraft:air x1 "));
        choose("Joueur", "Mineur de filon");
        run("break -4 40 -3");
        // With it, connected blocks go too: three ore blocks in the box from -5 40 -4 to -4 40 -3,
        // then the log column at 10 64 10 gives five blocks up to y 68.
        assertTrue(journal().startsWith("blocks minecraft:air x3 [-5 40 -4 .. -4 40 -3]"));
        run("break 10 64 10");
        assertTrue(journal().startsWith("blocks minecraft:air x5 [10 64 10 .. 10 68 10]"));
        // Stone is neither ore nor log: only the block broken.
        run("break 3 40 3");
        assertTrue(journal().startsWith("blocks minecraft:air x1 "));
    }

    @Test
    void bridgeWaterWalkGreenThumbAndRepair() {
        choose("Joueur", "Pont automatique");
        choose("Marche sur l'eau");
        choose("Main verte");
        run("tick 4");
        assertTrue(journal().contains("bonemeal -3 64 5\nbonemeal -2 64 5\n"));
        // In mid-air the bridge puts one glass block at 0 79 0, just under the feet at y 80.
        run("move 0.5 80 0.5", "tick");
        assertTrue(journal().contains("blocks minecraft:glass x1 [0 79 0 .. 0 79 0]"));
        // Water walk freezes a row of three frosted ice blocks one below the feet, x 6 to 8 around
        // the player's 7.5.
        run("move 7.5 64 -2.5", "tick");
        assertTrue(journal().contains("blocks minecraft:frosted_ice x3 [6 63 -3 .. 8 63 -3]"));

        run("press BACKSPACE", "tick");
        choose("Fun", "Fun : objets", "Recevoir l'épée en plastique");
        // Two breaks with the plastic sword leave it at damage 2, so the repair has exactly one
        // damaged item.
        run("break 3 63 3", "break 3 62 3");
        assertTrue(line("hand:").contains("wooden_sword damage 2"));
        run("press BACKSPACE", "press BACKSPACE", "tick");
        choose("Joueur", "Réparer l'inventaire");
        assertTrue(hud().contains("1 objet(s) réparé(s)"));
        choose("Réparation automatique");
        // With auto repair on, the next break leaves damage 1, and twenty ticks later the damage
        // is gone.
        run("break 3 61 3");
        assertTrue(line("hand:").contains("damage 1"));
        run("tick 20");
        assertFalse(line("hand:").contains("damage"));
    }

    @Test
    void magnetAndDeathAura() {
        choose("Chaos", "Apocalypse zombie");
        highlight("Pluie");
        // Two LEFT steps from Aucune select the item rain, since chicken is one step away. Sixty
        // ticks of it fall, then two RIGHT steps set the rain back.
        run("press LEFT", "press LEFT", "tick 60", "press RIGHT", "press RIGHT");
        // Choosing the apocalypse again turns it off and keeps the zombies already spawned.
        choose("Apocalypse zombie");
        run("press BACKSPACE", "tick");
        choose("Joueur", "Aimant à objets");
        // The diamonds hang 35 blocks up: beyond the magnet until the player rises.
        run("move 0.5 90 0.5", "tick 2");
        String items = run("entities");
        assertTrue(items.contains("minecraft:item #"));
        // Every item entity must end at the player's own position, 0.50 90.00 0.50.
        assertTrue(items.lines().filter(l -> l.startsWith("minecraft:item")).allMatch(l -> l.contains(" at 0.50 90.00 0.50 ")));
        // Looking straight down aims the gather at the player's feet, so the zombies are next to
        // the player when the aura starts.
        run("move 0.5 64 0.5", "look 0 90", "press BACKSPACE", "tick");
        choose("Chaos", "Rassembler au bloc visé");
        assertTrue(run("entities").contains("minecraft:zombie"));
        run("press BACKSPACE", "tick");
        choose("Joueur", "Aura de mort");
        run("tick 10");
        String aura = journal();
        assertTrue(aura.contains("particles minecraft:soul_fire_flame"));
        // The aura hits each zombie for 1000 as damage from the player, so none is left after ten
        // ticks.
        assertTrue(aura.contains("hurt minecraft:zombie 1000.0 player"));
        assertFalse(run("entities").contains("minecraft:zombie"));
    }
}
