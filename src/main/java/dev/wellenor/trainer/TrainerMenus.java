/*
 * Builds the trainer's whole menu tree as nested Menu values, with one private builder per screen
 * that root() calls to assemble the top level. Each entry pairs a French label with callbacks.
 * Toggles and Choices get a getter and a setter, so the menu can show the current value and change
 * it. Actions run a callback, usually a method on Trainer, FunExtras, Chaos, Structures or a
 * similar class. Most entries read or write public static fields on other classes, so the menu
 * reflects that shared state directly and holds none of its own apart from three constant lists.
 * The helpers at the end turn item ids, entity ids and numeric option arrays into entries with
 * consistent labels and notices.
 */
package dev.wellenor.trainer;

import dev.wellenor.menu.Banners;
import dev.wellenor.menu.FreeCam;
import dev.wellenor.menu.FunClient;
import dev.wellenor.menu.Menu;
import dev.wellenor.menu.MenuController;
import dev.wellenor.menu.MenuEntry;
import dev.wellenor.menu.Notice;
import dev.wellenor.menu.Shortcuts;
import dev.wellenor.menu.Theme;
import dev.wellenor.menu.Tr;
import dev.wellenor.menu.TrainerSettings;
import dev.wellenor.menu.Zoom;

import java.util.Arrays;
import java.util.List;
import java.util.function.DoubleFunction;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.gamerules.GameRules;

/** The whole menu, one method per screen. */
public final class TrainerMenus {

    /**
     * Game modes in the order shown by the "Mode de jeu" Choice. The setter maps a picked index
     * through GAME_MODES.get and currentGameMode() maps back with indexOf, so this list and
     * GAME_MODE_NAMES must keep the same order and length.
     */
    private static final List<GameType> GAME_MODES =
            List.of(GameType.SURVIVAL, GameType.CREATIVE, GameType.ADVENTURE, GameType.SPECTATOR);
    /**
     * Labels for GAME_MODES, index for index: position 1 labels CREATIVE, position 3 labels
     * SPECTATOR.
     */
    private static final List<String> GAME_MODE_NAMES =
            List.of("Survie", "Créatif", "Aventure", "Spectateur");
    /**
     * The Choice passes only an index to Trainer.setDifficulty and reads one from
     * Trainer.difficulty, so the order of these labels has to match the index those methods use.
     */
    private static final List<String> DIFFICULTIES = List.of("Paisible", "Facile", "Normale", "Difficile");

    /**
     * All members are static builders, so the class is never instantiated.
     */
    private TrainerMenus() {}

    /**
     * Calling root() runs every screen builder below it, so the whole tree, submenus included, is
     * built in this one call.
     */
    public static Menu root() {
        // Entries appear in argument order. Shortcuts.FAVORITES is a ready-made Menu, while every
        // other Sub comes from a builder in this class.
        return Menu.of("Menu principal",
                new MenuEntry.Sub(Shortcuts.FAVORITES),
                new MenuEntry.Action("Rechercher dans le menu", MenuController::search),
                new MenuEntry.Sub(player()),
                new MenuEntry.Sub(teleport()),
                new MenuEntry.Sub(items()),
                new MenuEntry.Sub(spawn()),
                new MenuEntry.Sub(world()),
                new MenuEntry.Sub(powers()),
                new MenuEntry.Sub(chaos()),
                new MenuEntry.Sub(fun()),
                new MenuEntry.Sub(construction()),
                new MenuEntry.Sub(blueprints()),
                new MenuEntry.Sub(settings()),
                new MenuEntry.Sub(camera()),
                new MenuEntry.Action("Tout désactiver", () -> {
                    // Global reset. It stops the fun effects, removes placed portals on the server
                    // side, clears the trainer state flags and ends the free camera, then confirms
                    // with a notice.
                    Fun.stopAll();
                    // Portal removal goes through Trainer.onServer like the other server-side work
                    // in this class. The lambda ignores the player it is given.
                    Trainer.onServer(player -> Portals.removeAll());
                    TrainerState.reset();
                    FreeCam.stop();
                    Notice.show("Trainer réinitialisé");
                }));
    }

    /** The fun area: themed toggles grouped by what they affect. */
    private static Menu fun() {
        // The chicken gun toggle writes the shared TrainerState.power field rather than a flag of
        // its own. Switching it on replaces whatever power was chosen, and switching it off always
        // sets NONE. The head choice stores an index into Fun.HEAD_LABELS.
        return Menu.of("Fun",
                new MenuEntry.Action("Roue de la chance", Fun::spin),
                new MenuEntry.Toggle("Mode roulette", () -> TrainerState.roulette, Fun::setRoulette),
                new MenuEntry.Toggle("Soirée disco", () -> TrainerState.disco, Fun::setDisco),
                new MenuEntry.Choice("Tête géante", Fun.HEAD_LABELS, () -> Fun.head, index -> Fun.head = index),
                new MenuEntry.Toggle("Pistolet à poulets",
                        () -> TrainerState.power == Power.CHICKEN,
                        v -> TrainerState.power = v ? Power.CHICKEN : Power.NONE),
                new MenuEntry.Action("Échange de corps", Fun::swap),
                new MenuEntry.Sub(funCharacter()),
                new MenuEntry.Sub(funCreatures()),
                new MenuEntry.Sub(funWorld()),
                new MenuEntry.Sub(funSounds()),
                new MenuEntry.Sub(funGames()),
                new MenuEntry.Sub(funItems()),
                new MenuEntry.Action("Tout arrêter", Fun::stopAll));
    }

    /**
     * Character effects. The Choices store a plain index into their FunExtras label lists, and the
     * toggles write boolean fields on FunExtras or, for dancing, on FunClient.
     */
    private static Menu funCharacter() {
        return Menu.of("Fun : personnage",
                new MenuEntry.Choice("Traînée", FunExtras.TRAIL_LABELS, () -> FunExtras.trail, index -> FunExtras.trail = index),
                new MenuEntry.Choice("Pas sonores", FunExtras.STEP_LABELS, () -> FunExtras.steps, index -> FunExtras.steps = index),
                new MenuEntry.Toggle("Marche disco", () -> FunExtras.discoWalk, v -> FunExtras.discoWalk = v),
                new MenuEntry.Choice("Déguisement", FunExtras.DISGUISE_LABELS, () -> FunExtras.disguise, index -> FunExtras.disguise = index),
                new MenuEntry.Toggle("Mode fantôme", () -> FunExtras.ghost, v -> FunExtras.ghost = v),
                new MenuEntry.Toggle("Danse", () -> FunClient.dance, v -> FunClient.dance = v));
    }

    /**
     * Creature effects. Five toggles are flags on FunExtras, while the choir and the pig tower are
     * one-shot actions with nothing to switch off.
     */
    private static Menu funCreatures() {
        return Menu.of("Fun : créatures",
                new MenuEntry.Toggle("Chapeaux", () -> FunExtras.hats, v -> FunExtras.hats = v),
                new MenuEntry.Toggle("Parade", () -> FunExtras.parade, v -> FunExtras.parade = v),
                new MenuEntry.Action("Chorale", FunExtras::choir),
                new MenuEntry.Action("Tour de cochons", FunExtras::pigTower),
                new MenuEntry.Toggle("Noms rigolos", () -> FunExtras.names, v -> FunExtras.names = v),
                new MenuEntry.Toggle("Moutons arc-en-ciel", () -> FunExtras.rainbowSheep, v -> FunExtras.rainbowSheep = v),
                new MenuEntry.Toggle("Poulets de combat", () -> FunExtras.battleChickens, v -> FunExtras.battleChickens = v));
    }

    /**
     * World effects. Apart from the one-shot firework show, they are FunClient fields, and the
     * screen filter keeps an index into FunClient.FILTER_LABELS.
     */
    private static Menu funWorld() {
        return Menu.of("Fun : monde",
                new MenuEntry.Action("Spectacle de feux d'artifice", FunExtras::fireworkShow),
                new MenuEntry.Toggle("Mode miroir", () -> FunClient.mirror, v -> FunClient.mirror = v),
                new MenuEntry.Choice("Filtre d'écran", FunClient.FILTER_LABELS, () -> FunClient.filter, index -> FunClient.filter = index),
                new MenuEntry.Toggle("Monde penché", () -> FunClient.tilt, v -> FunClient.tilt = v),
                new MenuEntry.Toggle("Lune énorme", () -> FunClient.hugeMoon, v -> FunClient.hugeMoon = v),
                new MenuEntry.Toggle("Blocs rebondissants", () -> FunClient.bouncy, v -> FunClient.bouncy = v));
    }

    /**
     * Sound effects split between FunClient (swapped sounds, high voice) and FunExtras (club
     * music). The fart button is a one-shot action.
     */
    private static Menu funSounds() {
        return Menu.of("Fun : sons",
                new MenuEntry.Toggle("Sons échangés", () -> FunClient.swapSounds, v -> FunClient.swapSounds = v),
                new MenuEntry.Toggle("Voix aiguë", () -> FunClient.highVoice, v -> FunClient.highVoice = v),
                new MenuEntry.Toggle("Musique de boîte de nuit", () -> FunExtras.club, v -> FunExtras.club = v),
                new MenuEntry.Action("Bouton pet", FunExtras::fart));
    }

    /**
     * Each mini-game is started by its own action, and the last entry calls MiniGames.stop to end
     * it.
     */
    private static Menu funGames() {
        return Menu.of("Fun : mini-jeux",
                new MenuEntry.Action("Sol de lave", MiniGames::floorIsLava),
                new MenuEntry.Action("Chasse au trésor", MiniGames::treasureHunt),
                new MenuEntry.Action("Tir aux poulets", MiniGames::chickenShoot),
                new MenuEntry.Action("Parcours instantané", MiniGames::parkour),
                new MenuEntry.Action("Survis à la vague", MiniGames::survive),
                new MenuEntry.Action("Arrêter le mini-jeu", MiniGames::stop));
    }

    /**
     * These three toggles and the chicken gun all write the single TrainerState.power field, as
     * does the powers Choice. At most one of them can be on: enabling one replaces the previous
     * power, and disabling any of them resets the field to NONE.
     */
    private static Menu funItems() {
        return Menu.of("Fun : objets",
                new MenuEntry.Toggle("Pistolet à confettis", () -> TrainerState.power == Power.CONFETTI,
                        v -> TrainerState.power = v ? Power.CONFETTI : Power.NONE),
                new MenuEntry.Toggle("Canne à pêche magique", () -> TrainerState.power == Power.MAGIC_ROD,
                        v -> TrainerState.power = v ? Power.MAGIC_ROD : Power.NONE),
                new MenuEntry.Toggle("Trampoline portable", () -> TrainerState.power == Power.TRAMPOLINE,
                        v -> TrainerState.power = v ? Power.TRAMPOLINE : Power.NONE),
                new MenuEntry.Action("Recevoir l'épée en plastique", FunExtras::plasticSword));
    }

    /**
     * Camera path workflow: points are added one at a time with addPoint and played back with
     * play, whose duration comes from the FreeCam.length index. clearPoints empties the path. Free
     * camera itself is switched through FreeCam.active and FreeCam.set rather than a field.
     */
    private static Menu camera() {
        return Menu.of("Caméra",
                new MenuEntry.Toggle("Caméra libre", FreeCam::active, FreeCam::set),
                new MenuEntry.Choice("Vitesse de la caméra", FreeCam.SPEED_LABELS, () -> FreeCam.speed, index -> FreeCam.speed = index),
                new MenuEntry.Toggle("Mode cinéma", () -> FreeCam.cinema, v -> FreeCam.cinema = v),
                new MenuEntry.Action("Ajouter un point au trajet", FreeCam::addPoint),
                new MenuEntry.Choice("Durée du trajet", FreeCam.LENGTH_LABELS, () -> FreeCam.length, index -> FreeCam.length = index),
                new MenuEntry.Action("Lire le trajet", FreeCam::play),
                new MenuEntry.Action("Effacer le trajet", FreeCam::clearPoints));
    }

    // ----------------------------------------------------------------------------------- player

    private static Menu player() {
        // Player cheats. Plain toggles write TrainerState booleans. The multiplier and bonus
        // entries pass a TrainerState option array with an index getter and setter, so the state
        // field holds a position in that array, not the value itself. The game mode Choice is the
        // exception: it keeps no field and applies the mode immediately through
        // Trainer.setGameMode.
        return Menu.of("Joueur",
                new MenuEntry.Toggle("Invincible", () -> TrainerState.god, v -> TrainerState.god = v),
                new MenuEntry.Toggle("Vol", () -> TrainerState.fly, v -> TrainerState.fly = v),
                new MenuEntry.Toggle("Faim infinie", () -> TrainerState.noHunger, v -> TrainerState.noHunger = v),
                new MenuEntry.Toggle("Air infini", () -> TrainerState.infiniteAir, v -> TrainerState.infiniteAir = v),
                new MenuEntry.Toggle("Vision nocturne", () -> TrainerState.nightVision, v -> TrainerState.nightVision = v),
                new MenuEntry.Toggle("Minage rapide", () -> TrainerState.haste, v -> TrainerState.haste = v),
                new MenuEntry.Toggle("Coup fatal", () -> TrainerState.oneHitKill, v -> TrainerState.oneHitKill = v),
                multiplier("Vitesse", TrainerState.SPEED, () -> TrainerState.speed, v -> TrainerState.speed = v),
                multiplier("Vitesse de vol", TrainerState.FLY_SPEED, () -> TrainerState.flySpeed, v -> TrainerState.flySpeed = v),
                multiplier("Saut", TrainerState.JUMP, () -> TrainerState.jump, v -> TrainerState.jump = v),
                multiplier("Taille", TrainerState.SCALE, () -> TrainerState.scale, v -> TrainerState.scale = v),
                bonus("Hauteur de marche", TrainerState.STEP, () -> TrainerState.step, v -> TrainerState.step = v),
                bonus("Portée", TrainerState.REACH, () -> TrainerState.reach, v -> TrainerState.reach = v),
                new MenuEntry.Choice("Mode de jeu", GAME_MODE_NAMES, TrainerMenus::currentGameMode,
                        index -> Trainer.setGameMode(GAME_MODES.get(index))),
                new MenuEntry.Action("Soigner", Trainer::heal),
                new MenuEntry.Action("Nourrir", Trainer::feed),
                new MenuEntry.Action("Retirer les effets", Trainer::clearEffects),
                new MenuEntry.Action("+10 niveaux d'XP", () -> Trainer.giveLevels(10)),
                new MenuEntry.Action("Réparer l'inventaire", Trainer::repairAll),
                new MenuEntry.Toggle("Jetpack (maintenir saut)", () -> TrainerState.jetpack, v -> TrainerState.jetpack = v),
                new MenuEntry.Toggle("Invisible", () -> TrainerState.invisible, v -> TrainerState.invisible = v),
                new MenuEntry.Toggle("Ignoré des monstres", () -> TrainerState.ignoredByMobs, v -> TrainerState.ignoredByMobs = v),
                new MenuEntry.Toggle("Aimant à objets", () -> TrainerState.magnet, v -> TrainerState.magnet = v),
                new MenuEntry.Toggle("Aura de mort", () -> TrainerState.deathAura, v -> TrainerState.deathAura = v),
                new MenuEntry.Toggle("Pont automatique", () -> TrainerState.autoBridge, v -> TrainerState.autoBridge = v),
                new MenuEntry.Toggle("Mineur de filon", () -> TrainerState.veinMine, v -> TrainerState.veinMine = v),
                multiplier("Gravité", TrainerState.GRAVITY, () -> TrainerState.gravity, v -> TrainerState.gravity = v),
                bonus("Recul des coups", TrainerState.KNOCKBACK, () -> TrainerState.knockback, v -> TrainerState.knockback = v),
                new MenuEntry.Toggle("Sauts infinis", () -> TrainerState.multiJump, v -> TrainerState.multiJump = v),
                new MenuEntry.Toggle("Marche sur l'eau", () -> TrainerState.waterWalk, v -> TrainerState.waterWalk = v),
                new MenuEntry.Toggle("Main verte", () -> TrainerState.greenThumb, v -> TrainerState.greenThumb = v),
                new MenuEntry.Toggle("Réparation automatique", () -> TrainerState.autoRepair, v -> TrainerState.autoRepair = v));
    }

    // ------------------------------------------------------------------------------ teleport

    private static Menu teleport() {
        // Waypoints work in two steps: the "Emplacement" Choice picks Waypoints.slot, then save
        // and go act on that slot. The ore radar Choice reads OreRadar.selected.ordinal() and
        // writes OreRadar.Ore.ALL.get(index), so ALL and LABELS must list the Ore constants in
        // declaration order.
        return Menu.of("Téléportation",
                new MenuEntry.Action("Au bloc visé", Trainer::teleportToAim),
                new MenuEntry.Action("À la surface", Trainer::teleportToSurface),
                new MenuEntry.Choice("Emplacement", Waypoints.SLOTS, () -> Waypoints.slot, index -> Waypoints.slot = index),
                new MenuEntry.Action("Enregistrer la position", Waypoints::save),
                new MenuEntry.Action("Retour à la position", Waypoints::go),
                new MenuEntry.Action("Village le plus proche", () -> Trainer.teleportToStructure(StructureTags.VILLAGE, "village")),
                // The Eye of Ender target tag locates the stronghold.
                new MenuEntry.Action("Fort le plus proche", () -> Trainer.teleportToStructure(StructureTags.EYE_OF_ENDER_LOCATED, "fort")),
                new MenuEntry.Action("Overworld", () -> Trainer.teleportToDimension("minecraft:overworld", 320, "Overworld")),
                new MenuEntry.Action("Nether", () -> Trainer.teleportToDimension("minecraft:the_nether", 120, "Nether")),
                new MenuEntry.Action("End", () -> Trainer.teleportToDimension("minecraft:the_end", 256, "End")),
                new MenuEntry.Action("Retour au lieu de mort", Trainer::returnToDeath),
                new MenuEntry.Choice("Radar : minerai", OreRadar.Ore.LABELS, () -> OreRadar.selected.ordinal(),
                        index -> OreRadar.selected = OreRadar.Ore.ALL.get(index)),
                new MenuEntry.Action("Radar : scanner", OreRadar::scan),
                new MenuEntry.Action("Radar : y aller", OreRadar::goTo),
                new MenuEntry.Action("Lieu au hasard", Trainer::randomTeleport),
                new MenuEntry.Sub(structures()),
                new MenuEntry.Sub(biomes()));
    }

    // --------------------------------------------------------------------------------- items

    private static Menu items() {
        // Most entries go through the give helper, which builds one give command from an id. The
        // longer ids carry item components in brackets, such as enchantments and unbreakable, that
        // become part of that command. The "En main" actions work on the held item through
        // ItemTools.
        return Menu.of("Objets",
                new MenuEntry.Action("Kit netherite complet", TrainerMenus::giveNetheriteKit),
                give("Diamants x64", "diamond", 64),
                give("Lingots de netherite x64", "netherite_ingot", 64),
                give("Émeraudes x64", "emerald", 64),
                give("Pommes dorées enchantées x16", "enchanted_golden_apple", 16),
                give("Totems x4", "totem_of_undying", 4),
                give("Élytres", "elytra", 1),
                give("Fusées x64", "firework_rocket", 64),
                give("Perles de l'Ender x16", "ender_pearl", 16),
                give("TNT x64", "tnt", 64),
                give("Épée divine",
                        "netherite_sword[enchantments={sharpness:255,looting:10,fire_aspect:5,sweeping_edge:10},unbreakable={}]", 1),
                give("Pioche divine",
                        "netherite_pickaxe[enchantments={efficiency:255,fortune:10},unbreakable={}]", 1),
                give("Arc divin",
                        "bow[enchantments={power:255,flame:1,infinity:1,punch:10},unbreakable={}]", 1),
                give("Trident divin",
                        "trident[enchantments={loyalty:5,impaling:255,channeling:1},unbreakable={}]", 1),
                give("Flèches x64", "arrow", 64),
                new MenuEntry.Action("En main : enchanter au max", () -> ItemTools.enchantHeld(0)),
                new MenuEntry.Action("En main : niveau 255", () -> ItemTools.enchantHeld(255)),
                new MenuEntry.Action("En main : incassable", ItemTools::makeHeldUnbreakable),
                new MenuEntry.Action("En main : remplir la pile", ItemTools::fillHeldStack),
                new MenuEntry.Action("En main : dupliquer", ItemTools::duplicateHeld),
                new MenuEntry.Action("Coffre de l'Ender portable", Trainer::openEnderChest));
    }

    /** Gives a full enchanted netherite armor and tool set. */
    private static void giveNetheriteKit() {
        // Enchantment suffix appended to each of the four armor pieces. The tools share the next
        // suffix, and the sword has its own string with sharpness.
        String armor = "[enchantments={protection:4,unbreaking:3,mending:1}]";
        String tool = "[enchantments={efficiency:5,unbreaking:3,mending:1}]";
        // Eight items, each a complete id-plus-components string ready to follow the "minecraft:"
        // prefix in a give command.
        List<String> gear = List.of(
                "netherite_helmet" + armor,
                "netherite_chestplate" + armor,
                "netherite_leggings" + armor,
                "netherite_boots" + armor,
                "netherite_sword[enchantments={sharpness:5,unbreaking:3,mending:1}]",
                "netherite_pickaxe" + tool,
                "netherite_axe" + tool,
                "netherite_shovel" + tool);
        // Each item is given with its own command inside onServer. The filter keeps only the items
        // whose Trainer.command call returned true, and count() totals them.
        Trainer.onServer(player -> {
            long given = gear.stream()
                    .filter(item -> Trainer.command(player, "give @s minecraft:" + item))
                    .count();
            // The success notice needs all eight commands to succeed. For example, if one fails
            // the count is 7, which is not 8, so "Échec de l'action" is shown even though the
            // other seven items were already given.
            Notice.show(given == gear.size() ? "Kit netherite donné" : "Échec de l'action");
        });
    }

    // --------------------------------------------------------------------------------- spawn

    private static Menu spawn() {
        // Each creature entry uses the summon helper, which spawns at the aimed block under the
        // "minecraft:" namespace. The three Companions actions run their own logic.
        return Menu.of("Créatures",
                summon("Vache", "cow"),
                summon("Cheval", "horse"),
                summon("Loup", "wolf"),
                summon("Chat", "cat"),
                summon("Villageois", "villager"),
                summon("Golem de fer", "iron_golem"),
                summon("Zombie", "zombie"),
                summon("Squelette", "skeleton"),
                summon("Creeper", "creeper"),
                summon("Enderman", "enderman"),
                summon("Warden", "warden"),
                summon("Wither", "wither"),
                new MenuEntry.Action("Cheval turbo", Companions::turboHorse),
                new MenuEntry.Action("Gardes du corps", Companions::bodyguards),
                new MenuEntry.Action("Chevaucher la créature visée", Companions::rideAimedMob));
    }

    // ---------------------------------------------------------------------------------- world

    private static Menu world() {
        // The freeze toggles invert the game rule: "Figer l'heure" shows as on when ADVANCE_TIME
        // is false, and turning it on writes false. The keep-inventory and mob-spawning toggles
        // map straight onto their rules without inversion.
        return Menu.of("Monde",
                new MenuEntry.Action("Heure : matin", () -> Trainer.command("time set day", "Matin")),
                new MenuEntry.Action("Heure : midi", () -> Trainer.command("time set noon", "Midi")),
                new MenuEntry.Action("Heure : nuit", () -> Trainer.command("time set night", "Nuit")),
                new MenuEntry.Toggle("Figer l'heure", () -> !Trainer.gameRule(GameRules.ADVANCE_TIME),
                        v -> Trainer.setGameRule(GameRules.ADVANCE_TIME, !v)),
                new MenuEntry.Action("Météo : dégagée", () -> Trainer.command("weather clear", "Temps dégagé")),
                new MenuEntry.Action("Météo : pluie", () -> Trainer.command("weather rain", "Pluie")),
                new MenuEntry.Action("Météo : orage", () -> Trainer.command("weather thunder", "Orage")),
                new MenuEntry.Toggle("Figer la météo", () -> !Trainer.gameRule(GameRules.ADVANCE_WEATHER),
                        v -> Trainer.setGameRule(GameRules.ADVANCE_WEATHER, !v)),
                new MenuEntry.Toggle("Garder l'inventaire", () -> Trainer.gameRule(GameRules.KEEP_INVENTORY),
                        v -> Trainer.setGameRule(GameRules.KEEP_INVENTORY, v)),
                new MenuEntry.Toggle("Apparition des monstres", () -> Trainer.gameRule(GameRules.SPAWN_MOBS),
                        v -> Trainer.setGameRule(GameRules.SPAWN_MOBS, v)),
                new MenuEntry.Action("Retirer les monstres", Trainer::killHostiles),
                new MenuEntry.Action("Éclair au bloc visé", () -> Trainer.summonAtAim("minecraft:lightning_bolt", "Éclair !")),
                new MenuEntry.Action("TNT au bloc visé", () -> Trainer.summonAtAim("minecraft:tnt", "TNT posée")),
                new MenuEntry.Choice("Difficulté", DIFFICULTIES, Trainer::difficulty, Trainer::setDifficulty));
    }

    // --------------------------------------------------------------------------------- powers

    private static Menu powers() {
        // The power Choice reads TrainerState.power.ordinal() and writes Power.ALL.get(index), so
        // ALL and LABELS must follow declaration order. It also reflects any power set from the
        // fun toggles, since they share the field.
        return Menu.of("Pouvoirs",
                new MenuEntry.Choice("Pouvoir (touche R)", Power.LABELS,
                        () -> TrainerState.power.ordinal(), index -> TrainerState.power = Power.ALL.get(index)),
                new MenuEntry.Toggle("Flèches explosives", () -> TrainerState.explosiveArrows, v -> TrainerState.explosiveArrows = v),
                new MenuEntry.Action("Retirer les portails", () -> Trainer.onServer(player -> Portals.removeAll())));
    }

    // ---------------------------------------------------------------------------------- chaos

    private static Menu chaos() {
        // The rain and bomb Choices use the same ordinal round trip as the powers screen, through
        // Chaos.Rain.ALL and Nuke.Yield.ALL. Game speed and mob scale are multiplier entries
        // backed by TrainerState arrays.
        return Menu.of("Chaos",
                new MenuEntry.Choice("Pluie", Chaos.Rain.LABELS, () -> TrainerState.rain.ordinal(),
                        index -> TrainerState.rain = Chaos.Rain.ALL.get(index)),
                multiplier("Vitesse du temps", TrainerState.GAME_SPEED, () -> TrainerState.gameSpeed, v -> TrainerState.gameSpeed = v),
                new MenuEntry.Toggle("Arrêt du temps", () -> TrainerState.timeStop, v -> TrainerState.timeStop = v),
                new MenuEntry.Toggle("Apocalypse zombie", () -> TrainerState.apocalypse, v -> TrainerState.apocalypse = v),
                multiplier("Taille des créatures", TrainerState.MOB_SCALE, () -> TrainerState.mobScale, v -> TrainerState.mobScale = v),
                new MenuEntry.Toggle("Détecteur de créatures", () -> TrainerState.glowingMobs, v -> TrainerState.glowingMobs = v),
                new MenuEntry.Action("Faire exploser les monstres", Chaos::explodeEnemies),
                new MenuEntry.Action("Rassembler au bloc visé", Chaos::gatherMobs),
                new MenuEntry.Action("Lévitation de masse", Chaos::levitateMobs),
                new MenuEntry.Action("Enflammer les créatures", Chaos::igniteMobs),
                new MenuEntry.Action("Cratère au bloc visé", Chaos::crater),
                new MenuEntry.Choice("Puissance de la bombe", Nuke.Yield.LABELS,
                        () -> Nuke.selected.ordinal(), index -> Nuke.selected = Nuke.Yield.ALL.get(index)),
                new MenuEntry.Action("Bombe nucléaire au bloc visé", Nuke::launch),
                new MenuEntry.Sub(disasters()));
    }

    /**
     * Disasters are one-shot actions. Some are placed at the aimed block and the others, judging
     * by their labels, take no target.
     */
    private static Menu disasters() {
        return Menu.of("Catastrophes",
                new MenuEntry.Action("Tornade au bloc visé", Disasters::tornado),
                new MenuEntry.Action("Séisme", Disasters::earthquake),
                new MenuEntry.Action("Volcan au bloc visé", Disasters::volcano),
                new MenuEntry.Action("Météorite géante", Disasters::giantMeteor),
                new MenuEntry.Action("Tsunami", Disasters::tsunami),
                new MenuEntry.Action("Blizzard", Disasters::blizzard),
                new MenuEntry.Action("Tempête de sable", Disasters::sandstorm));
    }

    // ------------------------------------------------------------- places to go

    private static Menu structures() {
        // Each entry passes a structure id through the place helper, and the visible label also
        // names the place in the call to Places.structure.
        return Menu.of("Lieux",
                place("Manoir", "mansion"),
                place("Monument océanique", "monument"),
                place("Cité antique", "ancient_city"),
                place("Chambres d'épreuves", "trial_chambers"),
                place("Temple du désert", "desert_pyramid"),
                place("Temple de la jungle", "jungle_pyramid"),
                place("Igloo", "igloo"),
                place("Avant-poste", "pillager_outpost"),
                place("Forteresse du Nether", "fortress"),
                place("Vestiges de bastion", "bastion_remnant"),
                place("Cité de l'End", "end_city"));
    }

    private static Menu biomes() {
        // Biome targets are passed as ResourceKey constants from Biomes rather than strings,
        // unlike the structure screen.
        return Menu.of("Biomes",
                biome("Désert", Biomes.DESERT),
                biome("Jungle", Biomes.JUNGLE),
                biome("Champignons", Biomes.MUSHROOM_FIELDS),
                biome("Cerisiers", Biomes.CHERRY_GROVE),
                biome("Pics de glace", Biomes.ICE_SPIKES),
                biome("Badlands", Biomes.BADLANDS),
                biome("Marais", Biomes.SWAMP),
                biome("Plaines enneigées", Biomes.SNOWY_PLAINS));
    }

    /**
     * The label is captured twice: once as the entry text and once as the name handed to
     * Places.structure.
     */
    private static MenuEntry place(String label, String structure) {
        return new MenuEntry.Action(label, () -> Places.structure(structure, label));
    }

    /**
     * Same pattern as place(), but with a typed biome key passed to Places.biome.
     */
    private static MenuEntry biome(String label, ResourceKey<Biome> biome) {
        return new MenuEntry.Action(label, () -> Places.biome(biome, label));
    }

    // --------------------------------------------------------------------------- building

    private static Menu construction() {
        // Undo and redo here call the same History methods as the blueprint screen, so they step
        // through one shared history whichever screen triggers them.
        return Menu.of("Construction",
                new MenuEntry.Action("Abri équipé", Builder::shelter),
                new MenuEntry.Action("Tour de guet", Builder::tower),
                new MenuEntry.Action("Pyramide", Builder::pyramid),
                new MenuEntry.Action("Arène", Builder::arena),
                new MenuEntry.Action("Dôme de verre", Builder::dome),
                new MenuEntry.Action("Pont vers le bloc visé", Builder::bridge),
                new MenuEntry.Action("Escalier vers le ciel", Builder::skyStairs),
                new MenuEntry.Action("Puits jusqu'au fond", Builder::shaft),
                new MenuEntry.Action("Annuler la construction", History::undo),
                new MenuEntry.Action("Rétablir la construction", History::redo));
    }

    // ------------------------------------------------------------------------- blueprints

    private static Menu blueprints() {
        // The structure and online Choices take method references (options, selectedIndex, select)
        // instead of fixed label lists, so their entries can change after reload or refresh. A
        // capture is set up through the corner 1 and corner 2 actions before "Capture :
        // enregistrer" calls Structures.capture.
        return Menu.of("Structures",
                new MenuEntry.Choice("Structure", Structures::options,
                        Structures::selectedIndex, Structures::select),
                new MenuEntry.Choice("Rotation", Structures.ROTATION_LABELS,
                        () -> Structures.rotation, index -> Structures.rotation = index),
                new MenuEntry.Toggle("Aperçu au bloc visé", () -> Structures.preview, v -> Structures.preview = v),
                new MenuEntry.Action("Placer au bloc visé", Structures::place),
                new MenuEntry.Action("Plan : poser au bloc visé", Blueprint::start),
                new MenuEntry.Action("Plan : retirer", Blueprint::stop),
                new MenuEntry.Action("Annuler", History::undo),
                new MenuEntry.Action("Rétablir", History::redo),
                new MenuEntry.Action("Capture : coin 1", () -> Structures.corner(1)),
                new MenuEntry.Action("Capture : coin 2", () -> Structures.corner(2)),
                new MenuEntry.Action("Capture : enregistrer", Structures::capture),
                new MenuEntry.Action("Capture : effacer la sélection", Structures::clearSelection),
                new MenuEntry.Action("Ouvrir le dossier des structures", Structures::openFolder),
                new MenuEntry.Action("Recharger les structures", Structures::reload),
                new MenuEntry.Action("Partager la structure", Structures::share),
                new MenuEntry.Sub(Menu.of("Bibliothèque en ligne",
                        new MenuEntry.Action("Actualiser la liste", OnlineLibrary::refresh),
                        new MenuEntry.Choice("Structure en ligne", OnlineLibrary::options,
                                OnlineLibrary::selectedIndex, OnlineLibrary::select),
                        new MenuEntry.Action("Télécharger la structure", OnlineLibrary::download))));
    }

    // ---------------------------------------------------------------------------- settings

    private static Menu settings() {
        // Every setting setter writes its TrainerSettings field and then calls
        // TrainerSettings.save() so the change persists. The profile slot Choice is the exception:
        // it only sets Profiles.slot, which save and load then use.
        return Menu.of("Réglages",
                new MenuEntry.Choice("Langue", Tr.LANGUAGES, () -> TrainerSettings.language, index -> {
                    TrainerSettings.language = index;
                    TrainerSettings.save();
                }),
                new MenuEntry.Choice("Bannière", Banners::options, Banners::selectedIndex, Banners::select),
                new MenuEntry.Action("Ouvrir le dossier des bannières", Banners::openFolder),
                new MenuEntry.Action("Recharger les bannières", () -> {
                    Banners.refresh();
                    // Reports one less than the size of the options list after the refresh. For
                    // example, five options give "4 bannière(s) trouvée(s)".
                    Notice.show("%d bannière(s) trouvée(s)", Banners.options().size() - 1);
                }),
                new MenuEntry.Toggle("Titre sur la bannière", () -> TrainerSettings.showBannerTitle, v -> {
                    TrainerSettings.showBannerTitle = v;
                    TrainerSettings.save();
                }),
                new MenuEntry.Toggle("Nom sur la barre d'objets", () -> TrainerSettings.showWatermark, v -> {
                    TrainerSettings.showWatermark = v;
                    TrainerSettings.save();
                }),
                new MenuEntry.Toggle("Menu à droite", () -> TrainerSettings.menuRight, v -> {
                    TrainerSettings.menuRight = v;
                    TrainerSettings.save();
                }),
                new MenuEntry.Choice("Profil", Profiles.SLOTS, () -> Profiles.slot, index -> Profiles.slot = index),
                new MenuEntry.Action("Enregistrer le profil", Profiles::save),
                new MenuEntry.Action("Charger le profil", Profiles::load),
                new MenuEntry.Choice("Thème", Theme.LABELS, () -> TrainerSettings.theme, index -> {
                    TrainerSettings.theme = index;
                    TrainerSettings.save();
                }),
                new MenuEntry.Toggle("Sons du menu", () -> TrainerSettings.sounds, v -> {
                    TrainerSettings.sounds = v;
                    TrainerSettings.save();
                }),
                new MenuEntry.Toggle("Infos à l'écran", () -> TrainerSettings.showInfo, v -> {
                    TrainerSettings.showInfo = v;
                    TrainerSettings.save();
                }),
                new MenuEntry.Toggle("Liste des cheats actifs", () -> TrainerSettings.showActiveList, v -> {
                    TrainerSettings.showActiveList = v;
                    TrainerSettings.save();
                }),
                new MenuEntry.Choice("Zoom (touche C)", Zoom.LABELS, () -> TrainerSettings.zoom, index -> {
                    TrainerSettings.zoom = index;
                    TrainerSettings.save();
                }),
                new MenuEntry.Toggle("Descriptions des boutons", () -> TrainerSettings.showDescriptions, v -> {
                    TrainerSettings.showDescriptions = v;
                    TrainerSettings.save();
                }));
    }

    // ------------------------------------------------------------------------------ helpers

    private static MenuEntry give(String label, String item, int count) {
        // Builds the command text from the id and count, for example "give @s minecraft:diamond
        // 64". The label is reused in the notice, for example "Donné : Diamants x64".
        return new MenuEntry.Action(label, () -> Trainer.command(
                "give @s minecraft:" + item + " " + count, "Donné : %s", label));
    }

    private static MenuEntry summon(String label, String entity) {
        // The entity id gets the "minecraft:" prefix, so "cow" becomes "minecraft:cow". The label
        // fills the "Créé : %s" notice.
        return new MenuEntry.Action(label, () -> Trainer.summonAtAim("minecraft:" + entity, "Créé : %s", label));
    }

    /**
     * Labels each option value with a leading "x": 1.5 becomes "x1.5" and 2.0 becomes "x2".
     */
    private static MenuEntry multiplier(String label, double[] values, IntSupplier get, IntConsumer set) {
        return choice(label, values, value -> "x" + format(value), get, set);
    }

    private static MenuEntry bonus(String label, double[] values, IntSupplier get, IntConsumer set) {
        // A value of zero is labelled "normal" and any other value gets a leading plus sign: 0.5
        // becomes "+0.5" and 3.0 becomes "+3".
        return choice(label, values, value -> value == 0 ? "normal" : "+" + format(value), get, set);
    }

    private static MenuEntry choice(String label, double[] values, DoubleFunction<String> text,
                                    IntSupplier get, IntConsumer set) {
        // Labels are computed once, when the menu is built, one per array element in order. Label
        // i therefore stands for values[i], and the getter and setter exchange that index i, not
        // the double.
        return new MenuEntry.Choice(label, Arrays.stream(values).mapToObj(text).toList(), get, set);
    }

    private static String format(double value) {
        // Whole numbers print without a fractional part: 2.0 passes the rint test and prints "2"
        // through the long cast, while 2.5 fails it and prints "2.5".
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static int currentGameMode() {
        // gameMode is null when there is no active game session, and then the Choice shows index
        // 0.
        var gameMode = Minecraft.getInstance().gameMode;
        // indexOf returns -1 for a mode missing from GAME_MODES, and Math.max turns that into 0,
        // so the getter always returns a valid index into GAME_MODE_NAMES.
        return gameMode == null ? 0 : Math.max(0, GAME_MODES.indexOf(gameMode.getPlayerMode()));
    }

}
