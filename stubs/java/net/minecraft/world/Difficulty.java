// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world;

/** The world's difficulty, in the game's order. */
public enum Difficulty {
    PEACEFUL("peaceful"),
    EASY("easy"),
    NORMAL("normal"),
    HARD("hard");

    private final String key;

    Difficulty(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
