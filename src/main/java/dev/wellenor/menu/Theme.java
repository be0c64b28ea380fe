package dev.wellenor.menu;

import java.util.Arrays;
import java.util.List;

import net.minecraft.util.Mth;

/** Pairs of gradient colors for the menu background. */
public enum Theme {
    GREEN("Vert", 0xFF1FA35B, 0xFF0E5C33),
    RED("Rouge", 0xFFC62F2F, 0xFF6E1414),
    BLUE("Bleu", 0xFF2F7BD6, 0xFF143F7A),
    PURPLE("Violet", 0xFF8A3FD1, 0xFF4A1C78),
    GOLD("Or", 0xFFD9A520, 0xFF7A5A0C),
    /**
     * Its two colors are never read: top() and bottom() compute them from the clock.
     */
    RAINBOW("Arc-en-ciel", 0, 0);

    public static final List<Theme> ALL = List.of(values());
    /**
     * Same order as ALL, so an index into LABELS picks the matching theme.
     */
    public static final List<String> LABELS = Arrays.stream(values()).map(theme -> theme.label).toList();

    /** The rainbow hue completes a full cycle every this many milliseconds. */
    private static final long RAINBOW_CYCLE_MS = 6000;

    private final String label;
    private final int top, bottom;

    Theme(String label, int top, int bottom) {
        this.label = label;
        this.top = top;
        this.bottom = bottom;
    }

    public int top() {
        return this == RAINBOW ? rainbow(0.75f) : this.top;
    }

    public int bottom() {
        return this == RAINBOW ? rainbow(0.40f) : this.bottom;
    }

    /** The same color at two brightnesses, so the gradient stays a gradient. */
    private static int rainbow(float brightness) {
        // Example: 1500 ms into a cycle gives a hue of 0.25.
        float hue = (System.currentTimeMillis() % RAINBOW_CYCLE_MS) / (float) RAINBOW_CYCLE_MS;
        return Mth.hsvToArgb(hue, 0.75f, brightness, 255);
    }
}
