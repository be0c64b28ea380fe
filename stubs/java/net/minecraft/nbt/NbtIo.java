// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Writes and reads a tag tree in the stand-in's own format: gzip of a header line "standin-tags 1"
 * followed by the tree, each tag as its type byte and its value (strings as modified UTF-8, lists as
 * their size and elements, compounds as name/tag pairs ended by a 0 byte).
 */
public final class NbtIo {
    private static final String HEADER = "standin-tags 1";

    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (OutputStream out = Files.newOutputStream(path)) {
            writeCompressed(tag, out);
        }
    }

    public static void writeCompressed(CompoundTag tag, OutputStream stream) throws IOException {
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(stream)));
        out.writeUTF(HEADER);
        writeTag(out, tag);
        out.flush();
        out.close();
    }

    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
        try (InputStream in = Files.newInputStream(path)) {
            return readCompressed(in, accounter);
        }
    }

    public static CompoundTag readCompressed(InputStream stream, NbtAccounter accounter) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream)));
        if (!HEADER.equals(in.readUTF())) {
            throw new IOException("Not a tag file of this format");
        }
        Tag tag = readTag(in, accounter, 0);
        if (!(tag instanceof CompoundTag compound)) {
            throw new IOException("Root tag must be a compound");
        }
        return compound;
    }

    private static void writeTag(DataOutputStream out, Tag tag) throws IOException {
        out.writeByte(tag.getId());
        switch (tag) {
            case ByteTag t -> out.writeByte(t.value());
            case IntTag t -> out.writeInt(t.value());
            case LongTag t -> out.writeLong(t.value());
            case FloatTag t -> out.writeFloat(t.value());
            case DoubleTag t -> out.writeDouble(t.value());
            case StringTag t -> out.writeUTF(t.value());
            case ListTag t -> {
                out.writeInt(t.size());
                for (Tag element : t) {
                    writeTag(out, element);
                }
            }
            case CompoundTag t -> {
                for (String key : t.keySet()) {
                    out.writeBoolean(true);
                    out.writeUTF(key);
                    writeTag(out, t.get(key));
                }
                out.writeBoolean(false);
            }
        }
    }

    private static Tag readTag(DataInputStream in, NbtAccounter accounter, int depth) throws IOException {
        // Depth is checked here with an IOException; in the game the accounter caps depth at 512
        // and throws its own exception.
        if (depth > 512) {
            throw new IOException("Tag tree too deep");
        }
        byte id = in.readByte();
        // Charges only the bytes read from the stream; the game's reader also charges an in-memory
        // size for each tag, so a quota runs out at other points than in the game.
        accounter.accountBytes(1);
        switch (id) {
            case Tag.TAG_BYTE -> { accounter.accountBytes(1); return new ByteTag(in.readByte()); }
            case Tag.TAG_INT -> { accounter.accountBytes(4); return new IntTag(in.readInt()); }
            case Tag.TAG_LONG -> { accounter.accountBytes(8); return new LongTag(in.readLong()); }
            case Tag.TAG_FLOAT -> { accounter.accountBytes(4); return new FloatTag(in.readFloat()); }
            case Tag.TAG_DOUBLE -> { accounter.accountBytes(8); return new DoubleTag(in.readDouble()); }
            case Tag.TAG_STRING -> {
                String value = in.readUTF();
                accounter.accountBytes(2L + value.length());
                return new StringTag(value);
            }
            case Tag.TAG_LIST -> {
                int size = in.readInt();
                accounter.accountBytes(4);
                if (size < 0) {
                    throw new IOException("Negative list size");
                }
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    list.add(readTag(in, accounter, depth + 1));
                }
                return list;
            }
            case Tag.TAG_COMPOUND -> {
                CompoundTag compound = new CompoundTag();
                while (in.readBoolean()) {
                    String key = in.readUTF();
                    accounter.accountBytes(2L + key.length());
                    compound.put(key, readTag(in, accounter, depth + 1));
                }
                return compound;
            }
            default -> throw new IOException("Unknown tag type " + id);
        }
    }
}
