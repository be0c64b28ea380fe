// Stand-in for the host (Minecraft): not the game's code. The launcher's journal of what changed.
package net.minecraft.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records what the mod asked the host to change: blocks set (counted by block, with the box they
 * span), entities added and removed (by type), and one line per other event (commands, sounds,
 * particles, explosions, effects, teleports, notices). {@link #drain()} prints and clears it.
 */
public final class Journal {
    private static final Map<String, int[]> BLOCKS = new LinkedHashMap<>();
    private static final Map<String, Integer> ADDED = new LinkedHashMap<>();
    private static final Map<String, Integer> REMOVED = new LinkedHashMap<>();
    private static final Map<String, Integer> PARTICLES = new LinkedHashMap<>();
    private static final List<String> EVENTS = new ArrayList<>();

    private Journal() {
    }

    /** A block set at x, y, z; counted per block id with the min/max box. */
    public static synchronized void block(String block, int x, int y, int z) {
        int[] b = BLOCKS.get(block);
        if (b == null) {
            BLOCKS.put(block, new int[] {1, x, y, z, x, y, z});
            return;
        }
        b[0]++;
        b[1] = Math.min(b[1], x); b[2] = Math.min(b[2], y); b[3] = Math.min(b[3], z);
        b[4] = Math.max(b[4], x); b[5] = Math.max(b[5], y); b[6] = Math.max(b[6], z);
    }

    public static synchronized void entityAdded(String type) {
        ADDED.merge(type, 1, Integer::sum);
    }

    public static synchronized void entityRemoved(String type) {
        REMOVED.merge(type, 1, Integer::sum);
    }

    /** Particles are many: counted per type. */
    public static synchronized void particle(String type, int count) {
        PARTICLES.merge(type, count, Integer::sum);
    }

    /** One line of a kind: "command", "sound", "explosion", "effect", "teleport", "notice"... */
    public static synchronized void event(String kind, String text) {
        EVENTS.add(kind + " " + text);
    }

    /** The changes since the last call, one a line, then cleared. */
    public static synchronized String drain() {
        StringBuilder out = new StringBuilder();
        BLOCKS.forEach((id, b) -> out.append("blocks ").append(id).append(" x").append(b[0])
                .append(" [").append(b[1]).append(' ').append(b[2]).append(' ').append(b[3])
                .append(" .. ").append(b[4]).append(' ').append(b[5]).append(' ').append(b[6]).append("]\n"));
        ADDED.forEach((type, n) -> out.append("added ").append(type).append(" x").append(n).append('\n'));
        REMOVED.forEach((type, n) -> out.append("removed ").append(type).append(" x").append(n).append('\n'));
        PARTICLES.forEach((type, n) -> out.append("particles ").append(type).append(" x").append(n).append('\n'));
        EVENTS.forEach(e -> out.append(e).append('\n'));
        clear();
        return out.toString();
    }

    public static synchronized void clear() {
        BLOCKS.clear();
        ADDED.clear();
        REMOVED.clear();
        PARTICLES.clear();
        EVENTS.clear();
    }
}
