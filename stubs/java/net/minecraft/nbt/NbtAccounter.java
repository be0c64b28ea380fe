// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.nbt;

/** Caps how many bytes a read may take. */
public final class NbtAccounter {
    private final long quota;
    private long usage;

    private NbtAccounter(long quota) {
        this.quota = quota;
    }

    public static NbtAccounter create(long quota) {
        return new NbtAccounter(quota);
    }

    /** Counts bytes read; throws once past the cap. */
    public void accountBytes(long bytes) {
        usage += bytes;
        if (usage > quota) {
            // Throws IllegalStateException here; the game throws its own NbtAccounterException,
            // and its accounter also caps nesting depth, which this stub leaves to NbtIo.
            throw new IllegalStateException("Tried to read tag tree larger than " + quota + " bytes");
        }
    }
}
