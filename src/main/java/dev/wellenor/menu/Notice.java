package dev.wellenor.menu;

/**
 * A transient notice shown on the HUD for a short while. Its text is formatted each time
 * it is read.
 */
public final class Notice {
    private static final long DURATION_MS = 2500;

    /**
     * The pattern and arguments are kept apart, so formatting happens on each read.
     */
    private record Message(String pattern, Object[] args) {
    }

    private static volatile Message message;
    private static volatile long expiresAt;

    private Notice() {
    }

    /**
     * Only one notice exists. A new one replaces the old one and restarts the 2.5 s.
     */
    public static void show(String pattern, Object... args) {
        message = new Message(pattern, args);
        expiresAt = System.currentTimeMillis() + DURATION_MS;
    }

    /** What to show on the HUD, or null once expired. */
    public static String current() {
        Message shown = message;
        // Expired messages are not cleared, only hidden.
        return shown == null || System.currentTimeMillis() >= expiresAt
                ? null
                : Tr.format(shown.pattern(), shown.args());
    }
}
