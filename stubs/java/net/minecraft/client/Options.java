// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Arrays;

/** Game options: the key mappings and a few settings. Key codes are USB-HID ids. */
public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", 26, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyLeft = new KeyMapping("key.left", 4, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyDown = new KeyMapping("key.back", 22, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyRight = new KeyMapping("key.right", 7, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyJump = new KeyMapping("key.jump", 44, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 225, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyDrop = new KeyMapping("key.drop", 20, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keySwapOffhand = new KeyMapping("key.swapOffhand", 9, KeyMapping.Category.INVENTORY);
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.MOUSE_BASE, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.MOUSE_BASE + 1, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyPickItem = new KeyMapping("key.pickItem", InputConstants.MOUSE_BASE + 2, KeyMapping.Category.GAMEPLAY);

    /** Every mapping: the vanilla ones (inventory and chat held only here), then those mods registered. */
    public KeyMapping[] keyMappings = {keyAttack, keyUse, keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift,
            keyDrop, new KeyMapping("key.inventory", 8, KeyMapping.Category.INVENTORY),
            new KeyMapping("key.chat", 23, KeyMapping.Category.MULTIPLAYER), keySwapOffhand, keyPickItem};

    public boolean smoothCamera;
    /**
     * Defaults to fr_fr here; Minecraft's default is en_us.
     */
    public String languageCode = "fr_fr";

    /** Stand-in: appends a mapping to {@link #keyMappings} (used by Fabric's KeyMappingHelper). */
    public void addKeyMapping(KeyMapping mapping) {
        keyMappings = Arrays.copyOf(keyMappings, keyMappings.length + 1);
        keyMappings[keyMappings.length - 1] = mapping;
    }
}
