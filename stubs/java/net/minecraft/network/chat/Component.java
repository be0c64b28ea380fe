// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.network.chat;

/**
 * A text. The stand-in has no language files: a translatable text reads as its key.
 */
public interface Component {
    String getString();

    static Component literal(String text) {
        return new Text(text, false);
    }

    static Component translatable(String key) {
        return new Text(key, true);
    }

    static Component translatable(String key, Object... args) {
        return new Text(key, true);
    }

    static Component empty() {
        return new Text("", false);
    }

    /** Whether this text is a translation key. */
    default boolean isTranslatable() {
        return false;
    }

    /** The plain text of the stand-in. */
    record Text(String text, boolean translatable) implements Component {
        @Override
        public String getString() {
            return text;
        }

        @Override
        public boolean isTranslatable() {
            return translatable;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
