// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.network.chat;

/**
 * A text. The stand-in has no language files: a translatable text reads as its key.
 */
public interface Component {
    String getString();

    static Component literal(String text) {
        return new Text(text);
    }

    static Component translatable(String key) {
        return new Text(key);
    }

    static Component empty() {
        return new Text("");
    }

    /** The plain text of the stand-in. */
    record Text(String text) implements Component {
        @Override
        public String getString() {
            return text;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
