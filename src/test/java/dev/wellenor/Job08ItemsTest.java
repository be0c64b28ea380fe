/*
 * Checks the Objets category: give entries, the netherite kit and a portable ender chest sent as
 * commands, and the held-item tools that enchant, raise levels, make unbreakable, duplicate and
 * fill the stack. The held-item tests read the server player's main hand through hand(). Its text
 * starts with the count and id, then lists components and enchantments.
 */
package dev.wellenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 8: Objets. */
class Job08ItemsTest extends GameTest {

    /** The "hand:" line of screen: the server player's main-hand stack. */
    private String hand() {
        // substring(6) drops the "hand: " prefix. orElseThrow fails the test if the screen has no
        // hand line.
        return screen().lines().filter(l -> l.startsWith("hand: ")).findFirst().orElseThrow().substring(6);
    }

    @Test
    void giveEntriesKitAndEnderChest() {
        choose("Objets", "Diamants x64");
        assertTrue(hud().contains("Donné : Diamants x64"));
        choose("Arc divin");
        String given = journal();
        assertTrue(given.contains("command give @s minecraft:diamond 64\n"));
        // The bow gets power 255, flame, infinity, punch 10 and unbreakable in one give command.
        assertTrue(given.contains("command give @s minecraft:bow[enchantments={power:255,flame:1,infinity:1,punch:10},unbreakable={}] 1\n"));
        choose("Kit netherite complet");
        String kit = journal();
        // The kit is eight separate give commands, one per netherite piece, each with protection
        // or sharpness, unbreaking 3 and mending.
        assertEquals(8, kit.lines().filter(l -> l.startsWith("command give @s minecraft:netherite_")).count());
        assertTrue(kit.contains("command give @s minecraft:netherite_boots[enchantments={protection:4,unbreaking:3,mending:1}]\n"));
        assertTrue(kit.contains("netherite_sword[enchantments={sharpness:5,unbreaking:3,mending:1}]\n"));
        assertTrue(hud().contains("Kit netherite donné"));
        choose("Coffre de l'Ender portable");
        assertTrue(journal().contains("menu container.enderchest minecraft:generic_9x3"));
    }

    @Test
    void heldToolsChangeTheHeldSword() {
        choose("Objets", "En main : enchanter au max");
        // With an empty hand, the tool only asks for an item and leaves the hand as 0 air.
        assertTrue(hud().contains("Prends un objet en main"));
        assertEquals("0 minecraft:air", hand());

        run("press BACKSPACE", "tick");
        // The plastic sword from the Fun submenu stays in hand for the rest of the test. Two
        // BACKSPACE presses climb back out of the nested menus.
        choose("Fun", "Fun : objets", "Recevoir l'épée en plastique");
        run("press BACKSPACE", "press BACKSPACE", "tick");
        choose("Objets", "En main : enchanter au max");
        assertTrue(hud().contains("3 enchantement(s) appliqué(s)"));
        // Enchanter au max applies three enchantments at 5, 3 and 1.
        assertEquals("1 minecraft:wooden_sword minecraft:custom_name sharpness 5 unbreaking 3 mending 1", hand());
        choose("En main : niveau 255");
        choose("En main : incassable");
        // Niveau 255 raises each enchantment already on the sword to 255, and incassable adds the
        // unbreakable component.
        assertEquals("1 minecraft:wooden_sword minecraft:custom_name minecraft:unbreakable"
                + " sharpness 255 unbreaking 255 mending 255", hand());
        journal();
        choose("En main : dupliquer");
        assertTrue(hud().contains("Objet dupliqué"));
        assertTrue(journal().contains("inventory add minecraft:wooden_sword x1"));
    }

    /** A diamond found in the treasure hunt: filled to its stack size, and nothing to enchant. */
    @Test
    void heldDiamondFillsButTakesNoEnchantment() {
        choose("Fun", "Fun : mini-jeux", "Chasse au trésor");
        // The treasure chest is found as the block_display entity. Its three coordinates follow "
        // at ", and walking there puts one diamond in hand.
        String chest = run("entities").lines().filter(l -> l.contains("block_display")).findFirst().orElseThrow();
        String[] at = chest.substring(chest.indexOf(" at ") + 4).split(" ");
        run("move " + at[0] + " " + at[1] + " " + at[2], "tick 2", "press BACKSPACE", "press BACKSPACE", "tick");
        assertEquals("1 minecraft:diamond", hand());
        choose("Objets", "En main : remplir la pile");
        // Filling brings the stack to 64. The enchant tool then refuses it and leaves the stack
        // unchanged.
        assertEquals("64 minecraft:diamond", hand());
        choose("En main : enchanter au max");
        assertTrue(hud().contains("Cet objet n'est pas enchantable"));
        assertEquals("64 minecraft:diamond", hand());
    }
}
