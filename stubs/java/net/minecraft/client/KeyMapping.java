// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.resources.Identifier;

/**
 * A named action bound to a key: held state and a count of clicks not consumed yet. The keyboard
 * handler presses keys through {@link #press(int)} and {@link #release(int)}.
 */
public class KeyMapping {
    /** Every mapping created, in creation order. */
    private static final List<KeyMapping> ALL = new CopyOnWriteArrayList<>();

    private final String name;
    /**
     * Always the default key: this stub has no rebinding, unlike Minecraft's KeyMapping.
     */
    private final int key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int defaultKey, Category category) {
        this.name = name;
        this.key = defaultKey;
        ALL.add(this);
    }

    public String getName() {
        return name;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        this.isDown = down;
    }

    /** True once for every click not consumed yet. */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean matches(KeyEvent event) {
        // Compares only the key code, while Minecraft's matches also accepts the scancode.
        return event.key() == key;
    }

    /** Stand-in: the key went down: every mapping on it is held and gets one click. */
    public static void press(int keyCode) {
        for (KeyMapping m : ALL) {
            if (m.key == keyCode) {
                m.isDown = true;
                m.clickCount++;
            }
        }
    }

    /** Stand-in: the key went up: every mapping on it is released (pending clicks stay). */
    public static void release(int keyCode) {
        for (KeyMapping m : ALL) {
            if (m.key == keyCode) {
                m.isDown = false;
            }
        }
    }

    /** Stand-in: every mapping released and its pending clicks dropped. */
    public static void releaseAll() {
        for (KeyMapping m : ALL) {
            m.isDown = false;
            m.clickCount = 0;
        }
    }

    /** A group of key mappings in the controls screen. */
    public record Category(Identifier id) {
        private static final List<Category> CATEGORIES = new CopyOnWriteArrayList<>();

        public static final Category MOVEMENT = register(Identifier.withDefaultNamespace("movement"));
        public static final Category GAMEPLAY = register(Identifier.withDefaultNamespace("gameplay"));
        public static final Category INVENTORY = register(Identifier.withDefaultNamespace("inventory"));
        public static final Category MULTIPLAYER = register(Identifier.withDefaultNamespace("multiplayer"));

        public static Category register(Identifier id) {
            for (Category c : CATEGORIES) {
                if (c.id.equals(id)) {
                    throw new IllegalArgumentException("category already registered: " + id);
                }
            }
            Category category = new Category(id);
            CATEGORIES.add(category);
            return category;
        }
    }
}
