// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level.gamerules;

/** A game rule: its id and default value. Compared by identity. */
public final class GameRule<T> {
    private final String id;
    private final T defaultValue;

    public GameRule(String id, T defaultValue) {
        this.id = id;
        this.defaultValue = defaultValue;
    }

    public String id() {
        return id;
    }

    public T defaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return id;
    }
}
