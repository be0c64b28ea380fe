// Stand-in for the host (Minecraft): not the game's code.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;

/**
 * Raw key state and key names. Key codes are USB-HID usage ids (F4 61, R 21, ...); mouse buttons
 * are {@link #MOUSE_BASE} + button, outside the keyboard range.
 */
public final class InputConstants {
    /** Mouse button n has the code MOUSE_BASE + n. */
    public static final int MOUSE_BASE = 1000;

    private static final Set<Integer> DOWN = ConcurrentHashMap.newKeySet();
    private static final Map<Integer, String> NAMES = new HashMap<>();

    static {
        for (int c = 4; c <= 29; c++) {
            NAMES.put(c, String.valueOf((char) ('A' + c - 4)));
        }
        for (int c = 30; c <= 38; c++) {
            NAMES.put(c, String.valueOf((char) ('1' + c - 30)));
        }
        NAMES.put(39, "0");
        NAMES.put(40, "Enter");
        NAMES.put(41, "Escape");
        NAMES.put(42, "Backspace");
        NAMES.put(43, "Tab");
        NAMES.put(44, "Space");
        for (int c = 58; c <= 69; c++) {
            NAMES.put(c, "F" + (c - 57));
        }
        NAMES.put(79, "Right");
        NAMES.put(80, "Left");
        NAMES.put(81, "Down");
        NAMES.put(82, "Up");
        NAMES.put(224, "Left Control");
        NAMES.put(225, "Left Shift");
        NAMES.put(226, "Left Alt");
        NAMES.put(MOUSE_BASE, "Left Button");
        NAMES.put(MOUSE_BASE + 1, "Right Button");
        NAMES.put(MOUSE_BASE + 2, "Middle Button");
    }

    private InputConstants() {
    }

    /** Whether the key is held right now (stand-in key state, set by the launcher's input). */
    public static boolean isKeyDown(int keyCode) {
        // Reads the key set kept in this stub, which setKeyDown fills; Minecraft's isKeyDown also
        // takes a window and asks GLFW.
        return DOWN.contains(keyCode);
    }

    /** Stand-in: the launcher sets the raw key state here. */
    public static void setKeyDown(int keyCode, boolean down) {
        if (down) {
            DOWN.add(keyCode);
        } else {
            DOWN.remove(keyCode);
        }
    }

    /** Stand-in: every key up. */
    public static void releaseAll() {
        DOWN.clear();
    }

    /** Stand-in: the name a player reads for a key code ("F4", "R", "Up"...). */
    public static String nameOf(int keyCode) {
        String name = NAMES.get(keyCode);
        return name != null ? name : "Key " + keyCode;
    }

    /**
     * Stand-in: the key code for a name as typed on the launcher's command line (case ignored):
     * "F4", "R", "UP", "ENTER", "ESCAPE", "BACKSPACE", "SPACE", "LEFT_SHIFT"...; -1 when unknown.
     */
    public static int codeOf(String name) {
        String wanted = name.trim().replace('_', ' ').toLowerCase(Locale.ROOT);
        for (Map.Entry<Integer, String> e : NAMES.entrySet()) {
            if (e.getValue().toLowerCase(Locale.ROOT).equals(wanted)) {
                return e.getKey();
            }
        }
        return switch (wanted) {
            case "esc" -> 41;
            case "return" -> 40;
            case "shift" -> 225;
            default -> -1;
        };
    }

    /** A key of a device. */
    public static final class Key {
        private final int value;

        Key(int value) {
            this.value = value;
        }

        public Component getDisplayName() {
            return Component.literal(nameOf(value));
        }
    }

    /** Input devices. */
    public enum Type {
        /**
         * Only KEYBOARD exists in this stub, unlike Minecraft, whose Type has KEYSYM, SCANCODE and
         * MOUSE. Mouse buttons here are keyboard codes from MOUSE_BASE up.
         */
        KEYBOARD;

        private final Map<Integer, Key> keys = new ConcurrentHashMap<>();

        public Key getOrCreate(int keyCode) {
            return keys.computeIfAbsent(keyCode, Key::new);
        }
    }
}
