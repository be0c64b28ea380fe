// Stand-in for the host (Minecraft): not the game's code.
package com.mojang.datafixers.util;

/** Two values. */
public final class Pair<F, S> {
    private final F first;
    private final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <F, S> Pair<F, S> of(F first, S second) {
        return new Pair<>(first, second);
    }

    /**
     * There is no getSecond, unlike DataFixerUpper's Pair; second is read only by equals, hashCode
     * and toString.
     */
    public F getFirst() {
        return first;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Pair<?, ?> p && java.util.Objects.equals(first, p.first) && java.util.Objects.equals(second, p.second);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(first, second);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
