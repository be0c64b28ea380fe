// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.core;

import java.util.List;

/** A fixed list of entries. */
public final class HolderSet<T> {
    private final List<Holder<T>> contents;

    private HolderSet(List<Holder<T>> contents) {
        this.contents = contents;
    }

    @SafeVarargs
    public static <T> HolderSet<T> direct(Holder<T>... holders) {
        return new HolderSet<>(List.of(holders));
    }

    public boolean contains(Holder<T> holder) {
        return contents.contains(holder);
    }
}
